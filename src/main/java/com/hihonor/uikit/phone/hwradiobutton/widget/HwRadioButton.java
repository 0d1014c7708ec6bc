package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 单选按钮
 */
public class HwRadioButton extends com.hihonor.uikit.hwradiobutton.widget.HwRadioButton {
    /**
     * 供Xml解析创建实例,创建该实例同时需要在资源文件中定义相关属性
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        // Creating this button needs an AttributeSet; both constructors only forward to the
        // parent.
        super(context, attrs);
    }

    /**
     * 供Xml解析创建实例，创建该实例同时需要在资源文件中定义相关属性
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
