/*
 * Stand-in for the maker UI kit's HwAnimatedGradientDrawable: a transparent rounded layer that
 * shows a light fill while its view is pressed.
 */
package com.hihonor.uikit.hwimageview.widget.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class HwAnimatedGradientDrawable extends GradientDrawable {
    private static final int PRESSED_COLOR = 0x1A000000;

    public HwAnimatedGradientDrawable(Context context) {
        setShape(RECTANGLE);
        setCornerRadius(4.0f * context.getResources().getDisplayMetrics().density);
        setColor(Color.TRANSPARENT);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean pressed = false;
        for (int state : stateSet) {
            pressed |= state == android.R.attr.state_pressed;
        }
        setColor(pressed ? PRESSED_COLOR : Color.TRANSPARENT);
        return true;
    }
}
