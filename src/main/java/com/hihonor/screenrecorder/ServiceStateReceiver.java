package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceStateReceiver extends BroadcastReceiver {
    ServiceStateReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ScreenRecordService instance = ScreenRecordService.sInstance;
        // Shutdown stops a running session so that its file is saved.
        if (instance != null) {
            ScreenRecordService.stopCurrentState();
        }
    }
}
