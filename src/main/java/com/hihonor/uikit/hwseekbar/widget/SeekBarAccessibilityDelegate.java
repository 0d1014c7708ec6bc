/*
 * Accessibility delegate for an HwSeekBar that turns the scroll-forward and scroll-backward
 * actions into progress steps applied through HwSeekBar.setProgressFromTap. A disabled bar and
 * every other action go to the default delegate handling.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

final class SeekBarAccessibilityDelegate extends View.AccessibilityDelegate {
    final HwSeekBar seekBar;

    SeekBarAccessibilityDelegate(HwSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final boolean performAccessibilityAction(View v, int action, Bundle args) {
        if (!seekBar.isEnabled()) {
            return super.performAccessibilityAction(v, action, args);
        }
        if (((action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
                || (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD))) {
            // Scroll forward/backward moves by a twentieth of the range, at least one step.
            int increment = Math.max(1, Math.round((float) ((seekBar.getMax() - seekBar.getMin())) / 20));
            // Example steps: range 0..100 gives 5; range 0..50 gives 2.5, rounded to 3; range 0..5
            // gives 0.25, rounded to 0 and raised to 1.
            int newProgress;
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                // Backward adds the negated step; the sum is passed on as is, so any bounding is
                // left to setProgressFromTap.
                newProgress = seekBar.getProgress() + -increment;
                HwSeekBar.setProgressFromTap(seekBar, newProgress);
            } else {
                newProgress = seekBar.getProgress() + increment;
                HwSeekBar.setProgressFromTap(seekBar, newProgress);
            }
            // Handled scroll actions report success without calling super.
            return true;
        }
        return super.performAccessibilityAction(v, action, args);
    }
}
