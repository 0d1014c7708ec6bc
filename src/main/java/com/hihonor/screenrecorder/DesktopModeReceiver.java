/*
 * Stops the current recording when a desktop-mode broadcast arrives that reports desktop mode off
 * while an external display is active. Null intents and other actions are ignored.
 */
package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

final class DesktopModeReceiver extends BroadcastReceiver {

    DesktopModeReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RecorderLog2.info("ScreenRecordService", "mDesktopModeChangeReceiver");
        if (intent != null && intent.getAction() != null && "com.android.server.pc.action.desktop_mode".equals(intent.getAction())) {
            // Starts as false, so an extra that cannot be read counts as leaving desktop mode and
            // can stop the recording.
            boolean isDesktopMode = false;
            try {
                isDesktopMode = intent.getBooleanExtra("mode", false);
            } catch (BadParcelableException e) {
                RecorderLog2.error("ScreenRecordService", "onReceive getBooleanExtra BadParcelableException.");
            } catch (Exception e) {
                RecorderLog2.error("ScreenRecordService", "onReceive getBooleanExtra Exception.");
            }
            // Both conditions are needed: a broadcast that turns desktop mode on, or one that
            // arrives without an external display, leaves the recording running.
            if (ScreenRecordUtil.isExternalDisplayActive() && !isDesktopMode) {
                RecorderLog2.info("ScreenRecordService", "Exit PC mode, changeToStop");
                ScreenRecordService.stopCurrentState();
            }
        }
    }
}
