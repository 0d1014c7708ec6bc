/*
 * Starts ScreenRecordService by class name with the Start action when launched with the
 * LMT_ScreenRecorder action, and otherwise only finishes. No layout is set, and the finish at the
 * end of onCreate runs on every path, including a null Intent.
 */
package com.hihonor.screenrecorder.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

public class ServiceStartActivity extends Activity {
    private static final String TAG = "ServiceStartActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // For any other action the activity only finishes, and finishActivitySafely is called
            // again at the end of onCreate.
            if (!"com.hihonor.screenrecorder.intent.action.LMT_ScreenRecorder".equals(intent.getAction())) {
                ScreenRecordUtil.finishActivitySafely(this);
            } else {
                Intent launchIntent = new Intent();
                launchIntent.setAction("com.hihonor.screenrecorder.Start");
                launchIntent.setClassName(this, "com.hihonor.screenrecorder.ScreenRecordService");
                try {
                    RecorderLog2.info(TAG, "start service");
                    // A SecurityException from startService is logged and swallowed, and the
                    // activity still finishes below.
                    startService(launchIntent);
                } catch (SecurityException e) {
                    RecorderLog2.error(TAG, "handleClick:: can't start screen recorder");
                }
            }
        }
       ScreenRecordUtil.finishActivitySafely(this);

    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onPause(){
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
