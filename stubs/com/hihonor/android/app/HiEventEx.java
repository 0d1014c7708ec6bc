/*
 * Stand-in for the device maker's com.hihonor.android.app.HiEventEx (a BigData event).
 */
package com.hihonor.android.app;

import android.content.Context;

public class HiEventEx {
    final int id;
    String payload;
    String packageName;

    public HiEventEx(int id) {
        this.id = id;
    }

    public HiEventEx putAppInfo(Context context) {
        packageName = context == null ? null : context.getPackageName();
        return this;
    }
}
