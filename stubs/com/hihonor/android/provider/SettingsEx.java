/*
 * Stand-in for the device maker's com.hihonor.android.provider.SettingsEx: hands on to the platform's hidden
 * per-user Settings.Secure read.
 */
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    public static class Secure {
        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(resolver, name, def, userId);
        }
    }
}
