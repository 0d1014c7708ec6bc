/*
 * Holds an OnSeekBarChangeListener so it can be passed where a SeekBarChangeCallback is expected;
 * it declares no methods of its own.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.widget.SeekBar;

import callback.SeekBarChangeCallback;

final class SeekBarChangeListenerWrapper implements SeekBarChangeCallback {
    final SeekBar.OnSeekBarChangeListener listener;

    SeekBarChangeListenerWrapper(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
