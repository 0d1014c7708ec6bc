/*
 * Runnable that ends a seek-bar touch: it clears the bar's touching flag, calls
 * HwSeekBar.notifyStopTracking, then removes itself from the bar's posted callbacks.
 */
package com.hihonor.uikit.hwseekbar.widget;

final class HideBubbleRunnable implements Runnable {

    final HwSeekBar seekBar;

    HideBubbleRunnable(HwSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void run() {
        seekBar.touching = false;
        HwSeekBar.notifyStopTracking(seekBar);
        seekBar.removeCallbacks(this);
    }
}
