package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import screenrecorder.service.ScreenRecorderModel;

/**
 * A recording from the service's Start action to its Stop action, with every permission granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PacedSurfaceCodec.class, DeviceLikeAudioRecord.class, CountingMuxer.class})
public class RecordingSessionTest {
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

    @Test
    public void startThenStopSavesAndPublishesTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordingHost.setUp(app);
        ReflectionHelpers.setStaticField(ScreenshotThumbnailAnimation.class, "sInstance", null);
        RecordSettings.getInstance().setThumbnailRemainsTime(0);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        appOps.setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("permission_show_again_key", true)
                .putBoolean("navigation_acitivity_temp_key_new", true).commit();

        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class).create();
        service.withIntent(new Intent("com.hihonor.screenrecorder.Start")).startCommand(0, 1);
        waitFor(() -> ScreenRecordManager.getCreatedInstance() != null
                && ScreenRecordManager.getCreatedInstance().isCounterLimitReached());
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        Thread.sleep(300);
        service.withIntent(new Intent("com.hihonor.screenrecorder.Stop")).startCommand(0, 2);
        ScreenshotThumbnailAnimation preview = ScreenshotThumbnailAnimation.getInstance(app);
        waitFor(preview::isShowing);

        File file = new File(manager.currentFilePath);
        assertTrue(file.length() > 0);
        assertEquals(CountingMuxer.bytes(-1), file.length());
        ContentValues row = TestMediaProvider.row(ScreenRecordManager.lastInsertedUri);
        assertEquals("video/mp4", row.getAsString("mime_type"));
        assertEquals(file.length(), (long) row.getAsLong("_size"));
        assertEquals(0, ((StoppingState) ScreenRecorderModel.getInstance().getCurrentState()).stopReason);
        assertEquals("content://media/external/video/media/1", preview.mUri.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!preview.isShowing());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
