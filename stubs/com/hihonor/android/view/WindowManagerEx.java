/*
 * Stand-in for the device maker's com.hihonor.android.view.WindowManagerEx. LayoutParamsEx wraps a
 * window's LayoutParams to set the maker's curved-side display mode, which the stand-in window system
 * does not have; the mode is kept on the wrapper only.
 */
package com.hihonor.android.view;

import android.view.WindowManager;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;
        private int displaySideMode;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
        }
    }
}
