/*
 * Stand-in for the device maker's com.hihonor.android.widget.ListView (a framework ListView).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
