/*
 * Drives the alpha of the controller's mini flash view from a ValueAnimator. Each frame's Float
 * value goes through the supplied interpolator and becomes the view alpha. A null animation or a
 * null interpolator is logged and the frame skipped, while a non-Float value or a null mFlashMini
 * is skipped silently.
 */
package com.hihonor.screenrecorder;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class FlashAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Interpolator interpolator;
    final ScreenshotThumbnailAnimation controller;

    FlashAlphaUpdateListener(ScreenshotThumbnailAnimation controller, Interpolator interpolator) {
        this.controller = controller;
        this.interpolator = interpolator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        String errorMsg;
        if (animation != null) {
            Object animatedValueObj = animation.getAnimatedValue();
            if (!(animatedValueObj instanceof Float)) {
                return;
            }
            float alpha = ((Float) animatedValueObj).floatValue();
            if (interpolator != null) {
                // The alpha is the interpolator's output for the animated value, not the value
                // itself. The interpolator is checked on every frame because the constructor
                // accepts null.
                float finalAlpha = interpolator.getInterpolation(alpha);
                if (controller.mFlashMini != null) {
                    controller.mFlashMini.setAlpha(finalAlpha);
                }
                return;
            }
            errorMsg = "onAnimationUpdate flashAlphaInterpolator is null! return";
        } else {
            errorMsg = "onAnimationUpdate animation is null! return";
        }
        RecorderLog2.error("ThumbnailsAnimation", errorMsg);
    }
}
