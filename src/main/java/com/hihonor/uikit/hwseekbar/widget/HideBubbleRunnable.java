package com.hihonor.uikit.hwseekbar.widget;

/**
 * Ends a touch: clears the touching flag, reports stop tracking, then removes any still-queued
 * posts of itself.
 */
final class HideBubbleRunnable implements Runnable {

    final HwSeekBar seekBar;

    HideBubbleRunnable(HwSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void run() {
        HwSeekBar bar = seekBar;
        bar.touching = false;
        HwSeekBar.notifyStopTracking(bar);
        seekBar.removeCallbacks(this);
    }
}
