/*
 * A shadow drawer whose draw leaves the canvas untouched.
 */
package app.shadow;

import android.graphics.Canvas;

public final class EmptyShadow extends ShadowDrawer {
    public EmptyShadow(ShadowState state) {
        super(state);
    }

    @Override
    public void draw(Canvas canvas) { }
}
