/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwtextview.widget.HwTextView: a plain TextView.
 */
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
