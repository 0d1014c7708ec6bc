package com.hihonor.uikit.hwseekbar.widget;

import android.widget.PopupWindow;
import android.widget.TextView;

final class SeekBarPopupWindow extends PopupWindow {
    SeekBarPopupWindow(TextView textView) {
        // -2 is WRAP_CONTENT for width and height; the popup is not focusable.
        super(textView, -2, -2, false);
    }
}
