/*
 * Stand-in for the device maker's com.hihonor.android.os.Build: the maker SDK level from its system property.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public class Build {
    public static class VERSION {
        public static final int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);
    }
}
