/*
 * Static pass-throughs to android.util.Log, one per level. The tag a caller passes is used
 * unchanged, so logcat filters by that caller's tag. errorWithException also hands the throwable
 * to Log.e, which appends its stack trace to the message.
 */
package com.hihonor.screenrecorder.util;

import android.util.Log;

/**
 * The app's log helper over android.util.Log: each call names its tag, except verbose, which logs
 * under "ScreenRecorder".
 */
public final class RecorderLog2 {

    private RecorderLog2() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String msg) {
        Log.v("ScreenRecorder", msg);
    }

    public static void errorWithException(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
