package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置多个单选按钮之间的互斥性
 */
public class HnRadioGroup extends com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup {
    /**
     * 供Xml解析创建实例,创建该实例同时需要在资源文件中定义相关属性
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HnRadioGroup(Context context, AttributeSet attrs) {
        // Arguments pass straight to the parent group; an AttributeSet is required because no
        // Context-only constructor exists.
        super(context, attrs);
    }

    /**
     * 供Xml解析创建实例，创建该实例同时需要在资源文件中定义相关属性
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
