/*
 * Stand-in for the device maker's com.hihonor.android.app.HiViewEx (BigData reporter): the event is logged.
 */
package com.hihonor.android.app;

import android.util.Log;

public class HiViewEx {
    public static HiEventEx byJson(int id, String json) {
        HiEventEx event = new HiEventEx(id);
        event.payload = json;
        return event;
    }

    public static void report(HiEventEx event) {
        Log.i("HiView", event.id + " " + event.packageName + " " + event.payload);
    }
}
