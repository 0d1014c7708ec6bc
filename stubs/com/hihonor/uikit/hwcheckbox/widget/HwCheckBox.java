/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwcheckbox.widget.HwCheckBox: a plain CheckBox.
 */
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HwCheckBox extends CheckBox {
    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
