package com.hihonor.uikit.hwlistpattern.widget;

import android.view.View;

/**
 * Remembers the icon's own width (startOffset) and height (endOffset) from when it was added, to
 * give it back its size when the row leaves the expanded arrangement.
 */
final class IconTracker {
    int startOffset;

    int endOffset;

    static void trackIcon(IconTracker tracker, View icon) {
        if (icon.getLayoutParams() != null) {
            tracker.startOffset = icon.getLayoutParams().width;
            tracker.endOffset = icon.getLayoutParams().height;
        }
    }
}
