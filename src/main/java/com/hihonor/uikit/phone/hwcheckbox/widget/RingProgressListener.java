/*
 * Maps the animator's int from 0 to 100 into the checkbox's tickLevel from 0 to 10000, so 37
 * becomes 3700, the level onDraw gives the tick clip.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;

final class RingProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final HwCheckBox checkBox;

    RingProgressListener(HwCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (int)valueAnimator.getAnimatedValue();
        checkBox.tickLevel = value * 100;
    }
}
