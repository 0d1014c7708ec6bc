/*
 * Stateless helper that only clips a canvas to the on-screen part of a view; it draws nothing
 * itself.
 */
package shape;

import android.graphics.Canvas;
import android.view.View;

/**
 * Clips a view's drawing to the part of it that lies on the screen.
 */
public class ShapeRenderer {
    public ShapeRenderer() {
    }

    public void draw(View view, Canvas canvas, int[] locationInWindow, int[] screenSize) {
        // locationInWindow is the view's top-left and screenSize the screen's width and height: a
        // 300 px wide view at x -50 on a 1080 px screen keeps x 50 to 300, and at x 900 keeps 0 to
        // 180.
        int left = Math.max(0, -locationInWindow[0]);
        int top = Math.max(0, -locationInWindow[1]);
        int right = Math.min(view.getWidth(), screenSize[0] - locationInWindow[0]);
        int bottom = Math.min(view.getHeight(), screenSize[1] - locationInWindow[1]);
        canvas.clipRect(left, top, right, bottom);
    }
}
