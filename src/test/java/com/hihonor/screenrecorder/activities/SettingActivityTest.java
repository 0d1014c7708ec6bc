/*
 * Drives SettingActivity from the launcher intent and checks the sound switches, the
 * hidden-notification card, the resolution dialog, the microphone broadcast, the busy-microphone
 * guard and the process kill on leaving. RecordSettings, ScreenRecorderModel and the
 * SystemUiServiceManager static field are process-wide, so setUp and tearDown reset the last two
 * via reflection and setState, and each test re-inits RecordSettings. The saved sound source
 * values traced here are 2 with both switches on, 1 after the microphone is turned off, and 3
 * after the speaker is also off.
 */
package com.hihonor.screenrecorder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioSystem;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.ScreenRecorderModel;
import screenrecorder.service.SystemUiServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context app;

    /** Another app holds the microphone. */
    @Implements(AudioSystem.class)
    public static class BusyMicShadow {
        @Implementation
        protected static boolean isSourceActive(int source) {
            return source == MediaRecorder.AudioSource.MIC;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RecordSettings.init(app);
        // Clears any SystemUiServiceManager left by an earlier test before the activity reads it.
        resetSystemUi();
    }

    @After
    public void tearDown() throws Exception {
        // Removes the recording state the busy-microphone test sets, so later tests see no state.
        ScreenRecorderModel.getInstance().changeState(null);
        resetSystemUi();
    }

    /**
     * Nulls the static field by name; if the field is renamed, getDeclaredField throws
     * NoSuchFieldException and every test fails in setUp.
     */
    static void resetSystemUi() throws Exception {
        Field field = SystemUiServiceManager.class.getDeclaredField("systemUiServiceManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The user opens the screen from the launcher entry the manifest declares. */
    private SettingActivity launch() {
        // Asserts that the manifest's launcher entry is this activity before starting it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void switchesAndResolutionAreSavedAndShown() {
        // Saved source 2 must show both switches on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sound_source_key", 2).commit();
        // With this SystemUI service registered the notification card is visible; the next test
        // registers none and sees it GONE.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName("com.android.systemui",
                "com.android.systemui.statusbar.notification.ScreenRecordManagerService"));
        SettingActivity activity = launch();
        CompoundButton mic = activity.findViewById(R.id.item_switch_microphone);
        CompoundButton speaker = activity.findViewById(R.id.item_switch_speaker);
        assertTrue(mic.isChecked() && speaker.isChecked());

        // From 2, turning the microphone off saves 1; turning the speaker off as well saves 3.
        mic.setChecked(false);
        assertEquals(1, RecordSettings.getInstance().getSavedSoundSource());
        speaker.setChecked(false);
        assertEquals(3, RecordSettings.getInstance().getSavedSoundSource());

        View card = activity.findViewById(R.id.item_notification);
        assertEquals(View.VISIBLE, card.getVisibility());
        ((CompoundButton) card.findViewById(R.id.hwlistpattern_switch)).setChecked(true);
        assertTrue(RecordSettings.getInstance().isHideNotification());

        // Item 2 in the dialog must save mode 2, show SD 480P and toast the clarity change.
        activity.findViewById(R.id.rl_resolving_power).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, RecordSettings.getInstance().getResolvingPowerMode());
        assertEquals("SD 480P", ((TextView) activity.findViewById(R.id.tv_resolving_power)).getText().toString());
        assertEquals(app.getString(R.string.clarity_modification), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverFollowsOtherScreensAndCardNeedsSystemUi() {
        SettingActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.item_notification).getVisibility());
        CompoundButton mic = activity.findViewById(R.id.item_switch_microphone);
        assertTrue(mic.isChecked());
        // The capsule turned the microphone off and saved "none".
        RecordSettings.getInstance().setSoundSource(3);
        // The broadcast makes the open screen re-read the saved source; idling delivers it on the
        // main looper.
        app.sendBroadcast(new Intent("update_mic_change"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mic.isChecked());
        assertEquals(3, RecordSettings.getInstance().getSavedSoundSource());
    }

    @Test
    @Config(shadows = BusyMicShadow.class)
    public void micCannotBeTurnedOnWhileAnotherAppRecords() {
        // Starts at 3 (no sound), and init again so the in-memory value follows the saved one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sound_source_key", 3).commit();
        RecordSettings.init(app);
        SettingActivity activity = launch();
        // In the recording state, with the shadow reporting the microphone busy, turning it on is
        // undone, 3 stays saved and a toast explains why.
        ScreenRecorderModel.getInstance().changeState(new RecordingActiveState(null));
        CompoundButton mic = activity.findViewById(R.id.item_switch_microphone);
        mic.setChecked(true);
        assertFalse(mic.isChecked());
        assertEquals(3, RecordSettings.getInstance().getSavedSoundSource());
        assertEquals(app.getString(R.string.hw_video_without_voice_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenEndsTheIdleProcess() throws Exception {
        // No recorder service in this process (another test may have created one).
        Field created = ScreenRecordService.class.getDeclaredField("sIsCreated");
        created.setAccessible(true);
        created.set(null, false);
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
                .setup().pause().stop().destroy();
        // Leaving through pause, stop and destroy must kill this process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
