/*
 * Animator listener that pins a TextView to a fixed color when its animation ends. Android also
 * calls onAnimationEnd after a cancel, so the color is set even when the animation is cut short.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

/**
 * Listener for animation of current text color.
 */
final class CurrentTextColorListener extends AnimatorListenerAdapter {
    final TextView textView;

    final int color;

    CurrentTextColorListener(TextView textView, int color) {
        this.textView = textView;
        this.color = color;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        textView.setTextColor(color);
    }
}
