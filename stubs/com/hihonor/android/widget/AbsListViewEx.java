/*
 * Stand-in for the maker framework's com.hihonor.android.widget.AbsListViewEx: hands on to the
 * hidden AbsListView methods it wraps.
 */
package com.hihonor.android.widget;

import android.view.View;
import android.widget.AbsListView;

import java.lang.reflect.Method;

public class AbsListViewEx {
    private static Object call(AbsListView view, String name, Class<?>[] types, Object... args)
            throws ReflectiveOperationException {
        Method method = AbsListView.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(view, args);
    }

    public static void positionSelectorLikeTouch(AbsListView view, int position, View selected, float x, float y)
            throws ReflectiveOperationException {
        call(view, "positionSelectorLikeTouch", new Class<?>[]{int.class, View.class, float.class, float.class},
                position, selected, x, y);
    }

    public static boolean shouldShowSelector(AbsListView view) throws ReflectiveOperationException {
        return (Boolean) call(view, "shouldShowSelector", new Class<?>[0]);
    }

    public static void positionSelector(AbsListView view, int position, View selected)
            throws ReflectiveOperationException {
        call(view, "positionSelector", new Class<?>[]{int.class, View.class}, position, selected);
    }
}
