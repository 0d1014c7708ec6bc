/*
 * Runs the floating capsule shown while recording. A single instance, built by getInstance, owns
 * the overlay window and its views, plus listeners for rotation, the navigation bar setting and
 * the sound buttons. Work is posted as numbered messages to ServiceHandler: 100 when the capsule
 * is built, 102 to 104 on session changes and 106 after a pause or resume click. A sound change
 * rewrites the stored source, refreshes the buttons and starts or stops the matching recorder
 * track. Drags and layout changes move the window through params, with keepOnScreen clamping it.
 * clearInstance drops the observers after a stop.
 */
package com.hihonor.screenrecorder;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.util.Locale;

import screenrecorder.service.RecordClickListener;
import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;
import screenrecorder.service.StateChangeListener;

/**
 * Controller of the floating recording capsule (one per service): the overlay window whose root is
 * RecorderTimerView, the ticking time, the blinking dot, the pause/resume control and the sound
 * source buttons.
 */
public final class RecorderTimer implements StateChangeListener {
    private static final String TAG = "RecorderTimer";
    /**
     * Read and replaced only inside synchronized static methods, so creation and clearing are
     * serialised on the class lock.
     */
    private static RecorderTimer sInstance;

    final ScreenRecordService service;
    final ScreenRecorderModel timerTracker = ScreenRecorderModel.getInstance();
    final Handler handler;
    final View container;
    final View timerPlayIcon;
    final View timeChangeView;
    int savedOrientation;
    private final TextView timeText;
    private final View micView;
    private final CheckBox speakerView;
    private final SubmixCheckListener speakerListener;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final SettingsChangeObserver navigationBarObserver;
    private final GlobalLayoutRotationListener rotationListener;
    /**
     * Whether container is currently attached to the window manager. Every updateViewLayout is
     * guarded by it, because updating a view that was never added throws.
     */
    private boolean added;
    /**
     * True from the first drag event until the end event, while dragStartX and dragStartY hold the
     * window position at which the drag began.
     */
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;

