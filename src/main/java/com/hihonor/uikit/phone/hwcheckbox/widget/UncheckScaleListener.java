/*
 * On each frame of a scale animation, sets the checkbox's circle size to the circle drawable's
 * intrinsic size times the animated scale, then asks for a redraw.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class UncheckScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final Drawable circleDrawable;

    final HwCheckBox checkBox;

    UncheckScaleListener(HwCheckBox checkBox, Drawable circleDrawable) {
        this.checkBox = checkBox;
        this.circleDrawable = circleDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float scale = (float)valueAnimator.getAnimatedValue();
        checkBox.circleHeight = (int)(circleDrawable.getIntrinsicHeight() * scale);
        checkBox.circleWidth = (int)(circleDrawable.getIntrinsicWidth() * scale);
        // postInvalidate schedules onDraw, which reads circleWidth and circleHeight to size the
        // circle; an intrinsic 40 at scale 0.9 gives 36.
        checkBox.postInvalidate();
    }
}
