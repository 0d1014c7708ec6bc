/*
 * Drives PermissionActivity through its runtime request and overlay paths and checks the result it
 * broadcasts. setUp registers a local receiver that records the boolean permission_result_key of
 * each permission result broadcast into results. launch builds the activity from the given extras
 * up to resumed, and requestMic additionally asserts that the microphone request went out with
 * request code 2 and that the settings flag for the permission dialog was raised. Tests then feed
 * a result back directly and check the broadcast, the finish, the flag and the saved preference.
 */
package com.hihonor.screenrecorder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * One entry per result broadcast; a missing extra is recorded as false.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Initialised first, because requestMic and the tests read RecordSettings.getInstance().
        RecordSettings.init(app);
        // Tests idle the main looper before reading results, so deliveries posted to it have run.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBooleanExtra("permission_result_key", false));
            }
        }, new IntentFilter("com.hihonor.screenrecorder.permissionResult"));
    }

    private PermissionActivity launch(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class);
        intent.putExtras(extras);
        // setup() runs create, start and resume, so the permission request has already been issued
        // when this returns.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private PermissionActivity requestMic() {
        PermissionActivity activity = launch(new Intent().putExtra("permissions",
                new String[] {Manifest.permission.RECORD_AUDIO}));
        // Request code 2 is the value the tests pass back to onRequestPermissionsResult.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(RecordSettings.getInstance().isShowPermissionDialog());
        return activity;
    }

    @Test
    public void grantedRequestReportsTrueAndFinishes() {
        PermissionActivity activity = requestMic();
        // Calls the result callback directly with a grant, as the framework would after the user
        // answers.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
        assertTrue(activity.isFinishing());
        // After a grant the dialog flag is cleared and first_request_google_permission is saved as
        // true.
        assertFalse(RecordSettings.getInstance().isShowPermissionDialog());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("first_request_google_permission", false));
    }

    @Test
    public void cancelledRequestIsNotAGrant() {
        PermissionActivity activity = requestMic();
        // Empty arrays are the shape of an interrupted request; they must be reported as false,
        // not as a grant.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayCheckOpensSettingsAndFinishes() {
        // With needCheckAlertWindowPermission set, a dialog appears first; its positive button
        // must open the overlay settings screen for this package.
        PermissionActivity activity = launch(new Intent().putExtra("needCheckAlertWindowPermission", true)
                .putExtra("permissions", new String[] {Manifest.permission.RECORD_AUDIO}));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
        // Only one check runs per launch: no runtime request, no result.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertTrue(results.isEmpty());
    }
}
