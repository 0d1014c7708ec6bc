/*
 * One-method hook taking only the canvas, so an implementation draws in its own coordinates.
 */
package shape;

import android.graphics.Canvas;

/**
 * A child view of HwOutLineLayout that draws its own outline after it is drawn, on the layout's
 * canvas translated to the child's position.
 */
public interface OutlineDrawer {
    void drawOutline(Canvas canvas);
}
