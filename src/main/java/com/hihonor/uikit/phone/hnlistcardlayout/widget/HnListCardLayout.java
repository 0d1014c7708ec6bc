package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HnListCardLayout 列表卡片布局
 *
 */
public class HnListCardLayout extends com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout {
    /**
     * HnListCardLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public HnListCardLayout(Context context, AttributeSet attrs) {
        // This only forwards to the base layout. All behavior comes from the base
        // HnListCardLayout.
        super(context, attrs);
    }

    /**
     * HnListCardLayout
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is passed unchanged, and no default style of its own is added.
        super(context, attrs, defStyleAttr);
    }
}
