/*
 * Every check change, on or off, is handled the same way: isChecked is ignored, the timer's
 * speaker handler gets false, and "update_submix_change" is broadcast from the timer's service.
 */
package com.hihonor.screenrecorder;

import android.content.Intent;
import android.widget.CompoundButton;

final class SubmixCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RecorderTimer timer;

    SubmixCheckListener(RecorderTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.timer.onSpeakerClick(false);
        Intent intent = new Intent("update_submix_change");
        this.timer.service.sendBroadcast(intent);
    }
}
