/*
 * Holds one process-wide instance that adds or removes a single tiny overlay window and reads the
 * display cutout. addProtectView and removeProtectView are synchronized and keep at most one view
 * in protectView, so repeated calls do nothing extra. The notch queries read the current window
 * metrics each time and keep no state.
 */
package com.hihonor.screenrecorder.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * A 1x1 transparent overlay kept on screen while a session runs, so the app counts as visible
 * (and may keep the microphone) while it records in the background. Also answers notch queries.
 */
public final class ProtectView {
    private static final String TAG = "ProtectView";
    /**
     * Created from the first context passed to getInstance; contexts passed in later calls are
     * ignored.
     */
    private static ProtectView sInstance;

    private final Context context;
    /**
     * Non-null only while a view is attached; both add and remove use it to guard against doing
     * the same step twice.
     */
    private View protectView;

    private ProtectView(Context context) {
        this.context = context;
    }

    public static synchronized ProtectView getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProtectView(context);
        }
        return sInstance;
    }

    /**
     * Does nothing if a view is already attached. protectView is set only after addView succeeds,
     * so a failed add, e.g. without overlay permission, leaves it null and a later call tries
     * again.
     */
    public synchronized void addProtectView() {
        if (protectView != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT);
        params.setTitle(TAG);
        View view = new View(context);
        try {
            context.getSystemService(WindowManager.class).addView(view, params);
            protectView = view;
        } catch (RuntimeException e) {
            RecorderLog2.error(TAG, "addProtectView failed");
        }
    }

    public synchronized void removeProtectView() {
        if (protectView == null) {
            return;
        }
        // The field is cleared even if removeView throws, so the next addProtectView starts fresh
        // instead of being blocked by a view that may already be gone.
        try {
            context.getSystemService(WindowManager.class).removeView(protectView);
        } catch (RuntimeException e) {
            RecorderLog2.error(TAG, "removeProtectView failed");
        }
        protectView = null;
    }

    /** Whether the user hides the notch area, so windows start below it. */
    public boolean isNotchSkipped() {
        // A missing setting counts as 0; both conditions must hold, so the setting alone on a
        // device with no top cutout returns false.
        return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 1
                && getNotchOffset() > 0;
    }

    /** Height of the display cutout at the top, 0 without one. */
    public int getNotchOffset() {
        // Uses getCurrentWindowMetrics, which exists only on newer platform releases; the inset is
        // read fresh on each call, so it follows rotation.
        WindowInsets insets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
