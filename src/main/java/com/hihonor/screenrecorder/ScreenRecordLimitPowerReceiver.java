/*
 * Listens for a power-mode change broadcast and, when its power_mode extra equals 3, runs
 * ScreenRecordTask(4) asynchronously. Any other mode, or an intent with a different or missing
 * action, is ignored.
 */
package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.hihonor.screenrecorder.util.RecorderLog2;

import java.util.concurrent.CompletableFuture;

import screenrecorder.service.ScreenRecordTask;

public class ScreenRecordLimitPowerReceiver extends BroadcastReceiver {

    /**
     * This is the mode used when the extra is absent or cannot be read, so no task runs in that
     * case.
     */
    public static final int POWER_MODE_NONE = 0;

    public ScreenRecordLimitPowerReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int powerMode = POWER_MODE_NONE;
        if (intent != null && intent.getAction() != null && "hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE".equals(intent.getAction())) {
            RecorderLog2.info("ScreenRecordLimitPowerReceiver", "action: ACTION_START_LIMIT_POWER_ENGINE , will changetoStop ");
            try {
                // Reading extras unparcels the bundle and can throw; either caught exception
                // leaves powerMode at 0.
                powerMode = intent.getIntExtra("power_mode", POWER_MODE_NONE);
            } catch (BadParcelableException e) {
                RecorderLog2.error("ScreenRecordLimitPowerReceiver", "onReceive getIntExtra BadParcelableException.");
            } catch (Exception e) {
                RecorderLog2.error("ScreenRecordLimitPowerReceiver", "onReceive getIntExtra Exception.");
            }
            if (powerMode == 3) {
                // runAsync runs the task on the common ForkJoin pool, so onReceive returns without
                // waiting for it.
                CompletableFuture.runAsync(new ScreenRecordTask(4));
            }
        }
    }
}
