/*
 * When run, sets the pager's scroll state to idle and then calls populate on it, in that order.
 */
package com.hihonor.uikit.hwviewpager.widget;

/**
 * 滚动稳定器
 *
 */
final class ScrollSettleRunnable implements Runnable {
    final HwViewPager pager;

    ScrollSettleRunnable(HwViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.setScrollState(HwViewPager.SCROLL_STATE_IDLE);
        pager.populate();
    }
}
