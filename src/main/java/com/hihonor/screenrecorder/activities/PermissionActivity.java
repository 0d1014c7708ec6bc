/*
 * Runs a runtime-permission flow for the screen recorder and reports the result. onCreate picks
 * one of three paths from the launch Intent extras: an overlay-permission dialog, a WRITE_SETTINGS
 * dialog, or handleIntent. handleIntent reads a permission list and either shows PermissionUtils'
 * dangerous-permission dialog or requests the permissions. RecordSettings' show-permission-dialog
 * flag is set before a local request and cleared in onRequestPermissionsResult, which for request
 * code 2 sends a boolean local broadcast and finishes. onStart and onStop switch
 * ScreenRecordService's VR mode on and off while the activity is visible.
 */
package com.hihonor.screenrecorder.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.PermissionUtils;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    /**
     * Default shared preferences, assigned at the start of each handleIntent call; they hold
     * whether a permission request has been made before.
     */
    private SharedPreferences preferences;

    private void handleIntent(Intent intent) {
        String exceptionMsg = "showPermission  Exception.";
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String[] permissions = null;
        // Reading extras can throw while unparcelling. Each catch logs its own message and leaves
        // permissions null, so the method returns below without collapsing the status bar or
        // requesting anything.
        try {
            permissions = intent.getStringArrayExtra("permissions");
        }catch (ArrayIndexOutOfBoundsException e) {
            exceptionMsg = "check permission and closeStatusBar ArrayIndexOutOfBoundsException";
            RecorderLog2.error(TAG, exceptionMsg);
        }catch (BadParcelableException error) {
            exceptionMsg = "showPermission BadParcelableException.";
            RecorderLog2.error(TAG, exceptionMsg);
        } catch (Exception e) {
            RecorderLog2.error(TAG, exceptionMsg);
        }
        // Without a permission list nothing is shown and the activity is not finished here.
        if (null == permissions) {
        return;
        }
        ScreenRecorderUtil.collapseStatusBar(this);
        RecorderLog2.info(TAG,"check permission and closeStatusBar");

        // Stays false until the first pass through the else branch below stores true.
        boolean firstRequest = preferences.getBoolean("first_request_google_permission", false);
        RecordSettings recordSettings = RecordSettings.getInstance();
        // RecordSettings may not be set up yet when this activity runs first; init with the
        // application context fills the singleton before it is used.
        if (recordSettings == null) {
            RecordSettings.init(getApplicationContext());
            recordSettings = RecordSettings.getInstance();
        }

        // After an earlier request, if PermissionUtils.shouldShowRationale returns false, the
        // app's own dialog is shown instead of asking the system again. Example: second launch,
        // rationale false, flag not set, so showDangerousPermissionDialog runs.
        if (firstRequest && !PermissionUtils.shouldShowRationale(this, permissions)) {
            if (!recordSettings.isShowPermissionDialog()) {
                PermissionUtils.showDangerousPermissionDialog(this, permissions);
            }
        } else {
            if (!firstRequest) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("first_request_google_permission", true);
                editor.apply();
            }
            // The flag blocks a second request while one is pending; onRequestPermissionsResult
            // clears it.
            if(!recordSettings.isShowPermissionDialog()) {
                recordSettings.setShowPermissionDialog(true);
                PermissionUtils.requestPermissionsLocally(this,permissions);
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is finished at once, except on foldable devices, where it carries
        // on.
        if (savedInstanceState != null && !ScreenRecorderUtil.isFoldable()) {
            RecorderLog2.info(TAG,"savedInstanceState != null, will return");
            ScreenRecordUtil.finishActivitySafely(this);
            return;
        }
        RecorderLog2.info(TAG, "PermissionActivity oncreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent == null) {
            RecorderLog2.info(TAG,"intent == null");
            return;
        }
        String exceptionMsg = "onReceive Exception.";
        try{
            // The overlay check comes before the settings check. Each one returns after showing
            // its dialog, so handleIntent does not run.
            boolean needCheckAlertWindowPermission = intent.getBooleanExtra(
                    "needCheckAlertWindowPermission", false);
            if (needCheckAlertWindowPermission) {
                ScreenRecorderUtil.collapseStatusBar(this);
                RecorderLog2.info(TAG,"check permission and closeStatusBar");
                PermissionUtils.showOverlayPermissionDialog(this);
                return;
            }
            boolean needCheckSettingsPermission = intent.getBooleanExtra(
                    "needCheckSettingsPermission", false);
            if (needCheckSettingsPermission) {
                ScreenRecorderUtil.collapseStatusBar(this);
                RecorderLog2.info(TAG,"check permission and closeStatusBar");
                PermissionUtils.showInternalPermissionDialog(this,
                        new String[]{Manifest.permission.WRITE_SETTINGS});
                return;
            }
            handleIntent(intent);
            return;
        }catch (BadParcelableException error) {
            exceptionMsg = "onReceive BadParcelableException.";
        } catch (Exception e) {

        }
        RecorderLog2.error(TAG, exceptionMsg);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        RecorderLog2.info(TAG, "onRequestPermissionsResult requestCode" + requestCode);
        RecordSettings recordSettings = RecordSettings.getInstance();
        // Cleared for every request code, so a later handleIntent can request again.
        recordSettings.setShowPermissionDialog(false);
        if (requestCode == 2) {
            // One denied entry sends false. An empty result array (a cancelled request) is a denial.
            int[] results = grantResults.length == 0 ? new int[] {PackageManager.PERMISSION_DENIED} : grantResults;
            // Stops at the first denied entry, so the true broadcast below goes out only when
            // every entry is granted. Example: {GRANTED, DENIED} sends false.
            for (int i = 0; i < results.length; ++i) {
                if (results[i] == PackageManager.PERMISSION_DENIED) {
                    Intent denyIntent = new Intent("com.hihonor.screenrecorder.permissionResult");
                    denyIntent.putExtra("permission_result_key", false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(denyIntent);
                    ScreenRecordUtil.finishActivitySafely(this);
                    return;
                }
            }

            Intent okIntent = new Intent("com.hihonor.screenrecorder.permissionResult");
            okIntent.putExtra("permission_result_key", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(okIntent);
            ScreenRecordUtil.finishActivitySafely(this);
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // VR mode is on between onStart and onStop, that is, while this activity is visible.
        ScreenRecordService.setVrMode(true);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        ScreenRecordService.setVrMode(false);
    }

}
