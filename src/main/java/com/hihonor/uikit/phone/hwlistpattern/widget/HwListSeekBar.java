package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表中的滑动条
 */
public class HwListSeekBar extends com.hihonor.uikit.hwlistpattern.widget.HwListSeekBar {
    /**
     * 自定义ListSeekBar,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwListSeekBar(Context context, AttributeSet attrs) {
        // Creating this seek bar needs an AttributeSet; no constructor takes a Context alone.
        super(context, attrs);
    }

    /**
     * 自定义ListSeekBar,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwListSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
