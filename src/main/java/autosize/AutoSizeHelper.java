/*
 * Shrinks a TextView's text so that one line fits the width the view is measured with. measure
 * subtracts the compound padding and the extra start and end padding from the width. It then
 * lowers a copy of the paint's size from the styled size by steps until the text fits or the
 * minimum is reached. Finally it applies the result in pixels only if it differs from the current
 * size.
 */
package autosize;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks a view's text, one step at a time from its styled size down to a minimum, until the text
 * fits the width offered in measure.
 */
public class AutoSizeHelper {
    private final float textSize;
    private final float minTextSize;
    private final float stepGranularity;
    private final boolean autoFit;
    private final TextView view;
    private int endPadding;
    private int startPadding;

    public AutoSizeHelper(float textSize, float minTextSize, float stepGranularity, boolean autoFit,
            TextView view) {
        this.textSize = textSize;
        this.minTextSize = minTextSize;
        this.stepGranularity = stepGranularity;
        this.autoFit = autoFit;
        this.view = view;
    }

    public void setPadding(int endPadding, int startPadding) {
        this.endPadding = endPadding;
        this.startPadding = startPadding;
    }

    public void measure(int width, int height, int heightMode) {
        // Nothing is done when auto-fit is off or when the minimum, the step or the width is not
        // positive. A step of 0 could never lower the size.
        if (!autoFit || minTextSize <= 0 || stepGranularity <= 0 || width <= 0) {
            return;
        }
        float available = width - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight()
                - startPadding - endPadding;
        String text = view.getText().toString();
        // Measuring uses a copy of the paint, so trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(view.getPaint());
        float size = textSize;
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text) > available) {
            // The step is clamped at the minimum. From 29 with a step of 4 and a minimum of 25,
            // the size goes to 25 rather than 21. From 40 with a step of 4 and a minimum of 24, it
            // tries 36, 32, 28 and 24.
            size = Math.max(minTextSize, size - stepGranularity);
            paint.setTextSize(size);
        }
        if (size != view.getTextSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
