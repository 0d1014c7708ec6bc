/*
 * Handles three kinds of broadcast, chosen by type when the receiver is built. With 0 it stops the
 * current recording state on a PC screen lock, but only in PC cast mode outside pad-PC mode. With
 * 1 it stops on a status bar change action. With any other type it reacts to screen off and user
 * present: screen off stops the state when not recording and only hides the timer while recording,
 * and user present shows the timer again while recording unless a call is active.
 */
package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import screenrecorder.service.ScreenRecorderModel;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

final class DisplayStateReceiver extends BroadcastReceiver {
    /**
     * Chooses the branch in onReceive; the field is public and not final, so a change after
     * construction changes which broadcasts are handled.
     */
    public int type;

    public DisplayStateReceiver(int type) {
        this.type = type;
    }

    // Types other than 1 and 2 fall back to the desktop screen lock receiver (0).
    public DisplayStateReceiver(int type, int unused) {
        this(type == 1 ? 1 : (type == 2 ? 2 : 0));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String message;
        boolean isDesktopOnly = false;
        switch (this.type) {
            case 0:
                RecorderLog2.info("ScreenRecordService", "mDesktopModeScreenLockReceiver");
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                // True only when PC cast mode is on and pad-PC mode is off, so in pad-PC mode a PC
                // screen lock is ignored.
                if (!(!ScreenRecordUtil.isPcCastMode() || ScreenRecordUtil.isInPadPcMode())) {
                    isDesktopOnly = true;
                }
                if ("action_pc_screen_lock".equals(intent.getAction()) && isDesktopOnly) {
                    RecorderLog2.info("ScreenRecordService", "PC screen lock, changeToStop");
                    ScreenRecordService.stopCurrentState();
                    return;
                }
                return;
            case 1:
                // A null context or intent is logged as an error; a null action only fails the
                // equals check and does nothing.
                if (context == null || intent == null) {
                    message = "PadPcSwitchReceiver == null";
                } else {
                    if ("com.android.server.pc.action.CHANGE_STATUS_BAR".equals(intent.getAction())) {
                        RecorderLog2.info("ScreenRecordService", "switch mode, will stopRecord");
                        ScreenRecordService.stopCurrentState();
                        return;
                    }
                    return;
                }
                RecorderLog2.error("ScreenRecordService", message);
                return;
            default:
                if (intent != null && intent.getAction() != null) {
                    // Any action other than screen off and user present, and user present while
                    // not recording, ends in the do nothing log.
                    if (!"android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                        if ("android.intent.action.USER_PRESENT".equals(intent.getAction()) && ScreenRecorderModel.getInstance().isRecording()) {
                            if (ScreenRecorderUtil.isInCall(context)) {
                                message = "user present..., still hide recording timer";
                            } else {
                                RecorderLog2.info("ScreenRecordService", "user present..., will show recording timer");
                                RecorderTimer.getInstance(ScreenRecordService.getInstance()).setTimerVisible(true);
                                return;
                            }
                        } else {
                            message = "do nothing";
                        }
                    } else if (!ScreenRecorderModel.getInstance().isRecording()) {
                        RecorderLog2.info("ScreenRecordService", "screen off..., will stop");
                        ScreenRecordService.stopCurrentState();
                        return;
                    } else {
                        RecorderLog2.info("ScreenRecordService", "screen off..., will hide recording timer");
                        RecorderTimer.getInstance(ScreenRecordService.getInstance()).setTimerVisible(false);
                        return;
                    }
                    RecorderLog2.info("ScreenRecordService", message);
                    return;
                }
                return;
        }
    }
}
