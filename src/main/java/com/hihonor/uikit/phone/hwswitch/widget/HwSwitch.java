package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 表示一个开关类
 */
public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    /**
     * 提供该组件管理功能
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 提供该组件管理功能
     *
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 样式
     */
    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the name of this phone-package subclass, not the parent's, because HwSwitch here
     * names the subclass.
     */
    @Override
    public final String getHonorWidgetName() {
        return HwSwitch.class.getName();
    }
}
