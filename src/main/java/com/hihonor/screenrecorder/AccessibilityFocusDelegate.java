/*
 * Passes accessibility-focus changes on a host view to the owning RecorderTimer: TRUE when the
 * host gains focus and FALSE when focus is cleared. Every other event type returns without
 * touching the timer.
 */
package com.hihonor.screenrecorder;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class AccessibilityFocusDelegate extends View.AccessibilityDelegate {

    final RecorderTimer timer;

    AccessibilityFocusDelegate(RecorderTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        Boolean focusable;
        // The superclass call comes first, so the event is fully initialized even for the event
        // types ignored below.
        super.onInitializeAccessibilityEvent(host, event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            RecorderLog2.info("RecorderTimer", "gaining accessibility focus : ".concat(String.valueOf(host)));
            focusable = Boolean.TRUE;
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            RecorderLog2.info("RecorderTimer", "clearing accessibility focus : ".concat(String.valueOf(host)));
            focusable = Boolean.FALSE;
        } else {
            return;
        }
        RecorderTimer.setFocusable(this.timer, focusable);
    }
}
