/*
 * Marks a foreground service notification to be shown at once. setForegroundServiceBehavior exists
 * only on newer platform releases, so a caller must check the SDK level before calling this.
 */
package com.hihonor.screenrecorder.util;

import android.app.Notification;

/**
 * Foreground notification settings of newer platforms.
 */
public final class NotificationForegroundHelper {
    private NotificationForegroundHelper() {
    }

    /** The recording notification shows at once instead of after the platform's delay. */
    public static void applyForegroundBehavior(Notification.Builder builder) {
        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
    }
}
