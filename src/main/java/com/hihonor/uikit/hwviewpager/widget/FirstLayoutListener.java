/*
 * Global layout listener that unregisters itself from the pager's view tree observer on its first
 * callback, so it handles one layout pass at most.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.ViewTreeObserver;

/**
 * 第一次检测
 *
 */
final class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HwViewPager pager;

    FirstLayoutListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onGlobalLayout() {
        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
