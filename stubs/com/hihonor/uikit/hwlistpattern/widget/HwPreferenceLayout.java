/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwlistpattern.widget.HwPreferenceLayout: a plain LinearLayout.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwPreferenceLayout extends LinearLayout {
    public HwPreferenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwPreferenceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
