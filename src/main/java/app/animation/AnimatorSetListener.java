package app.animation;

import android.support.v4.media.session.r_2;

import androidx.core.view.u_2;

/**
 * Each call of a() counts one animator of the owning set; c() is forwarded only once per run.
 */
final class AnimatorSetListener extends r_2 {

    final AnimatorSet2 animatorSet;
    private int finishedCount = 0;
    private boolean started = false;

    AnimatorSetListener(AnimatorSet2 animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override // android.support.v4.media.session.r_2
    public final void a() {
        // The outer listener hears of the end only when the count equals the number of added
        // animators. Then the count and start flag reset and the set stops running.
        int animCount = animatorSet.animators.size();
        int i = finishedCount + 1;
        finishedCount = i;
        if (i != animCount) {
            return;
        }
        u_2 listener = animatorSet.listener;
        if (listener != null) {
            listener.a();
        }
        finishedCount = 0;
        started = false;
        animatorSet.onAllEnded();
    }

    @Override // android.support.v4.media.session.r_2
    public final void c() {
        // Later calls are dropped until the end count resets the flag.
        if (started) {
            return;
        }
        started = true;
        u_2 listener = animatorSet.listener;
        if (listener != null) {
            listener.c();
        }
    }
}
