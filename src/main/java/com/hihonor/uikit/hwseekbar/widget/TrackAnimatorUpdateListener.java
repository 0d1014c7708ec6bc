/*
 * Per-frame animator update that resizes an HwSeekBar's track and thumb together. Each frame
 * interpolates the track height and centres it on progressBounds to get progressDrawBounds. It
 * copies the new top and bottom onto the progress and background layers, or onto the fallback
 * drawable when either layer is null. It then interpolates the thumb height, refits the thumb and
 * invalidates the bar.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class TrackAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwSeekBar seekBar;
    final Drawable progressLayer;
    final Drawable backgroundLayer;
    final Drawable fallbackDrawable;

    TrackAnimatorUpdateListener(HwSeekBar seekBar, Drawable progressLayer, Drawable backgroundLayer,
            Drawable fallback) {
        this.seekBar = seekBar;
        this.progressLayer = progressLayer;
        this.backgroundLayer = backgroundLayer;
        this.fallbackDrawable = fallback;
    }


    final public void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        // Goes from trackStartHeight at fraction 0 to trackTargetHeight at 1; e.g. 4 to 8 at
        // fraction 0.5 gives 6.
        seekBar.progressHeightBase = seekBar.trackStartHeight + progress * (seekBar.trackTargetHeight - seekBar.trackStartHeight);
        // This is half the height change. For example, a base of 6 over bounds 4 tall gives 1, so
        // the track grows 1 px up and 1 px down and keeps its centre; a smaller base gives a
        // negative value and shrinks it.
        float heightDifference = (seekBar.progressHeightBase - seekBar.progressBounds.height()) / 2.0F;
        // The int casts truncate toward zero, so an odd height change can leave the drawn height a
        // pixel off the base.
        int top = (int) (seekBar.progressBounds.top - heightDifference);
        int bottom = (int) (seekBar.progressBounds.bottom + heightDifference);
        seekBar.progressDrawBounds.set(seekBar.progressBounds.left, top, seekBar.progressBounds.right, bottom);
        // The fallback is used when either layer is missing, even if the other one exists.
        if (this.progressLayer != null && this.backgroundLayer != null) {
            // Only the vertical bounds change; each layer keeps its own left and right edges.
            this.progressLayer.setBounds(this.progressLayer.getBounds().left, top, this.progressLayer.getBounds().right, bottom);
            this.backgroundLayer.setBounds(this.backgroundLayer.getBounds().left, top, this.backgroundLayer.getBounds().right, bottom);
        } else {
            this.fallbackDrawable.setBounds(this.fallbackDrawable.getBounds().left, top, this.fallbackDrawable.getBounds().right, bottom);
        }

        // The thumb goes from thumbStartHeight toward thumbTargetHeight.
        seekBar.thumbHeightBase = seekBar.thumbStartHeight + progress * (seekBar.thumbTargetHeight - seekBar.thumbStartHeight);
        // Every frame passes false here; ThumbAnimatorListener passes true once the animation
        // ends.
        seekBar.adjustThumbBounds(false);
        seekBar.invalidate();
    }
}
