/*
 * On each frame of the share animation, redraws the preview arc. The Float animated value becomes
 * the sweep, and the arc is interpolated between 30% and 70% of the preview bitmap height in the
 * fixed arcColor. A detached screenshot layout or a null animation skips the frame with an error
 * log.
 */
package com.hihonor.screenrecorder;

import android.animation.ValueAnimator;

import com.hihonor.screenrecorder.util.RecorderLog2;

public final class ShareAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int arcColor;
    public final ThumbnailTouchListener presenter;

    private void updateShareArc(ValueAnimator animation) {
        // A non-Float value leaves sweep at 0, but the arc is still drawn.
        float sweep = 0.0f;
        if (this.presenter.preview.mScreenshotLayout.isAttachedToWindow()) {
            if (animation != null) {
                Object valueObj = animation.getAnimatedValue();
                if (valueObj instanceof Float) {
                    sweep = ((Float) valueObj).floatValue();
                }
                // Example: mBitmapHeight 1000 gives start 300 and end 700.
                float start = this.presenter.preview.mBitmapHeight * 0.3f;
                float end = this.presenter.preview.mBitmapHeight * 0.7f;
                this.presenter.preview.mArcView.setFillColor(this.arcColor);
                this.presenter.preview.mArcView.interpolateArc(start, end, sweep);
                return;
            }
            RecorderLog2.error("ThumbnailsAnimation",
                    "createShareAnimation addUpdateListener animation is null");
        } else {
            RecorderLog2.error("ThumbnailsAnimation", "mScreenshotLayout not AttachedToWindow");
        }
    }

    public ShareAnimationUpdateListener(ThumbnailTouchListener presenter, int arcColor) {
        this.presenter = presenter;
        this.arcColor = arcColor;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        updateShareArc(animation);
    }
}
