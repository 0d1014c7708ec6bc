/*
 * Stand-in for the device maker's com.hihonor.android.widget.HwToolbar (a framework Toolbar).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
