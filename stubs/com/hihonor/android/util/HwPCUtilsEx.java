/*
 * Stand-in for the device maker's com.hihonor.android.util.HwPCUtilsEx: PC cast mode is read from the
 * system property the maker's framework keeps it in (absent: false).
 */
package com.hihonor.android.util;

import android.os.SystemProperties;

public class HwPCUtilsEx {
    public static boolean isPcCastMode() {
        return SystemProperties.getBoolean("hw.pc.cast.mode", false);
    }
}
