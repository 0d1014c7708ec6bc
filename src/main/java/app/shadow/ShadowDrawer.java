/*
 * Base class for shadow styles. It takes the corner radius and size from the state's shape outline
 * at construction and forwards colour and flag reads to the shared ShadowState, leaving draw to
 * subclasses.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class ShadowDrawer {
    private float radius;
    private RectF bounds = new RectF();

    private ShadowState state;

    public ShadowDrawer(ShadowState state) {
        this.state = state;
        Outline outline = new Outline();
        // state and its shape must be non-null. Radius and size are read only here, so later shape
        // changes need setRadius or setBoundsSize to take effect.
        state.getShape().getOutline(outline);
        radius = outline.getRadius();
        Rect rect = new Rect();
        outline.getRect(rect);
        // Only right and bottom are ever set, so bounds always start at 0,0.
        bounds.right = rect.width();
        bounds.bottom = rect.height();
    }

    public final int getFlags() {
        return state.getFlags();
    }

    public final int[] getGradientColors() {
        return state.getGradientColors();
    }

    // Only verifies that the state is present.
    public final void checkState() {
        state.getClass();
    }

    public final int[] getColors() {
        return state.getColors();
    }

    public final float getRadius() {
        return radius;
    }

    public final RectF getBounds() {
        // Returns the live instance that subclasses read on every draw.
        return bounds;
    }

    public final int getDefaultColor() {
        return state.getDefaultColor();
    }

    public final void setBoundsSize(float width, float height) {
        bounds.right = width;
        bounds.bottom = height;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public abstract void draw(Canvas canvas);
}
