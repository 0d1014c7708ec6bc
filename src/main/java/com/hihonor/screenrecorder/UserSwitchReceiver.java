/*
 * Stops the current recording state when the user-switched action from IntentExEx arrives; every
 * other action is only logged, and a null intent or action is ignored.
 */
package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.screenrecorder.util.RecorderLog2;

final class UserSwitchReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            RecorderLog2.info("ScreenRecordService", "UserSwitchReceiver, Action = " + intent.getAction());
            if (IntentExEx.getActionUserSwitched().equals(intent.getAction())) {
                ScreenRecordService.stopCurrentState();
            }
        }
    }
}
