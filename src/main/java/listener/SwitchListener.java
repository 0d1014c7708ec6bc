/*
 * Writes a settings switch change to RecordSettings. Mode 0 stores the show-touches choice and,
 * while a recording runs, applies it at once. Any other mode stores the hide-notification choice,
 * pushes it to the system setting, and reports it through ScreenRecordUtil.
 */
package listener;

import android.widget.CompoundButton;

import com.hihonor.screenrecorder.activities.SettingActivity;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

import screenrecorder.service.ScreenRecorderModel;

/**
 * Settings switches: mode 0 is "show touches", mode 1 is "hide the recording notification".
 */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;
    private final int mode;

    public SwitchListener(SettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RecordSettings settings = RecordSettings.getInstance();
        // Only 0 is tested, so every other mode value takes the notification branch.
        if (mode == 0) {
            settings.setShowTouch(isChecked);
            // A running recording shows or hides the touches at once.
            if (ScreenRecorderModel.getInstance().isRecording()) {
                settings.setFeedBackIconVisibility(activity, isChecked);
            }
        } else {
            // The stored preference is written first, then the system setting, then the report, so
            // each later step sees the new value already saved.
            settings.setHideNotification(isChecked);
            RecordSettings.setSystemHideNotification(activity, isChecked);
            ScreenRecordUtil.reportHideNotification(activity, isChecked);
        }
    }
}
