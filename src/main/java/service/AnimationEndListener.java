/*
 * No-argument callback, so an implementation is not told which thumbnail ended.
 */
package service;

/**
 * Told when the saved-file thumbnail has finished and its window is gone.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
