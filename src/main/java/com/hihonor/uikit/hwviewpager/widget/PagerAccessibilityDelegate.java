/*
 * Accessibility delegate that presents the pager to accessibility services as a standard ViewPager
 * and lets them turn pages. Scrollability and the forward and backward actions come from
 * canScrollHorizontally or canScrollVertically, chosen by isHorizontal, with 1 as forward and -1
 * as backward. performAccessibilityAction repeats the same checks and then moves mCurItem by one
 * page.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * 无障碍
 *
 */
final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    final HwViewPager pager;

    PagerAccessibilityDelegate(HwViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // The event is reported as the standard ViewPager class, scrollable while the pager can
        // scroll either way along its axis.
        event.setClassName(ViewPager.class.getName());
        event.setScrollable(pager.isHorizontal() ? pager.canScrollHorizontally(1) || pager.canScrollHorizontally(-1)
                : pager.canScrollVertically(1) || pager.canScrollVertically(-1));
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            return;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        // The node is scrollable while either direction along the active axis can still scroll; on
        // the first horizontal page, for example, only canScrollHorizontally(1) is true.
        info.setScrollable(pager.isHorizontal() ? pager.canScrollHorizontally(1) || pager.canScrollHorizontally(-1)
                : pager.canScrollVertically(1) || pager.canScrollVertically(-1));
        // Forward is offered only when the pager can scroll toward the next page, so on the last
        // page no forward action is listed.
        if (
                (pager.isHorizontal() && pager.canScrollHorizontally(1))
                        || (!pager.isHorizontal() && pager.canScrollVertically(1))
        ) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (
                (pager.isHorizontal() && pager.canScrollHorizontally(-1))
                        || (!pager.isHorizontal() && pager.canScrollVertically(-1))
        ) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The base delegate gets the first chance; only actions it leaves unhandled fall through
        // to paging.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
                // Checked again when the action arrives, so a request past the last page returns
                // false instead of moving.
                if ((pager.isHorizontal() && pager.canScrollHorizontally(1))
                        || (!pager.isHorizontal() && pager.canScrollVertically(1))
                ) {
                    // HwCheck is switched off only for the setCurrentItem call and switched back
                    // on right after it.
                    pager.setHwCheck(false);
                    pager.setCurrentItem(pager.mCurItem + 1);
                    pager.setHwCheck(true);
                    return true;
                }
                return false;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
                if ((pager.isHorizontal() && pager.canScrollHorizontally(-1))
                        || (!pager.isHorizontal() && pager.canScrollVertically(-1))
                ) {
                    pager.setHwCheck(false);
                    // Backward moves to mCurItem - 1, for example from page 3 to page 2.
                    pager.setCurrentItem(pager.mCurItem - 1);
                    pager.setHwCheck(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
