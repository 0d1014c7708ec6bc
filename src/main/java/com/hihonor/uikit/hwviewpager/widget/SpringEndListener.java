/*
 * Passes the spring's final value to HwViewPager.finishSpringScroll for the pager it was made for,
 * once the spring comes to rest.
 */
package com.hihonor.uikit.hwviewpager.widget;

import animation.SpringAnimator;

/**
 * Ends the pager's scroll where the spring stopped.
 */
final class SpringEndListener implements SpringAnimator.EndListener {
    final HwViewPager pager;

    SpringEndListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onSpringEnd(float finalValue) {
        HwViewPager.finishSpringScroll(pager, finalValue);
    }
}
