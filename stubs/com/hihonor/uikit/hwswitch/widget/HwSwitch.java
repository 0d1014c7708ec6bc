/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwswitch.widget.HwSwitch: a plain Switch.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class HwSwitch extends Switch {
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return HwSwitch.class.getName();
    }
}
