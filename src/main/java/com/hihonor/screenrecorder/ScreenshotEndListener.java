package com.hihonor.screenrecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScreenshotEndListener extends AnimatorListenerAdapter {
    final boolean longShot;
    final int color;
    final ScreenshotThumbnailAnimation controller;

    ScreenshotEndListener(ScreenshotThumbnailAnimation controller, boolean longShot, int color) {
        super();
        this.controller = controller;
        this.longShot = longShot;
        this.color = color;
    }

    /**
     * Sets the final color on the arc for this shot type, so the arc rests at color whatever the
     * last animated frame was.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        (this.longShot ? controller.mGuideArcView : controller.mArcView).updateFillColor(color);
    }
}
