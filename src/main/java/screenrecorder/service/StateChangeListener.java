/*
 * No-argument callback, so a listener has to re-read whatever state it lays itself out from.
 */
package screenrecorder.service;

/**
 * Told when the service's display state changes, so that a window can lay itself out again.
 */
public interface StateChangeListener {
    void onStateChanged();
}
