/*
 * Drives full recordings through the real service intents on Robolectric, using the device-like
 * codec, audio record and muxer shadows. Each test calls start(), which grants every permission,
 * app op, provisioning flag and agreed dialog, sends Start, and waits until the manager's session
 * runs. The test then records a while and calls stop(), which sends Stop and waits for the
 * saved-video preview. Checks go against the file on disk, the shadow muxer's counters and the
 * test media provider's rows. setUp and tearDown share the service test's static reset and session
 * shutdown, so no encoder thread or singleton crosses into the next test.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import screenrecorder.service.ScreenRecorderModel;

/**
 * A recording from the service's Start action to its Stop action, with every permission granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PacedSurfaceCodec.class, DeviceLikeAudioRecord.class, DeviceLikeAudioRecord.PlaybackCapture.class,
        CountingMuxer.class})
public class RecordingSessionTest {
    // Polls for up to 8 s, idling the main looper between checks, because the session's callbacks
    // reach the test only when that looper is idled; the final assert fails the test on timeout
    // instead of hanging it.
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ScreenRecordServiceTest.resetStatics();
        RecordingHost.setUp(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the session's encoder threads and waits for them before the statics are cleared
        // under them.
        ScreenRecordServiceTest.endSession();
        ScreenRecordServiceTest.resetStatics();
    }

    /** Every permission granted, then the service's Start: returns the service once its session records. */
    private ServiceController<ScreenRecordService> start() {
        // Cleared so that the getInstance call in stop() returns the preview this session's save
        // shows, not one left by an earlier test.
        ReflectionHelpers.setStaticField(ScreenshotThumbnailAnimation.class, "sInstance", null);
        RecordSettings.getInstance().setThumbnailRemainsTime(0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.addExternalDir("primary");
        // Maps the test's uid to the app's package, the pair the two app-op modes below are keyed
        // by.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        appOps.setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Provisioning is set in both the Secure and Global tables, so the device counts as set up
        // whichever table is read.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("permission_show_again_key", true)
                .putBoolean("navigation_acitivity_temp_key_new", true).commit();

        // The service is created first, then Start is delivered as a start command with start id
        // 1.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class).create();
        service.withIntent(new Intent("com.hihonor.screenrecorder.Start")).startCommand(0, 1);
        // Start returns before recording begins, so the test waits until the manager singleton
        // exists and reports its counter limit reached.
        waitFor(() -> ScreenRecordManager.getCreatedInstance() != null
                && ScreenRecordManager.getCreatedInstance().isCounterLimitReached());
        return service;
    }

    /** The service's Stop: returns the preview once the saved video shows in it. */
    private ScreenshotThumbnailAnimation stop(ServiceController<ScreenRecordService> service) {
        // Stop uses its own start id; the preview is fetched after it, and waiting until it shows
        // covers the whole save, including the media insert.
        service.withIntent(new Intent("com.hihonor.screenrecorder.Stop")).startCommand(0, 9);
        ScreenshotThumbnailAnimation preview = ScreenshotThumbnailAnimation.getInstance(app);
        waitFor(preview::isShowing);
        return preview;
    }

    @Test
    public void startThenStopSavesAndPublishesTheVideo() throws Exception {
        ServiceController<ScreenRecordService> service = start();
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        // Lets the encoders write 300 ms of samples before Stop.
        Thread.sleep(300);
        ScreenshotThumbnailAnimation preview = stop(service);

        File file = new File(manager.currentFilePath);
        assertTrue(file.length() > 0);
        // The shadow muxer's total under -1 must equal the file size, so every muxed byte reached
        // the saved file.
        assertEquals(CountingMuxer.bytes(-1), file.length());
        // The row was inserted by the save under the uri the manager last stored; its size must
        // match the file.
        ContentValues row = TestMediaProvider.row(ScreenRecordManager.lastInsertedUri);
        assertEquals("video/mp4", row.getAsString("mime_type"));
        assertEquals(file.length(), (long) row.getAsLong("_size"));
        // A Stop action leaves reason 0 on the stopping state.
        assertEquals(0, ((StoppingState) ScreenRecorderModel.getInstance().getCurrentState()).stopReason);
        // Row id 1: the provider's rows were cleared in setUp, so this save made the first insert.
        assertEquals("content://media/external/video/media/1", preview.mUri.toString());

        // Three looper seconds on, the preview has been dismissed and the service has left the
        // foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!preview.isShowing());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    // Counts the bytes in data equal to value; the sound tests use it to find audio samples inside
    // the saved file.
    private static int count(byte[] data, byte value) {
        int n = 0;
        for (byte b : data) {
            n += b == value ? 1 : 0;
        }
        return n;
    }

    @Test
    public void systemSoundIsRecordedIntoTheSavedFile() throws Exception {
        // Source 1 selects system sound, which the assertions below find as SYSTEM_SOUND bytes.
        RecordSettings.getInstance().setSoundSource(1);
        ServiceController<ScreenRecordService> service = start();
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        Thread.sleep(300);
        stop(service);

        byte[] saved = Files.readAllBytes(new File(manager.currentFilePath).toPath());
        long audio = CountingMuxer.bytes(manager.getAudioTrackIndex());
        assertTrue(audio > 0);
        // Holds only if each sound source fills its samples with one byte value that the
        // pass-through encoder keeps and nothing else in the file uses: every audio byte muxed is
        // a system-sound byte.
        assertEquals(audio, count(saved, DeviceLikeAudioRecord.SYSTEM_SOUND));
        // No microphone samples (byte 3) reached the file.
        assertEquals(0, count(saved, (byte) 3));
    }

    @Test
    public void soundSwitchedOffAndOnWhileRecordingGoesOnAndSaves() throws Exception {
        ServiceController<ScreenRecordService> service = start();
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        // Read once: the switches below must keep writing into this same audio track.
        int track = manager.getAudioTrackIndex();
        // Each intent carries its own start id; MIC, then SUBMIX 200 ms later, then MIC again.
        service.withIntent(new Intent("com.hihonor.screenrecorder.MIC")).startCommand(0, 2);
        Thread.sleep(200);
        service.withIntent(new Intent("com.hihonor.screenrecorder.SUBMIX")).startCommand(0, 3);
        // Microphone samples muxed so far, taken right after the switch to system sound.
        int micSamples = CountingMuxer.count(track, (byte) 3);
        // The audio thread waits a second after creating the system sound record, so the new microphone
        // record comes a second after the switch: silence until then, then its samples (3) again.
        service.withIntent(new Intent("com.hihonor.screenrecorder.MIC")).startCommand(0, 4);
        // The wait passes only once the second microphone record is producing samples again.
        waitFor(() -> CountingMuxer.count(track, (byte) 3) > micSamples);
        long audioBefore = CountingMuxer.bytes(track);
        Thread.sleep(300);
        stop(service);

        // Audio kept growing after the last switch, so the track was not closed by the switching.
        assertTrue(CountingMuxer.bytes(track) > audioBefore);
        assertEquals("video/mp4", TestMediaProvider.row(ScreenRecordManager.lastInsertedUri).getAsString("mime_type"));
    }

    /** The display is 1233x2673. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void chosenResolutionSizesTheVideo() throws Exception {
        // Mode 2 must give a 480-pixel-wide video whatever the display.
        RecordSettings.getInstance().setResolvingPowerMode(2);
        ServiceController<ScreenRecordService> service = start();
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        stop(service);

        Map<String, Object> video = CountingMuxer.TRACKS.get(manager.getVideoTrackIndex());
        // On the 1233 x 2673 display, 480 * 2673 / 1233 is about 1040.6, so the height is expected
        // near 1040.
        int height = (Integer) video.get(MediaFormat.KEY_HEIGHT);
        assertEquals(480, video.get(MediaFormat.KEY_WIDTH));
        // A tolerance of 0.005 on the ratio allows about 2.4 pixels (480 * 0.005) of rounding in
        // the height.
        assertEquals(2673.0 / 1233, height / 480.0, 0.005);
        ContentValues row = TestMediaProvider.row(ScreenRecordManager.lastInsertedUri);
        // The media row must carry the same size as the muxed video track.
        assertEquals(480, (int) row.getAsInteger("width"));
        assertEquals(height, (int) row.getAsInteger("height"));

        // xxhdpi is three times dp, so the display becomes 960 x 1920.
        RuntimeEnvironment.setQualifiers("w320dp-h640dp-xxhdpi");
        RecordSettings.getInstance().setResolvingPowerMode(0);
        // Recomputed directly on the model, without a session, after switching to mode 0.
        ScreenRecorderModel.getInstance().createParameters(app, "1");
        // Mode 0 records at the full 960 x 1920 display size.
        assertEquals(960, ScreenRecorderModel.getInstance().getRecordWidth());
        assertEquals(1920, ScreenRecorderModel.getInstance().getRecordHeight());
    }

    /** Pause and Resume straight after, before the encoders have answered the pause. */
    @Test
    public void pauseAndResumeAtOnceKeepTheRecordedTime() throws Exception {
        ServiceController<ScreenRecordService> service = start();
        // Moves the looper clock 5 s on, so the session has recorded time to keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long recorded = ScreenRecorderModel.getInstance().getElapsedTime();
        // Resume follows Pause with no looper idle between them, so neither command has reached
        // the encoders yet.
        service.withIntent(new Intent("com.hihonor.screenrecorder.Pause")).startCommand(0, 2);
        service.withIntent(new Intent("com.hihonor.screenrecorder.Resume")).startCommand(0, 3);
        // Within a second (microseconds): the service's own steps move the clock a little.
        assertEquals(recorded, ScreenRecorderModel.getInstance().getElapsedTime(), 1000000);
    }

    /** No projection service: the chosen system sound records silence, the session keeps its audio track. */
    @Test
    public void systemSoundWithoutProjectionRecordsSilence() throws Exception {
        RecordSettings.getInstance().setSoundSource(1);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.MEDIA_PROJECTION_SERVICE);
        ServiceController<ScreenRecordService> service = start();
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        Thread.sleep(300);
        stop(service);

        // The audio track still receives bytes, though none of them are system-sound samples.
        assertTrue(CountingMuxer.bytes(manager.getAudioTrackIndex()) > 0);
        assertEquals(0, count(Files.readAllBytes(new File(manager.currentFilePath).toPath()),
                DeviceLikeAudioRecord.SYSTEM_SOUND));
    }
}
