/*
 * Animator listener that, when an animation starts, sets the given text view to the
 * recommend_animation_up string from the owner's context.
 */
package com.hihonor.screenrecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 *  Rcmd Anim Listener.
 */
final class RecommendAnimListener extends AnimatorListenerAdapter {
    final ScreenshotThumbnailAnimation owner;

    final boolean animate;

    final HwTextView textView;

    RecommendAnimListener(ScreenshotThumbnailAnimation owner, HwTextView textView) {
        this.owner = owner;
        // The only constructor sets animate to true, so every start event replaces the text.
        this.animate = true;
        this.textView = textView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        if (animate) {
            textView
                    .setText(owner.mContext.getResources().getString(R.string.recommend_animation_up));
        }
    }
}
