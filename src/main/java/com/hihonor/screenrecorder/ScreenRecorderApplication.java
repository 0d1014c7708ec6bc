/*
 * Prepares process-wide state when the application starts: it turns on bundle defusing in
 * android.os.BaseBundle by reflection and logs at most one failure message. It then registers the
 * shared ForegroundTracker for activity lifecycle callbacks, stores the application context in
 * RecorderApp when none is set, and initialises RecordSettings.
 */
package com.hihonor.screenrecorder;

import android.app.Application;
import android.content.Context;

import com.hihonor.screenrecorder.util.ForegroundTracker;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * the application class
 */
public class ScreenRecorderApplication extends Application {
    private static final String TAG = "ScreenRecorderApplication";

    @Override
    public final void onCreate() {
        RecorderLog2.info(TAG, "onCreate");
        RecorderLog2.info(TAG, "setShouldDefuse");
        String logStr = null;
        try {
            // setShouldDefuse is reached by reflection because it is hidden from the public SDK;
            // being static, it ignores the receiver passed to invoke.
            Class bundleClass = Class.forName("android.os.BaseBundle");
            Method methodSetShouldDefuse = bundleClass.getMethod("setShouldDefuse", boolean.class);
            methodSetShouldDefuse.invoke(bundleClass, true);
        } catch (ClassNotFoundException e) {
            logStr = "ClassNotFoundException in setShouldDefuse";
        } catch (NoSuchMethodException e) {
            logStr = "NoSuchMethodException in setShouldDefuse";
        } catch (InvocationTargetException e) {
            logStr = "InvocationTargetException in setShouldDefuse";
        } catch (IllegalAccessException e) {
            logStr = "IllegalAccessException in setShouldDefuse";
        } catch (Exception e) {
            logStr = "setShouldDefuse ExceptionClass is " + e.getClass();
        }
        // At most one exception is thrown, so logStr holds a single message; a failure is only
        // logged and startup continues.
        if (logStr != null) {
            RecorderLog2.error(TAG, logStr);
        }
        super.onCreate();
        ForegroundTracker foregroundTracker = ForegroundTracker.getInstance();
        registerActivityLifecycleCallbacks(foregroundTracker);
        Context context = getApplicationContext();
        // A context that is already set is kept rather than overwritten.
        if (RecorderApp.sContext == null) {
            RecorderApp.sContext = context;
        }
        RecordSettings.init(this);
    }
}
