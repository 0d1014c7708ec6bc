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
    final Object target;

    public ServiceHandler(ScreenRecordManager manager, Looper looper) {
        super(looper);
        this.mode = 0;
        this.target = manager;
    }

    public ServiceHandler(RecorderTimerView2 timerView) {
        // Without a Looper argument the handler binds to the looper of the thread that constructs
        // it.
        this.mode = 1;
        this.target = timerView;
    }

    /**
     * Handles the audio messages or the timer view messages, depending on the mode.
     *
     * @param msg the message object.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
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
                    // Unknown audio codes are only logged.
                    default:
                        RecorderLog2.info("ScreenRecordManager",
                                "mCreateAudioHandler do nothing in handleMessage");
                        break;
                }
                break;
            default:
                RecordingState recordingState =
                        ((RecorderTimerView2) target).timerTracker.getCurrentState();
                switch (msg.what) {
                    case 100:
                        RecorderTimerView2.updateTimeText(
                                (RecorderTimerView2) target, recordingState, true);
                        ((RecorderTimerView2) target).showTimer(true);
                        // While paused the timer is drawn once with the icon selected and no
                        // ticks; otherwise 101 ticks every 1000 ms and 105 blinks every 500 ms.
                        if (recordingState instanceof PauseState) {
                            ((RecorderTimerView2) target).handler.removeMessages(105);
                            RecorderTimerView2.setIconVisible((RecorderTimerView2) target, true);
                            ((RecorderTimerView2) target).timerPlayIcon.setSelected(true);
                            break;
                        } else {
                            ((RecorderTimerView2) target)
                                    .handler.sendEmptyMessageDelayed(101, 1000);
                            RecorderTimerView2.setIconVisible((RecorderTimerView2) target, false);
                            ((RecorderTimerView2) target).timerPlayIcon.setSelected(false);
                            ((RecorderTimerView2) target)
                                    .handler.sendEmptyMessageDelayed(105, 500);
                            break;
                        }
                    // 101 reschedules itself every 1000 ms until 102 or 103 removes it.
                    case 101:
                        RecorderTimerView2.updateTimeText(
                                (RecorderTimerView2) target, recordingState, false);
                        ((RecorderTimerView2) target).handler.sendEmptyMessageDelayed(101, 1000);
                        break;
                    // Stop: all three timer messages are cleared so nothing reschedules after the
                    // timer is hidden.
                    case 102:
                        ((RecorderTimerView2) target).handler.removeMessages(105);
                        ((RecorderTimerView2) target).handler.removeMessages(101);
                        ((RecorderTimerView2) target).handler.removeMessages(100);
                        ((RecorderTimerView2) target).showTimer(false);
                        RecorderTimerView2.clearInstance();
                        ScreenRecordService.setListener(null);
                        break;
                    // Pause: ticking and blinking stop, and the icon is left shown and selected.
                    case 103:
                        ((RecorderTimerView2) target).handler.removeMessages(101);
                        ((RecorderTimerView2) target).handler.removeMessages(105);
                        RecorderTimerView2.setIconVisible(
                                (RecorderTimerView2) target, true);
                        ((RecorderTimerView2) target).timerPlayIcon.setSelected(true);
                        ((RecorderTimerView2) target).timeChangeView.setContentDescription(
                                ((RecorderTimerView2) target).service.getString(
                                        R.string.resume_recording_button));
                        break;
                    // Resume: restarts the blink and posts an immediate tick, which then repeats
                    // every second.
                    case 104:
                        RecorderTimerView2.setIconVisible(
                                (RecorderTimerView2) target, true);
                        ((RecorderTimerView2) target).timerPlayIcon.setSelected(false);
                        ((RecorderTimerView2) target).timeChangeView.setContentDescription(
                                ((RecorderTimerView2) target).service.getString(
                                        R.string.pause_recording_button));
                        ((RecorderTimerView2) target).handler.sendEmptyMessageDelayed(105, 500);
                        ((RecorderTimerView2) target).handler.sendEmptyMessage(101);
                        break;
                    // Two toggles per second give one blink cycle per second.
                    case 105:
                        RecorderTimerView2.toggleIconVisibility((RecorderTimerView2) target);
                        ((RecorderTimerView2) target).handler.sendEmptyMessageDelayed(105, 500);
                        break;
                    case 106:
                        ((RecorderTimerView2) target).timeChangeView.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
        }
        // Runs for every message after the mode switch.
        super.handleMessage(msg);
    }
}
