/*
 * Copies an animator's float value into the checkbox's circleAlpha on each frame; modes 0, 1 and
 * any other value all write the same field, so mode does not change what the listener does.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;

final class AlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    final HwCheckBox checkBox;

    public AlphaListener(HwCheckBox checkBox, int mode) {
        this.mode = mode;
        this.checkBox = checkBox;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0:
                checkBox.circleAlpha = (float)valueAnimator.getAnimatedValue();
                break;
            case 1:
            default:
                checkBox.circleAlpha = (float)valueAnimator.getAnimatedValue();
                break;
        }
    }
}
