/*
 * On each frame of a scale animation, sets the checkbox's circle size to the circle drawable's
 * intrinsic size times the animated scale, then asks for a redraw.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class CheckScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final Drawable circleDrawable;

    final HwCheckBox checkBox;

    CheckScaleListener(HwCheckBox checkBox, Drawable circleDrawable) {
        this.checkBox = checkBox;
        this.circleDrawable = circleDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float scale = (float)valueAnimator.getAnimatedValue();
        // The cast truncates toward zero: an intrinsic 48 at scale 0.8 gives 38.
        checkBox.circleHeight = (int)(circleDrawable.getIntrinsicHeight() * scale);
        checkBox.circleWidth = (int)(circleDrawable.getIntrinsicWidth() * scale);
        checkBox.postInvalidate();
    }
}
