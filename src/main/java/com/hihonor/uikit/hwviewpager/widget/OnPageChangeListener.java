/*
 * The callback order is offset first, then position.
 */
package com.hihonor.uikit.hwviewpager.widget;

/**
 * Told of page scrolls and of scroll state changes (0 idle, 1 dragging, 2 settling).
 */
public interface OnPageChangeListener {
    void onPageScrolled(float offset, int position);

    void onPageScrollStateChanged(int state);
}
