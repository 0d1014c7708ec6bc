/*
 * Popup window that shows the given TextView as its content view, sized to wrap that content in
 * both width and height.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

final class SeekBarPopupWindow extends PopupWindow {
    SeekBarPopupWindow(TextView textView) {
        // The popup is not focusable.
        super(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }
}
