/*
 * Reacts to the microphone switch on the settings screen. It folds the mic and speaker flags into
 * one saved sound-source code. While a recording is active or paused, it also tells the recorder
 * timer to switch sources. It reads and writes the micEnabled, speakerEnabled and micSwitch fields
 * that it shares with SettingActivity and SettingsReceiver.
 */
package com.hihonor.screenrecorder.activities;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.hihonor.screenrecorder.R;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.RecorderTimer;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;

final class MicCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    MicCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RecorderLog2.info("SettingActivity", "isMicChecked:"
                + activity.micEnabled + " isChecked:" + isChecked);
        // This guard also absorbs the callbacks caused by the setChecked call below and by
        // SettingsReceiver. Both make isChecked equal micEnabled, so they return here without
        // writing the setting back.
        if (activity.micEnabled == isChecked) {
            return;
        }
        RecordingState currentState = ScreenRecorderModel.getInstance().getCurrentState();
        boolean isRecording = false;
        // A paused recording counts as recording, just like an active one.
        if (currentState instanceof RecordingActiveState || currentState instanceof PauseState) {
            isRecording = true;
        }
        // 录制中开启麦克风时，恢复开关并弹出提示
        if (isChecked && ScreenRecorderUtil.isRecordAudioAvailable() && isRecording) {
            // Turning the mic on mid-recording is refused: the switch is put back to its old state
            // and a toast explains why.
            activity.micSwitch.setChecked(activity.micEnabled);
            Toast.makeText(activity.getApplication(), activity.getString(R.string.hw_video_without_voice_2),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The combined code is written, e.g. speaker on and mic turned on gives 2, and speaker
            // off and mic turned off gives 3.
            activity.micEnabled = isChecked;
            if (activity.speakerEnabled) {
                RecordSettings.getInstance().setSoundSource(isChecked ? 2 : 1);
            } else {
                RecordSettings.getInstance().setSoundSource(isChecked ? 0 : 3);
            }
            if (isRecording) {
                RecorderTimer.getInstance(ScreenRecordService.getInstance())
                        .toggleSoundSource();
            }
        }
    }
}
