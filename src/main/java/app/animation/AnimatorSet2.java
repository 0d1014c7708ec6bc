package app.animation;

import android.support.v4.media.session.r_2;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.t_2;
import androidx.core.view.u_2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies shared duration, interpolator and listener to every animator at start(). Setters and
 * add() do nothing while running.
 */
public final class AnimatorSet2 {

    final ArrayList animators = new ArrayList();
    u_2 listener;
    /**
     * -1 means no duration is pushed; start() applies only values of zero or more.
     */
    private long duration = -1;
    private Interpolator interpolator;
    private final r_2 internalListener = new AnimatorSetListener(this);
    private boolean running;

    public final void cancel() {
        if (!running) {
            return;
        }
        Iterator it = animators.iterator();
        while (it.hasNext()) {
            ((t_2) it.next()).b();
        }
        running = false;
    }

    final void onAllEnded() {
        running = false;
    }

    public final void add(t_2 animator) {
        if (running) {
            return;
        }
        animators.add(animator);
    }

    /**
     * Unlike add(), this does not check the running flag.
     */
    public final void chain(t_2 animator, t_2 nextAnimator) {
        animators.add(animator);
        nextAnimator.g(animator.c());
        animators.add(nextAnimator);
    }

    public final void setDefaultDuration() {
        if (running) {
            return;
        }
        duration = 250;
    }

    public final void setInterpolator(BaseInterpolator interpolator) {
        if (running) {
            return;
        }
        this.interpolator = interpolator;
    }

    public final void setListener(u_2 listener) {
        if (running) {
            return;
        }
        this.listener = listener;
    }

    /**
     * Settings are read at start time, so changes made before start apply to every animator,
     * including ones added earlier.
     */
    public final void start() {
        if (running) {
            return;
        }
        Iterator it = animators.iterator();
        while (it.hasNext()) {
            t_2 animator = (t_2) it.next();
            long duration = this.duration;
            if (duration >= 0) {
                animator.d(duration);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                animator.e(interpolator);
            }
            // internalListener is attached only when an outer listener is set. Without one,
            // AnimatorSetListener never calls onAllEnded, so it does not clear running.
            if (listener != null) {
                animator.f(internalListener);
            }
            animator.i();
        }
        running = true;
    }
}
