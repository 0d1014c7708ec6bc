package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import handler.ImageGestureHandler;

import phonehandler.DefaultGestureHandler;

/**
 * 自定义图像显示视图
 */
public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    /**
     * 自定义图片显示视图,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwImageView(Context context, AttributeSet attrs) {
        // Only constructors taking an AttributeSet exist, so instances come from layout inflation
        // or from callers that supply attributes.
        super(context, attrs);
    }

    /**
     * 自定义图像显示视图,提供了管理该视图的构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 样式
     */
    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Final, so subclasses cannot replace the handler; each call builds a new
     * DefaultGestureHandler.
     */
    @Override
    protected final ImageGestureHandler createGestureHandler() {
        return new DefaultGestureHandler();
    }
}
