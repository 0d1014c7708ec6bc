/*
 * Checks the RecordSettings singleton: its defaults, that setters read back, that init reloads the
 * saved sound source into memory, and that a ROD product name defaults resolution to mode 0. It
 * also checks two ScreenRecordUtil helpers: isWritableDir creates a missing folder and rejects an
 * empty path, and getAvailableSpace reads its value from StatFs.
 */
package com.hihonor.screenrecorder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordSettingsTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test reads the singleton through getInstance, so it is initialised first.
        RecordSettings.init(app);
    }

    @Test
    public void defaultsThenSetValuesReadBack() {
        RecordSettings settings = RecordSettings.getInstance();
        // Defaults: source 0, touches shown, notification not hidden, resolution mode 1, thumbnail
        // time 3, audio on and shared mode "1".
        assertEquals(0, settings.getSavedSoundSource());
        assertTrue(settings.isShowTouch());
        assertFalse(settings.isHideNotification());
        assertEquals(1, settings.getResolvingPowerMode());
        assertEquals(3, settings.getThumbnailRemainsTime());
        assertTrue(settings.isRecordAudio());
        assertEquals("1", settings.getSharedMode());

        settings.setSoundSource(2);
        settings.setShowTouch(false);
        settings.setHideNotification(true);
        settings.setResolvingPowerMode(0);
        settings.setThumbnailRemainsTime(1);
        // setSoundSource updates both the in-memory value and the saved one.
        assertEquals(2, settings.getSoundSource());
        assertEquals(2, settings.getSavedSoundSource());
        assertFalse(settings.isShowTouch());
        assertTrue(settings.isHideNotification());
        assertEquals(0, settings.getResolvingPowerMode());
        assertEquals(1, settings.getThumbnailRemainsTime());
    }

    @Test
    public void soundSourceInMemoryFollowsTheSavedOneAfterInit() {
        // Writing the preference directly leaves the in-memory value stale until init reads it
        // again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sound_source_key", 1).commit();
        // The service initialises the settings again when it starts.
        RecordSettings.init(app);
        assertEquals(1, RecordSettings.getInstance().getSoundSource());
    }

    @Test
    public void rodDevicesDefaultToFullHd() {
        // Only the product name changes; with no mode set in this test, the getter returns 0 for
        // this name instead of the default 1.
        ShadowSystemProperties.override("ro.product.name", "ROD2-AL00");
        assertEquals(0, RecordSettings.getInstance().getResolvingPowerMode());
    }

    @Test
    public void availableSpaceMakesTheFolderAndReadsStatFs() {
        File dir = new File(app.getCacheDir(), "rec/Pictures");
        // The folder does not exist yet; the call must create it, as the next assert shows.
        assertTrue(ScreenRecordUtil.isWritableDir(dir.getPath()));
        assertTrue(dir.isDirectory());
        // Registers 100 total, 10 free and 10 available blocks for the folder, so the expected
        // space is 10 × BLOCK_SIZE.
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, 100, 10, 10);
        assertEquals(10L * org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE, ScreenRecordUtil.getAvailableSpace(dir.getPath()));
        assertFalse(ScreenRecordUtil.isWritableDir(""));
    }
}
