/*
 * Exposes the recorder's user settings for backup and restore through one URI, mic_switch. call()
 * handles the exchange: backup_query returns version 10 and the URI, and backup_recover_start
 * permits a restore only for a backup version of 10 or lower. query reads four settings from the
 * default SharedPreferences into a one-row cursor, and insert writes the supplied values back.
 * update, delete, getType and openFile do nothing.
 */
package com.hihonor.screenrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.util.ArrayList;

public class ScreenRecordBackupContentProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only this authority and path match, with code 1; any other URI gives NO_MATCH and is
        // refused by query and insert.
        uriMatcher.addURI("com.hihonor.screenrecorder.backupProvider", "mic_switch", 1);
    }

    public ScreenRecordBackupContentProvider() {
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        RecorderLog2.info("ScreenRecordBackupContentProvider", "query!");

        int uriType = uriMatcher.match(uri);

        // For an unmatched URI the result is null.
        if (uriType == 1) {
            boolean showtouch;
            boolean hide_notification;
            int micSwitch;
            int highMode;



            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (sharedPreferences != null) {
                // The preference keys differ from the cursor columns: the sound source is stored
                // under sound_source_key but reported as switch_key.
                micSwitch = sharedPreferences.getInt("sound_source_key", 0);
                showtouch = sharedPreferences.getBoolean("showtouch_key", true);
                // An unset mode is backed up as the device's default, the one recording uses.
                highMode = RecordSettings.getInstance().getResolvingPowerMode();
                hide_notification = sharedPreferences.getBoolean("hide_notification_key", false);
            } else {
                // Without preferences the defaults are sound source 0, mode 0, touches shown and
                // notification not hidden.
                micSwitch = 0;
                highMode = 0;
                showtouch = true;
                hide_notification = false;
            }


            RecorderLog2.info("ScreenRecordBackupContentProvider", "backupSharedPreferences. micSwitch = " + micSwitch + ", showTouch = " + showtouch);

            // These column names are the same keys insert reads back, so a backed-up row can be
            // restored as ContentValues.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"switch_key", "showtouch_key", "high_mode_key", "hide_notification_key"});


            matrixCursor.newRow().add("switch_key", micSwitch).add("showtouch_key", showtouch).add("high_mode_key", highMode).add("hide_notification_key", hide_notification);
            cursor = matrixCursor;


        } else {
            RecorderLog2.info("ScreenRecordBackupContentProvider", "query: unknown path.");
            cursor = null;
        }

        if (cursor != null) {
            RecorderLog2.info("ScreenRecordBackupContentProvider", "query cursor.getCount() = " + cursor.getCount());
        }

        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        RecorderLog2.info("ScreenRecordBackupContentProvider", "insert!");
        int uriType = uriMatcher.match(uri);

        if (uriType == 1) {
            if (values != null) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                if (sharedPreferences != null) {

                    // If switch_key is missing, the saved sound source is written back unchanged;
                    // if high_mode_key is missing, the mode becomes 1. For example, values holding
                    // only showtouch_key false leave the sound source as it is, set
                    // resolving_power_mode to 1 and hide touches.
                    int voiceType = RecordSettings.getInstance().getSavedSoundSource();
                    int highMode;

                    Integer mSwitch = values.getAsInteger("switch_key");
                    Integer mHighMode = values.getAsInteger("high_mode_key");
                    if (mSwitch != null) {
                        voiceType = mSwitch;
                    }
                    if (mHighMode != null) {
                        highMode = mHighMode;
                    } else {
                        highMode = 1;
                    }
                    RecorderLog2.info("ScreenRecordBackupContentProvider", "setMicSwitch voiceType = " + voiceType);

                    Boolean showTouches = values.getAsBoolean("showtouch_key");
                    Boolean hide_notification = values.getAsBoolean("hide_notification_key");

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("sound_source_key", voiceType);
                    // resolving_power_mode is written every time, even when the values did not
                    // carry a mode.
                    editor.putInt("resolving_power_mode", highMode);

                    if (showTouches != null) {
                        editor.putBoolean("showtouch_key", showTouches);
                    }
                    if (hide_notification != null) {
                        editor.putBoolean("hide_notification_key", hide_notification);
                        // The hide flag is also pushed to RecordSettings right away, before
                        // apply() saves the preferences asynchronously.
                        RecordSettings.getInstance().setSystemHideNotification(getContext(), hide_notification);
                    }

                    editor.apply();
                }
            }
        } else {
            RecorderLog2.info("ScreenRecordBackupContentProvider", "insert: unknown path.");
        }

        // The given URI is returned whether or not anything was written.
        return uri;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        RecorderLog2.info("ScreenRecordBackupContentProvider", "update: not used;");
        // Every update reports 0 rows changed.
        return 0;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // The base class result is discarded; only this method's own branches build a reply.
        super.call(method, arg, extras);
        RecorderLog2.info("ScreenRecordBackupContentProvider", "ScreenRecorderContentProvider call:" + method);

        Bundle bundle = null;

        if ("backup_query".equals(method)) {
            RecorderLog2.info("ScreenRecordBackupContentProvider", "Do backupQuery!");

            String uri = "content://com.hihonor.screenrecorder.backupProvider/mic_switch";
            ArrayList<String> uriList = new ArrayList<>(1);
            uriList.add(uri);


            ArrayList<String> uriListNeedCount = new ArrayList<>(1);
            // The same single URI is listed both for backup and for row counting.
            uriListNeedCount.add(uri);

            bundle = new Bundle();
            // Version 10 is the number backup_recover_start compares incoming backups against.
            bundle.putInt("version", 10);
            bundle.putStringArrayList("uri_list", uriList);
            bundle.putStringArrayList("uri_list_need_count", uriListNeedCount);

        } else if ("backup_recover_start".equals(method)) {
            RecorderLog2.info("ScreenRecordBackupContentProvider", "Do backupRecoverStart!");

            ArrayList<String> uriList = new ArrayList<>(1);
            int version = 10;
            if (extras != null) {
                // Without extras or a version key the backup counts as version 10 and is allowed.
                version = extras.getInt("version", 10);
            }

            // Only restore backups made by this or an older version
            boolean permit = false;
            if (version <= 10) {
                // A backup of version 11, for example, gets permit false and an empty URI list.
                permit = true;
            }

            if (permit) {
                String uri = "content://com.hihonor.screenrecorder.backupProvider/mic_switch";
                uriList.add(uri);
            }

            bundle = new Bundle();
            bundle.putBoolean("permit", permit);
            bundle.putStringArrayList("uri_list", uriList);

        } else if (!"backup_recover_complete".equals(method)) {
            RecorderLog2.info("ScreenRecordBackupContentProvider", "Not found match method, not do backup! method = " + method);
        }

        return bundle;
    }

    @Override
    public final boolean onCreate() {
        // There is nothing to set up; preferences are fetched on each call.
        return true;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }



    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) {
        RecorderLog2.info("ScreenRecordBackupContentProvider", "openFile: not used; null returned.");
        return null;
    }
}
