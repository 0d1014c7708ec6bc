package com.hihonor.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import handler.BubbleHelper;

import phonehandler.DefaultBubbleHelper;

/**
 * 表示滑动条UI视图，提供了管理该视图的构造方法
 */
public class HwSeekBar extends com.hihonor.uikit.hwseekbar.widget.HwSeekBar {
    /**
     * 提供该组件管理功能
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwSeekBar(Context context, AttributeSet attrs) {
        // Requires an AttributeSet; no constructor takes a Context alone.
        super(context, attrs);
    }

    /**
     * 提供该组件管理功能
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Final; each call returns a new DefaultBubbleHelper built from this view's context.
     */
    @Override
    protected final BubbleHelper createBubbleHelper() {
        return new DefaultBubbleHelper(getContext());
    }
}
