/*
 * Matches running tasks whose top activity belongs to one fixed package. Any object passed in that
 * is not a RunningTaskInfo fails the cast.
 */
package com.hihonor.screenrecorder.util;

import android.app.ActivityManager;

import java.util.function.Predicate;

public final class PhotosTaskPredicate implements Predicate {
	public final String packageName;

	public PhotosTaskPredicate() {
		packageName = "com.hihonor.photos";
	}

	@Override
	public final boolean test(Object task) {
		return ((ActivityManager.RunningTaskInfo) task).topActivity.getPackageName().equals(this.packageName);
	}
}
