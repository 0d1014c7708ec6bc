/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwspinner.widget.HwSpinner: a plain Spinner.
 */
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HwSpinner extends Spinner {
    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
