package com.hihonor.screenrecorder;

/**
 * Marker type. EventDispatcher casts every listener to ScreenRecordManager, so any other
 * implementation fails when an event is notified.
 */
interface StateListener {
}
