/*
 * Groups ViewPropertyAnimatorCompat animators so that they share settings and start together.
 * Animators and settings are collected while the set is idle. start() pushes the duration,
 * interpolator and internal listener into each animator and starts it, then marks the set running.
 * cancel() stops every animator, and onAllEnded clears running when the internal listener sees the
 * end.
 */
package app.animation;

import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies shared duration, interpolator and listener to every animator at start(). Setters and
 * add() do nothing while running.
 */
public final class ViewPropertyAnimatorSet {

    /**
     * A raw list of ViewPropertyAnimatorCompat entries, cast back one by one when cancelled or
     * started.
     */
    final ArrayList animators = new ArrayList();
    ViewPropertyAnimatorListener listener;
    /**
     * -1 means no duration is pushed; start() applies only values of zero or more.
     */
    private long duration = -1;
    private Interpolator interpolator;
    private final ViewPropertyAnimatorListenerAdapter internalListener = new AnimatorSetListener(this);
    private boolean running;

    /**
     * A set that is not running is left untouched, so cancelling an idle set does nothing.
     */
    public final void cancel() {
        if (!running) {
            return;
        }
        Iterator it = animators.iterator();
        while (it.hasNext()) {
            ((ViewPropertyAnimatorCompat) it.next()).cancel();
        }
        running = false;
    }

    /**
     * The only path other than cancel() that clears running, which lets the set take settings and
     * start again.
     */
    final void onAllEnded() {
        running = false;
    }

    public final void add(ViewPropertyAnimatorCompat animator) {
        if (running) {
            return;
        }
        animators.add(animator);
    }

    /**
     * Unlike add(), this does not check the running flag.
     */
    public final void chain(ViewPropertyAnimatorCompat animator, ViewPropertyAnimatorCompat nextAnimator) {
        animators.add(animator);
        // The delay uses the first animator's duration as it is at this moment. If that duration
        // is 250 ms, nextAnimator begins 250 ms after the start. A duration pushed later by
        // start() does not change this delay.
        nextAnimator.setStartDelay(animator.getDuration());
        animators.add(nextAnimator);
    }

    public final void setDefaultDuration() {
        if (running) {
            return;
        }
        // 250 ms, and every animator receives it at the next start().
        duration = 250;
    }

    public final void setInterpolator(BaseInterpolator interpolator) {
        if (running) {
            return;
        }
        this.interpolator = interpolator;
    }

    public final void setListener(ViewPropertyAnimatorListener listener) {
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
            ViewPropertyAnimatorCompat animator = (ViewPropertyAnimatorCompat) it.next();
            long duration = this.duration;
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // internalListener is attached only when an outer listener is set. Without one,
            // AnimatorSetListener never calls onAllEnded, so it does not clear running.
            if (listener != null) {
                animator.setListener(internalListener);
            }
            // Each animator is started right after its settings are applied, in the order it was
            // added.
            animator.start();
        }
        // running is set only after every animator has been started.
        running = true;
    }
}
