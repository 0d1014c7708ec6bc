/*
 * The permission steps that PermissionActivity drives. Only requestPermissionsLocally asks the
 * system directly, and its answer comes back to the activity's onRequestPermissionsResult with
 * request code 2. Each of the three dialogs uses one SettingsDialogListener for both buttons and
 * for dismissal. Because every way of closing the dialog ends in onDismiss, the activity is
 * finished whether the user opens settings, cancels, or backs out. A settings page that was opened
 * stays open, because it is started in a new task.
 */
package com.hihonor.screenrecorder.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.hihonor.screenrecorder.R;

/**
 * Permission requests made for PermissionActivity. Only requestPermissionsLocally produces a result
 * (request code 2); each dialog leads to a system settings page and finishes the activity when it
 * closes.
 */
public final class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private PermissionUtils() {
    }

    /**
     * Runtime permission prompts arrived with Android M; on older releases, permissions granted at
     * install need no request.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns true as soon as one permission wants a rationale; an empty array returns false.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is delivered asynchronously, so the caller must handle request code 2 in the
     * activity rather than read a result here.
     */
    public static void requestPermissionsLocally(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 2);
    }

    public static void showDangerousPermissionDialog(Activity activity, String[] permissions) {
        showSettingsDialog(activity, R.string.permission_dangerous_message,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    public static void showOverlayPermissionDialog(Activity activity) {
        showSettingsDialog(activity, R.string.permission_overlay_message,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    public static void showInternalPermissionDialog(Activity activity, String[] permissions) {
        showSettingsDialog(activity, R.string.permission_write_settings_message,
                Settings.ACTION_MANAGE_WRITE_SETTINGS);
    }

    /**
     * The same listener serves as the click and dismiss handler, so closing by any route runs the
     * finish in onDismiss exactly once per dialog.
     */
    private static void showSettingsDialog(Activity activity, int messageId, String settingsAction) {
        SettingsDialogListener listener = new SettingsDialogListener(activity, settingsAction);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(messageId)
                .setPositiveButton(R.string.permission_go_settings, listener)
                .setNegativeButton(R.string.cancel, listener)
                .setOnDismissListener(listener)
                .show();
    }

    private static final class SettingsDialogListener
            implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        private final Activity activity;
        private final String settingsAction;

        SettingsDialogListener(Activity activity, String settingsAction) {
            this.activity = activity;
            this.settingsAction = settingsAction;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button opens settings; the "package" URI aims the settings page at
            // this app, e.g. "package:" followed by this app's package name.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(settingsAction,
                        Uri.fromParts("package", activity.getPackageName(), null));
                // The activity is finished right after, so the settings page needs a task of its
                // own to survive that finish.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RecorderLog2.info(TAG, "open settings " + settingsAction);
                ScreenRecordUtil.startActivitySafely(activity, intent);
            }
            // Closing here triggers onDismiss, which finishes the activity; without it the dialog
            // and activity would stay up after a click.
            dialog.dismiss();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs for button clicks, back presses and outside touches alike, so the activity
            // never outlives its dialog.
            ScreenRecordUtil.finishActivitySafely(activity);
        }
    }
}
