/*
 * Reacts to phone call state. During a recording a call only hides the timer, and its end shows
 * the timer again unless the lock screen is on. Outside a recording a call blocks new starts and
 * stops the current state.
 */
package com.hihonor.screenrecorder;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import screenrecorder.service.ScreenRecorderModel;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

final class PhoneCallListener extends PhoneStateListener {
    @Override
    public final void onCallStateChanged(int state, String phoneNumber) {
        // Ringing and off-hook count as a call. Any other value is treated as no call.
        boolean inCall = (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK);
        // Recording takes precedence: while recording, canStart and the current state are left
        // untouched whatever the call state.
        if (ScreenRecorderModel.getInstance().isRecording()) {
            if (inCall) {
                RecorderLog2.info("ScreenRecordService",
                        "phone coming ..., will hide recording timer");
                RecorderTimer.getInstance(
                        ScreenRecordService.getInstance()).setTimerVisible(false);
                return;
            }
            if (ScreenRecorderUtil.isLockScreenOn(
                    ScreenRecordService.getInstance())) {
                RecorderLog2.info("ScreenRecordService",
                        "phone stop ..., still hide recording timer");
                return;
            } else {
                RecorderLog2.info("ScreenRecordService",
                        "phone stop ..., will show recording timer");
                RecorderTimer.getInstance(
                        ScreenRecordService.getInstance()).setTimerVisible(true);
                return;
            }
        }

        // When not recording, a call blocks starting and stops the current state. When it ends,
        // starting is allowed again unless sIsCollectCenter is set.
        if (inCall) {
            RecorderLog2.info("ScreenRecordService",
                    "phone coming ..., will stop");
            // canStart is cleared before the state is stopped, and is set again only by a later
            // call state with no call.
            ScreenRecordService.canStart = false;
            ScreenRecordService.markStopped();
            ScreenRecordService.stopCurrentState();
        } else {
            ScreenRecordService.canStart = !ScreenRecordService.sIsCollectCenter;
        }
    }
}
