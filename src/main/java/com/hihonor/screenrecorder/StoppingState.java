/*
 * Final state of a recording. Building it tears down the recording UI, prepares the thumbnail
 * animator and sends the record-end broadcasts, and onStart asks ScreenRecordManager to stop
 * recording. The stopping work itself runs in StateRunnable's default task, which shows the stop
 * toast and hands each file to insertion with fileListener. StopFileCallback handles each
 * insertion result. releaseResources is called from those paths to give back the PowerKit resource
 * and remove the protect view. Once no thumbnail is showing, it also schedules the kill of the
 * service. Every other state event only logs.
 */
package com.hihonor.screenrecorder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.screenrecorder.util.ProtectView;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import screenrecorder.service.FileInsertListener;
import screenrecorder.service.ParallelSpaceManager;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * Handle StoppingState Method.
 *
 */
public final class StoppingState implements RecordingState {

    /**
     * direct connection vendor.
     */
    static final boolean directConnectionVendor =
            SystemPropertiesEx.getBoolean("msc.weather.direct_connection_vendor", false);

    /**
     * listener for File insert task.
     */
    FileInsertListener fileListener = new StopFileCallback(this);

    ProtectView protectView;
    ScreenRecordService service;
    /**
     * Null when the service cannot start or PC cast mode is on. StopFileCallback also clears it
     * after the last file when no animation runs, and releaseResources only proceeds while it is
     * null or not showing.
     */
    ScreenshotThumbnailAnimation thumbnailAnimator;
    /**
     * Number of recorded files, read by StateRunnable's loop and by StopFileCallback to recognise
     * index fileCount - 1 as the last file.
     */
    int fileCount = 0;
    /**
     * Reason code for the stop; 5, 7, 8, 9 and 13 also change which files StateRunnable inserts.
     */
    int stopReason = 6;
    Handler handler;
    DiscardDialogHelper discardDialog;
    PowerManager powerManager = null;
    /**
     * Uri of file 0 once inserted; StopFileCallback shows it in the thumbnail animation.
     */
    Uri lastUri = null;

    /**
     * Constructor
     *
     * @param service screen recorder service.
     */
    public StoppingState(ScreenRecordService service) {
        // With a null service every field below keeps its default, so handler, powerManager and
        // discardDialog stay null.
        if (service == null) {
            RecorderLog2.error("StopingState", "StoppingState() service is null");
            return;
        }

        this.service = service;
        powerManager = service.getSystemService(PowerManager.class);

        RecordSettings settings = RecordSettings.getInstance();
        // Hiding the feedback icon is attempted only when the app may write system settings.
        if (Settings.System.canWrite(service) && settings.isShowTouch()) {
            settings.setFeedBackIconVisibility(service, false);
        }

        // The protect view is added only when the microphone is not disabled, which is why later
        // code checks protectView for null.
        if (!ScreenRecorderUtil.isMicrophoneDisabled()) {
            protectView = ProtectView.getInstance(service);
            protectView.addProtectView();
        }
        // For recordings started from the beta club, its launcher activity is opened in a new
        // task, but only if an activity resolves for that intent.
        if (this.service.isFromBetaClub()) {
            Intent intent = new Intent("com.hihonor.betaclub.launcher");
            PackageManager packageManager = this.service.getPackageManager();
            if (packageManager != null && packageManager.resolveActivity(intent, 0) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", "screenrecorder");
                this.service.startActivity(intent);
            } else {
                RecorderLog2.info("StopingState", "com.hihonor.betaclub.launcher not found");
            }
        }

        handler = ScreenRecordService.getHandler();
        if (ScreenRecordService.canStart() && !ScreenRecordUtil.isPcCastMode()) {
            this.thumbnailAnimator = ScreenshotThumbnailAnimation.getInstance(
                    this.service.getApplicationContext());
        } else {
            thumbnailAnimator = null;
        }
        handler.post(new WorkerTask(4, this));
        discardDialog = DiscardDialogHelper.getInstance(service);
        StateEventCallback stateEventCallback = new StateEventCallback(3, this);
        // The cancel path builds this state after the recorder has ended; no new recorder is made then.
        ScreenRecordManager recorder = ScreenRecordManager.getCreatedInstance();
        if (recorder != null) {
            recorder.setExtraChangeListener(stateEventCallback);
        }
        // Both broadcasts go out on every construction with a non-null service. One stays
        // in-process through the local broadcast manager; the other is system-wide and reaches
        // only receivers holding the given permission.
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(
                new Intent("com.hihonor.screenrecorder.finishNAVActivity"));
        RecorderLog2.info("StopingState", "send record end broadcast.");
        this.service.sendBroadcast(new Intent("com.hihonor.screenrecorder.RECORD_END"),
                "com.hihonor.screenrecorder.permission.SCREENRECORDER_SERVICE_PERMISSION");
    }

