/*
 * The running-recording state of the service's state machine. onStart asks ScreenRecordManager to
 * begin capture and refreshes the notification title; onPause, onFinish and onCancel each build
 * the next state through RecordingStateFactory, register it in the shared ScreenRecorderModel
 * singleton and start it, with pause and finish first sending EVENT_DISCARD_OFF to the discard
 * dialog helper.
 */
package screenrecorder.service;

import com.hihonor.screenrecorder.CancelState;
import com.hihonor.screenrecorder.DiscardDialogHelper;
import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.ScreenRecordManager;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.StoppingState;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The state that records: onStart starts the recording; pause, stop and cancel move on from it.
 */
public final class RecordingActiveState implements RecordingState {
    private static final String TAG = "RecordingActiveState";
    private final ScreenRecordService service;
    private final RecordingStateFactory stateFactory;
    private final ScreenRecorderModel stateMachine;

    public RecordingActiveState(ScreenRecordService service) {
        this.service = service;
        // getInstance builds a new factory per call, so each state object owns its own factory,
        // while the model is the process-wide singleton.
        this.stateFactory = RecordingStateFactory.getInstance(service);
        this.stateMachine = ScreenRecorderModel.getInstance();
    }

    @Override
    public boolean onStart(int requestCode) {
        RecorderLog2.info(TAG, "onStart");
        ScreenRecordManager.getInstance(service).startRecording();
        NotificationController.getInstance(service).updateNotificationTitle();
        return true;
    }

    @Override
    public void onPause() {
        DiscardDialogHelper.getInstance(service).handleEvent(DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
        // Here the pause state is started while this state is still current in the model, and only
        // then made current; finish and cancel switch first and start afterwards.
        RecordingState state = stateFactory.createState(PauseState.class);
        state.onStart(0);
        stateMachine.changeState(state);
    }

    @Override
    public void onPrepare() {
        RecorderLog2.info(TAG, "enter onResume");
    }

    @Override
    public void onFinish() {
        DiscardDialogHelper.getInstance(service).handleEvent(DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
        // Microseconds become milliseconds, and the raw zone offset is taken off because
        // SimpleDateFormat prints in the default zone: 95,000,000 µs in a UTC+8 zone gives 95,000
        // - 28,800,000 ms, which prints as 01:35. Past an hour the minutes wrap, so 3,700 s prints
        // as 01:40.
        long elapsed = stateMachine.getElapsedTime() / 1000 - TimeZone.getDefault().getRawOffset();
        ScreenRecordUtil.reportRecordTime(service, new SimpleDateFormat("mm:ss", Locale.US).format(elapsed), null);
        RecordingState state = stateFactory.createState(StoppingState.class);
        stateMachine.changeState(state);
        state.onStart(0);
    }

    @Override
    public void onCancel() {
        // The cancel state is created before changeState, so the factory hands it this active
        // state as the one to go back to.
        RecordingState state = stateFactory.createState(CancelState.class);
        stateMachine.changeState(state);
        state.onStart(0);
    }
}
