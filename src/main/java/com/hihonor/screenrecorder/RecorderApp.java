/*
 * Holds the process-wide application context statically.
 */
package com.hihonor.screenrecorder;

import android.content.Context;

/**
 * Holds the application context for the process.
 */
public final class RecorderApp {
    public static Context sContext;

    private RecorderApp() {
    }
}
