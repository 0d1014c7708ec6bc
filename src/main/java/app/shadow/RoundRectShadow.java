/*
 * Draws up to three layers inside a rounded rectangle, each chosen by a bit of the state's flags:
 * bit 1 a blurred, offset round rect in the default colour, bit 2 a diagonal gradient fill, bit 4
 * one or two blurred ovals clipped to the rounded shape. Layers draw in that order, so later ones
 * paint over earlier ones. Paints are reused on every draw, so shaders and filters are cleared
 * after each layer.
 */
package app.shadow;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundRectShadow extends ShadowDrawer {
    private Paint ovalPaint;
    private BlurMaskFilter largeBlurFilter;

    private BlurMaskFilter smallBlurFilter;

    private Path path;
    private Paint shadowPaint;
    private Paint gradientPaint;

    public RoundRectShadow(ShadowState state) {
        super(state);

        ovalPaint = new Paint();
        largeBlurFilter = new BlurMaskFilter(120, BlurMaskFilter.Blur.NORMAL);
        smallBlurFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL);

        path = new Path();
        shadowPaint = new Paint();
        gradientPaint = new Paint();

        Resources resources = state.getResources();
        if(resources != null && resources.getDisplayMetrics() != null) {
            float appDensity = resources.getDisplayMetrics().density;
            // On screens with density below 3.5 the small blur shrinks by density over 4.5, so
            // density 3.0 gives 50 × 3 / 4.5 ≈ 33.3 px.
            if (Float.compare(appDensity, 3.5f) < 0){
                smallBlurFilter = new BlurMaskFilter((50.0f * (appDensity/4.5f)), BlurMaskFilter.Blur.NORMAL);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        if(rect.left != 0 || rect.top != 0) {
            canvas.translate(rect.left, rect.top);
        }
        canvas.save();
        if ((getFlags() & 1) > 0) {
            // For 100 × 50 bounds the rect spans left 4, top 14, right 96, bottom 57, so it sits
            // low and its bottom overhangs the bounds.
            float buttonEffectLeft = getBounds().width() * 0.04f;
            float buttonEffectTop = getBounds().height() * 0.28f;
            float buttonEffectRight = getBounds().width() * 0.92f + buttonEffectLeft;
            float buttonEffectBottom = getBounds().height() * 0.86f + buttonEffectTop;
            RectF buttonEffect = new RectF(buttonEffectLeft, buttonEffectTop,
                    buttonEffectRight, buttonEffectBottom);
            shadowPaint.setColor(getDefaultColor());
            shadowPaint.setMaskFilter(smallBlurFilter);
            // The corner radius here is fixed at 20 and does not come from getRadius.
            canvas.drawRoundRect(buttonEffect, 20, 20, shadowPaint);
            shadowPaint.setShader(null);
            shadowPaint.setMaskFilter(null);
        }

        if ((getFlags() & 2) > 0) {
            float endY = getBounds().height();
            float endX = getBounds().width();
            int[] gradientColors = getGradientColors();
            checkState();
            // Runs from bottom-left to top-right, with colours spaced evenly because positions is
            // null. LinearGradient needs at least two colours.
            LinearGradient gradient = new LinearGradient(0.0f, endY, endX, 0.0f, gradientColors, null, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
            canvas.drawRoundRect(getBounds(), getRadius(), getRadius(), gradientPaint);
            gradientPaint.setShader(null);
        }

        if ((getFlags() & 4) > 0) {
            path.rewind();
            path.addRoundRect(getBounds(), getRadius(), getRadius(), Path.Direction.CCW);
            // The clip lasts until restore, so the blurred ovals cannot spill outside the rounded
            // shape.
            canvas.clipPath(path);
            ovalPaint.setMaskFilter(largeBlurFilter);
            RectF blurRect = getBounds();
            RectF oval = new RectF();
            oval.left = blurRect.left + blurRect.width() * 0.15f;
            oval.top = blurRect.top + blurRect.height() * 0.32f;
            oval.right = oval.left + blurRect.width() * 0.55f;
            oval.bottom = oval.top + blurRect.height() * 1.13f;
            // colors must hold at least one entry. This oval starts 15% in and 32% down, and its
            // height of 113% of the bounds carries it past the bottom.
            ovalPaint.setColor(getColors()[0]);
            canvas.drawOval(oval, ovalPaint);

            if(getColors().length>1){
                RectF blurRectRight = getBounds();
                RectF ovalRight = new RectF();
                ovalRight.left = blurRectRight.left + blurRectRight.width() * 0.45f;
                // The second oval starts 92% of the height above the top, so after clipping only
                // the part down to 38% of the height shows.
                ovalRight.top = blurRectRight.top - blurRectRight.height() * 0.92f;
                ovalRight.right = ovalRight.left + blurRectRight.width() * 0.55f;
                ovalRight.bottom = ovalRight.top + blurRectRight.height() * 1.3f;
                ovalPaint.setColor(getColors()[1]);
                canvas.drawOval(ovalRight, ovalPaint);
            }
            ovalPaint.setMaskFilter(null);
        }
        canvas.restore();
        if(rect.left != 0 || rect.top != 0) {
            canvas.translate(-rect.left, -rect.top);
        }
    }
}
