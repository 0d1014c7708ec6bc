package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * LayoutParams for {@link HwViewPager}.
 */
public class HwViewPager$LayoutParams extends ViewGroup.LayoutParams {

    /**
     * Constructs a new layout params.
     */
    public HwViewPager$LayoutParams() {
        // Gravity stays 0 and the view is not a decor.
        super(MATCH_PARENT, MATCH_PARENT);
    }

    /**
     * Constructs a new layout params.
     *
     * @param context The context.
     * @param attrs The attrs.
     */
    public HwViewPager$LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, HwViewPager.LAYOUT_ATTRS);
        // Without layout_gravity, gravity defaults to Gravity.TOP.
        gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }

    /**
     * Gravity.
     */
    public int gravity;

    /**
     * Is Decor.
     */
    public boolean isDecor;
}
