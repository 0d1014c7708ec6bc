/*
 * Copies an icon's layout-parameter width and height into a tracker so they can be put back later.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import android.view.View;

/**
 * Remembers the icon's own width and height from when it was added, to give it back its size when
 * the row leaves the expanded arrangement.
 */
final class IconTracker {
    int width;

    int height;

    /**
     * Copies the raw layout values, so WRAP_CONTENT or MATCH_PARENT are kept as their negative
     * constants; an icon without layout params leaves the tracker unchanged.
     */
    static void trackIcon(IconTracker tracker, View icon) {
        if (icon.getLayoutParams() != null) {
            tracker.width = icon.getLayoutParams().width;
            tracker.height = icon.getLayoutParams().height;
        }
    }
}
