package com.hihonor.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 默认显示为可下拉的View
 */
public class HwSpinner extends com.hihonor.uikit.hwspinner.widget.HwSpinner {
    /**
     * 提供该组件管理功能
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public HwSpinner(Context context, AttributeSet attrs) {
        // Both constructors forward unchanged; an AttributeSet is always needed to create this
        // spinner.
        super(context, attrs);
    }

    /**
     * 提供该组件管理功能
     *
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 局部样式
     */
    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
