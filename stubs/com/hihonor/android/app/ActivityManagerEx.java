/*
 * Stand-in for the device maker's com.hihonor.android.app.ActivityManagerEx: hands on to the
 * platform's hidden ActivityManager.getCurrentUser and to getRunningTasks.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.ActivityThread;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerEx {
    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    /** The running tasks that are visible now. */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        List<ActivityManager.RunningTaskInfo> visible = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo info : ActivityThread.currentApplication().getSystemService(ActivityManager.class)
                .getRunningTasks(Integer.MAX_VALUE)) {
            if (info.isVisible) {
                visible.add(info);
            }
        }
        return visible;
    }
}
