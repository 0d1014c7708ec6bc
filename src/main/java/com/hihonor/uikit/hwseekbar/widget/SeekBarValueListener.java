/*
 * Applies a stepped progress change from input to an HwSeekBar. It marks the bar as touching, gets
 * a signed step for the key, starts tracking, applies the step, and schedules the bar's
 * thumbCallback.
 */
package com.hihonor.uikit.hwseekbar.widget;

import input.ProgressStepListener;

final class SeekBarValueListener implements ProgressStepListener {
    final HwSeekBar seekBar;

    SeekBarValueListener(HwSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressUpdate(int val, int keyCode) {
        seekBar.touching = true;

        int progressDirection = HwSeekBar.adjustProgressDirection(seekBar, val, keyCode);
        HwSeekBar.removeThumbCallback(seekBar);
        HwSeekBar.notifyStartTracking(seekBar);
        // The adjustProgressDirection result is used as an offset added to the current progress.
        HwSeekBar.setProgressFromTap(seekBar, progressDirection + seekBar.getProgress());
        // The bar's thumbCallback runs 500 ms after this step.
        seekBar.postDelayed(seekBar.thumbCallback, 500L);
    }

}
