/*
 * Finishes the held ScreenNavigationActivity through ScreenRecordUtil.finishActivitySafely when
 * the finish-navigation broadcast arrives.
 */
package com.hihonor.screenrecorder.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.screenrecorder.util.ScreenRecordUtil;

final class FinishNavReceiver extends BroadcastReceiver {
    final ScreenNavigationActivity activity;

    FinishNavReceiver(ScreenNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, a null action or any other action is ignored.
        if (intent == null || intent.getAction() == null
                || !"com.hihonor.screenrecorder.finishNAVActivity".equals(intent.getAction())) {
            return;
        }
        // An activity that is already finishing is left alone, so finish is not requested twice.
        if (!activity.isFinishing()) {
            ScreenRecordUtil.finishActivitySafely(activity);
        }
    }
}
