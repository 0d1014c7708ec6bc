/*
 * Tests the recording capsule that RecorderTimer adds as a window, found through Robolectric's
 * window-manager shadow. Each test clears shared statics and builds a ScreenRecordService. Most
 * tests then set the model to RecordingActiveState by hand, so the capsule appears without any
 * encoders. Time moves only through the main looper's idleFor, which the capsule's timer and blink
 * follow. The first test instead runs a full recording through the device-like codec, audio and
 * muxer shadows. Tear-down ends the session and clears the static media rows and muxer samples, so
 * no test sees another's data.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * The floating capsule of a recording: its window, timer, pause control, sound buttons, drag,
 * hiding and rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTimerTest {
    private Application app;
    private ServiceController<ScreenRecordService> controller;
    private ScreenRecordService service;

    @Before
    public void setUp() throws Exception {
        // Singletons survive between tests in one run, so shared statics are cleared before
        // anything is built.
        ScreenRecordServiceTest.resetStatics();
        app = RuntimeEnvironment.getApplication();
        RecordSettings.init(app);
        // Source 0 is the known starting point that the sound-button test traces from.
        RecordSettings.getInstance().setSoundSource(0);
        // Gives the host primary external storage, which it starts without.
        ShadowEnvironment.addExternalDir("emulated");
        controller = Robolectric.buildService(ScreenRecordService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        ScreenRecordServiceTest.endSession();
        TestMediaProvider.ROWS.clear();
        CountingMuxer.SAMPLES.clear();
        ScreenRecordServiceTest.resetStatics();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
     * runs only the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Every view the app has added as a window, in the order they were added.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
    }

    /** A recording session (without encoders) with its capsule on screen. */
    private RecorderTimerView capsule() {
        // The start time is now on the test clock, so the capsule's elapsed time counts from this
        // point.
        ScreenRecorderModel.getInstance().setStartTime(SystemClock.elapsedRealtime());
        ScreenRecorderModel.getInstance().changeState(new RecordingActiveState(service));
        // getInstance creates the capsule for this service, and the idle then runs the posts that
        // add its window.
        RecorderTimer.getInstance(service);
        idle(0);
        for (View view : windows()) {
            if (view instanceof RecorderTimerView) {
                return (RecorderTimerView) view;
            }
        }
        // Fails the test when no window is a RecorderTimerView.
        throw new AssertionError("no capsule window");
    }

    private static String time(View capsule) {
        return ((TextView) capsule.findViewById(R.id.timer_text)).getText().toString();
    }

    @Test
    @Config(shadows = {PacedSurfaceCodec.class, DeviceLikeAudioRecord.class, DeviceLikeAudioRecord.PlaybackCapture.class,
        CountingMuxer.class})
    public void capsuleAppearsWithStartTicksBlinksAndGoesWithStop() throws Exception {
        // Permissions and codecs are prepared first, so the Start intent runs a real session under
        // the shadows listed in the Config.
        ScreenRecordServiceTest.grantEverything(app, service);
        ScreenRecordServiceTest.encodable();
        controller.withIntent(new Intent(ScreenRecordServiceTest.PKG + "Start")).startCommand(0, 1);
        // Waits up to 200 x 10 ms of real time for the muxer to start, so encoding is under way
        // before the capsule is checked.
        for (int i = 0; i < 200 && !ScreenRecordManager.getCreatedInstance().isMuxerStarted(); i++) {
            Thread.sleep(10);
        }
        idle(0);
        // The window added last is taken as the capsule.
        View capsule = windows().get(windows().size() - 1);
        assertTrue(capsule instanceof RecorderTimerView);
        // The layout's 40dp, not the height of its content.
        assertEquals(Math.round(40 * app.getResources().getDisplayMetrics().density), capsule.getHeight());
        assertEquals("00:00", time(capsule));
        View dot = capsule.findViewById(R.id.timer_play_icon);
        // The recording dot starts hidden and shows after half a second, which is the first step
        // of its blink.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        idle(500);
        assertEquals(View.VISIBLE, dot.getVisibility());
        idle(1500);
        // The encoder threads move the test clock too, so only "it ticks" is certain.
        assertTrue(time(capsule).matches("00:0[1-9]"));

        // A second Start intent, with start id 2, ends the recording and takes the capsule window
        // away.
        controller.withIntent(new Intent(ScreenRecordServiceTest.PKG + "Start")).startCommand(0, 2);
        idle(0);
        assertFalse(windows().contains(capsule));
    }

    @Test
    public void pauseControlStopsTheTimeAndResumeRestartsIt() {
        View capsule = capsule();
        View control = capsule.findViewById(R.id.time_change_view);
        // Three seconds are recorded before the pause.
        idle(3000);
        control.performClick();
        // What the video encoder reports once it holds: the pause starts now.
        ScreenRecordManager.getCreatedInstance().notifyStateChanged();
        idle(0);
        assertTrue(ScreenRecorderModel.getInstance().getCurrentState() instanceof PauseState);
        assertTrue(capsule.findViewById(R.id.timer_play_icon).isSelected());
        // The control stays disabled right after a click and is enabled again within the 5 s idled
        // below.
        assertFalse(control.isEnabled());
        idle(5000);
        // After 3 s recorded and 5 s paused, the timer still shows 00:03.
        assertEquals("00:03", time(capsule));
        assertTrue(control.isEnabled());

        // A second click resumes, and within a second the state must be back to recording.
        control.performClick();
        idle(1000);
        assertTrue(ScreenRecorderModel.getInstance().getCurrentState() instanceof RecordingActiveState);
        assertEquals(service.getString(R.string.pause_recording_button), control.getContentDescription());
        // The 5 s of pause are left out.
        assertEquals("00:04", time(capsule));
    }

    @Test
    public void soundButtonsAndActionsSwitchTheSourceAndAnnounceIt() {
        View capsule = capsule();
        View mic = capsule.findViewById(R.id.timer_mic_button);
        CheckBox speaker = capsule.findViewById(R.id.timer_speaker_button);
        // The source values traced through this test are 0 at the start, 3 after the mic tap, 1
        // after the speaker tap, 2 after the MIC action and 0 after SUBMIX.
        assertTrue(mic.isSelected());
        mic.performClick();
        assertEquals(3, RecordSettings.getInstance().getSoundSource());
        assertFalse(mic.isSelected());
        speaker.performClick();
        assertEquals(1, RecordSettings.getInstance().getSoundSource());

        // The source actions arrive as service commands, and the capsule's buttons must follow
        // them.
        controller.withIntent(new Intent(ScreenRecordServiceTest.PKG + "MIC")).startCommand(0, 1);
        assertEquals(2, RecordSettings.getInstance().getSoundSource());
        assertTrue(mic.isSelected());
        controller.withIntent(new Intent(ScreenRecordServiceTest.PKG + "SUBMIX")).startCommand(0, 2);
        assertEquals(0, RecordSettings.getInstance().getSoundSource());
        assertFalse(speaker.isChecked());

        // The four source changes above produce two broadcasts of each action.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.stream().filter(i -> "update_mic_change".equals(i.getAction())).count());
        assertEquals(2, sent.stream().filter(i -> "update_submix_change".equals(i.getAction())).count());
    }

    @Test
    public void dragMovesTheWindow() {
        View capsule = capsule();
        WindowManager.LayoutParams before = (WindowManager.LayoutParams) capsule.getLayoutParams();
        int y = before.y;
        // The pointer goes from y=100 to y=200 over two moves, so the window's y must end exactly
        // 100 greater; x also moves, but only y is checked.
        capsule.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        capsule.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 110, 160, 0));
        capsule.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 120, 200, 0));
        capsule.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 120, 200, 0));
        assertEquals(y + 100, ((WindowManager.LayoutParams) capsule.getLayoutParams()).y);
    }

    @Test
    public void screenOffAndCallsHideItUserPresentAndCallEndShowIt() {
        View capsule = capsule();
        // Screen off hides the capsule and user present shows it again, each once the idle has
        // delivered the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(View.GONE, capsule.getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(0);
        assertEquals(View.VISIBLE, capsule.getVisibility());

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Call-state changes reach the capsule without any idle, and the recording stays active
        // through the call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(View.GONE, capsule.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(View.VISIBLE, capsule.getVisibility());
        assertTrue(ScreenRecorderModel.getInstance().getCurrentState() instanceof RecordingActiveState);
    }

    @Test
    public void flipBetweenLandscapesRelaysItOut() {
        View capsule = capsule();
        ShadowDisplay display = shadowOf(app.getSystemService(WindowManager.class).getDefaultDisplay());
        // Going from 0 to 90 keeps the capsule visible. Going from 90 to 270 hides it until the
        // next main-looper run, which shows it again.
        display.setRotation(Surface.ROTATION_90);
        capsule.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, capsule.getVisibility());
        display.setRotation(Surface.ROTATION_270);
        capsule.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.INVISIBLE, capsule.getVisibility());
        idle(0);
        assertEquals(View.VISIBLE, capsule.getVisibility());
    }
}
