/*
 * Each click toggles the microphone through the timer with false, then broadcasts
 * "update_mic_change" from the timer's service so receivers of that action learn of it.
 */
package com.hihonor.screenrecorder;

import android.content.Intent;
import android.view.View;

final class MicClickListener implements View.OnClickListener {
    final RecorderTimer timer;

    MicClickListener(RecorderTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onClick(View v) {
        this.timer.onMicClick(false);
        Intent intent = new Intent("update_mic_change");
        this.timer.service.sendBroadcast(intent);
    }
}
