/*
 * Outlines a bubble body as a plain rounded rectangle; getShapeParams always returns null, and the
 * outline depends only on the body and radius given to build.
 */
package shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Builds the body outline of a bubble.
 */
public final class BubblePathBuilder {
    private BubblePathBuilder() {
    }

    /**
     * Corner-smoothing settings of the view; plain round corners need none.
     */
    public static Object getShapeParams(View view) {
        return null;
    }

    /**
     * A new path holding the body as a rectangle with round corners of the given radius.
     */
    public static Path build(Context context, Object style, Object shapeParams, RectF body, int radius) {
        Path path = new Path();
        // The same radius is used on both axes, so the corners are circular arcs: a 200 x 80 body
        // with radius 16 keeps straight edges of 168 and 48.
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        return path;
    }
}
