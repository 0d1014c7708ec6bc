package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手机终端上的列表首选项布局
 */
public class HwPreferenceLayout extends com.hihonor.uikit.hwlistpattern.widget.HwPreferenceLayout {
    /**
     * 自定义列表首选项布局,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwPreferenceLayout(Context context, AttributeSet attrs) {
        // Arguments pass straight to the parent layout; this class adds no fields or overrides.
        super(context, attrs);
    }

    /**
     * 自定义列表首选项布局,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwPreferenceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
