/*
 * Stand-in for the device maker's com.hihonor.android.content.ContextEx: hands on to the
 * platform's hidden Context.bindServiceAsUser.
 */
package com.hihonor.android.content;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

public class ContextEx {
    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags,
            UserHandle user) {
        return context.bindServiceAsUser(service, conn, flags, user);
    }
}
