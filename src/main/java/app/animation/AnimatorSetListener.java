/*
 * Merges the per-view callbacks of a ViewPropertyAnimatorSet into a single start and a single end
 * on the set's own listener, which receives null as the view.
 */
package app.animation;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/**
 * Each onAnimationEnd counts one animator of the owning set; onAnimationStart is forwarded only
 * once per run.
 */
final class AnimatorSetListener extends ViewPropertyAnimatorListenerAdapter {

    final ViewPropertyAnimatorSet animatorSet;
    private int finishedCount = 0;
    private boolean started = false;

    AnimatorSetListener(ViewPropertyAnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationEnd(View view) {
        // The end reaches the set listener only when the count equals the current number of
        // animators, which is read again on every call.
        int animCount = animatorSet.animators.size();
        finishedCount++;
        if (finishedCount != animCount) {
            return;
        }
        ViewPropertyAnimatorListener listener = animatorSet.listener;
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
        // Resetting both flags before onAllEnded lets the same listener serve the next run.
        finishedCount = 0;
        started = false;
        animatorSet.onAllEnded();
    }

    @Override
    public final void onAnimationStart(View view) {
        if (started) {
            return;
        }
        started = true;
        ViewPropertyAnimatorListener listener = animatorSet.listener;
        if (listener != null) {
            listener.onAnimationStart(null);
        }
    }
}