    private RecorderTimer(ScreenRecordService service) {
        this.service = service;
        handler = new ServiceHandler(this);
        windowManager = service.getSystemService(WindowManager.class);
        // Inflated in the service itself, which RecorderTimerView checks before it hands on drags.
        container = LayoutInflater.from(service).cloneInContext(service).inflate(R.layout.recorder_timer_layout,
                new FrameLayout(service), false);
        timerPlayIcon = container.findViewById(R.id.timer_play_icon);
        timeChangeView = container.findViewById(R.id.time_change_view);
        timeText = container.findViewById(R.id.timer_text);
        micView = container.findViewById(R.id.timer_mic_button);
        speakerView = container.findViewById(R.id.timer_speaker_button);
        timeChangeView.setOnClickListener(new RecordClickListener(this));
        micView.setOnClickListener(new MicClickListener(this));
        speakerListener = new SubmixCheckListener(this);
        container.setAccessibilityDelegate(new AccessibilityFocusDelegate(this));
        rotationListener = new GlobalLayoutRotationListener(this);
        container.getViewTreeObserver().addOnGlobalLayoutListener(rotationListener);
        // The observer receives its change callbacks on handler, which is why handler is built
        // first.
        navigationBarObserver = new SettingsChangeObserver(this, handler, 0);
        service.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("navigationbar_is_min"), false, navigationBarObserver);
        savedOrientation = windowManager.getDefaultDisplay().getRotation();
        // The height comes from the layout params of the inflated root, which inflating with a
        // parent but without attaching it keeps from the layout XML.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                container.getLayoutParams().height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // With centred horizontal gravity, params.x is an offset from the screen centre, and
        // params.y is measured from the top.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = service.getResources().getDimensionPixelSize(R.dimen.recorder_timer_margin_top);
        params.setTitle(TAG);
        // At construction only the buttons are set from the stored source, and no recorder track
        // is started or stopped.
        applySoundSource(true, false);
        ScreenRecordService.setListener(this);
    }

    /**
     * The capsule of the service; the first call builds it and starts the timer.
     */
    public static synchronized RecorderTimer getInstance(ScreenRecordService service) {
        if (sInstance == null) {
            sInstance = new RecorderTimer(service);
            // Message 100 is sent only when the instance is first built, so later calls do not
            // restart the timer.
            sInstance.handler.sendEmptyMessage(100);
        }
        return sInstance;
    }

    /**
     * Told by the model on each state change: stop hides the capsule, pause and resume stop and
     * restart the ticking.
     */
    public static synchronized void onSessionStateChanged(RecordingState previous, RecordingState current) {
        if (sInstance == null) {
            return;
        }
        // A null current state is handled like a stop.
        if (current == null || current instanceof StoppingState) {
            sInstance.handler.sendEmptyMessage(102);
        } else if (current instanceof PauseState) {
            sInstance.handler.sendEmptyMessage(103);
        } else if (current instanceof RecordingActiveState && previous instanceof PauseState) {
            sInstance.handler.sendEmptyMessage(104);
        }
    }

    /** After the stop: the capsule is gone, so its listeners go and the next session builds a new one. */
    static synchronized void clearInstance() {
        if (sInstance != null) {
            // These listeners were registered in the constructor. Without removing them, the old
            // capsule would keep getting settings and layout callbacks after the next session
            // builds a new one.
            sInstance.service.getContentResolver().unregisterContentObserver(sInstance.navigationBarObserver);
            sInstance.container.getViewTreeObserver().removeOnGlobalLayoutListener(sInstance.rotationListener);
        }
        sInstance = null;
    }

    /** The pause/resume control: moves the session and holds the control off until message 106. */
    public static void onTimeChangeClick(RecorderTimer timer) {
        RecordingState state = timer.timerTracker.getCurrentState();
        timer.timeChangeView.setEnabled(false);
        if (state instanceof RecordingActiveState) {
            state.onPause();
        } else if (state instanceof PauseState) {
            state.onPrepare();
        }
        timer.handler.sendEmptyMessageDelayed(106, 500);
    }

    static void updateTimeText(RecorderTimer timer, RecordingState state, boolean isFirst) {
        // getElapsedTime is divided by a million to give seconds. For 3,725 s the text is
        // "1:02:05", and for 125 s it is "02:05".
        long seconds = timer.timerTracker.getElapsedTime() / 1000000L;
        String text = seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        timer.timeText.setText(text);
    }

    static void setIconVisible(RecorderTimer timer, boolean visible) {
        timer.timerPlayIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    static void toggleIconVisibility(RecorderTimer timer) {
        // Each call flips the icon between visible and invisible, which makes the dot blink when
        // it is called repeatedly.
        setIconVisible(timer, timer.timerPlayIcon.getVisibility() != View.VISIBLE);
    }

    /** Adds the capsule window, or removes it. */
    void showTimer(boolean show) {
        // Repeated calls with the same value do nothing, because the added flag is checked first.
        if (show && !added) {
            windowManager.addView(container, params);
            added = true;
        } else if (!show && added) {
            windowManager.removeView(container);
            added = false;
        }
    }

    /** Hides the capsule (screen off, calls) or shows it again; the window stays. */
    public void setTimerVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Drag from RecorderTimerView: moves the window by the distance from the down point. */
    void updatePosition(int action, float[] current, float[] down, boolean isEnd) {
        if (!dragging) {
            dragging = true;
            dragStartX = params.x;
            dragStartY = params.y;
        }
        // If the drag began with the window at (0, 120), a down point of (100, 50) and a current
        // point of (160, 40) move the window to (60, 110).
        params.x = dragStartX + (int) (current[0] - down[0]);
        params.y = dragStartY + (int) (current[1] - down[1]);
        if (isEnd) {
            dragging = false;
            // Clamping happens only when the drag ends, so during the drag the window follows the
            // finger freely.
            keepOnScreen();
        }
        if (added) {
            windowManager.updateViewLayout(container, params);
        }
    }

    /** The screen flipped between 90 and 270: hide until the capsule is laid out again (rotate). */
    static void onRotationChanged(RecorderTimer timer) {
        timer.container.setVisibility(View.INVISIBLE);
    }

    /** Lays the capsule out for the new rotation and shows it again. */
    void rotate() {
        onStateChanged();
        container.setVisibility(View.VISIBLE);
    }

    /** Configuration or navigation bar change: keeps the capsule inside the new screen. */
    @Override
    public void onStateChanged() {
        keepOnScreen();
        if (added) {
            windowManager.updateViewLayout(container, params);
        }
    }

    static void setFocusable(RecorderTimer timer, Boolean focusable) {
        // Clearing FLAG_NOT_FOCUSABLE lets the capsule window take focus. Setting the flag again
        // returns focus to the app underneath.
        if (focusable) {
            timer.params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            timer.params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (timer.added) {
            timer.windowManager.updateViewLayout(timer.container, timer.params);
        }
    }

    /** Microphone on/off (capsule button or MIC action). */
    public void onMicClick(boolean fromService) {
        RecordSettings settings = RecordSettings.getInstance();
        int source = settings.getSoundSource();
        // Starting from source 2 (both), a mic click gives soundSource(false, true), which is 1.
        settings.setSoundSource(soundSource(!isMicOn(source), isSpeakerOn(source)));
        applySoundSource(false, true);
    }

    /** System sound on/off (capsule button or SUBMIX action). */
    public void onSpeakerClick(boolean fromService) {
        RecordSettings settings = RecordSettings.getInstance();
        int source = settings.getSoundSource();
        settings.setSoundSource(soundSource(isMicOn(source), !isSpeakerOn(source)));
        applySoundSource(false, false);
    }

    /** The settings screen saved a new microphone choice; apply it. */
    public void toggleSoundSource() {
        applySoundSource(false, true);
    }

    /** The settings screen saved a new system sound choice; apply it. */
    public void cycleSoundMode() {
        applySoundSource(false, false);
    }

    // Sound sources: 0 microphone, 1 system sound, 2 both, 3 none.
    private static boolean isMicOn(int source) {
        return source == 0 || source == 2;
    }

    private static boolean isSpeakerOn(int source) {
        return source == 1 || source == 2;
    }

    private static int soundSource(boolean mic, boolean speaker) {
        return mic ? (speaker ? 2 : 0) : (speaker ? 1 : 3);
    }

    private void applySoundSource(boolean viewsOnly, boolean micChanged) {
        int source = RecordSettings.getInstance().getSoundSource();
        micView.setSelected(isMicOn(source));
        // The listener is detached while the box is set, so a change made here does not fire
        // SubmixCheckListener as if the user had tapped it.
        speakerView.setOnCheckedChangeListener(null);
        speakerView.setChecked(isSpeakerOn(source));
        speakerView.setOnCheckedChangeListener(speakerListener);
        ScreenRecordManager recorder = ScreenRecordManager.getCreatedInstance();
        // With no recorder yet created, only the buttons are updated.
        if (viewsOnly || recorder == null) {
            return;
        }
        RecorderLog2.info(TAG, "sound source " + source);
        // micChanged decides which track follows the new source: the microphone track, or
        // otherwise the system sound track.
        if (micChanged) {
            if (isMicOn(source)) {
                recorder.startMicRecord();
            } else {
                recorder.stopAudioRecord();
            }
        } else if (isSpeakerOn(source)) {
            recorder.startSubmixRecord();
        } else {
            recorder.stopSubmixRecord();
        }
    }

    private void keepOnScreen() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // On a screen 1080 wide with a capsule 400 wide, halfRoom is 340, so x is held between
        // −340 and 340. A capsule wider than the screen gives 0 and is centred.
        int halfRoom = Math.max(0, (size.x - container.getWidth()) / 2);
        params.x = Math.max(-halfRoom, Math.min(halfRoom, params.x));
        // y is held between the top edge and the screen height minus the capsule height, and never
        // goes below 0.
        params.y = Math.max(0, Math.min(Math.max(0, size.y - container.getHeight()), params.y));
    }
}
