/*
 * Runs per frame of a color animator and checks that the target layout is still attached. Once it
 * is not, the listener logs a warning and cancels its animator, so no more frames touch a window
 * that is gone.
 */
package com.hihonor.screenrecorder;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.hihonor.screenrecorder.util.RecorderLog2;

/**
 * Mirrors the animated color onto the arc of the guide layout (long shot) or the screenshot
 * layout, and re-applies the window layout params on every frame.
 */
final class ScreenshotUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The same params object is passed to updateViewLayout on every frame, so changes made to it
     * elsewhere apply on the next frame.
     */
    final WindowManager.LayoutParams layoutParams;
    final ScreenshotThumbnailAnimation controller;
    final boolean longShot;
    /**
     * This stored animator, not the callback's argument, is the one cancelled when the layout is
     * detached.
     */
    final ValueAnimator animator;

    ScreenshotUpdateListener(ScreenshotThumbnailAnimation controller, boolean longShot,
            WindowManager.LayoutParams layoutParams, ValueAnimator animator) {
        this.controller = controller;
        this.longShot = longShot;
        this.layoutParams = layoutParams;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            RecorderLog2.warn("ThumbnailsAnimation", "onAnimationUpdate animation is null");
            return;
        }
        Object animatedValue = animation.getAnimatedValue();
        // A non-Integer animated value falls back to color 0 instead of skipping the frame.
        int color = 0;
        if (animatedValue instanceof Integer) {
            color = ((Integer) animatedValue).intValue();
        }
        if (this.longShot) {
            // The long-shot path needs mUserGuideLayout to be non-null. A detached guide layout
            // falls through to the warning and cancel below.
            if (controller.mUserGuideLayout.isAttachedToWindow()) {
                controller.mGuideArcView.updateFillColor(color);
                controller.mWindowManager.updateViewLayout(controller.mUserGuideLayout,
                        this.layoutParams);
                return;
            }
        } else if (controller.mScreenshotLayout != null &&
                controller.mScreenshotLayout.isAttachedToWindow()) {
            controller.mArcView.updateFillColor(color);
            controller.mWindowManager.updateViewLayout(controller.mScreenshotLayout,
                    this.layoutParams);
            return;
        }
        RecorderLog2.warn("ThumbnailsAnimation",
                "mScreenshotLayout not AttachedToWindow Animation cancel");
        this.animator.cancel();
    }
}
