/*
 * Drives the bubble's fade: each animator frame passes its float value to applyAlpha and then
 * invalidates, so the new alpha is drawn on the next frame. The animator must produce Float
 * values, or the cast fails.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * Fades the bubble; kind 0 is the show animation and 1 the dismiss one.
 */
final class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final HnBubbleFrameLayout bubble;

    final int kind;

    AlphaAnimatorListener(HnBubbleFrameLayout bubble, int kind) {
        this.bubble = bubble;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is applied as it comes, with no clamping; a 0 to 1 animator fades from
        // invisible to opaque.
        bubble.applyAlpha((Float) animation.getAnimatedValue());
        bubble.invalidate();
    }
}
