/*
 * Implements the paused step of the recording state machine. onStart pauses the recorder, and each
 * exit adds the time spent paused to ScreenRecorderModel before it moves on. onPrepare resumes
 * into RecordingActiveState, onFinish resumes the recorder and hands over to StoppingState, and
 * onCancel hands over to CancelState. startTime and BaseEncoder.pauseLatch are the shared state:
 * onStart stamps the first and replaces the second, and the exits measure from the first and count
 * down the second.
 */
package com.hihonor.screenrecorder;

import android.os.Handler;
import android.os.SystemClock;

import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.RecordingStateFactory;
import screenrecorder.service.ScreenRecorderModel;

/**
 * Handler PauseState method.
 *
 */
public final class PauseState implements RecordingState {

    /**
     * Elapsed-realtime stamp of the pause in milliseconds. It is package-visible so StateRunnable
     * task 0 can stamp it again, and the exits subtract it from the current time to get the paused
     * span.
     */
    long startTime = 0;

    private ScreenRecordService service;

    private RecordingStateFactory stateFactory;

    Handler handler;

    ScreenRecorderModel stateMachine;

    /**
     * constructor
     * @param service screen recorder service.
     */
    public PauseState(ScreenRecordService service) {

        this.service = service;
        this.stateFactory = RecordingStateFactory.getInstance(service);
        this.handler = ScreenRecordService.getHandler();
        this.stateMachine = ScreenRecorderModel.getInstance();
    }

    /**
     * Enter onPrepare (resume) method.
     */
    @Override
    public void onPrepare() {
        // A span of, say, 4000 ms between the stamp and now is added to the model's paused total
        // before the recorder resumes.
        long pausedSpan = SystemClock.elapsedRealtime() - this.startTime;
        ScreenRecorderModel.getInstance().addPausedTime(pausedSpan);
        ScreenRecordUtil.reportScrResume(this.service);
        ScreenRecordManager.getInstance(this.service).resumeRecord();
        // The state is changed before countDown, so a thread released from pauseLatch.await
        // already finds RecordingActiveState in the model.
        stateMachine.changeState(stateFactory.createState(RecordingActiveState.class));
        RecordSettings settings = RecordSettings.getInstance();
        if (settings.isShowTouch()) {
            settings.setFeedBackIconVisibility(service, true);
        }
        BaseEncoder.pauseLatch.countDown();
    }

    /**
     * Enter onFinish (stop) method.
     */
    @Override
    public void onFinish() {
        long pausedSpan = SystemClock.elapsedRealtime() - this.startTime;
        ScreenRecorderModel.getInstance().addPausedTime(pausedSpan);
        // before stopping, record the file duration.
        long tempDuration = ScreenRecorderModel.getInstance().getElapsedTime() / 1000;
        // SimpleDateFormat renders in the default zone, so subtracting that zone's raw offset
        // cancels the shift it adds. With a +3600000 ms offset, the value lowered by 3600000 is
        // rendered back to the unshifted minutes and seconds.
        long tempTime = tempDuration - TimeZone.getDefault().getRawOffset();

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
        ScreenRecordUtil.reportRecordTime(
                service, sdf.format(tempTime), null);
        ScreenRecordManager.getInstance(this.service).resumeRecord();

        // StoppingState is made current before onStart(0) runs its stopRecording, and only after
        // that is pauseLatch counted down.
        RecordingState recordingState = this.stateFactory.createState(StoppingState.class);
        this.stateMachine.changeState(recordingState);
        recordingState.onStart(0);
        BaseEncoder.pauseLatch.countDown();
    }

    /**
     * Enter onPause method.
     */
    @Override
    public void onPause() {
        RecorderLog2.info("PauseState", " enter onPause");
    }

    /**
     * Called when this state starts; pauses the screen recording.
     *
     * @param requestCode the request code.
     *
     * @return always true.
     */
    @Override
    public boolean onStart(int requestCode) {
        ScreenRecordUtil.reportScrPause(this.service);
        RecordSettings settings = RecordSettings.getInstance();
        if (settings.isShowTouch()) {
            settings.setFeedBackIconVisibility(service, false);
        }
        DiscardDialogHelper.getInstance(this.service).handleEvent(
                DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
        // The manager reports its changes to a StateEventCallback owned by this state.
        // StateRunnable task 0 reaches a PauseState through such a callback's owner.
        StateEventCallback resume = new StateEventCallback(1, this);
        ScreenRecordManager.getInstance(this.service).setChangeListener(resume);
        // A fresh one-count latch replaces the previous one before pauseRecord, so the next
        // countDown from onPrepare or onFinish releases the waiters of this pause.
        BaseEncoder.pauseLatch = new CountDownLatch(1);
        // The pause moment; the encoders' answer to the pause stamps it again.
        this.startTime = SystemClock.elapsedRealtime();
        ScreenRecordManager.getInstance(this.service).pauseRecord();
        return true;
    }

    /**
     * Enter onCancel method.
     */
    @Override
    public void onCancel() {
        // Cancelling from pause goes straight to CancelState. Unlike the other exits, it neither
        // adds the paused span nor counts down pauseLatch.
        RecordingState cancelState =
                stateFactory.createState(CancelState.class);
        stateMachine.changeState(cancelState);
        cancelState.onStart(0);
    }
}
