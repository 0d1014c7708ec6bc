/*
 * Turns a vertical velocity into a page change while the pager is idle; only a negative velocity
 * calls pageRight.
 */
package com.hihonor.uikit.hwviewpager.widget;

import gesture.OnScrollListener;

/**
 * 滚动监听类
 *
 */
final class PagerFlingListener implements OnScrollListener {
    final HwViewPager pager;

    PagerFlingListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onScroll(float velocityY) {
        if (Math.abs(0.0f - velocityY) < 1.0E-6f) {
            return false;
        }
        // When idle the event counts as handled, even for a positive velocity that turns no page.
        if (pager.mScrollState == HwViewPager.SCROLL_STATE_IDLE) {
            int direction = velocityY > 0 ? 1 : 2;
            // 仅在反方向时翻页
            if (direction != 1) {
                pager.pageRight();
            }
            return true;
        }
        return false;
    }
}
