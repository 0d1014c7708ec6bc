/*
 * Stand-in for the device maker's com.hihonor.android.app.HiLog: the audited log line goes to android.util.Log.
 */
package com.hihonor.android.app;

import android.util.Log;

public class HiLog {
    public static int authPrintf(HiLogLabel label, String scene, String action, String pkg, String tag,
            String format, Object... args) {
        return Log.i(label.tag, scene + "/" + action + " " + pkg + " " + tag + ": " + String.format(format, args));
    }
}
