package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表中的进度条控件
 */
public class HwListProgressBar extends com.hihonor.uikit.hwlistpattern.widget.HwListProgressBar {
    /**
     * 自定义List中的ProgressBar视图,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwListProgressBar(Context context, AttributeSet attrs) {
        // Both constructors forward their arguments unchanged to the parent progress bar; this
        // class declares nothing else.
        super(context, attrs);
    }

    /**
     * 自定义List中的ProgressBar视图,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwListProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
