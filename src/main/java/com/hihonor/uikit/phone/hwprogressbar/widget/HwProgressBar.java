package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * 表示一个进度条，可显示操作的进度
 */
@RemoteViews.RemoteView
public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    /**
     * 自定义进度条类，提供了管理该视图的构造方法。
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public HwProgressBar(Context context, AttributeSet attrs) {
        // The RemoteView annotation on the class lets RemoteViews inflate it, so it can be used in
        // app widgets and notifications.
        super(context, attrs);
    }

    /**
     * 自定义进度条类，提供了管理该视图的构造方法。
     *
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 指向主题中定义的样式属性的属性
     */
    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
