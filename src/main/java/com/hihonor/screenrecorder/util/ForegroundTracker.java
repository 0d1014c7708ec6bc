/*
 * Tracks whether an activity is currently resumed by acting as an activity lifecycle callback, and
 * passes pause and resume events on to listener lists. Only the pause and resume events do
 * anything. The one shared instance comes from SingletonHolder, whose class is initialised on the
 * first getInstance call.
 */
package com.hihonor.screenrecorder.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
	/**
	 * Reflects only the last pause or resume event across all activities; no count of resumed
	 * activities is kept.
	 */
	private boolean foreground = false;
	private final ArrayList pauseListeners = new ArrayList();
	private final ArrayList resumeListeners = new ArrayList();

	ForegroundTracker() {
	}

	public static ForegroundTracker getInstance() {
		return SingletonHolder.instance;
	}

	public final boolean isForeground() {
		return this.foreground;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		this.foreground = false;
		// Iterates over a copy, so listeners added or removed during a callback do not disturb
		// this pass.
		ArrayList listeners = new ArrayList(this.pauseListeners);
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((PauseListener) listeners.get(i)).onPause();
		}
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		this.foreground = true;
		ArrayList listeners = new ArrayList(this.resumeListeners);
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((ResumeListener) listeners.get(i)).onResume();
		}
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}
}
