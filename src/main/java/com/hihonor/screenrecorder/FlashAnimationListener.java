/*
 * Start and end callbacks shared by two ScreenshotThumbnailAnimation animations, chosen by type: 0
 * for the mini flash, any other value for the share animation. For type 0, start shows mFlashMini
 * transparent and white-tinted and puts mScaleDrawable in the preview, and end hides mFlashMini.
 * For other types, start restarts the SCREENSHOT_REMOVE timer, and end hides the arc and the tips
 * view.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCREENSHOT_REMOVE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class FlashAnimationListener extends AnimatorListenerAdapter {
    public final int type;
    final ScreenshotThumbnailAnimation controller;

    public FlashAnimationListener(ScreenshotThumbnailAnimation controller, int type) {
        super();
        this.type = type;
        this.controller = controller;
    }

    private void handleFlashMiniAnimationEnd() {
        if (controller.mFlashMini == null) {
            RecorderLog2.error("ThumbnailsAnimation",
                    "createFlashMiniAnimation mScreenshotFlashMini is null! return");
        } else {
            controller.mFlashMini.setVisibility(View.GONE);
        }
    }

    private void handleShareAnimationEnd() {
        // mArcView and mTipsUp are not null-checked here, so they must exist before a share
        // animation with a non-zero type ends.
        controller.mArcView.setVisibility(View.GONE);
        // INVISIBLE keeps the tips view's layout space, while GONE removes the arc from layout.
        controller.mTipsUp.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (type) {
            case 0:
                handleFlashMiniAnimationEnd();
                break;
            default:
                handleShareAnimationEnd();
                break;
        }
    }

    private void handleFlashMiniAnimationStart() {
        if (controller.mFlashMini == null) {
            RecorderLog2.error("ThumbnailsAnimation",
                    "createFlashMiniAnimation mScreenshotFlashMini is null! return");
            return;
        }
        // Starts fully transparent with a white filter, so the alpha
        // updates fade it in.
        controller.mFlashMini.setAlpha(0.0f);
        controller.mFlashMini.setColorFilter(Color.WHITE);
        controller.mFlashMini.setVisibility(View.VISIBLE);
        // A missing preview view is only logged and does not undo the flash setup above, so the
        // flash still appears.
        if (controller.mPreviewImageView != null) {
            controller.mPreviewImageView.setImageDrawable(controller.mScaleDrawable);
        } else {
            RecorderLog2.error("ThumbnailsAnimation",
                    "createFlashMiniAnimation mScreenshotPreviewImage is null! return");
        }
    }

    private void handleShareAnimationStart() {
        // Restarts the 3000 ms auto-dismiss so it counts from the start of sharing.
        controller.mHandler.removeMessages(SCREENSHOT_REMOVE);
        controller.mHandler.sendEmptyMessageDelayed(SCREENSHOT_REMOVE, 3000L);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (type) {
            case 0:
                handleFlashMiniAnimationStart();
                break;
            default:
                handleShareAnimationStart();
                break;
        }
    }
}
