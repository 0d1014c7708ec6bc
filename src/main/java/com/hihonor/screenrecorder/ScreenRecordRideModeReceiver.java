/*
 * Listens for a ride-mode change broadcast and stops the recorder's current state when
 * HWRIDEMODE_STATUS is 1. A null context or intent, another action, or any other status is
 * ignored.
 */
package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.hihonor.screenrecorder.util.RecorderLog2;

public class ScreenRecordRideModeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            String action = intent.getAction();
            if ("hihonor.intent.action.HWRIDEMODE_CHANGED".equals(action)) {
                int rideStatus = 0;
                RecorderLog2.debug("ScreenRecorderRideModeReceiver", "action: INTENT_CHANGE_RIDE_MODE , will changetoStop ");
                try {
                    // If the extras cannot be read, the status stays 0 and nothing is stopped.
                    rideStatus = intent.getIntExtra("HWRIDEMODE_STATUS", 0);
                } catch (BadParcelableException e) {
                    RecorderLog2.error("ScreenRecorderRideModeReceiver", "onReceive getIntExtra BadParcelableException.");
                } catch (Exception e) {
                    RecorderLog2.error("ScreenRecorderRideModeReceiver", "onReceive getIntExtra Exception.");
                }
                if (rideStatus == 1) {
                    // The stop runs synchronously on the broadcast thread, inside onReceive.
                    ScreenRecordService.stopCurrentState();
                }
            }
        }
    }
}
