/*
 * Animator listener whose only action is to call adjustThumbBounds(true) on the seek bar when the
 * animation ends; start, repeat and cancel do nothing.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.animation.Animator;

final class ThumbAnimatorListener implements Animator.AnimatorListener {
    final HwSeekBar seekBar;

    ThumbAnimatorListener(HwSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Per-frame updates in TrackAnimatorUpdateListener pass false; this single call at the end
        // passes true.
        seekBar.adjustThumbBounds(true);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }

    @Override
    public final void onAnimationStart(Animator animator) {

    }
}
