/*
 * Clears the list's pendingRunnable and then refreshes its drawable state, so the refresh no
 * longer sees a hover exit as pending.
 */
package com.hihonor.uikit.hwspinner.widget;

/**
 * Posted on hover exit: once it runs, the list takes drawable state updates again and refreshes.
 */
final class HoverExitRunnable implements Runnable {
    final HwDropDownListView listView;

    HoverExitRunnable(HwDropDownListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // Cleared before the refresh, so the drawable state is worked out as if no exit were
        // pending.
        listView.pendingRunnable = null;
        listView.refreshDrawableState();
    }
}
