/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwbutton.widget.HwButton: a plain Button.
 */
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