    /**
     * Release the system resources.
     *
     * @param stoppingState the state whose resources are released.
     */
    static void releaseResources(StoppingState stoppingState) {
        // PowerKit is looked up by reflection. When the class or a method is absent, the exception
        // is logged by class name and cleanup continues below.
        try {
            Class<?> cls = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
            Method method = cls.getMethod("getInstance");

            if (method != null) {
                Object powerKit = method.invoke(cls);
                Method unapplyMethod = cls.getMethod("unapplyForResourceUse", Context.class, String.class,
                        int.class);
                if (unapplyMethod != null && powerKit != null) {
                    // Gives back the resource use held under the app's package name, with the
                    // service as context.
                    unapplyMethod.invoke(powerKit, stoppingState.service, "com.hihonor.screenrecorder", 65535);
                    RecorderLog2.info("StopingState", "release for PowerKit resource success");
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException | IllegalArgumentException | SecurityException e) {
            RecorderLog2.error("StopingState", "unapplyForResourceUse , Exception:" + e.getClass());
        }

        if (stoppingState.protectView != null) {
            stoppingState.protectView.removeProtectView();
        }
        ScreenshotThumbnailAnimation screenshotThumbnailAnimation = stoppingState.thumbnailAnimator;
        // Nothing more happens while a thumbnail is still showing, or when the model's current
        // state is neither null nor a StoppingState; in both cases no kill is scheduled.
        if (screenshotThumbnailAnimation == null || !screenshotThumbnailAnimation.isShowing()) {
            ScreenRecorderModel screenRecorderModel = ScreenRecorderModel.getInstance();
            RecordingState state = screenRecorderModel.getCurrentState();
            String str;
            if (state == null) {
                str = "before send kill message, currentState is:null";
            } else if (!(state instanceof StoppingState)) {
                RecorderLog2.info("StopingState", "before send kill message, currentState is:"
                        + state.getClass().getSimpleName());
                return;
            } else {
                str = "before send kill message, currentState is:StoppingState";
            }
            RecorderLog2.info("StopingState", str);
            RecorderLog2.info("StopingState", "start send kill process message!");
            // The kill is scheduled before stopForeground(true), which also removes the foreground
            // notification.
            stoppingState.service.scheduleKillProcess();
            if (stoppingState.service != null) {
                RecorderLog2.info("StopingState", "stopForegroundService");
                stoppingState.service.stopForeground(true);
            }
        }
    }

    /**
     * Show the stop reason on Toast.
     *
     * @param stoppingState recording state.
     * @param reason        the reason for stopping the screen recording.
     * @param fileCount     the number of the files.
     */
    static void showStopToast(StoppingState stoppingState, int reason, int fileCount) {
        Resources resources = stoppingState.service.getResources();
        String toastText = null;
        // Reasons map to toast strings. Reasons 9 and 13, and reason 2 with a file count other
        // than 1 or 10, leave toastText null and so show nothing.
        switch (reason) {
            case 2: {
                if (fileCount == 10) {
                    toastText = resources.getString(R.string.stop_reason_max_filecout_toast);
                }
                if (fileCount == 1) {
                    toastText = resources.getString(R.string.stop_reason_max_filesize_toast);
                }
                break;
            }
            case 1: {
                toastText =
                        resources.getString(R.string.stop_reason_phone_memory_full_toast);
                break;
            }
            case 4: {
                toastText = resources.getString(R.string.stop_reason_max_duration_toast);
                RecorderLog2.info("StopingState", "stop screenrecorder " +
                        "Maximum recording duration reached");
                break;
            }
            case 10: {
                toastText = resources.getString(R.string.stop_reason_max_filesize_toast);
                break;
            }
            case 11: {
                // When the direct connection vendor property is set, reason 11 shows no toast.
                if (!directConnectionVendor) {
                    if (ParallelSpaceManager.getInstance().isVisible()) {
                        toastText = resources.getString(R.string.parallelspace_save_success);
                    } else {
                        toastText = resources.getString(R.string.recorder_file_saved_toast);
                    }
                }
                break;
            }
            case 7: {
                toastText = resources.getString(R.string.stop_reason_remove_sdcard_toast_2);
                break;
            }
            case 5: {
                toastText = resources.getString(R.string.audio_occupy_error_Toast);
                break;
            }
            case 12: {
                toastText = resources.getString(R.string.stop_reason_decoding_limit_toast);
                break;
            }
            case 9:
            case 13: {
                break;
            }
            default: {
                // Reasons without a case, such as the initial 6, get the saved toast only when the
                // service cannot start.
                if (!ScreenRecordService.canStart()) {
                    toastText = resources.getString(R.string.recorder_file_saved_toast);
                } else {
                    RecorderLog2.info("StopingState", "unapplyForResourceUse , Exception");
                }
                break;
            }
        }

        boolean showToast = true;
        // The stopped flag is consumed here, so it suppresses only this one toast.
        if (ScreenRecordService.isStopped()) {
            ScreenRecordService.clearStopped();
            showToast = false;
        }

        if (ScreenRecordService.isCollectCenter()) {
            showToast = false;
        }

        if (toastText == null) {
            showToast = false;
        }

        if (showToast) {
            int duration = Toast.LENGTH_SHORT;
            if (ScreenRecorderUtil.isFoldable() && ScreenRecordService.isFoldDisplayMode()) {
                duration = Toast.LENGTH_LONG;
            }
            Toast.makeText(ScreenRecordUtil.getDisplayContext(stoppingState.service), toastText,
                    duration).show();
        }
    }

    /**
     * Enter onPrepare (resume) method.
     */
    @Override
    public void onPrepare() {
        // Resume, stop and pause only log while stopping; the stop already in progress is left as
        // it is.
        RecorderLog2.debug("StopingState", "on resume");
    }

    /**
     * Enter onFinish (stop) method.
     */
    @Override
    public void onFinish() {
        RecorderLog2.debug("StopingState", "on stop");
    }

    /**
     * Enter onPause method.
     */
    @Override
    public void onPause() {
        RecorderLog2.debug("StopingState", "on pause");
    }

    /**
     * Called when this state starts; stops the screen recording.
     *
     * @param requestCode the request code.
     *
     * @return always true.
     */
    @Override
    public boolean onStart(int requestCode) {
        ScreenRecordManager.getInstance(service).stopRecording();
        return true;
    }

    /**
     * Enter onCancel method.
     */
    @Override
    public void onCancel() {
        // Cancel is ignored too, so a stop in progress cannot be turned into a cancel from here.
        RecorderLog2.debug("StopingState", "on cancel");
    }
}
