/*
 * Draws a filled shape whose top edge has two small rounded corners and whose bottom edge is a
 * quadratic curve between two side points at arcTop, bent toward arcControlY in the middle.
 * onMeasure takes the exact width and height, setArcHeight derives two radii and the curve depth
 * from the height and the measured width, and interpolateArc or animateArc then move arcTop and
 * arcControlY and redraw. setArcHeight depends on viewWidth, so called before an exact measure it
 * sees width 0 and gets a depth of 0.
 */
package com.hihonor.screenrecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

public class ArcView extends View {
    private Paint fillPaint;
    private int fillColor;
    private int alphaValue;
    private int arcTop;
    private double arcSagitta;
    private Path arcPath;
    private int arcControlY;
    private float arcRadiusLarge;
    private float arcRadiusSmall;
    private float cornerInset;
    private int dpOffset;
    private int viewWidth;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.alphaValue = 0;
        this.fillColor = context.getColor(R.color.default_background_color);
        this.arcTop = 80;
        this.fillPaint = new Paint();
        this.arcPath = new Path();
        
        // dpOffset is both the corner radius and the height at which the straight sides start
        // below the top edge.
        this.dpOffset = ScreenRecorderUtil.dpToPx(context, 3);
        // Offset of the rounded corner's control point from the view edge
        double sinValue = Math.sin(Math.PI / 4);
        // For a dpOffset of 12 px the inset is (1 - 0.7071) * 12, about 3.5 px.
        this.cornerInset = (float) ((1.0 - sinValue) * this.dpOffset);
    }

    /**
     * Once the paint and path are released, onDraw has nothing to draw with, so this belongs at
     * the end of the view's use.
     */
    public final void releaseResources() {
        this.fillPaint = null;
        this.arcPath = null;
    }

    /**
     * Unlike updateFillColor, this does not invalidate, so the new color shows only on the next
     * draw.
     */
    public final void setFillColor(int color) {
        this.fillColor = color;
    }

    public final void updateFillColor(int color) {
        this.fillColor = color;
        invalidate();
    }

    public final void setArcHeight(int height) {
        // A height of 100 gives a small radius of 20 and a large radius of 30.
        this.arcRadiusSmall = height * 0.2f;
        this.arcRadiusLarge = height * 0.3f;
        // Depth of the arc spanning half the view width on a circle of radius arcRadiusLarge
        double halfWidthSquared = Math.pow(this.viewWidth / 2.0d, 2.0d);
        double radiusSquared = Math.pow(this.arcRadiusLarge, 2.0d);
        // With a width of 80 and a large radius of 30: sqrt(900 + 1600) - 30 = 20.
        this.arcSagitta = Math.sqrt(radiusSquared + halfWidthSquared) - this.arcRadiusLarge;
    }

    public final void interpolateArc(float start, float end, float t) {
        // t is clamped to [0, 1]. With start 10, end 50 and t 0.5, arcTop is 30 and the control
        // point sits sagitta below it.
        if (t > 1.0f) {
            t = 1.0f;
        } else if (t < 0.0f) {
            t = 0.0f;
        }
        this.arcTop = (int) ((end - start) * t + start);
        this.arcControlY = (int) (this.arcTop + this.arcSagitta);
        invalidate();
    }

    /**
     * For t up to 1, arcTop moves from the small radius at t 0 to the large radius at t 1, and the
     * curve deepens in proportion to t. Past 1, arcTop and alpha keep their last values and the
     * curve gets its full depth.
     */
    public final void animateArc(float t) {
        if (t <= 1.0f) {
            this.arcTop = (int) ((this.arcRadiusLarge - this.arcRadiusSmall) * t + this.arcRadiusSmall);
            if (t < 0.4f) {
                // The alpha is 153 at t 0 and climbs to 255 at t 0.4, where the else branch holds
                // it.
                this.alphaValue = (int) (255.0f * (0.6f + t));
            } else {
                this.alphaValue = 255;
            }
            this.arcControlY = (int) (this.arcTop + this.arcSagitta * t);
        } else {
            this.arcControlY = (int) (this.arcTop + this.arcSagitta);
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A null canvas is only logged; nothing is drawn.
        if (canvas == null) {
            RecorderLog2.error("ArcView", "onDraw canvas is null");
        } else {
            super.onDraw(canvas);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(this.fillColor);
            // The alpha is set after the color, because Paint.setColor also replaces the alpha
            // with the color's own.
            this.fillPaint.setAlpha(this.alphaValue);
            this.fillPaint.setAntiAlias(true);
            // The path runs from the left side just below the corner, down to arcTop, curves
            // across to the right side, goes back up, rounds the top-right corner, crosses the top
            // edge and rounds the top-left corner before closing.
            this.arcPath.reset();
            this.arcPath.moveTo(0, this.dpOffset);
            this.arcPath.lineTo(0, this.arcTop);
            this.arcPath.quadTo((float) this.viewWidth / 2, this.arcControlY, this.viewWidth, this.arcTop);
            this.arcPath.lineTo(this.viewWidth, this.dpOffset);
            this.arcPath.quadTo((float) this.viewWidth - this.cornerInset, this.cornerInset, (float) (this.viewWidth - this.dpOffset), 0.0f);
            this.arcPath.lineTo(this.dpOffset, 0.0f);
            this.arcPath.quadTo(this.cornerInset, this.cornerInset, 0.0f, this.dpOffset);
            this.arcPath.close();
            canvas.drawPath(this.arcPath, this.fillPaint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        // Dimensions are only taken from EXACTLY specs; any other mode keeps the earlier value,
        // which starts at 0.
        if (modeW == MeasureSpec.EXACTLY) {
            this.viewWidth = sizeW;
        }
        if (modeH == MeasureSpec.EXACTLY) {
            // The exact height becomes the curve's control point, so until an animation moves it
            // the curve bends toward the view's bottom edge.
            this.arcControlY = sizeH;
        }
        // Alpha goes back to 0 on each measure, hiding the shape until animateArc sets it again.
        this.alphaValue = 0;
        setMeasuredDimension(this.viewWidth, this.arcControlY);
    }
}
