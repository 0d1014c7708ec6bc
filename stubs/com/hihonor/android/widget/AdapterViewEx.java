/*
 * Stand-in for the maker framework's com.hihonor.android.widget.AdapterViewEx: hands on to the
 * hidden AdapterView member it wraps.
 */
package com.hihonor.android.widget;

import android.widget.AdapterView;

import java.lang.reflect.Field;

public class AdapterViewEx {
    public static boolean getDataChanged(AdapterView view) throws ReflectiveOperationException {
        Field field = AdapterView.class.getDeclaredField("mDataChanged");
        field.setAccessible(true);
        return field.getBoolean(view);
    }
}
