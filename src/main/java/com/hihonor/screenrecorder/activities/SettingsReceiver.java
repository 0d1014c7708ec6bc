/*
 * Refreshes one settings switch from RecordSettings for each known broadcast action: mic, speaker
 * or show-touches. The mic and speaker flags are updated before their switches. Their listeners
 * then see no change and do not write the setting back.
 */
package com.hihonor.screenrecorder.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.screenrecorder.util.RecordSettings;

final class SettingsReceiver extends BroadcastReceiver {
    final SettingActivity activity;

    SettingsReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens when RecordSettings has no instance.
        if (RecordSettings.getInstance() != null) {
            if ("update_mic_change".equals(intent.getAction())) {
                // Uses the same rule as onCreate: 2 or 0 means mic on, and 2 or 1 means speaker
                // on.
                activity.micEnabled = RecordSettings.getInstance().getSavedSoundSource() == 2
                        || RecordSettings.getInstance().getSavedSoundSource() == 0;
                activity.micSwitch.setChecked(activity.micEnabled);
            } else if ("update_submix_change".equals(intent.getAction())) {
                activity.speakerEnabled = RecordSettings.getInstance().getSavedSoundSource() == 2
                        || RecordSettings.getInstance().getSavedSoundSource() == 1;
                activity.speakerSwitch.setChecked(activity.speakerEnabled);
            } else if ("update_record_settings".equals(intent.getAction())) {
                activity.showTouchesSwitch.setChecked(RecordSettings.getInstance().isShowTouch());
            }
        }
    }
}
