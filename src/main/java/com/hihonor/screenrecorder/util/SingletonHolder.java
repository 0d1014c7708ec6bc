/*
 * Holds the single ForegroundTracker, created when this class first loads.
 */
package com.hihonor.screenrecorder.util;

final class SingletonHolder {
	static final ForegroundTracker instance;

	static {
		instance = new ForegroundTracker();
	}
}
