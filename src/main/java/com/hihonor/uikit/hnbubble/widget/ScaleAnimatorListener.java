/*
 * Scales the bubble evenly on both axes from each animator frame's Float value, about the view's
 * pivot point. The animator must produce Float values, or the cast fails.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * Scales the bubble; kind 0 is the show animation and 1 the dismiss one.
 */
final class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final HnBubbleFrameLayout bubble;

    final int kind;

    ScaleAnimatorListener(HnBubbleFrameLayout bubble, int kind) {
        this.bubble = bubble;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue();
        // The same value goes to both axes so the bubble keeps its shape; 0.5 draws it at half
        // width and half height.
        bubble.setScaleX(scale);
        bubble.setScaleY(scale);
    }
}
