/*
 * Coordinates one screen-recording session. A lazily created singleton owns the MPEG-4 muxer, the
 * video and audio encoder workers, and the pause and stop flags those workers read. startRecording
 * builds the recording parameters and runs doVideoEncode on a new thread. That method registers
 * the output file in MediaStore, creates the muxer and encoders, mirrors the screen into the video
 * encoder's input surface through a virtual display, and submits the workers to a three-thread
 * pool. Encoders meet on muxerLock: startMuxer starts the muxer once, and waitMuxerStarted holds
 * writers back until then. endWorker runs once per session, notifies the listener, quits both
 * handler threads and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.hihonor.screenrecorder;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.VideoUtils;
import screenrecorder.service.ChangeListener;
import screenrecorder.service.RecorderParameters;
import screenrecorder.service.RecordingState;
import screenrecorder.service.RecordingStateFactory;
import screenrecorder.service.ScreenRecordTask;
import screenrecorder.service.ScreenRecorderModel;
import screenrecorder.service.ServiceStopTask;
import vr.VrModeUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements StateListener so that EventDispatcher, which the constructor registers this object
 * with, can forward state changes to the change listener.
 */
public final class ScreenRecordManager implements StateListener {
    private static final String TAG = "RealScreenRecord";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * endWorker resets it to null under the class lock.
     */
    private static volatile ScreenRecordManager instance;

    /**
     * Monitor for the paused and loopStopped transitions; each change calls notifyAll so threads
     * waiting on this monitor re-check both flags.
     */
    private final Object pauseLock = new Object();

    /**
     * Monitor for starting and releasing the muxer and for stopCode; waitMuxerStarted waits on it.
     */
    private final Object muxerLock = new Object();

    /**
     * Cleared by startRecording and set by stopEncoderLoop; when it is already set, endWorker
     * skips moving the model to the stopping state.
     */
    public AtomicBoolean loopStopped = new AtomicBoolean(false);

    public AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * MediaStore row of the file being recorded: null when the insert threw, Uri.EMPTY before any
     * insert; handleUnplayableFile deletes the row it points at.
     */
    public static Uri lastInsertedUri = Uri.EMPTY;

    String currentFilePath = null;

    /**
     * Bit masks tested against the feature property: bit 0 turns eHDR handling on and bit 3 (value
     * 8) selects the extended check. For example, a property value of 9 sets both flags, and the
     * default of 1 sets only the first.
     */
    private static final int ESC_VALUE = 1;

    private static final int EXT_VALUE = 8;

    private ChangeListener changeListener;

    private ChangeListener extraChangeListener;

    Context context;

    private AudioEncoderWorker audioWorker = null;

    private VideoEncoderWorker videoWorker = null;

    /**
     * Guard that lets endWorker's body run only once per manager.
     */
    AtomicBoolean endWorkerStarted = new AtomicBoolean(false);

    private AtomicBoolean encodeRunning = new AtomicBoolean(false);

    /**
     * Saturating count read by isCounterLimitReached; incrementCounter stops raising it at 3.
     */
    private AtomicInteger counter = new AtomicInteger(0);

    /**
     * Both handler threads are started in the constructor; endWorker quits them.
     */
    private HandlerThread encoderThread = new HandlerThread("ScreenRecordEncoderThread");

    private HandlerThread audioThread = new HandlerThread("CreateAudioThread");

    Handler encoderHandler;

    Handler serviceHandler;

    /**
     * Receives message 100 from startRecording; endWorker removes any pending copy and then drops
     * the handler.
     */
    Handler mainHandler = new ScreenshotHandler(this);

    ScreenRecorderModel recorderModel = null;

    /**
     * Read once when the class loads; a missing property yields 1.
     */
    private final static int EHDR_FEATURE = SystemPropertiesEx.getInt("msc.display.hdrphoto.feature", 1);

    private final static boolean EHDR_ENABLED = (EHDR_FEATURE & ESC_VALUE) > 0;

    private final static boolean EHDR_EXTENDED = (EHDR_FEATURE & EXT_VALUE) > 0;

    private RecorderParameters parameters;

    private RecordSettings settings = RecordSettings.getInstance();

    /**
     * Orientation last applied by checkOrientation; -1 until the first projection update.
     */
    private int lastOrientation = -1;

    /**
     * Set once the muxer has been started (startMuxer); the writers wait for it before writing.
     */
    private boolean muxerStarted = false;

    /**
     * Set when the watchdog or a codec failure asks the encoders to stop writing.
     */
    private volatile boolean writingStopped = false;

    /**
     * Set when the storage holding the file is being ejected.
     */
    private volatile boolean storageEjected = false;

    /**
     * Read through shouldReschedule and written only through the static setSplitRequested.
     */
    private boolean splitRequested = false;

    /**
     * Starts true, so the first checkOrientation call applies a projection even without a
     * setPendingOrientation call.
     */
    private boolean orientationPending = true;

    /**
     * Seeded from the navigation bar rotation at construction and replaced by
     * setPendingOrientation.
     */
    private int currentOrientation = 0;

    /**
     * Volatile because doVideoEncode assigns it on its own thread while encoder threads read it
     * through getMuxer.
     */
    private volatile MediaMuxer muxer = null;

    /**
     * Result code handed to the extra change listener in endWorker; 0 until a failure path or
     * setStopCode sets it.
     */
    int stopCode = 0;

