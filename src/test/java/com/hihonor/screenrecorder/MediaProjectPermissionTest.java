/*
 * Drives MediaProjectPermission against a ScreenRecordService built by Robolectric, with the
 * recorder model set to PermissionAndNavState before each test. Tests click the dialog's buttons
 * and idle the main looper. They then check the two preference flags the flow writes, the activity
 * it starts, the model's state and the service's foreground notification. ScreenNavigationActivity
 * builds its view only after a background blur, so waitForGuide polls until that view exists.
 * Tear-down clears the model state and releases the shared ScreenShotUtil, so each test starts
 * from the same point.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.screenrecorder.activities.ScreenNavigationActivity;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.ScreenShotUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import screenrecorder.service.IdleState;
import screenrecorder.service.PermissionAndNavState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * The pre-authorisation dialog and the first-use guide it leads to, the first time a recording
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaProjectPermissionTest {
    private ScreenRecordService service;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Settings are initialised before the service is created, so anything the service reads
        // while starting finds them.
        RecordSettings.init(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(ScreenRecordService.class).create().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(service);
        // The dialog flow starts from this state: agreeing moves on from it, and refusing clears
        // the model to null.
        ScreenRecorderModel.getInstance().changeState(new PermissionAndNavState(service));
    }

    @After
    public void tearDown() {
        ScreenRecorderModel.getInstance().changeState(null);
        ScreenShotUtil.getInstance(service).release();
    }

    private AlertDialog showDialog() {
        // onStart shows the dialog only when permission_show_again_key is unset;
        // laterStartsSkipDialogAndGuide covers the other branch.
        new MediaProjectPermission(service).onStart();
        // getLatestDialog gives the last dialog shown in this test, or null if none was shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeLeadsThroughTheGuideToRecording() throws Exception {
        AlertDialog dialog = showDialog();
        ListView rows = dialog.findViewById(R.id.pre_authorization_list);
        // Header, microphone and storage rows, footer.
        assertEquals(4, rows.getAdapter().getCount());
        // Position 1 is the first permission row after the header, and its title must be the
        // microphone string.
        TextView micTitle = rows.getAdapter().getView(1, null, rows).findViewById(R.id.permission_type);
        assertEquals(service.getString(R.string.pre_authorization_dialog_mic_permission), micTitle.getText());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted, so the looper is idled before the preference and
        // the started activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing saves permission_show_again_key, which later starts read to skip the dialog.
        assertTrue(prefs.getBoolean("permission_show_again_key", false));
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScreenNavigationActivity.class.getName(), guide.getComponent().getClassName());

        // The guide is built from the intent the dialog started, as the platform would build it.
        ActivityController<ScreenNavigationActivity> controller =
                Robolectric.buildActivity(ScreenNavigationActivity.class, guide).setup();
        ScreenNavigationActivity activity = waitForGuide(controller);
        assertTrue(activity.findViewById(R.id.navigation).getBackground() instanceof BitmapDrawable);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.timer_view)).getText().toString());
        // The final button is pressed before the pause, and the idle then runs what the guide
        // posted on leaving, with the button already pressed.
        activity.findViewById(R.id.final_btn).performClick();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // This flag is set only after leaving through the final button;
        // guideClosesOnFinishBroadcastAndCancels checks that it stays false otherwise.
        assertTrue(prefs.getBoolean("navigation_acitivity_temp_key_new", false));
        // Idle state was entered: it put up the recording notification (under Robolectric the
        // storage check then ends the session).
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void refuseStopsAndIsNotRemembered() {
        AlertDialog dialog = showDialog();
        // Refusing ends the session: the state goes to null and nothing is saved, so the dialog
        // comes back on the next start.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(ScreenRecorderModel.getInstance().getCurrentState());
        assertFalse(prefs.getBoolean("permission_show_again_key", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterStartsSkipDialogAndGuide() {
        // commit writes synchronously, so onStart reads both flags as already set.
        prefs.edit().putBoolean("permission_show_again_key", true)
                .putBoolean("navigation_acitivity_temp_key_new", true).commit();
        new MediaProjectPermission(service).onStart();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With both flags set, the flow goes straight on to the recording notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void guideClosesOnFinishBroadcastAndCancels() throws Exception {
        // The guide is opened directly, without the dialog, while the model is still in
        // PermissionAndNavState.
        ActivityController<ScreenNavigationActivity> controller = Robolectric.buildActivity(
                ScreenNavigationActivity.class, new Intent(service, ScreenNavigationActivity.class)).setup();
        ScreenNavigationActivity activity = waitForGuide(controller);
        // The instance is only constructed, never started; the finish broadcast below is still
        // expected to close the guide.
        new MediaProjectPermission(service);
        LocalBroadcastManager.getInstance(service)
                .sendBroadcast(new Intent("com.hihonor.screenrecorder.finishNAVActivity"));
        // LocalBroadcastManager delivers through a main-looper handler, so the looper is idled
        // before the guide is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Left without the final button: the recording start is dropped.
        assertNull(ScreenRecorderModel.getInstance().getCurrentState());
        assertFalse(prefs.getBoolean("navigation_acitivity_temp_key_new", false));
    }

    /** A display captured once, then no more. */
    @Implements(SurfaceControlEx.class)
    public static class OneCapture {
        /**
         * Shared by both guides in the test and reset to 0 at the test's start, because static
         * values outlive a test.
         */
        static int calls;

        @Implementation
        protected static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
            // The first call gets a blank bitmap of the requested size; every later call gets
            // null, the way a failed capture returns.
            return calls++ == 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }
    }

    /**
     * instrumentedPackages adds SurfaceControlEx's package to Robolectric's instrumentation, so
     * the OneCapture shadow can replace its screenshot.
     */
    @Test
    @Config(instrumentedPackages = "com.hihonor.android.screenrecorder", shadows = OneCapture.class)
    public void guideKeepsItsBlurWhenASecondCaptureFails() throws Exception {
        OneCapture.calls = 0;
        Intent guide = new Intent(service, ScreenNavigationActivity.class);
        // This first guide uses up the single successful capture; only the second guide is
        // inspected.
        Robolectric.buildActivity(ScreenNavigationActivity.class, guide).setup();
        ScreenNavigationActivity second = waitForGuide(Robolectric.buildActivity(ScreenNavigationActivity.class, guide).setup());
        // Waits up to 200 x 20 ms, about 4 s of real time, for the second capture attempt, which
        // runs off the main thread.
        for (int i = 0; i < 200 && OneCapture.calls < 2; i++) {
            Thread.sleep(20);
        }
        // This thread holds ScreenShotUtil's private lock while the looper runs, so nothing
        // guarded by that lock can run on another thread during the idle.
        synchronized (ReflectionHelpers.getField(ScreenShotUtil.getInstance(service), "lock")) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        BitmapDrawable blur = (BitmapDrawable) second.findViewById(R.id.navigation).getBackground();
        // The failed second capture must not recycle the bitmap the guide already shows as its
        // blur.
        assertFalse(blur.getBitmap().isRecycled());
    }

    /** The blur runs on its own thread and builds the guide through the main looper. */
    static ScreenNavigationActivity waitForGuide(ActivityController<ScreenNavigationActivity> controller)
            throws InterruptedException {
        // get() returns the activity at once, but its navigation view appears only after the blur
        // thread posts back to the main looper.
        ScreenNavigationActivity activity = controller.get();
        // Each round advances the main looper by 250 ms and sleeps 20 ms of real time so the blur
        // thread can progress, for at most 200 rounds.
        for (int i = 0; i < 200 && activity.findViewById(R.id.navigation) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        // Fails here rather than returning a guide that has no view.
        assertNotNull(activity.findViewById(R.id.navigation));
        return activity;
    }
}
