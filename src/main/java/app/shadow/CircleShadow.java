/*
 * Draws a blurred circular shadow in one colour, the average of the state's colours, clipped to
 * the circle that fits the drawer's bounds and radius.
 */
package app.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public final class CircleShadow extends ShadowDrawer {
    private Paint paint;
    private BlurMaskFilter blurFilter;
    private Path path;

    public CircleShadow(ShadowState state) {
        super(state);
        paint = new Paint();
        blurFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL);

        path = new Path();
        int [] colors = getColors();
        int [] color = new int[4];
        // Averages each ARGB channel over all colours with integer division: opaque pure red and
        // opaque pure blue give alpha 255, red 127 and blue 127. An empty array makes the division
        // throw ArithmeticException.
        for(int i = 0; i < colors.length; i ++) {
            color[0] += Color.red(colors[i]);
            color[1] += Color.green(colors[i]);
            color[2] += Color.blue(colors[i]);
            color[3] += Color.alpha(colors[i]);
        }
        color[0] /= colors.length;
        color[1] /= colors.length;
        color[2] /= colors.length;
        color[3] /= colors.length;
        paint.setColor(Color.argb(color[3], color[0], color[1], color[2]));

        paint.setMaskFilter(blurFilter);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shift to the clip origin happens outside save and restore, so it is undone by hand
        // at the end.
        Rect rect = canvas.getClipBounds();
        if(rect.left != 0 || rect.top != 0) {
            canvas.translate(rect.left, rect.top);
        }
        canvas.save();
        float radius = getRadius();
        path.reset();
        path.addCircle(getBounds().centerX(), getBounds().centerY(), radius, Path.Direction.CCW);
        canvas.clipPath(path);
        // The circle is centred on the bottom edge, not the centre, so the clip leaves only its
        // blurred upper half.
        canvas.drawCircle(getBounds().centerX(), getBounds().height(), radius, paint);
        canvas.restore();
        if(rect.left != 0 || rect.top != 0) {
            canvas.translate(-rect.left, -rect.top);
        }
    }
}
