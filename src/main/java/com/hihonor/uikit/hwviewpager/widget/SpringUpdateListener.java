/*
 * Passes each spring frame's value to the pager as a page scroll. Velocity, bounds and the
 * finished flag are not used.
 */
package com.hihonor.uikit.hwviewpager.widget;

import animation.SpringBounds;
import animation.SpringUpdater;

/**
 * Reports each spring frame as a page scroll; the animator has already moved the pager.
 */
final class SpringUpdateListener implements SpringUpdater {
    final HwViewPager pager;

    SpringUpdateListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void update(float value, float velocity, SpringBounds bounds, boolean finished) {
        // The cast truncates toward zero, e.g. 12.7 becomes 12 and -3.9 becomes -3.
        pager.handlePageScrolled((int) value);
    }
}
