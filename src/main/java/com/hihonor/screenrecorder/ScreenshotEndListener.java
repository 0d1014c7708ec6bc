package com.hihonor.screenrecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScreenshotEndListener extends AnimatorListenerAdapter {
    final boolean longShot;
    final int value;
    final ScreenshotThumbnailAnimation controller;

    ScreenshotEndListener(ScreenshotThumbnailAnimation controller, boolean longShot, int value) {
        super();
        this.controller = controller;
        this.longShot = longShot;
        this.value = value;
    }

    /**
     * Sets the final value on the arc for this shot type, so the arc rests at value whatever the
     * last animated frame was.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        (this.longShot ? controller.mGuideArcView : controller.mArcView).updateFillColor(value);
    }
}
