/*
 * End listener for the outgoing label's color fade. It fixes the label's final color, then
 * reapplies the group's immersive effect for the current night or light mode, if that effect
 * exists, using the group's current immersive flag.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.widget.TextView;

import app.log.HnLogger;
import effect.ImmersiveEffect;

/**
 * Listener for animation of previous text color.
 */
final class PrevTextColorListener extends AnimatorListenerAdapter {
    /**
     * Logs under the group's tag, so its messages appear with the group's.
     */
    private static final String TAG = "HnRadioGroup";

    final HnRadioGroup group;

    final TextView textView;

    final int color;

    PrevTextColorListener(HnRadioGroup group, TextView textView, int color) {
        this.group = group;
        this.textView = textView;
        this.color = color;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        textView.setTextColor(color);
        // If the context, resources or configuration is missing, the color is still set but the
        // effect step is skipped.
        if (group.getContext() == null || group.getContext().getResources() == null
            || group.getContext().getResources().getConfiguration() == null) {
            HnLogger.warn(TAG, "prevAnimator animationEnd, context or resources is null");
            return;
        }
        ImmersiveEffect effect;
        if ((group.getContext().getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            effect = group.nightEffect;
        } else {
            effect = group.lightEffect;
        }
        if (effect != null) {
            effect.applyToView(textView, group.immersiveEnabled);
        }
    }
}
