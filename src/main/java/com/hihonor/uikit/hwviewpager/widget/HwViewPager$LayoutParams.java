package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * LayoutParams for {@link HwViewPager}.
 */
public class HwViewPager$LayoutParams extends ViewGroup.LayoutParams {

    /**
     * Constructs a new layout params.
     */
    public HwViewPager$LayoutParams() {
        // -1 is MATCH_PARENT in both dimensions. Gravity stays 0 and the view is not a decor.
        super(-1, -1);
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
        // Without layout_gravity, gravity defaults to 48, which is Gravity.TOP.
        gravity = a.getInteger(0, 48);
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
