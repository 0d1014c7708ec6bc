/*
 * Stand-in for the device maker's com.hihonor.android.fsm.HwFoldScreenManagerEx (fold-screen state).
 * The stand-in device does not fold: display mode 0 (unknown), and registered listeners are kept but
 * never told of a change.
 */
package com.hihonor.android.fsm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HwFoldScreenManagerEx {
    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        return LISTENERS.add(listener);
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        return LISTENERS.remove(listener);
    }

    public static int getDisplayMode() {
        return 0;
    }

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isInwardFoldDevice() {
        return false;
    }
}
