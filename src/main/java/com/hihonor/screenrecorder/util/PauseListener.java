/*
 * Receives a call from ForegroundTracker when an activity pauses.
 */
package com.hihonor.screenrecorder.util;

public interface PauseListener {
	void onPause();
}
