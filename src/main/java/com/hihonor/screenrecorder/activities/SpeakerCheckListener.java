/*
 * Reacts to the speaker switch by combining it with the mic flag into one saved sound-source code.
 * While the recording service runs, it also asks the recorder timer to cycle its sound mode.
 */
package com.hihonor.screenrecorder.activities;

import android.widget.CompoundButton;

import com.hihonor.screenrecorder.RecorderTimer;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;

final class SpeakerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SpeakerCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RecorderLog2.info("SettingActivity", activity.speakerEnabled + " ：" + isChecked);
        // Acts only on a real change, which skips the echoes caused by SettingsReceiver.
        if (activity.speakerEnabled != isChecked) {
            activity.speakerEnabled = isChecked;
            if (activity.micEnabled) {
                // E.g. mic on and speaker turned on gives 2, and mic off and speaker turned off
                // gives 3.
                RecordSettings.getInstance().setSoundSource(isChecked ? 2 : 0);
            } else {
                RecordSettings.getInstance().setSoundSource(isChecked ? 1 : 3);
            }
            if (ScreenRecordService.isRunning()) {
                RecorderTimer.getInstance(ScreenRecordService.getInstance()).cycleSoundMode();
            }
        }
    }
}
