package com.hihonor.screenrecorder;

/**
 * EventDispatcher casts every listener to ScreenRecordManager, so any other implementation fails
 * when an event is notified.
 */
interface StateListener {
    void notifyStateChanged();
}