    boolean audioReady = false;

    AtomicBoolean ended = new AtomicBoolean(false);

    /**
     * The pool size is static, so it is already 3 when this instance initializer runs. That is
     * enough for the worker task and the video and audio workers to run at the same time.
     */
    ExecutorService executor = Executors.newFixedThreadPool(threadPoolSize);

    /**
     * Set to true only once doVideoEncode has bound the display and is about to submit the
     * workers.
     */
    Boolean recordStarted = false;

    private EndScreenRecordHandler endHandler;

    private Handler audioHandler;

    private static int threadPoolSize = 3;

    /**
     * Construction order: it stores the context for the encoders, registers with EventDispatcher,
     * creates the end handler, then starts both threads. HandlerThread.getLooper blocks until the
     * thread has prepared its looper and returns null only if the thread is no longer alive; in
     * that case the matching handler stays null.
     */
    private ScreenRecordManager(Context context) {
        this.context = context;
        BaseEncoder.appContext = context;
        recorderModel = ScreenRecorderModel.getInstance();
        currentOrientation = VideoUtils.getNavigationBarRotation(this.context);
        EventDispatcher.getInstance().setListener(this);
        serviceHandler = ScreenRecordService.getHandler();
        endHandler = new EndScreenRecordHandler(this);
        encoderThread.start();
        audioThread.start();
        Looper encodeLooper = encoderThread.getLooper();
        if (encodeLooper != null) {
            encoderHandler = new Handler(encodeLooper);
        }
        Looper audioLooper = audioThread.getLooper();
        if (audioLooper != null) {
            this.audioHandler =  new ServiceHandler(this,audioLooper);
        }
    }

