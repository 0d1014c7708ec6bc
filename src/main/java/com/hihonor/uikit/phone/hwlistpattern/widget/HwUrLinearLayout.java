package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义线性布局
 */
public class HwUrLinearLayout extends com.hihonor.uikit.hwlistpattern.widget.HwUrLinearLayout {
    /**
     * 自定义线性布局,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwUrLinearLayout(Context context, AttributeSet attrs) {
        // Creating this layout needs an AttributeSet, since no Context-only constructor is
        // declared.
        super(context, attrs);
    }

    /**
     * 自定义线性布局,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwUrLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
