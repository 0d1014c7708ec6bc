/*
 * Lazily created singleton that forwards each event to the one listener last set, or drops it when
 * none is set.
 */
package com.hihonor.screenrecorder;

public final class EventDispatcher {
    private static EventDispatcher instance;
    private StateListener listener;

    public static EventDispatcher getInstance() {
        synchronized (EventDispatcher.class) {
            if (instance == null) {
                instance = new EventDispatcher();
            }

        }

        return instance;
    }

    /**
     * The event code is not used; every event leads to the same notifyStateChanged call.
     */
    public final void notifyListener(int event) {
        StateListener sl = this.listener;
        if (sl != null) {
            ((ScreenRecordManager) sl).notifyStateChanged();
        }

    }

    public final void setListener(StateListener listener) {
        this.listener = listener;
    }
}
