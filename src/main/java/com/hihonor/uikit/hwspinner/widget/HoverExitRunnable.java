package com.hihonor.uikit.hwspinner.widget;

import android.widget.ListView;

/**
 * Posted on hover exit: once it runs, the list takes drawable state updates again and refreshes.
 */
final class HoverExitRunnable implements Runnable {
    final ListView listView;

    HoverExitRunnable(HwDropDownListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        ((HwDropDownListView) listView).pendingRunnable = null;
        listView.refreshDrawableState();
    }
}
