/*
 * Tests the recording service through the intents and broadcasts its manifest declares, one fresh
 * service per test. Start is checked both with everything granted and with each permission
 * missing. Pause, Resume, Stop and Cancel are checked as moves between the model's states. The
 * system broadcasts that stop a session, the notifications and the delayed process kill are
 * covered too. Most tests only need a state, which recording() sets without encoders, while
 * startRecordsInForegroundAndSecondStartStops also runs them with encodable(). resetStatics,
 * grantEverything and endSession are shared with RecordingSessionTest, so both classes clear and
 * stop their sessions the same way.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.screenrecorder.activities.PermissionActivity;
import com.hihonor.screenrecorder.util.ForegroundTracker;
import com.hihonor.screenrecorder.util.ProtectView;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import screenrecorder.service.PermissionAndNavState;
import screenrecorder.service.NotificationController;
import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * The recording service as the manifest declares it: Start and its refusals, the state actions,
 * the auto-stop receivers, the notification and the process lifetime.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordServiceTest {
    /**
     * Prefix of the service's intent actions; send() appends the action name.
     */
    static final String PKG = "com.hihonor.screenrecorder.";

    private Application app;
    private ServiceController<ScreenRecordService> controller;
    private ScreenRecordService service;

    /** Process singletons of the session, cleared between tests. */
    static void resetStatics() throws Exception {
        // The state is cleared first, while the singletons it may reach still exist.
        ScreenRecorderModel.getInstance().changeState(null);
        Object[][] fields = {{NotificationController.class, "instance"}, {DiscardDialogHelper.class, "mInstance"},
            {ProtectView.class, "sInstance"}, {RecorderTimer.class, "sInstance"},
            {ScreenRecordManager.class, "instance"}, {ScreenRecordService.class, "sInstance"},
            {ScreenshotThumbnailAnimation.class, "sInstance"},
            // Receivers of earlier tests' services stay registered in this process-wide manager.
            {LocalBroadcastManager.class, "mInstance"}};
        for (Object[] f : fields) {
            // Each singleton is nulled by reflection, so the next getInstance builds a new one for
            // this test.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Start is allowed again after tests that cleared it.
        ScreenRecordService.canStart = true;
        // A service that was not stopped through its save leaves the running flag on.
        ReflectionHelpers.setStaticField(ScreenRecordService.class, "sIsRunning", false);
        ScreenRecordService.sIsCollectCenter = false;
        ScreenRecordService.clearStopped();
        // Saving is not aimed at a removable card, and PC cast mode is off, unless a test turns
        // them on.
        ShadowSystemProperties.override("persist.sys.primarysd", "0");
        ShadowSystemProperties.override("hw.pc.cast.mode", "false");
        ScreenRecordUtil.setDefaultDisplayId(0);
        // PermissionActivity's tests leave it on; it refuses a change of display.
        ScreenRecordService.setVrMode(false);
        Field foreground = ForegroundTracker.class.getDeclaredField("foreground");
        foreground.setAccessible(true);
        // The tracker is forced back to not in the foreground.
        foreground.set(ForegroundTracker.getInstance(), false);
    }

    /** All permissions, storage with room, provisioned device, dialogs already agreed. */
    static void grantEverything(Application app, ScreenRecordService service) {
        // Permissions, overlays and app ops are keyed by the app's own uid and package.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Marks the device as provisioned.
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        dir.mkdirs();
        // The primary volume is registered through the public builder, emulated and mounted.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "internal", UserHandle.of(0), "mounted")
                .setIsEmulated(true).setIsPrimary(true).build());
        // 1 << 20 = 1,048,576 blocks each for total, free and available.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // The service's own context reads them (MediaProjectPermission).
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("permission_show_again_key", true)
                .putBoolean("navigation_acitivity_temp_key_new", true).commit();
    }

    /** A media provider and an audio codec, so that the encoders (E's device-like shadows) run. */
    static void encodable() {
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // Pass-through AAC encoder: each output buffer copies its input.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the service is built, so it registers with fresh singletons.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        RecordSettings.init(app);
        // Environment.isExternalStorageManager() asks about the first external directory.
        ShadowEnvironment.addExternalDir("emulated");
        // Only created here; each test delivers its own commands.
        controller = Robolectric.buildService(ScreenRecordService.class).create();
        service = controller.get();
    }

    /** Ends a session's encoder threads within the test, so none reaches into the next one. */
    static void endSession() throws InterruptedException {
        // Without a manager, only the background drain is needed.
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        if (manager != null) {
            manager.stopRecording();
            // Waits up to 300 rounds of 10 ms for the encoders to finish, idling the main looper
            // for the callbacks they post.
            for (int i = 0; i < 300 && manager.isEncodeRunning(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The worker is ended even if encoding is still running after the wait.
            manager.endWorker();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordingHost.drain();
    }

    @After
    public void tearDown() throws Exception {
        endSession();
        TestMediaProvider.ROWS.clear();
        CountingMuxer.SAMPLES.clear();
        resetStatics();
    }

    private void send(String action) {
        // Every command uses start id 1; the main looper is idled so that what the service posts
        // has run before the test checks.
        controller.withIntent(new Intent(PKG + action)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecordingState current() {
        return ScreenRecorderModel.getInstance().getCurrentState();
    }

    /** A session that records, without its encoders. */
    private void recording() {
        // The state is set on the model directly, so no Start, permission or encoder path runs.
        ScreenRecorderModel.getInstance().changeState(new RecordingActiveState(service));
    }

    /** The package manager counts the app's own manifest permissions as granted, so "deny" drops it. */
    private void setMicrophoneRequested(String name) {
        // The requested-permission array of the package info is changed in place, so the next
        // check sees the new name.
        String[] requested = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        for (int i = 0; i < requested.length; i++) {
            // Matched by suffix, so both "denied.RECORD_AUDIO" and the real permission name are
            // found when switching back.
            if (requested[i].endsWith("RECORD_AUDIO")) {
                requested[i] = name;
            }
        }
    }

    @Test
    public void startWithoutMicrophoneAsksAndStartsAgainOnGrant() {
        grantEverything(app, service);
        // With RECORD_AUDIO renamed, the microphone counts as not granted.
        setMicrophoneRequested("denied.RECORD_AUDIO");
        send("Start");
        // The refused Start opens PermissionActivity asking for the microphone alone, and sets no
        // state.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, ask.getStringArrayExtra("permissions"));
        assertNull(current());

        setMicrophoneRequested(Manifest.permission.RECORD_AUDIO);
        // The permission result arrives as a local broadcast to the service, as
        // PermissionActivity's answer would.
        LocalBroadcastManager.getInstance(service).sendBroadcast(
                new Intent(PKG + "permissionResult").putExtra("permission_result_key", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The start went on past the permission check (the session has a state now).
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(current());
    }

    @Test
    public void deniedPermissionResultStopsTheService() {
        LocalBroadcastManager.getInstance(service).sendBroadcast(
                new Intent(PKG + "permissionResult").putExtra("permission_result_key", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startWithoutAllFilesAccessOpensItsSettingsAndStops() {
        grantEverything(app, service);
        // All-files access is refused while everything else stays granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        send("Start");
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The settings screen opens for this package, and the service stops itself without setting
        // a state.
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(current());
    }

    @Test
    @Config(shadows = {PacedSurfaceCodec.class, DeviceLikeAudioRecord.class, DeviceLikeAudioRecord.PlaybackCapture.class,
        CountingMuxer.class})
    public void startRecordsInForegroundAndSecondStartStops() throws Exception {
        grantEverything(app, service);
        // Encoders run here, so this test uses the device-like shadows from its Config.
        encodable();
        send("Start");
        // Polls up to 200 times 10 ms for the muxer to start, since the encoders start on their
        // own threads.
        for (int i = 0; i < 200 && !ScreenRecordManager.getCreatedInstance().isMuxerStarted(); i++) {
            Thread.sleep(10);
        }
        assertTrue(ScreenRecordManager.getCreatedInstance().isMuxerStarted());
        assertTrue(current() instanceof RecordingActiveState);
        // Foreground notification id 55 with the recording layout, on a low-importance channel.
        assertEquals(55, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.layout.videorecord_notification_item,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, app.getSystemService(NotificationManager.class)
                .getNotificationChannel("notification_channel_sound_screenrecorder_app").getImportance());
        assertNotNull(ScreenRecordManager.getCreatedInstance());

        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        // A second Start while recording acts as a stop.
        send("Start");
        assertTrue(current() instanceof StoppingState);
        // The manager's loop is flagged to stop.
        assertTrue(manager.loopStopped.get());
    }

    @Test
    public void stopActionOfTheNotificationResolvesToTheService() {
        // Resolved through the manifest with the package set, as the notification's intent would
        // be.
        Intent stop = new Intent(PKG + "Stop").setPackage(app.getPackageName());
        assertEquals(ScreenRecordService.class.getName(),
                app.getPackageManager().resolveService(stop, 0).serviceInfo.name);
        recording();
        send("Stop");
        assertTrue(current() instanceof StoppingState);
        assertTrue(ScreenRecordManager.getCreatedInstance().loopStopped.get());
    }

    @Test
    public void pauseAndResumeMoveBetweenStatesAndHoldTheEncoders() {
        recording();
        send("Pause");
        assertTrue(current() instanceof PauseState);
        // Pause sets the manager's paused flag and leaves a latch with count 1 for the encoders.
        assertTrue(ScreenRecordManager.getCreatedInstance().paused.get());
        assertEquals(1, BaseEncoder.pauseLatch.getCount());

        send("Resume");
        assertTrue(current() instanceof RecordingActiveState);
        assertFalse(ScreenRecordManager.getCreatedInstance().paused.get());
        // Resume counts the latch down to 0, releasing the encoders.
        assertEquals(0, BaseEncoder.pauseLatch.getCount());
    }

    @Test
    public void cancelAsksAndCancelButtonGoesBack() {
        recording();
        RecordingState before = current();
        send("Cancel");
        assertTrue(current() instanceof CancelState);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button puts back the exact state that was active before Cancel.
        assertEquals(before, current());
    }

    @Test
    public void discardStopsTheRecordingAndReleasesAPause() {
        recording();
        send("Pause");
        // Recording mode 2 is set while paused, before Cancel.
        ScreenRecorderModel.getInstance().setRecordingMode(2);
        send("Cancel");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is the plural string for a count of 2, formatted with 2.
        assertEquals(app.getResources().getQuantityString(R.plurals.record_discard_multi_message, 2, 2),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Discarding stops the loop and releases the pause latch.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenRecordManager.getCreatedInstance().loopStopped.get());
        assertEquals(0, BaseEncoder.pauseLatch.getCount());
    }

    @Test
    public void systemEventsStopARunningSession() {
        // The app is granted the permissions the receivers are registered with, so its own
        // broadcasts reach them.
        shadowOf(app).grantPermissions("hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM",
                "com.hihonor.permission.VASSIST_DESKTOP", "com.hihonor.permission.pc.CHANGE_STATUS_BAR");
        Intent[] events = {new Intent(Intent.ACTION_SHUTDOWN), new Intent(Intent.ACTION_USER_SWITCHED),
            new Intent("com.android.server.pc.action.CHANGE_STATUS_BAR")};
        for (Intent event : events) {
            // A new recording state for each event, since each event moves the session to
            // stopping.
            recording();
            app.sendBroadcast(event);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(event.getAction(), current() instanceof StoppingState);
        }
        recording();
        // Removing the task also stops the session.
        controller.get().onTaskRemoved(null);
        assertTrue(current() instanceof StoppingState);
    }

    @Test
    public void powerModeThreeStopsOthersDoNot() throws Exception {
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        // No saved-file thumbnail: the stop runs off the main thread. The first date format of a
        // run loads the ICU data (slow), so it is done here rather than inside the wait below.
        ScreenRecordService.canStart = false;
        new SimpleDateFormat("mm:ss", Locale.US).format(0L);
        recording();
        Intent power = new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE");
        // The same intent is reused; putExtra replaces power_mode on each send.
        app.sendBroadcast(power.putExtra("power_mode", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 1 leaves the recording as it was.
        assertTrue(current() instanceof RecordingActiveState);
        app.sendBroadcast(power.putExtra("power_mode", 3));
        // The stop runs off the main thread, so the test polls up to 50 times 100 ms.
        for (int i = 0; i < 50 && !(current() instanceof StoppingState); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(current() instanceof StoppingState);
    }

    @Test
    public void screenOffStopsOnlyWhatIsNotRecording() {
        recording();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // A session that is recording ignores the screen going off.
        assertTrue(current() instanceof RecordingActiveState);

        // A start still waiting for permissions and navigation is cancelled by it.
        ScreenRecorderModel.getInstance().changeState(new PermissionAndNavState(service));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The pending start is cancelled, which clears the state.
        assertNull(current());
    }

    @Test
    public void leavingDesktopModeStopsARecordingOnTheExternalDisplay() {
        shadowOf(app).grantPermissions("com.hihonor.permission.VASSIST_DESKTOP");
        // A Start aimed at a second display selects it; the missing microphone ends that Start there.
        grantEverything(app, service);
        setMicrophoneRequested("denied.RECORD_AUDIO");
        // An extra display with a w480dp-h800dp configuration.
        int external = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        // The Start targets the extra display by its id; the session itself is then set by
        // recording().
        controller.withIntent(new Intent(PKG + "Start").putExtra("displayId", external)).startCommand(0, 1);
        recording();
        Intent desktop = new Intent("com.android.server.pc.action.desktop_mode");
        app.sendBroadcast(desktop.putExtra("mode", true));
        shadowOf(Looper.getMainLooper()).idle();
        // Entering desktop mode keeps recording; leaving it stops the session.
        assertTrue(current() instanceof RecordingActiveState);
        app.sendBroadcast(desktop.putExtra("mode", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof StoppingState);
    }

    @Test
    public void pcScreenLockStopsOnlyInPcCastMode() {
        shadowOf(app).grantPermissions("com.hihonor.desktop.systemui.permission.LOCK_SCREEN");
        recording();
        app.sendBroadcast(new Intent("action_pc_screen_lock"));
        shadowOf(Looper.getMainLooper()).idle();
        // Without PC cast mode the lock broadcast is ignored.
        assertTrue(current() instanceof RecordingActiveState);
        // With the cast property true, the same broadcast stops the session.
        ShadowSystemProperties.override("hw.pc.cast.mode", "true");
        app.sendBroadcast(new Intent("action_pc_screen_lock"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof StoppingState);
    }

    /** ro.config.ride_mode is read when the service class loads, before any test can set it. */
    @Test
    public void rideModeOnStopsTheSession() throws Exception {
        Field field = ScreenRecordService.class.getDeclaredField("mScreenRecordRideModeReceiver");
        field.setAccessible(true);
        shadowOf(app).grantPermissions("com.hihonor.ridemode.ACCESS");
        // The service's own receiver field is registered by hand under the ride-mode permission,
        // exported.
        service.registerReceiver((ScreenRecordRideModeReceiver) field.get(service),
                new IntentFilter("hihonor.intent.action.HWRIDEMODE_CHANGED"), "com.hihonor.ridemode.ACCESS", null,
                Context.RECEIVER_EXPORTED);
        recording();
        Intent ride = new Intent("hihonor.intent.action.HWRIDEMODE_CHANGED");
        // Status 0 keeps recording; status 1 stops the session.
        app.sendBroadcast(ride.putExtra("HWRIDEMODE_STATUS", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof RecordingActiveState);
        app.sendBroadcast(ride.putExtra("HWRIDEMODE_STATUS", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof StoppingState);
    }

    /** Saving to a removable card: its removal discards the recording, its ejecting stops the writers. */
    @Test
    public void callBeforeRecordingCancelsAndBlocksStartUntilItEnds() {
        ScreenRecorderModel.getInstance().changeState(new PermissionAndNavState(service));
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // A ringing call arrives while a start is waiting for permissions.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(current());
        // The pending start is cancelled, Start is blocked and the service counts as stopped.
        assertFalse(ScreenRecordService.canStart());
        assertTrue(ScreenRecordService.isStopped());
        // Back to idle, Start is allowed again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(ScreenRecordService.canStart());
    }

    @Test
    public void removedCardDiscardsTheRecording() throws Exception {
        // The card lives under the cache directory, with its own screenshot folder and free space.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        new File(card, "Pictures/Screenshots").mkdirs();
        ShadowStatFs.registerStats(new File(card, "Pictures/Screenshots"), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", card, "card", UserHandle.of(0), "mounted").setIsEmulated(false).setIsRemovable(true).build());
        // Saving is aimed at the removable card, and the save directory is read again.
        ShadowSystemProperties.override("persist.sys.primarysd", "1");
        ScreenRecorderModel.getInstance().updateSaveDir();
        recording();
        // The system names the volume in the broadcast's data.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
        shadowOf(Looper.getMainLooper()).idle();
        // The eject of the card discards the session: the state is Cancel and the loop is stopped.
        assertTrue(current() instanceof CancelState);
        assertTrue(ScreenRecordManager.getCreatedInstance().loopStopped.get());

        Field listener = ScreenRecordService.class.getDeclaredField("mStorageEventListener");
        listener.setAccessible(true);
        ((StorageStateListener) listener.get(service)).onStorageStateChanged(card.getPath(), "mounted", "ejecting");
        assertTrue(ScreenRecordManager.getCreatedInstance().isStorageEjected());
    }

    @Test
    public void destroyStopsTheSession() {
        recording();
        // Destroying the service stops a running session.
        controller.destroy();
        assertTrue(current() instanceof StoppingState);
    }

    @Test
    public void saveErrorNotificationHasItsChannel() {
        NotificationController.getInstance(service).showSaveErrorNotification();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The save-error channel is high importance and holds the one notification posted.
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel("channel_parallelsapce_save_error").getImportance());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("channel_parallelsapce_save_error",
                shadowOf(manager).getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void processIsKilledThreeSecondsAfterSaveUnlessANewCommandArrives() {
        // Clears the kill record left by earlier tests.
        ShadowProcess.clearKilledProcesses();
        service.scheduleKillProcess();
        // A command after the kill is scheduled cancels it, even after 4 s.
        send("Unknown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ScreenRecordService.canStart = false;
        // Scheduled again with no command after it, the kill happens within 3 s.
        service.scheduleKillProcess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
