/*
 * Recording state used before capture begins: building it sets up the protect overlay, the touch
 * setting and the foreground notification, and onStart either hands off to the active recording
 * state or shuts the service down. Only onStart does anything; the other callbacks are empty.
 */
package screenrecorder.service;

import android.provider.Settings;

import com.hihonor.screenrecorder.RecorderTimer;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.ProtectView;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

public final class IdleState implements RecordingState {

    private ScreenRecordService service;
    private ScreenRecorderModel stateMachine;
    private RecordSettings recordSettings;
    private ProtectView protectView;

    public IdleState(ScreenRecordService service) {
        this.service = service;
        recordSettings = RecordSettings.getInstance();
        stateMachine = ScreenRecorderModel.getInstance();
        if (!ScreenRecorderUtil.isMicrophoneDisabled()) {
            protectView = ProtectView.getInstance(this.service);
            protectView.addProtectView();
        }
        // Mirrors the system show_touches flag: a value of 1 turns touch display on, while any
        // other value leaves the existing setting as it is.
        if (Settings.System.getInt(this.service.getContentResolver(), "show_touches", 0) == 1) {
            recordSettings.setShowTouch(true);
        }
        NotificationController notificationController =
                NotificationController.getInstance(this.service);
        notificationController.createNotificationChannel();
        notificationController.showForegroundNotification();
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final boolean onStart(int requestCode) {
        RecorderLog2.info("IdleState", "IdleState onStart");
        if (ScreenRecorderUtil.canStartScreenRecord(service)) {
            stateMachine.updateSaveDir();
            // Called for its side effect on the timer singleton; the returned instance is not
            // kept.
            RecorderTimer.getInstance(service);
            RecordingState state = RecordingStateFactory.getInstance(service).createState(
                    RecordingActiveState.class);
            // The new state is installed before its onStart(0) runs, so the model already reports
            // it as current while recording starts; requestCode is not passed on.
            stateMachine.changeState(state);
            state.onStart(0);
            return true;
        }
        RecordSettings settings = RecordSettings.getInstance();
        // When recording cannot start, the touch feedback icon is hidden only if the app may write
        // system settings and touch display is on.
        if (Settings.System.canWrite(service) && settings.isShowTouch()) {
            settings.setFeedBackIconVisibility(service, false);
        }
        NotificationController.getInstance(service).cancelNotifications();
        stateMachine.changeState(null);
        // The protect view is only created when the constructor's check allowed it
        if (protectView != null) {
            protectView.removeProtectView();
        }
        // Stopping the service comes last, after notifications are cancelled and the model's state
        // cleared; the false return tells the caller nothing started.
        service.stopSelf();
        return false;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onCancel() {
    }
}
