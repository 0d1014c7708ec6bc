/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout: a plain LinearLayout.
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HnListCardLayout extends LinearLayout {
    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
