/*
 * Holds no state; both constructors do nothing, and the host argument is not stored.
 */
package animation;

public final class FrameCallbackScheduler {
    public FrameCallbackScheduler() {
    }

    public FrameCallbackScheduler(AnimationHandler host) {
    }
}
