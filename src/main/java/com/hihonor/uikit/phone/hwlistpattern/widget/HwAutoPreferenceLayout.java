package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表布局
 */
public class HwAutoPreferenceLayout extends com.hihonor.uikit.hwlistpattern.widget.HwAutoPreferenceLayout {
    /**
     * 自定义列表布局,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwAutoPreferenceLayout(Context context, AttributeSet attrs) {
        // No Context-only constructor is declared, so code cannot create this layout without an
        // AttributeSet.
        super(context, attrs);
    }

    /**
     * 自定义列表布局,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式id
     */
    public HwAutoPreferenceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
