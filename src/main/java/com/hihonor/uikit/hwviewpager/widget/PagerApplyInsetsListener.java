/*
 * Lets the pager apply window insets itself, then passes the same insets to each child and returns
 * them reduced to the smallest per-side value any child left. A child that consumes a side makes
 * that side zero in the result.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * ApplyInsets处理监听
 *
 */
final class PagerApplyInsetsListener implements OnApplyWindowInsetsListener {
    private final Rect tempInsets;

    final HwViewPager pager;

    PagerApplyInsetsListener(HwViewPager pager) {
        this.pager = pager;
        tempInsets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat originalInsets) {
        final WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, originalInsets);
        if (applied.isConsumed()) {
            return applied;
        }

        // One Rect is reused across calls; starting from the pager's own values means a pager with
        // no children returns those insets unchanged.
        final Rect res = tempInsets;
        res.left = applied.getSystemWindowInsetLeft();
        res.top = applied.getSystemWindowInsetTop();
        res.right = applied.getSystemWindowInsetRight();
        res.bottom = applied.getSystemWindowInsetBottom();

        final int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child receives the pager's applied insets, not what an earlier child returned;
            // for example, top 48 with children returning 48 and 0 gives top 0.
            final WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), applied);
            res.left = Math.min(childInsets.getSystemWindowInsetLeft(), res.left);
            res.top = Math.min(childInsets.getSystemWindowInsetTop(), res.top);
            res.right = Math.min(childInsets.getSystemWindowInsetRight(), res.right);
            res.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), res.bottom);
        }

        return applied.replaceSystemWindowInsets(res.left, res.top, res.right, res.bottom);
    }
}
