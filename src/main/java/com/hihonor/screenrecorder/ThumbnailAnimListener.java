/*
 * Animator listener for ScreenshotThumbnailAnimation whose kind picks the behaviour. Kind 0 shows
 * the guide arc and share tip while its animation runs and hides them afterwards. Kind 1 sends the
 * guide message when its animation ends. Kind 2 sends it only if the back animation set is absent
 * or not started.
 */
package com.hihonor.screenrecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ThumbnailAnimListener extends AnimatorListenerAdapter {

    /**
     * Indicates the kind of event.
     */
    public final int kind;
    final ScreenshotThumbnailAnimation animation;

    /**
     * Kinds 1 and 2 reach this single-argument end through the two-argument overload, whose
     * default implementation forwards here when super is called.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 1:
                super.onAnimationEnd(animator);
                ScreenshotThumbnailAnimation.sendGuideMessage(animation);
                return;
            case 2:
                if (animation.mBackAnimationSet == null ||
                        !animation.mBackAnimationSet.isStarted()) {
                    ScreenshotThumbnailAnimation.sendGuideMessage(animation);
                    return;
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    /**
     * Constructor
     *
     * @param screenshotThumbnailAnimation screenshot Thumbnail Animation.
     * @param kind mode.
     */
    ThumbnailAnimListener(ScreenshotThumbnailAnimation screenshotThumbnailAnimation, int kind) {
        this.kind = kind;
        this.animation = screenshotThumbnailAnimation;
    }

    @Override
    public final void onAnimationStart(Animator animator, boolean isReverse) {
        switch (kind) {
            case 0:
                // The arc takes the thumbnail bitmap's height before it becomes visible.
                animation.mGuideArcView.setArcHeight(
                        animation.mBitmapHeight);
                animation.mGuideArcView.setVisibility(View.VISIBLE);
                animation.mGuideTipsUp.setText(
                        animation.mResources.getString(R.string.global_videorecord_share));
                return;
            default:
                break;
        }
        super.onAnimationStart(animator, isReverse);
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        switch (kind) {
            case 0:
                // Kind 0 returns without calling super, so its end never reaches the
                // single-argument onAnimationEnd. The arc view's resources are released and the
                // tip text is emptied.
                animation.mGuideArcView.setVisibility(View.INVISIBLE);
                animation.mGuideArcView.releaseResources();
                animation.mGuideTipsUp.setText("");
                return;
            default:
                break;
        }
        super.onAnimationEnd(animator, isReverse);
    }
}
