/*
 * Starts the app under Robolectric the way the platform would and checks what each step reaches.
 * The first test checks the manifest's Application class, the static context, the default
 * RecordSettings, and that ForegroundTracker follows an activity's resume and pause. The second
 * test launches ServiceStartActivity with the launcher action and catches the service intent it
 * sends. It then feeds that same intent to a ScreenRecordService built by the test and prints the
 * state the recorder model ends in.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.screenrecorder.activities.ServiceStartActivity;
import com.hihonor.screenrecorder.util.ForegroundTracker;
import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import screenrecorder.service.ScreenRecorderModel;

/**
 * The app's start in its host: the manifest's Application, then the launcher entry point. Run alone
 * (mvn -B test -Dtest=AppStartTest) it prints what it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsWithDefaultSettingsAndTracksTheForeground() {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application named in the manifest, so this checks the manifest
        // entry as well as the class.
        assertTrue(application instanceof ScreenRecorderApplication);
        // A non-null RecorderApp.sContext is expected as soon as the application exists, before
        // any activity runs.
        assertNotNull(RecorderApp.sContext);
        RecordSettings settings = RecordSettings.getInstance();
        // Nothing has been saved yet, so the values read here are the settings' defaults.
        assertEquals(0, settings.getSavedSoundSource());
        assertTrue(settings.isShowTouch());
        assertFalse(settings.isHideNotification());
        assertEquals(3, settings.getThumbnailRemainsTime());
        System.out.println("Reached application: " + application.getClass().getName());

        // setup() drives a plain Activity through create, start and resume. The tracker must
        // report foreground while it is resumed and lose that after pause.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ForegroundTracker.getInstance().isForeground());
        controller.pause();
        assertFalse(ForegroundTracker.getInstance().isForeground());
    }

    @Test
    public void entryPointStartsTheRecorderService() {
        Intent launch = new Intent("com.hihonor.screenrecorder.intent.action.LMT_ScreenRecorder");
        ServiceStartActivity activity = Robolectric.buildActivity(ServiceStartActivity.class, launch).setup().get();
        // The entry activity only relays: it has already finished by the end of setup.
        assertTrue(activity.isFinishing());
        // getNextStartedService takes the first service intent the application recorded; if none
        // was sent it is null, and getAction below fails the test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.hihonor.screenrecorder.Start", started.getAction());
        System.out.println("Reached activity: " + activity.getClass().getName() + ", started service "
                + started.getComponent().getClassName() + " with " + started.getAction());

        // A device has primary external storage; the host starts without one.
        ShadowEnvironment.addExternalDir("sdcard");
        // The service receives the exact intent the activity sent; startCommand(0, 1) passes flags
        // 0 and start id 1.
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class, started)
                .create().startCommand(0, 1).get();
        // next is null when the service opened no activity, and the printout then leaves that part
        // out.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Reached service: " + service.getClass().getName() + ", state "
                + ScreenRecorderModel.getInstance().getCurrentState()
                + (next == null ? "" : ", which opened " + next.getComponent().getClassName()));
    }
}
