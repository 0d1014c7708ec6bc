package com.hihonor.uikit.hwseekbar.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

/**
 * On each frame, interpolates the track and thumb heights, then re-centres the track vertically on
 * the unchanged progressBounds.
 */
final class TrackAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwSeekBar seekBar;
    final Drawable startDrawable;
    final Drawable endDrawable;
    final Drawable fallbackDrawable;

    TrackAnimatorUpdateListener(HwSeekBar seekBar, Drawable start, Drawable end, Drawable fallback) {
        this.seekBar = seekBar;
        this.startDrawable = start;
        this.endDrawable = end;
        this.fallbackDrawable = fallback;
    }


    final public void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        // Goes from trackStartHeight at fraction 0 to trackTargetHeight at 1; e.g. 4 to 8 at
        // fraction 0.5 gives 6.
        seekBar.progressHeightBase = seekBar.trackStartHeight + progress * (seekBar.trackTargetHeight - seekBar.trackStartHeight);
        // Growth is split between top and bottom: bounds 10..14 with base 6 give 1 per side, so
        // 9..15; the int casts truncate odd halves.
        float heightDifference = (seekBar.progressHeightBase - seekBar.progressBounds.height()) / 2.0F;
        int top = (int) (seekBar.progressBounds.top - heightDifference);
        int bottom = (int) (seekBar.progressBounds.bottom + heightDifference);
        seekBar.progressDrawBounds.set(seekBar.progressBounds.left, top, seekBar.progressBounds.right, bottom);
        // Both drawables are resized when both exist; otherwise only fallbackDrawable, which must
        // then be non-null.
        if (this.startDrawable != null && this.endDrawable != null) {
            this.startDrawable.setBounds(this.startDrawable.getBounds().left, top, this.startDrawable.getBounds().right, bottom);
            this.endDrawable.setBounds(this.endDrawable.getBounds().left, top, this.endDrawable.getBounds().right, bottom);
        } else {
            this.fallbackDrawable.setBounds(this.fallbackDrawable.getBounds().left, top, this.fallbackDrawable.getBounds().right, bottom);
        }

        // The thumb goes from thumbStartHeight toward thumbTargetHeight.
        seekBar.thumbHeightBase = seekBar.thumbStartHeight + progress * (seekBar.thumbTargetHeight - seekBar.thumbStartHeight);
        seekBar.adjustThumbBounds(false);
        seekBar.invalidate();
    }
}
