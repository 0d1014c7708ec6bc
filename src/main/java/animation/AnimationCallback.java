/*
 * A per-frame callback with the frame time in milliseconds.
 */
package animation;

/**
 * A callback that AnimationHandler runs once a frame.
 */
interface AnimationCallback {
    boolean doAnimationFrame(long frameTimeMs);
}
