/*
 * Checks the settings backup provider through a ContentResolver, as a backup client would.
 * backup_query reports the format version and the one backed-up path, and a query of that path
 * returns the current settings as a single row. A restore is backup_recover_start, which grants or
 * refuses permission from the backup's version, followed by an insert of the values and
 * backup_recover_complete. The inserted values end up in RecordSettings and, for
 * hide_notification, in Settings.System as well.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordBackupContentProviderTest {
    private static final String AUTHORITY = "com.hihonor.screenrecorder.backupProvider";
    /**
     * The only path the provider serves; another path returns no cursor, as the restore test
     * checks.
     */
    private static final Uri URI = Uri.parse("content://" + AUTHORITY + "/mic_switch");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        RecordSettings.init(RuntimeEnvironment.getApplication());
        // Registers the provider under its authority so resolver calls to this URI reach it.
        Robolectric.setupContentProvider(ScreenRecordBackupContentProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void backupThenRestoreSettings() {
        // The manifest must map the authority to this provider class.
        assertEquals(ScreenRecordBackupContentProvider.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveContentProvider(AUTHORITY, 0).name);
        RecordSettings.getInstance().setSoundSource(1);
        // Sound source 1, set just before, must appear in the query as switch_key.
        Bundle query = resolver.call(URI, "backup_query", null, null);
        assertEquals(10, query.getInt("version"));
        assertEquals(List.of(URI.toString()), query.getStringArrayList("uri_list"));
        // Booleans come back as the strings "true" and "false", while the sound source and mode
        // are integers.
        try (Cursor row = resolver.query(URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(row.getColumnIndex("switch_key")));
            assertEquals("true", row.getString(row.getColumnIndex("showtouch_key")));
            assertEquals(1, row.getInt(row.getColumnIndex("high_mode_key")));
            assertEquals("false", row.getString(row.getColumnIndex("hide_notification_key")));
        }

        // An empty extras Bundle carries no version, and the restore is still permitted.
        Bundle start = resolver.call(URI, "backup_recover_start", null, new Bundle());
        assertTrue(start.getBoolean("permit"));
        ContentValues values = new ContentValues();
        values.put("switch_key", 2);
        values.put("high_mode_key", 0);
        values.put("showtouch_key", false);
        values.put("hide_notification_key", true);
        // The insert returns the same URI it was given.
        assertEquals(URI, resolver.insert(URI, values));
        assertNull(resolver.call(URI, "backup_recover_complete", null, null));

        RecordSettings settings = RecordSettings.getInstance();
        assertEquals(2, settings.getSavedSoundSource());
        assertEquals(0, settings.getResolvingPowerMode());
        assertFalse(settings.isShowTouch());
        assertTrue(settings.isHideNotification());
        // hide_notification is also written to the system settings, as 1 for true.
        assertEquals(1, Settings.System.getInt(resolver, "hide_notification", 0));
    }

    @Test
    public void newerBackupIsRefused() {
        Bundle extras = new Bundle();
        // One above the version 10 that backup_query reports.
        extras.putInt("version", 11);
        Bundle start = resolver.call(URI, "backup_recover_start", null, extras);
        assertFalse(start.getBoolean("permit"));
        // A refusal also sends back an empty path list.
        assertTrue(start.getStringArrayList("uri_list").isEmpty());
    }

    @Test
    public void restoreWithoutModeOrSoundKeepsSoundAndResetsMode() {
        RecordSettings.getInstance().setSoundSource(3);
        RecordSettings.getInstance().setResolvingPowerMode(2);
        // An insert with no keys keeps sound source 3 but moves the mode from 2 to 1.
        resolver.insert(URI, new ContentValues());
        assertEquals(3, RecordSettings.getInstance().getSavedSoundSource());
        assertEquals(1, RecordSettings.getInstance().getResolvingPowerMode());
        assertNull(resolver.query(Uri.parse("content://" + AUTHORITY + "/other"), null, null, null, null));
    }

    @Test
    public void unsetModeIsBackedUpAsTheDeviceDefault() {
        // The product name is overridden before the first query; with no mode saved in this test,
        // the mode backed up is the default for that product, here 0.
        ShadowSystemProperties.override("ro.product.name", "ROD-W09");
        try (Cursor row = resolver.query(URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(0, row.getInt(row.getColumnIndex("high_mode_key")));
        }
    }
}
