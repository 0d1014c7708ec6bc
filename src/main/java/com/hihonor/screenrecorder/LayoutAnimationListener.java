/*
 * When the animation it listens to ends, shares the preview's video, hides the tips view, reports
 * the slide-up and removes the screenshot layout with SCALE_TYPE_RECOMMEND_USER.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCALE_TYPE_RECOMMEND_USER;

import android.view.animation.Animation;

import com.hihonor.screenrecorder.util.ScreenRecordUtil;

final class LayoutAnimationListener implements Animation.AnimationListener {
    final ThumbnailTouchListener owner;

    LayoutAnimationListener(ThumbnailTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ScreenshotThumbnailAnimation.shareVideo(owner.preview, owner.preview.mContext);
        owner.preview.mTipsUp.setAlpha(0.0f);
        ScreenRecordUtil.reportSlideUp(owner.preview.mContext);
        owner.preview.removeScreenView(owner.preview.mScreenshotLayout,
                SCALE_TYPE_RECOMMEND_USER);
    }

    /**
     * Only the end of the animation triggers work; repeat and start are left empty.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
