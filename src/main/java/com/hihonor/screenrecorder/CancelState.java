/*
 * Recording state for the cancel flow, built with the state to return to. onStart either shows the
 * discard dialog or, once a stop is requested, cancels notifications and stops the recording with
 * an EncoderStopCallback installed first. onPrepare resumes by making nextState current and
 * preparing it. onFinish reports the elapsed time and moves to StoppingState, while onPause moves
 * to PauseState. The shared model, dialog helper, state factory and handler are singletons fetched
 * in the constructor.
 */
package com.hihonor.screenrecorder;

import android.os.Handler;

import screenrecorder.service.NotificationController;
import screenrecorder.service.RecordingState;
import screenrecorder.service.RecordingStateFactory;
import screenrecorder.service.ScreenRecorderModel;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Recording state. Every transition below sends EVENT_DISCARD_OFF to the discard dialog before the
 * next state takes over.
 */
public final class CancelState implements RecordingState {
    ScreenRecordService service;
    /**
     * The state to resume on onPrepare, fixed at construction.
     */
    RecordingState nextState;
    RecordingStateFactory stateProvider;
    private DiscardDialogHelper discardDialog;
    Handler handler;
    ScreenRecorderModel stateManager;
    private boolean stopRequested = false;

    public CancelState(ScreenRecordService screenRecordService, RecordingState nextState) {
        this.service = screenRecordService;
        this.nextState = nextState;
        this.stateProvider = RecordingStateFactory.getInstance(screenRecordService);
        this.discardDialog = DiscardDialogHelper.getInstance(this.service);
        this.handler = ScreenRecordService.getHandler();
        this.stateManager = ScreenRecorderModel.getInstance();

    }

    @Override
    public final void onPrepare() {
        // nextState is made current before its onPrepare runs, so it already sees itself as the
        // model's current state.
        this.discardDialog.handleEvent(DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
        this.stateManager.changeState(this.nextState);
        this.nextState.onPrepare();

    }

    @Override
    public final void onFinish() {
        this.discardDialog.handleEvent(DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
        // SimpleDateFormat renders in the default time zone, so that zone's raw offset is
        // subtracted to cancel the shift it would add to "mm:ss".
        long elapsedTime = (ScreenRecorderModel.getInstance().getElapsedTime() / 1000) - TimeZone.getDefault().getRawOffset();
        // Minutes wrap past 59, so a run of 1 h 2 min 5 s reports "02:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        ScreenRecordUtil.reportRecordTime(service, simpleDateFormat.format(elapsedTime), null);
        // The stopping state becomes current before it is started, so it runs as the current
        // state.
        RecordingState stoppingState = stateProvider.createState(StoppingState.class);
        stateManager.changeState(stoppingState);
        stoppingState.onStart(0);
    }

    @Override
    public final void onPause() {
        this.discardDialog.handleEvent(DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
        // Here the pause state is started before it becomes current, which is the reverse of the
        // order in onFinish.
        RecordingState pauseState = this.stateProvider.createState(PauseState.class);
        pauseState.onStart(0);
        this.stateManager.changeState(pauseState);

    }

    /**
     * Passing 1 latches stopRequested, and nothing here ever clears it. Later calls on this object
     * therefore keep taking the stop path. Always returns true.
     */
    @Override
    public final boolean onStart(int requestCode) {
        if (requestCode == 1) {
            this.stopRequested = true;
        }
        // Type 0, carrying this state, is passed to the dialog only on the dialog path.
        DiscardCallbackImpl taskTarget = new DiscardCallbackImpl(0, this);
        if (this.stopRequested) {
            NotificationController.getInstance(this.service).cancelNotifications();
            // The stop callback is installed before the stop is requested, so it is already in
            // place when stopping completes.
            EncoderStopCallback encoderStopCallback = new EncoderStopCallback(this);
            ScreenRecordManager.getInstance(this.service).setExtraChangeListener(encoderStopCallback);
            ScreenRecordManager.getInstance(this.service).stopRecording();
        } else {
            // The recording mode is handed to the dialog along with the show event.
            int recordingMode = this.stateManager.getRecordingMode();
            this.discardDialog.handleEvent(DiscardDialogHelper.EVENT_DISCARD_ON, taskTarget, recordingMode);
        }
        return true;

    }

    @Override
    public final void onCancel() {
        RecorderLog2.info("CancelStats", "enter onCancel!");

    }

    /**
     * Installs the stop callback only. It does not request a stop.
     */
    static void dispatchStop(CancelState recordingState) {
        EncoderStopCallback encoderStopCallback = new EncoderStopCallback(recordingState);
        ScreenRecordManager.getInstance(recordingState.service).setExtraChangeListener(encoderStopCallback);
    }
}
