/*
 * Moves a view's scroll position along one axis with a spring, one step per display frame.
 * startSpring stops any pending frame, rebuilds the SpringForce model for the new target and posts
 * doFrame. doFrame scrolls the view and informs the update listener, then posts itself again until
 * the model reports finished. Both cancel and the end of a run clear running and notify the end
 * listener once.
 */
package animation;

import android.view.View;

/**
 * Drives a view's scroll along one axis with a spring, one step per animation frame. Positions
 * are absolute scroll pixels: the spring's final value is the target and getPosition(-1) the
 * current position. The listeners are kept across runs.
 */
public class SpringAnimator {
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    /**
     * Told once per run, when the spring settles or is cancelled.
     */
    public interface EndListener {
        void onSpringEnd(float finalValue);
    }

    private final SpringForce spring;

    /**
     * Spans from the start position to the final value, whichever is smaller first. It is handed
     * to the update listener on every frame.
     */
    private final SpringBounds bounds = new SpringBounds();

    private final Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            doFrame();
        }
    };

    private View view;

    private int axis;

    private boolean running;

    private EndListener endListener;

    private SpringUpdater updateListener;

    public SpringAnimator(View view, SpringForce spring) {
        this.view = view;
        this.spring = spring;
    }

    public boolean isRunning() {
        return running;
    }

    public SpringForce getSpringAnimation() {
        return spring;
    }

    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    public void setUpdateListener(SpringUpdater listener) {
        updateListener = listener;
    }

    /**
     * Starts from the view's current scroll on the axis, with velocity in pixels per second.
     */
    public void startSpring(View target, int springAxis, float stiffness, float damping, float finalValue,
            float velocity) {
        // A frame still pending on the old view is removed before the view is replaced, because
        // otherwise it would run doFrame against the new run.
        view.removeCallbacks(frameCallback);
        view = target;
        axis = springAxis;
        float start = currentScroll();
        // The model is put at rest on the start position before it is aimed at the target.
        spring.reset();
        spring.velocity = start;
        spring.reconfigure(1.0F, stiffness, damping, spring.valueThreshold);
        spring.setTarget(finalValue, velocity);
        // A run from 300 to 120 gives min 120 and max 300.
        bounds.min = Math.min(start, finalValue);
        bounds.max = Math.max(start, finalValue);
        running = true;
        view.postOnAnimation(frameCallback);
    }

    /**
     * Stops the frames, then reports the position the view holds now.
     */
    public void cancel() {
        view.removeCallbacks(frameCallback);
        running = false;
        if (endListener != null) {
            endListener.onSpringEnd(currentScroll());
        }
    }

    private float currentScroll() {
        return axis == HORIZONTAL ? view.getScrollX() : view.getScrollY();
    }

    private void doFrame() {
        // Guards against a frame that was already posted when running was cleared.
        if (!running) {
            return;
        }
        boolean finished = spring.isFinished(-1.0F);
        // When the model reports finished, the view snaps to the exact final value instead of the
        // last computed step.
        float value = finished ? spring.getFinalValue() : spring.getPosition(-1.0F);
        if (axis == HORIZONTAL) {
            // The (int) cast drops the fraction toward zero, so 12.9 scrolls to 12.
            view.scrollTo((int) value, view.getScrollY());
        } else {
            view.scrollTo(view.getScrollX(), (int) value);
        }
        if (updateListener != null) {
            updateListener.update(value, spring.getVelocity(-1.0F), bounds, finished);
        }
        if (!finished) {
            // The callback posts itself again for each frame until the spring is finished.
            view.postOnAnimation(frameCallback);
            return;
        }
        // running is cleared before the end listener is called, so a listener that starts a new
        // run keeps it running.
        running = false;
        if (endListener != null) {
            endListener.onSpringEnd(value);
        }
    }
}
