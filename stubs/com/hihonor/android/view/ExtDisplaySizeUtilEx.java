/*
 * Stand-in for the device maker's com.hihonor.android.view.ExtDisplaySizeUtilEx (curved/notched display
 * safe insets). The stand-in display has no unsafe edges.
 */
package com.hihonor.android.view;

import android.graphics.Rect;

public class ExtDisplaySizeUtilEx {
    public ExtDisplaySizeUtilEx() {
    }

    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
