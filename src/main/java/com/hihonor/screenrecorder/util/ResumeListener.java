/*
 * Receives a call from ForegroundTracker when an activity resumes.
 */
package com.hihonor.screenrecorder.util;

public interface ResumeListener {
	void onResume();
}
