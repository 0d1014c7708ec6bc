/*
 * A spring animation built from stiffness and damping that passes
 * SpringAnimation.SECONDS_PER_MILLI as the third argument and owns a private
 * FrameCallbackScheduler.
 */
package animation;

public final class SpringForce extends SpringAnimation {
    private final FrameCallbackScheduler scheduler;

    public SpringForce(float stiffness, float damping) {
        super(stiffness, damping, SpringAnimation.SECONDS_PER_MILLI);
        scheduler = new FrameCallbackScheduler();
    }

    public final void refresh() {
        scheduler.getClass();
        scheduler.getClass();
    }
}
