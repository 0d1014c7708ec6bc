/*
 * Message handler with two roles fixed at construction. In mode 0 it runs on the supplied looper
 * and turns message codes 1000 and 1002 to 1008 into ScreenRecordManager's create, pause, resume
 * and stop calls for the microphone and submix recorders. In mode 1 it drives the RecorderTimer's
 * on-screen timer. Message 101 reposts itself every 1000 ms to advance the time text, and message
 * 105 reposts itself every 500 ms to blink the icon. The other codes start, pause, resume, hide or
 * enable the view by adding or removing those loops.
 */
package com.hihonor.screenrecorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.screenrecorder.util.RecorderLog2;

import screenrecorder.service.RecordingState;

/**
 * Mode 0 runs audio commands for ScreenRecordManager on the given looper; mode 1 drives the timer
 * view.
 */
final class ServiceHandler extends Handler {

    /**
     * mode
     */
    public final int mode;
    /**
     * Holds the ScreenRecordManager in mode 0 and the RecorderTimer in mode 1; each branch casts
     * it to its own type.
     */
    final Object target;

    public ServiceHandler(ScreenRecordManager manager, Looper looper) {
        super(looper);
        this.mode = 0;
        this.target = manager;
    }

    /**
     * Uses the no-looper Handler constructor, so it binds to the looper of the thread that builds
     * it.
     */
    public ServiceHandler(RecorderTimer timer) {
        this.mode = 1;
        this.target = timer;
    }

    /**
     * Handles the audio messages or the timer messages, depending on the mode.
     *
     * @param msg the message object.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                // Codes outside 1000 and 1002 to 1008, 1001 included, are only logged.
                switch (msg.what) {
                    case 1000:
                        ScreenRecordManager.pauseMicRecord((ScreenRecordManager) target);
                        break;
                    case 1002:
                        ScreenRecordManager.resumeMicRecord((ScreenRecordManager) target);
                        break;
                    case 1003:
                        ScreenRecordManager.pauseSubmixRecord((ScreenRecordManager) target);
                        break;
                    case 1004:
                        ScreenRecordManager.resumeSubmixRecord((ScreenRecordManager) target);
                        break;
                    case 1005:
                        ScreenRecordManager.createMicRecord((ScreenRecordManager) target);
                        break;
                    case 1006:
                        ScreenRecordManager.stopSubmixRecorder((ScreenRecordManager) target);
                        break;
                    case 1007:
                        ScreenRecordManager.createSubmixRecord((ScreenRecordManager) target);
                        break;
                    case 1008:
                        ScreenRecordManager.stopMicRecorder((ScreenRecordManager) target);
                        break;
                    default:
                        RecorderLog2.info("ScreenRecordManager",
                                "mCreateAudioHandler do nothing in handleMessage");
                        break;
                }
                break;
            default:
                // Read for every timer message, though only codes 100 and 101 use it.
                RecordingState recordingState =
                        ((RecorderTimer) target).timerTracker.getCurrentState();
                switch (msg.what) {
                    case 100:
                        RecorderTimer.updateTimeText(
                                (RecorderTimer) target, recordingState, true);
                        ((RecorderTimer) target).showTimer(true);
                        // When the timer first shows during a pause, the blink loop is cleared and
                        // the icon stays visible and selected. Otherwise the 1000 ms tick loop and
                        // the 500 ms blink loop start. Both branches break, so code 100 never
                        // falls into 101.
                        if (recordingState instanceof PauseState) {
                            ((RecorderTimer) target).handler.removeMessages(105);
                            RecorderTimer.setIconVisible((RecorderTimer) target, true);
                            ((RecorderTimer) target).timerPlayIcon.setSelected(true);
                            break;
                        } else {
                            ((RecorderTimer) target)
                                    .handler.sendEmptyMessageDelayed(101, 1000);
                            RecorderTimer.setIconVisible((RecorderTimer) target, false);
                            ((RecorderTimer) target).timerPlayIcon.setSelected(false);
                            ((RecorderTimer) target)
                                    .handler.sendEmptyMessageDelayed(105, 500);
                            break;
                        }
                    case 101:
                        RecorderTimer.updateTimeText(
                                (RecorderTimer) target, recordingState, false);
                        ((RecorderTimer) target).handler.sendEmptyMessageDelayed(101, 1000);
                        break;
                    case 102:
                        ((RecorderTimer) target).handler.removeMessages(105);
                        ((RecorderTimer) target).handler.removeMessages(101);
                        ((RecorderTimer) target).handler.removeMessages(100);
                        ((RecorderTimer) target).showTimer(false);
                        RecorderTimer.clearInstance();
                        ScreenRecordService.setListener(null);
                        break;
                    case 103:
                        ((RecorderTimer) target).handler.removeMessages(101);
                        ((RecorderTimer) target).handler.removeMessages(105);
                        RecorderTimer.setIconVisible(
                                (RecorderTimer) target, true);
                        ((RecorderTimer) target).timerPlayIcon.setSelected(true);
                        ((RecorderTimer) target).timeChangeView.setContentDescription(
                                ((RecorderTimer) target).service.getString(
                                        R.string.resume_recording_button));
                        break;
                    case 104:
                        RecorderTimer.setIconVisible(
                                (RecorderTimer) target, true);
                        ((RecorderTimer) target).timerPlayIcon.setSelected(false);
                        ((RecorderTimer) target).timeChangeView.setContentDescription(
                                ((RecorderTimer) target).service.getString(
                                        R.string.pause_recording_button));
                        ((RecorderTimer) target).handler.sendEmptyMessageDelayed(105, 500);
                        ((RecorderTimer) target).handler.sendEmptyMessage(101);
                        break;
                    case 105:
                        RecorderTimer.toggleIconVisibility((RecorderTimer) target);
                        ((RecorderTimer) target).handler.sendEmptyMessageDelayed(105, 500);
                        break;
                    case 106:
                        ((RecorderTimer) target).timeChangeView.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
