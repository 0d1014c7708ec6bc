/*
 * Stand-in for the device maker's com.hihonor.android.content.IntentExEx: hands on to the
 * platform's hidden Intent.ACTION_USER_SWITCHED.
 */
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    public static String getActionUserSwitched() {
        return Intent.ACTION_USER_SWITCHED;
    }
}