    /**
     * The context argument is used only when a new manager is built; while an instance exists,
     * later calls return it and ignore the argument.
     */
    public static ScreenRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenRecordManager.class) {
                if (instance == null) {
                    instance = new ScreenRecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Never creates a manager: returns null before the first getInstance call and after endWorker
     * has cleared the singleton.
     */
    public synchronized static ScreenRecordManager getCreatedInstance() {
        return instance;
    }

    /**
     * Clears the flag before notifyAll so a thread woken on pauseLock sees the session as resumed.
     */
    public void resumeRecord() {
        synchronized (pauseLock) {
            paused.set(false);
            pauseLock.notifyAll();
        }
    }

    public void pauseRecord() {
        synchronized (pauseLock) {
            RecorderLog2.info(TAG, "pauseRecord IN LOCK");
            paused.set(true);
            pauseLock.notifyAll();
        }
    }

    /**
     * Forwards with code 0 and the model's current recording mode; nothing happens until
     * setChangeListener has been called.
     */
    @Override
    public void notifyStateChanged() {
        if (changeListener != null) {
            changeListener.onChange(0, recorderModel.getRecordingMode());
        }
    }

    /**
     * Get Record endHandler
     *
     * @return endHandler
     */
    public EndScreenRecordHandler getEndHandler() {
        return endHandler;
    }

    /**
     * Get mediaMuxer
     *
     * @return mediaMuxer
     */
    public MediaMuxer getMuxer() {
        return muxer;
    }

    /**
     * Held under muxerLock. A muxer that fails to stop (no sample written) is still released. After
     * a release the field is null, so repeated calls do nothing.
     */
    public void releaseMuxer() {
        synchronized (muxerLock) {
            if (muxer != null) {
                try {
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                } catch (Exception e) {
                    RecorderLog2.error(TAG, "error while releasing muxer");
                    muxer.release();
                    muxer = null;
                }
            }
        }
    }

    /**
     * Get recordEnded
     *
     * @return recordEnded
     */
    public boolean isEnded() {
        return ended.get();
    }

    /**
     * Valid only after doVideoEncode has created the video worker; the audio getter below likewise
     * needs an audio worker.
     */
    public int getVideoTrackIndex() {
        return videoWorker.trackIndex;
    }

    public int getAudioTrackIndex() {
        return audioWorker.trackIndex;
    }

    public boolean isAudioReady() {
        return audioReady;
    }

    /**
     * Registers the file path under Pictures/Screenshots as a generic binary entry
     * (MEDIA_TYPE_NONE, application/octet-stream) in external storage. It returns the row's URI,
     * or whatever the resolver returns on failure; doVideoEncode catches an
     * IllegalArgumentException from this call.
     */
    private Uri insertFileToMediaDb(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        ContentResolver resolver = context.getContentResolver();
        Uri baseUri = MediaStore.Files.getContentUri("external");
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "application/octet-stream");
        return resolver.insert(baseUri, values);
    }

    public boolean isEndWorkerStarted() {
        return endWorkerStarted.get();
    }

    /**
     * Uses reflection to read a static policy code and pass it to a static disallowOp method. The
     * result is true only when that call returns Boolean true. Any reflective failure or
     * SecurityException logs the matching message and returns false.
     */
    private static boolean isMdm() {
        boolean isDisableMic = false;
        String errMsg = "isMDM , SecurityException!";
        try {
            Class<?> deviceManager = Class.forName("android.hdm.HwDeviceManager");
            Method method = deviceManager.getMethod("disallowOp",int.class);
            Field field = deviceManager.getField("DISABLED_MICROPHONE");
            int code = (Integer) field.get(null);
            Object object = method.invoke(null,code);
            if (object instanceof Boolean) {
                isDisableMic = (Boolean)object;
            }
            return isDisableMic;
        } catch (NoSuchMethodException exception) {
            errMsg = "isMDM , NoSuchMethodException!";
        } catch (IllegalAccessException exception) {
            errMsg = "isMDM , IllegalAccessException!";
        } catch (InvocationTargetException exception) {
            errMsg = "isMDM , InvocationTargetException!";
        } catch (ClassNotFoundException exception) {
            errMsg = "isMDM , ClassNotFoundException!";
        } catch (NoSuchFieldException exception) {
            errMsg = "isMDM , NoSuchFieldException!";
        } catch (IllegalArgumentException exception) {
            errMsg = "isMDM , IllegalArgumentException!";
        } catch (SecurityException exception) {
            // errMsg already holds the SecurityException message
        }
        RecorderLog2.error(TAG, errMsg);
        return isDisableMic;
    }

    /**
     * True once incrementCounter has been called three times.
     */
    public boolean isCounterLimitReached() {
        return (counter.get() >= 3); // counter limit is 3
    }

    /**
     * need or not screen record ehdr service
     *
     * @return boolean
     */
    final boolean isEhdrEnabled() {
        if (EHDR_ENABLED) {
            if (Settings.Global.getInt(this.context.getContentResolver(),
                "gallery_ehdr_enable", 1) != 1) {
                return false;
            }
            if (EHDR_EXTENDED) {
                if (ScreenRecordUtil.hasVisibleTask()) {
                    return true;
                }
            } else {
                String pkgName;
                if (this.context == null) {
                    RecorderLog2.error("ActivityUtils", "getCurrentPkgName: context == null !!!");
                    pkgName = "";
                } else {
                    // pkgName stays null if the task query fails, and the package comparison below
                    // then yields false.
                    pkgName = null;
                    try {
                        // getRunningTasks(1) returns at most the top task; an empty list makes
                        // get(0) throw, the generic catch takes it, and the result is false.
                        List<ActivityManager.RunningTaskInfo> runningTasks =
                            ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE))
                                .getRunningTasks(1);
                        if (runningTasks != null) {
                            pkgName = runningTasks.get(0).topActivity.getPackageName();
                            RecorderLog2.debug("ActivityUtils", "pkgName =  " + pkgName);
                        }
                    } catch (SecurityException e) {
                        RecorderLog2.error("ActivityUtils",
                            "get Current package name catch SecurityException: " + e.getMessage());
                    } catch (Exception e) {
                        RecorderLog2.error("ActivityUtils",
                            "get Current package name error: " + e.getMessage());
                    }
                }
                if ("com.hihonor.photos".equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMuxerStarted() {
        return muxerStarted;
    }

    public boolean isEncodeRunning() {
        return encodeRunning.get();
    }

    /**
     * Order matters: loopStopped is cleared first so the new encoders do not see the previous
     * session's stop. Timers and start time are reset before createParameters and before the
     * encode thread starts, which reads the parameters.
     */
    public void startRecording() {
        loopStopped.set(false);
        if (VrModeUtils.isInVrMode(TAG, true)) {
            ScreenRecorderUtil.vibrate(context, "haptic.common.success", 500, true);
        }
        mainHandler.sendEmptyMessageDelayed(100, 0);
        RecorderLog2.info(TAG, "start record and create encoder runnable.");
        RecorderLog2.info(TAG, "create encoder runnable success.");
        // 10 when the shared mode is "0", otherwise 1073741823; the value only goes into the log
        // line below.
        int autoCreateFileCount =
            "0".equals(settings.getSharedMode()) ? 10 : 1073741823;
        ScreenRecorderModel.getInstance().resetTimers();
        ScreenRecorderModel.getInstance().setStartTime(SystemClock.elapsedRealtime());
        parameters = recorderModel.createParameters(context, settings.getSharedMode());
        boolean isRecordAudio = settings.isRecordAudio();
        RecorderLog2.info(TAG, "doVideoEncode auTo CreateFileCount:"
            + autoCreateFileCount);
        // Encoding setup runs on its own thread because doVideoEncode creates codecs and the
        // virtual display; the audio choice is captured here, before the thread starts.
        new Thread(() -> doVideoEncode(this, isRecordAudio)).start();
        // Publishes the start state in a global setting; sendStopBroadcast writes the matching end
        // state.
        setRecordStateData(context, "ScreenRecord_start");
        if (this.isEhdrEnabled()) {
            serviceHandler.post(new StateRunnable(1, this));
        }
    }

    /**
     * Set is pending
     *
     * @param orientation the orientation to use.
     */
    public void setPendingOrientation(int orientation) {
        // The stored orientation is applied on the next checkOrientation call, not here.
        orientationPending = true;
        currentOrientation = orientation;
    }

    /**
     * Increase counter
     */
    public void incrementCounter() {
        // Saturates at the limit, so the counter stays at 3 however often it is called.
        if (!isCounterLimitReached()) {
            counter.incrementAndGet();
        }
    }

    /**
     * Set end state
     */
    public void setEnded() {
        ended.set(true);
    }

    /**
     * Set the stop code and notify the threads waiting on the muxer lock
     *
     * @param stopCode a code about stop
     */
    public void setStopCode(int stopCode) {
        // Wakes writers blocked in waitMuxerStarted so they re-check their stop conditions right
        // away instead of after their 100 ms timeout.
        synchronized (muxerLock) {
            this.stopCode = stopCode;
            muxerLock.notifyAll();
        }
    }

    public void stopEncoderLoop() {
        synchronized (pauseLock) {
            this.loopStopped.set(true);
            RecorderLog2.info(TAG, "notifyEncoderLoopStop!");
            pauseLock.notifyAll();
        }
    }

    /**
     * Takes no lock itself; startMuxer calls it while holding muxerLock.
     */
    public void setMuxerStarted() {
        this.muxerStarted = true;
    }

    /**
     * Starts the muxer once, whichever encoder asks first, and wakes the writers waiting for it.
     */
    public void startMuxer() {
        synchronized (muxerLock) {
            // A muxer that failed to be created stays null and is never started, so waiters leave
            // only through their encoder's stop flag.
            if (!muxerStarted && muxer != null) {
                muxer.start();
                setMuxerStarted();
                muxerLock.notifyAll();
            }
        }
    }

    /**
     * Samples written before the muxer starts would be refused, so a writer waits here until the
     * muxer has started or its encoder has stopped.
     */
    void waitMuxerStarted(AtomicBoolean encoderStopped) throws InterruptedException {
        synchronized (muxerLock) {
            // The timed wait bounds each sleep at 100 ms, so a stop flag set without a notify
            // still ends the wait within about that time.
            while (!muxerStarted && !encoderStopped.get()) {
                muxerLock.wait(100L);
            }
        }
    }

    /**
     * Ends the session: the encoders see the stop flag, send end of stream and drain. A paused
     * session is released first, otherwise the encoders stay blocked on the pause latch.
     */
    public void stopRecording() {
        // The stop flag is set before the session is resumed, so encoders woken by resumeRecord
        // see the stop at once instead of encoding more frames.
        stopEncoderLoop();
        if (paused.get()) {
            resumeRecord();
            // The static latch is counted down as well, releasing encoders that wait on it rather
            // than on pauseLock.
            BaseEncoder.pauseLatch.countDown();
        }
    }

    public void stopWriting() {
        writingStopped = true;
    }

    public boolean isWritingStopped() {
        return writingStopped;
    }

    public void onStorageEjected() {
        storageEjected = true;
    }

    public boolean isStorageEjected() {
        return storageEjected;
    }

    boolean shouldReschedule() {
        return splitRequested;
    }

    static void setSplitRequested(ScreenRecordManager manager, boolean requested) {
        manager.splitRequested = requested;
    }

    /**
     * The file holds no playable video: its media row is removed and the session ends with code 5,
     * which deletes the file and shows the failure toast.
     */
    static void handleUnplayableFile(ScreenRecordManager manager) {
        // The stop code is set first, under muxerLock, so waiting writers wake; the row is deleted
        // only when an insert actually produced a URI.
        manager.setStopCode(5);
        if (lastInsertedUri != null && !Uri.EMPTY.equals(lastInsertedUri)) {
            manager.context.getContentResolver().delete(lastInsertedUri, null, null);
        }
    }

    /**
     * Counterpart of the start notices in startRecording.
     */
    static void sendStopBroadcast(Context context) {
        // Uses only the static feature bit, not the setting and task checks of isEhdrEnabled, so
        // the end notice is sent even when the start notice was not.
        setRecordStateData(context, "ScreenRecord_end");
        if (EHDR_ENABLED) {
            notifyHdrCapture(context, false);
        }
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setExtraChangeListener(ChangeListener changeListener) {
        extraChangeListener = changeListener;
    }

    /**
     * Do screen record
     *
     * @param manager          screenRecord manager
     * @param isAudioRecording whether audio is recorded
     */
    public static void doVideoEncode(ScreenRecordManager manager, boolean isAudioRecording) {
        RecorderLog2.info(TAG, "start doVideoEncode");
        IBinder displayTokenBinder = null;
        // Marked running before any failure path, because endWorker is what clears it again.
        manager.encodeRunning.set(true);
        manager.recorderModel.setRecordingMode(1);
        manager.currentFilePath = manager.recorderModel.getFilePath(0);
        RecorderLog2.info(TAG,
            "Begin create one file:0 " + manager.currentFilePath
                + " isNeedRecordAudio:" + isAudioRecording);
        try {
            // An IllegalArgumentException from the insert is turned into a null URI, which the
            // check below treats like an empty one.
            lastInsertedUri = manager.insertFileToMediaDb(manager.currentFilePath);
        } catch (IllegalArgumentException e) {
            RecorderLog2.error(TAG, "insertFile2MediaDb error");
            lastInsertedUri = null;
        }
        int fileInsertErrCode = 5; // stop code used when recording cannot be started
        if (lastInsertedUri == null || Uri.EMPTY.equals(lastInsertedUri)) {
            RecorderLog2.error(TAG, "sUri is null ");
        } else {
            RecorderLog2.info(TAG,
                "insert uri succeed and uri is " + lastInsertedUri);
            String filePath = manager.currentFilePath;
            // Reset first so that an IOException from the constructor leaves the field null rather
            // than holding a previous session's muxer.
            manager.muxer = null;
            if (filePath != null) {
                try {
                    manager.muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    RecorderLog2.info(TAG, "create MediaMuxer success!");
                    // The hint stays 0 because rotation is applied through the display projection
                    // set below.
                    manager.muxer.setOrientationHint(0);
                } catch (IOException e) {
                    RecorderLog2.error(TAG, "createMediaMuxer, Exception");
                }
            }
            MediaMuxer mediaMuxer = manager.muxer;
            // Built from the parameters created in startRecording; the video worker is constructed
            // even when the muxer is null, and the combined check below catches that case.
            MediaFormat videoFormat = manager.parameters.createMediaFormat(manager.context);
            try {
                RecorderLog2.info(TAG, "createVideoEncoderWorker");
                manager.videoWorker = new VideoEncoderWorker(videoFormat, mediaMuxer);
            } catch (RuntimeException | NoSuchMethodError e) {
                RecorderLog2.info(TAG, "Can't create VideoEncoderWorker" + e.getMessage());
                manager.videoWorker = null;
            }
            if ((manager.muxer != null) && (manager.videoWorker != null)) {
                MediaMuxer mediaMuxer2 = manager.muxer;
                // AAC at 48 kHz, one channel, 96 kbit/s.
                MediaFormat audioFormat = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
                try {
                    manager.audioWorker = new AudioEncoderWorker(audioFormat, mediaMuxer2);
                    manager.audioReady = true;
                } catch (RuntimeException e) {
                    RecorderLog2.error(TAG, "Can't create AudioEncoderWorker return null");
                    manager.audioWorker = null;
                    manager.audioReady = false;
                }
                // When the audio worker could not be built, the device policy check decides the
                // outcome. If the microphone is disallowed, the session ends with code 9 after the
                // video codec and muxer are released. Otherwise recording goes on without sound.
                if (manager.audioWorker == null) {
                    if (isMdm()) {
                        RecorderLog2.error(TAG, "isMdm()");
                        manager.videoWorker.releaseCodec();
                        manager.releaseMuxer();
                        manager.stopCode = 9;
                        manager.endWorker();
                        return;
                    } else {
                        RecorderLog2.info(TAG, "doVideoEncode, audioEncoderWorker "
                            + "create fail and start no voice record");
                    }
                }
                VideoEncoderWorker videoEncoder = manager.videoWorker;
                String displayName = "ScreenCapture";
                boolean secure = false;
                // A non-secure virtual display whose surface becomes the video encoder's input.
                IBinder createdBinder = SurfaceControlEx.createDisplay(displayName, secure);
                int rotation = VideoUtils.getNavigationBarRotation(manager.context);
                // Display setup happens inside one surface transaction. Both branches below close
                // it: the success branch after setting the layer stack, the failure branch before
                // destroying the display.
                SurfaceControlEx.openTransaction();
                if (videoEncoder instanceof VideoEncoderWorker) {
                    try {
                        // If binding the surface throws, displayTokenBinder stays null and the
                        // failure path releases everything.
                        SurfaceControlEx.setDisplaySurface(createdBinder, videoEncoder.getInputSurface());
                        displayTokenBinder = createdBinder;
                    } catch (IllegalArgumentException e) {
                        RecorderLog2.error(TAG, "Illegal Surface, could not enable async mode. ");
                    } catch (Exception e) {
                        RecorderLog2.error(TAG, "prepareVirtualDisplay,exception!");
                    }
                } else {
                    displayTokenBinder = createdBinder;
                }

                if (displayTokenBinder != null) {
                    // The projection is first set from the navigation bar rotation. On a VR
                    // display it is set again with the VR layer's rotation, and that layer stack
                    // is the one mirrored.
                    manager.setDisplayProjection(rotation, displayTokenBinder);
                    int displayId;
                    if (VrModeUtils.hasVrDisplay(TAG)) {
                        final int vrDisplayId = VrModeUtils.getVrLayerStack();
                        RecorderLog2.info(TAG, "current layer is:" + vrDisplayId);
                        rotation = VrModeUtils.getVrRotation(vrDisplayId);
                        manager.setDisplayProjection(rotation, displayTokenBinder);
                        displayId = vrDisplayId;
                    } else {
                        displayId = ScreenRecordUtil.getDisplayId(manager.context);
                    }
                    SurfaceControlEx.setDisplayLayerStack(displayTokenBinder, displayId);
                    SurfaceControlEx.closeTransaction();
                }
                if (displayTokenBinder != null) {
                    // Shares the display token statically with the encoders.
                    BaseEncoder.setBinder(displayTokenBinder);
                    // Both workers get the same start offset from the model, so audio and video
                    // timestamps share one base.
                    long historyRecordingTime = manager.recorderModel.getElapsedTime();
                    manager.videoWorker.setStartTime(historyRecordingTime);
                    RecorderLog2.info(TAG,
                        "We have record historyRecordingTime:" + historyRecordingTime);
                    if (manager.audioWorker != null) {
                        manager.audioWorker.setStartTime(historyRecordingTime);
                    }
                    ScreenRecordUtil.onFoldStateChanged();
                    manager.recordStarted = true;
                    // Submitted in this order into the three-thread pool, so the worker task and
                    // both encoders run at the same time; with no audio worker only two tasks run.
                    manager.executor.submit(new WorkerTask(2, manager));
                    manager.executor.submit(manager.videoWorker);
                    if (manager.audioWorker != null) {
                        manager.executor.submit(manager.audioWorker);
                    }
                    return;
                } else {
                    // Falls through to the shared failure path below with stopCode 5, once the
                    // transaction is closed and the display, encoders and muxer are released.
                    RecorderLog2.error(TAG, "displayTokenBinder is null");
                    SurfaceControlEx.closeTransaction();
                    SurfaceControlEx.destroyDisplay(createdBinder);
                    manager.videoWorker.releaseCodec();
                    if (manager.audioWorker != null) {
                        manager.audioWorker.releaseCodec();
                    }
                    manager.releaseMuxer();
                }
            } else {
                RecorderLog2.info(TAG, "doVideoEncode , mediaMuxer == " + manager.muxer
                    + " videoEncoderWorker == " + manager.videoWorker
                    + ", directly return");
                // Both muxer and video worker are required. If either is missing, the stop code is
                // 9 when policy disallows the microphone and 5 otherwise.
                manager.stopCode = isMdm() ? 9 : fileInsertErrCode;
                manager.endWorker();
                return;
            }
        }
        // Reached when the MediaStore insert failed or the display could not be bound.
        manager.stopCode = fileInsertErrCode;
        manager.endWorker();
    }

    /**
     * Any exception from the global settings write, such as a missing permission, is logged and
     * swallowed, so the recording is not affected.
     */
    static void setRecordStateData(Context context, String state) {
        try {
            Settings.Global.putString(context.getContentResolver(),
                "ScreenRecordState", state);
        } catch (Exception e) {
            RecorderLog2.error(TAG, "setRecordStateData, Exception="
                + e.getMessage());
        }
    }

    /**
     * The width/height pair is swapped for ROTATION_0 and ROTATION_180 on the built-in screen and
     * taken as stored otherwise. For example, a model display of 2400x1080 at ROTATION_0 gives a
     * 1080x2400 layer stack rect, and the record size is swapped the same way. adjustSourceRect
     * then adjusts the source rect for the rotation.
     */
    private void setDisplayProjection(int iOrientation, IBinder displayTokenBinder) {
        int orientation;
        final int recordWidth;
        final int recordHeight;
        final int displayWidth;
        final int displayHeight;
        if (ScreenRecordUtil.isExternalDisplayActive()
                || (iOrientation != Surface.ROTATION_180 && iOrientation != Surface.ROTATION_0)) {
             displayWidth = recorderModel.getDisplayWidth();
             displayHeight = recorderModel.getDisplayHeight();
             recordWidth = recorderModel.getRecordWidth();
             recordHeight = recorderModel.getRecordHeight();
        } else {
             displayWidth = recorderModel.getDisplayHeight();
             displayHeight = recorderModel.getDisplayWidth();
             recordWidth = recorderModel.getRecordHeight();
             recordHeight = recorderModel.getRecordWidth();
        }
        Rect layerStackRect = new Rect(0, 0, displayWidth, displayHeight);
        Rect displayRect = new Rect(0, 0, recordWidth, recordHeight);
        ScreenRecordUtil.adjustSourceRect(iOrientation, layerStackRect);
        orientation = iOrientation;
        // each matching rotation setting remaps the orientation computed so far
        if(RecordSettings.getInstance().getVideoRotation()==1){
            switch (orientation) {
                case Surface.ROTATION_0:
                    orientation = Surface.ROTATION_270;
                    break;
                case Surface.ROTATION_90:
                    orientation = Surface.ROTATION_0;
                    break;
                case Surface.ROTATION_180:
                    orientation = Surface.ROTATION_90;
                    break;
                case Surface.ROTATION_270:
                    orientation = Surface.ROTATION_180;
                    break;
                default:
                    RecorderLog2.debug(TAG, " newOriention is not init!");
                    break;
            }
        }

        if(RecordSettings.getInstance().getVideoRotation()==2){
            switch (orientation) {
                case Surface.ROTATION_0:
                    orientation = Surface.ROTATION_180;
                    break;
                case Surface.ROTATION_90:
                    orientation = Surface.ROTATION_270;
                    break;
                case Surface.ROTATION_180:
                    orientation = Surface.ROTATION_0;
                    break;
                case Surface.ROTATION_270:
                    orientation = Surface.ROTATION_90;
                    break;
                default:
                    RecorderLog2.debug(TAG, " newOriention is not init!");
                    break;
            }
        }
        if(RecordSettings.getInstance().getVideoRotation()==3){
            switch (orientation) {
                case Surface.ROTATION_0:
                    orientation = Surface.ROTATION_90;
                    break;
                case Surface.ROTATION_90:
                    orientation = Surface.ROTATION_180;
                    break;
                case Surface.ROTATION_180:
                    orientation = Surface.ROTATION_270;
                    break;
                case Surface.ROTATION_270:
                    orientation = Surface.ROTATION_0;
                    break;
                default:
                    RecorderLog2.debug(TAG, " newOriention is not init!");
                    break;
            }
        }
        RecorderLog2.info(TAG,"setDisplayProjection newOriention:"+orientation
            +" layerStackRect:"+layerStackRect+" displayRect:"+displayRect);
        SurfaceControlEx.setDisplayProjection(displayTokenBinder, orientation,  layerStackRect, displayRect);
    }


    /**
     * Skipped in VR mode and while an external display is active, where doVideoEncode's projection
     * stays in place. Otherwise each pending orientation is applied once in its own transaction,
     * and then the flag is cleared.
     */
    public void checkOrientation(IBinder displayTokenBinder) {
        final boolean vrModeEnabled = VrModeUtils.isInVrMode(TAG, false);
        if (vrModeEnabled) {
            return;
        }
        if(ScreenRecordUtil.isExternalDisplayActive()) {
            return;
        }
        if (orientationPending){
            RecorderLog2.info(TAG, "checkOrientation need setDisplayProjection. mLastOrientation:"
                + lastOrientation + " currentOrient:" + currentOrientation);
            SurfaceControlEx.openTransaction();
            setDisplayProjection(currentOrientation, displayTokenBinder);
            SurfaceControlEx.closeTransaction();
            lastOrientation = currentOrientation;
            orientationPending = false;
        }
    }

    /**
     * Runs once per manager. If the user did not stop the loop and the context is the service, the
     * model is first moved to the stopping state. The extra listener gets the stop code. Both
     * handler threads are quit with quitSafely, which still runs messages already due. The nulled
     * handlers make later audio requests no-ops. Clearing the singleton lets the next getInstance
     * build a new manager.
     */
    public void endWorker() {
        if (!endWorkerStarted.get()) {
            endWorkerStarted.set(true);
            RecorderLog2.info(TAG, "end worker begin");
            if (!loopStopped.get() && context instanceof ScreenRecordService) {
                RecordingState currentState = RecordingStateFactory.getInstance(
                    (ScreenRecordService) context).createState(StoppingState.class);
                recorderModel.changeState(currentState);
            }
            if (extraChangeListener != null) {
                RecorderLog2.info(TAG,
                    "Encoder finished.Notify all and quit handerThread.");
                extraChangeListener.onChange(stopCode, recorderModel.getRecordingMode());
            }
            audioThread.quitSafely();
            audioHandler = null;
            encoderThread.quitSafely();
            encoderHandler = null;
            if (mainHandler != null && mainHandler.hasMessages(100)) {
                mainHandler.removeMessages(100);
            }
            mainHandler = null;
            endHandler.removeCallbacksAndMessages(null);
            synchronized (ScreenRecordManager.class) {
                instance = null;
            }
            encodeRunning.set(false);
        }
    }
    public void startSubmixRecord(){
        // Requests are sent only while the model reports recording; the audio thread turns message
        // 1007 into the actual switch.
        if(!ScreenRecorderModel.getInstance().isRecording()){
            RecorderLog2.info(TAG,"startSubMixRecord isRecordingState is false");
            return;
        }
        if (audioHandler != null) {
            audioHandler.sendEmptyMessage(1007);
        }
    }
    /**
     * Unlike the start request, the stop request is sent without checking the recording state; it
     * is dropped only when the audio handler is gone.
     */
    public void stopSubmixRecord(){
        if (audioHandler != null) {
            audioHandler.sendEmptyMessage(1006);
        }
    }

    public void startMicRecord(){
        if(!ScreenRecorderModel.getInstance().isRecording()){
            RecorderLog2.info(TAG,"startMicRecord isRecordingState is false");
            return;
        }
        if (audioHandler != null) {
            audioHandler.sendEmptyMessage(1005);
        }
    }

    /**
     * Sends message 1008 to the audio thread; like the other senders it does nothing after
     * endWorker.
     */
    public void stopAudioRecord(){
        if (audioHandler != null) {
            audioHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Runs on the audio thread. If createSubmix fails, ScreenRecordTask(0) is posted to the
     * service handler. On success the thread sleeps one second and returns silently. The log line
     * runs only when there is no audio worker or the sleep was cut short, and msg was set to match
     * each case.
     */
    static void createSubmixRecord(ScreenRecordManager screenRecordManager){
        String msg = "audioEncoderWork = null";
        if(screenRecordManager.audioWorker != null){
            try {
                screenRecordManager.audioWorker.createSubmix();
                msg = "Execption in CLICK_PAUSE_TIME";
            } catch (IllegalArgumentException|IllegalStateException e) {
                RecorderLog2.error(TAG,
                        "Execption in CreateAudioThread createMicReleaseSubmix");
                ScreenRecordService.getHandler().post(new ScreenRecordTask(0));
                return;
            }
            try {
                Thread.sleep(1000);
                return;
            } catch (IllegalArgumentException | InterruptedException e) {
                // falls through to log msg
            }
        }
        RecorderLog2.error(TAG,msg);
    }

    /**
     * A failure here does not stop the recording directly; it posts ServiceStopTask(2) to the
     * service handler, and each sibling helper below posts its own task code.
     */
    static void stopSubmixRecorder(ScreenRecordManager screenRecordManager){
        if (screenRecordManager.audioWorker == null) {
            RecorderLog2.info(TAG, "audioEncoderWorker = null");
            return;
        }
        try {
            screenRecordManager.audioWorker.stopSubmixRecorder();
        } catch (IllegalArgumentException | IllegalStateException e) {
            RecorderLog2.info(TAG, "createMicReleaseSubmix illegal argument or illegal state exception"
                    + e.getMessage());
            ScreenRecordService.getHandler().post(new ServiceStopTask(2));
        }
    }

    /**
     * Same pattern as stopSubmixRecorder, but on failure it posts ServiceStopTask(3).
     */
    static void stopMicRecorder(ScreenRecordManager screenRecordManager){
        if (screenRecordManager.audioWorker == null) {
            RecorderLog2.info(TAG, "audioEncoderWorker = null");
            return;
        }
        try {
            screenRecordManager.audioWorker.stopMicRecorder();
        } catch (IllegalArgumentException | IllegalStateException e) {
            RecorderLog2.info(TAG, "createMicReleaseSubmix illegal argument or illegal state exception"
                    + e.getMessage());
            ScreenRecordService.getHandler().post(new ServiceStopTask(3));
        }
    }


    /**
     * Mirrors createSubmixRecord for the microphone: on failure it posts ScreenRecordTask(2) at
     * once, on success it holds the audio thread for one second.
     */
    static void createMicRecord(ScreenRecordManager screenRecordManager){
        String msg = "audioEncoderWorker = null";
        if(screenRecordManager.audioWorker != null) {
            try {
                screenRecordManager.audioWorker.createMicRecorder();
                msg = "createMicReleaseSubmix illegal argument or interruptede exception";
            } catch (IllegalArgumentException | IllegalStateException e) {
                RecorderLog2.info(TAG,
                        "createMicReleaseSubmix illegal argument or illegal state exception");
                ScreenRecordService.getHandler().post(new ScreenRecordTask(2));
                return;
            }
            try {
                Thread.sleep(1000);
                return;
            } catch (IllegalArgumentException | InterruptedException e) {
                // falls through to log msg
            }
        }
        RecorderLog2.info(TAG, msg);
    }

    /**
     * On failure it posts ServiceStopTask(0); with no audio worker the request is only logged.
     */
    static void resumeMicRecord(ScreenRecordManager screenRecordManager){
        if (screenRecordManager.audioWorker == null) {
            RecorderLog2.info(TAG, "audioEncoderWorker = null");
            return;
        }
        try {
            screenRecordManager.audioWorker.resumeMicRecord();
        } catch (IllegalArgumentException | IllegalStateException e) {
            RecorderLog2.info(TAG, "createMicReleaseSubmix illegal argument or illegal state exception"
                    + e.getMessage());
            ScreenRecordService.getHandler().post(new ServiceStopTask(0));
        }
    }

    /**
     * On failure it posts ScreenRecordTask(3) to the service handler.
     */
    static void pauseMicRecord(ScreenRecordManager screenRecordManager){
        if (screenRecordManager.audioWorker == null) {
            RecorderLog2.info(TAG, "audioEncoderWorker = null");
            return;
        }
        try {
            screenRecordManager.audioWorker.pauseMicRecord();
        } catch (IllegalArgumentException | IllegalStateException e) {
            RecorderLog2.info(TAG, "createMicReleaseSubmix illegal argument or illegal state exception"
                    + e.getMessage());
            ScreenRecordService.getHandler().post(new ScreenRecordTask(3));
        }
    }

    /**
     * On failure it posts ScreenRecordTask(1) to the service handler.
     */
    static void resumeSubmixRecord(ScreenRecordManager screenRecordManager){
        if (screenRecordManager.audioWorker == null) {
            RecorderLog2.info(TAG, "audioEncoderWorker = null");
            return;
        }
        try {
            screenRecordManager.audioWorker.resumeSubmixRecord();
        } catch (IllegalArgumentException | IllegalStateException e) {
            RecorderLog2.info(TAG, "createMicReleaseSubmix illegal argument or illegal state exception"
                    + e.getMessage());
            ScreenRecordService.getHandler().post(new ScreenRecordTask(1));
        }
    }

    /**
     * On failure it posts ServiceStopTask(1) to the service handler.
     */
    static void pauseSubmixRecord(ScreenRecordManager screenRecordManager){
        if (screenRecordManager.audioWorker == null) {
            RecorderLog2.info(TAG, "audioEncoderWorker = null");
            return;
        }
        try {
            screenRecordManager.audioWorker.pauseSubmixRecord();
        } catch (IllegalArgumentException | IllegalStateException e) {
            RecorderLog2.info(TAG, "createMicReleaseSubmix illegal argument or illegal state exception :"
                    + e.getMessage());
            ScreenRecordService.getHandler().post(new ServiceStopTask(1));
        }
    }

    /**
     * Calls the tone-mapping provider's method record_start or record_end. Every exception,
     * including a missing provider, is logged and swallowed, so recording goes on without the
     * notice.
     */
    static void notifyHdrCapture(Context context, boolean openHdr2Sdr) {
        final String pathRecordStart = "record_start";
        final String pathRecordEnd = "record_end";
        String path = openHdr2Sdr ? pathRecordStart : pathRecordEnd;
        try {
            Uri uri = Uri.parse("content://"
                            + "com.hihonor.gallery.tonemapping.provider.CaptureNotifyProvider");
            context.getContentResolver().call(uri, path, null, null);
        } catch (IllegalArgumentException e) {
            RecorderLog2.error(TAG, "open hdr2sdr IllegalArgumentException:"
                    + e.getMessage());
        } catch (Exception e) {
            RecorderLog2.error(TAG, "open hdr2sdr Exception:"
                    + e.getMessage());
        }
    }
}
