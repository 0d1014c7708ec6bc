package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * HwButton 按钮
 *
 */
@RemoteViews.RemoteView
public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    /**
     * HwButton
     *
     * @param context context
     * @param attrs attrs
     */
    public HwButton(Context context, AttributeSet attrs) {
        // This only forwards to the base button. The RemoteView annotation on the class allows its
        // use in RemoteViews layouts.
        super(context, attrs);
    }

    /**
     * HwButton
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is forwarded unchanged.
        super(context, attrs, defStyleAttr);
    }
}
