/*
 * Stand-in for the device maker's com.hihonor.android.os.SystemPropertiesEx: hands on to the platform's
 * hidden android.os.SystemProperties, which the host (Robolectric) serves.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
