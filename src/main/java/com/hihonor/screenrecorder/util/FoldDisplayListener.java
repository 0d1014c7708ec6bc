/*
 * Registered with a DisplayManager, this listener recomputes the shared static
 * ScreenRecordUtil.lastFoldDisplayMode each time any display changes, and logs the new value.
 * activate can also be called directly to set the value before the first change arrives, so
 * readers do not start from the field's default. Added and removed displays are ignored, so a
 * display going away only takes effect if the change also reaches onDisplayChanged.
 */
package com.hihonor.screenrecorder.util;

import android.hardware.display.DisplayManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * Keeps ScreenRecordUtil.lastFoldDisplayMode in step with the outward fold screen: mode 4 while the
 * sub screen is on, otherwise the fold manager's display mode.
 */
final class FoldDisplayListener implements DisplayManager.DisplayListener {
    private final DisplayManager displayManager;

    FoldDisplayListener(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    /**
     * Checks the sub screen first, so mode 4 wins over whatever the fold manager reports while
     * that screen is on.
     */
    void activate() {
        ScreenRecordUtil.lastFoldDisplayMode = ScreenRecordUtil.isSubScreenOn(displayManager)
                ? 4 : HwFoldScreenManagerEx.getDisplayMode();
        RecorderLog2.info("FoldScreenManager", "fold display mode " + ScreenRecordUtil.lastFoldDisplayMode);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        activate();
    }
}
