/*
 * Wraps android.util.Log, adding a fixed prefix to each message. Debug and info output depend on
 * system properties read once when the class loads, while warn and error always log. The Caller
 * variants take their tag from the source file of the code that called them.
 */
package app.log;

import android.support.v4.media.session.WidgetUtils;
import android.text.TextUtils;
import android.util.Log;

public final class HnLogger {

    /**
     * True only when the reflective property lookup returns exactly "1". Any other result,
     * including null, turns debug logging off for the life of the process.
     */
    private static final boolean DEBUG_ENABLED = "1".equals(WidgetUtils.invokeMethod(null, "get",
            new Class[]{String.class, String.class}, new Object[]{"hn.uikit.debuggable", "0"},
            "com.hihonor.android.os.SystemPropertiesEx"));
    /**
     * Info is on if the debuggable property is "1" or the log user type property is "3" or "5".
     * Each lookup passes its default value as the second argument.
     */
    private static final boolean INFO_ENABLED = "1".equals(WidgetUtils.invokeMethod(null, "get",
            new Class[]{String.class, String.class}, new Object[]{"ro.debuggable", "0"},
            "com.hihonor.android.os.SystemPropertiesEx"))
            || "3".equals(WidgetUtils.invokeMethod(null, "get",
            new Class[]{String.class, String.class}, new Object[]{"ro.logsystem.usertype", "1"},
            "com.hihonor.android.os.SystemPropertiesEx"))
            || "5".equals(WidgetUtils.invokeMethod(null, "get",
            new Class[]{String.class, String.class}, new Object[]{"ro.logsystem.usertype", "1"},
            "com.hihonor.android.os.SystemPropertiesEx"));
    
    private static String callerName() {
        // Index 0 is this method and 1 is errorCaller or warnCaller, so 2 is the code that called
        // them. Calling callerName from any other depth would name the wrong frame.
        StackTraceElement[] caller = new Throwable().getStackTrace();
        if (caller == null || caller.length <= 2 || caller[2] == null) {
            return "";
        }

        String name = caller[2].getFileName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Strips the extension, so "MainActivity.java" becomes "MainActivity". A name without a
        // dot is kept whole.
        int dot = name.lastIndexOf(".");
        if (-1 != dot) {
            name = name.substring(0, dot);
        }
        return name;
    }
    
    public static void debug(String tag, String msg) {
        if (!DEBUG_ENABLED) {
            return;
        }
        Log.d(tag, "Debug HnLogger : " + msg, null);
    }

    public static void errorCaller(String msg) {
        error(callerName(), msg, null);
    }

    public static void error(String tag, String msg, Exception exception) {
        Log.e(tag, "Error HnLogger : " + msg, exception);
    }

    public static void info(String tag, String msg) {
        if (!INFO_ENABLED) {
            return;
        }
        Log.i(tag, "Info HnLogger : " + msg, null);
    }

    public static void warnCaller(String msg) {
        warn(callerName(), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, "Warning HnLogger : " + msg, null);
    }
}
