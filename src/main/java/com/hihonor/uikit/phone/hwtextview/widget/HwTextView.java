package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * 自定义文本视图
 */
@RemoteViews.RemoteView
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    /**
     * 设置自定义文本视图,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public HwTextView(Context context, AttributeSet attrs) {
        // The RemoteView annotation on the class lets RemoteViews inflate it; the constructors add
        // nothing beyond the parent.
        super(context, attrs);
    }

    /**
     * 设置自定义文本视图,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 样式
     */
    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
