/*
 * Process-wide singleton holding the session: the current state, whose every change is reported to
 * RecorderTimer and, while the service runs, to System UI; the start, paused and pause-start
 * times, kept as SystemClock.elapsedRealtime milliseconds and turned into microseconds on read;
 * the save folder and a per-session file base name; and the display and record sizes that
 * createParameters fills. Most members synchronize on the instance, and updateSaveDir must run
 * before file names are built.
 */
package screenrecorder.service;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hihonor.screenrecorder.CancelState;
import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.RecorderTimer;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.activities.SettingActivity.Resolution;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The recording session's model: the current state, the timers (elapsed time in microseconds),
 * the save folder, the file names and the number of files of the session.
 */
public final class ScreenRecorderModel {
    private static final String TAG = "ScreenRecorderModel";
    private static final ScreenRecorderModel INSTANCE = new ScreenRecorderModel();

    /**
     * Written only by changeState and read under the lock by the state queries below.
     */
    private RecordingState currentState;
    private int recordingMode;
    /**
     * elapsedRealtime in ms when recording began; 0 means not started, which makes getElapsedTime
     * report 0.
     */
    private long startTime;
    /**
     * Sum of finished pauses in ms, taken off both time readings.
     */
    private long pausedTime;
    /**
     * Start of the pause in progress in ms, or 0 when there is none; while it is set,
     * getElapsedTime stops advancing.
     */
    private long pauseStartTime;
    private String saveDir;
    private String fileBaseName;
    private int displayWidth;
    private int displayHeight;
    private int recordWidth;
    private int recordHeight;

    private ScreenRecorderModel() {
    }

    public static ScreenRecorderModel getInstance() {
        return INSTANCE;
    }

    public synchronized RecordingState getCurrentState() {
        return currentState;
    }

    public void changeState(RecordingState state) {
        RecordingState previous;
        synchronized (this) {
            RecorderLog2.info(TAG, "changeState to " + (state == null ? "null" : state.getClass().getSimpleName()));
            previous = currentState;
            currentState = state;
        }
        // The callbacks run after the monitor is released, so threads calling the synchronized
        // getters are not held up by them, and they receive the old and new states as captured
        // under the lock.
        RecorderTimer.onSessionStateChanged(previous, state);
        // sInstance is null when no service runs; then only the timer hears of the change.
        ScreenRecordService service = ScreenRecordService.sInstance;
        if (service != null) {
            // System UI hears of every change (recording, paused, stopping).
            SystemUiServiceManager.getInstance(service).updateRecordState();
        }
    }

    /** The session is recording or paused. */
    public synchronized boolean isRecording() {
        return currentState instanceof RecordingActiveState || currentState instanceof PauseState;
    }

    /** A capture is in progress, including the discard question over a running recording. */
    public synchronized boolean isCapturing() {
        return isRecording() || currentState instanceof CancelState;
    }

    public synchronized int getRecordingMode() {
        return recordingMode;
    }

    public synchronized void setRecordingMode(int mode) {
        recordingMode = mode;
    }

    public synchronized void resetTimers() {
        startTime = 0;
        pausedTime = 0;
        pauseStartTime = 0;
    }

    public synchronized void setStartTime(long elapsedRealtimeMs) {
        startTime = elapsedRealtimeMs;
    }

    /** Adds a paused span (ms) and ends the pause. */
    public synchronized void addPausedTime(long pausedMs) {
        pausedTime += pausedMs;
        // Clearing pauseStartTime lets getElapsedTime follow the clock again.
        pauseStartTime = 0;
    }

    /** Freezes the elapsed time at the moment the pause took effect (elapsedRealtime ms). */
    public synchronized void setTotalDuration(long pauseStartElapsedRealtime) {
        pauseStartTime = pauseStartElapsedRealtime;
    }

    /** Recorded time without the pauses, in microseconds. */
    public synchronized long getElapsedTime() {
        if (startTime == 0) {
            return 0;
        }
        // Example: start 10,000, pauses 2,000, now 25,000 and no pause gives 13,000 ms, i.e.
        // 13,000,000 µs; a pause begun at 20,000 holds 8,000,000 µs whatever the clock says. max
        // keeps the result from going negative.
        long end = pauseStartTime > 0 ? pauseStartTime : SystemClock.elapsedRealtime();
        return Math.max(0, end - startTime - pausedTime) * 1000L;
    }

    /** Recorded time in microseconds that keeps running while paused (paces the audio reads). */
    public synchronized long getCurrentTimeUs() {
        // Unlike getElapsedTime, this neither stops at pauseStartTime nor checks for an unset
        // start.
        return (SystemClock.elapsedRealtime() - startTime - pausedTime) * 1000L;
    }

    public synchronized String getSaveDir() {
        return saveDir;
    }

    /** Picks the folder and the file name stamp for the next session. */
    public synchronized void updateSaveDir() {
        saveDir = ScreenRecordUtil.getScreenshotPath();
        // The stamp is in the default zone and only to the second, so two sessions begun in the
        // same second share a base name.
        fileBaseName = "Screenrecording_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        RecorderLog2.info(TAG, "updateSaveDir " + saveDir);
    }

    public synchronized String createFileName(int index) {
        // Index 0 or less gives base + .mp4 and index 2 gives base + _2.mp4; before updateSaveDir
        // the base is null and the name begins with the text null.
        return fileBaseName + (index > 0 ? "_" + index : "") + ".mp4";
    }

    public synchronized String getFilePath(int index) {
        return saveDir + File.separator + createFileName(index);
    }

    /** Reads the display size and builds the encoder parameters of this session. */
    public synchronized RecorderParameters createParameters(Context context, String sharedMode) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including the areas under the system bars.
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        // Portrait sizes; the projection swaps them for landscape.
        displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        // The shorter side is the chosen resolution (mode 0 1080P, 1 720P, 2 480P) unless the display is
        // smaller; the longer side keeps the display's aspect ratio. Encoders want even sizes.
        int shortSide = Math.min(displayWidth,
                Resolution.values()[RecordSettings.getInstance().getResolvingPowerMode()].size);
        // The resolution mode read above must be a valid Resolution ordinal or the lookup throws
        // ArrayIndexOutOfBoundsException. & ~1 clears the lowest bit, rounding an odd size down by
        // one, e.g. 721 to 720.
        recordWidth = shortSide & ~1;
        // The long cast keeps the product from overflowing, and a display width of 0 would throw
        // ArithmeticException. Example: 1080 x 2400 with a size of 720 gives 2400 x 720 / 1080 =
        // 1600.
        recordHeight = (int) ((long) displayHeight * shortSide / displayWidth) & ~1;
        return new RecorderParameters(recordWidth, recordHeight, sharedMode);
    }

    /**
     * The four sizes hold the last createParameters results and are 0 before its first call.
     */
    public synchronized int getDisplayWidth() {
        return displayWidth;
    }

    public synchronized int getDisplayHeight() {
        return displayHeight;
    }

    public synchronized int getRecordWidth() {
        return recordWidth;
    }

    public synchronized int getRecordHeight() {
        return recordHeight;
    }
}
