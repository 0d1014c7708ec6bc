/*
 * Runnable whose taskId picks both the work and the type that target is cast to. Task 0 stamps a
 * PauseState again, reaching it through a StateEventCallback's owner. Task 1 calls
 * notifyHdrCapture with true, and task 2 passes a settings change on to RecorderTimer. Task 3
 * stops the service or kills the process once recording has finished. Any other id runs the
 * StoppingState completion that shows the toast and hands each recorded file on for insertion. A
 * target of the wrong type for its id fails with ClassCastException.
 */
package com.hihonor.screenrecorder;

import android.content.Intent;
import android.os.SystemClock;

import com.hihonor.screenrecorder.util.ForegroundTracker;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * Represents the Runnable task.
 *
 * @see Runnable
 *
 */
final class StateRunnable implements Runnable {
    public final int taskId;

    final Object target;

    /**
     * Constructor
     *
     * @param id an ID for this object.
     * @param target the object the task works on.
     */
    public StateRunnable(int id, Object target) {
        this.taskId = id;
        this.target = target;
    }

    /**
     * Manage some task regarding the specified id.
     */
    @Override
    public void run() {
        switch (this.taskId) {
            case 0:
                StateEventCallback pauseEventCallback = (StateEventCallback) target;
                PauseState pauseState = (PauseState) pauseEventCallback.owner;
                // The same stamp becomes both the pause start that the exits measure from and the
                // model's total duration value.
                pauseState.startTime = SystemClock.elapsedRealtime();
                pauseState.stateMachine.setTotalDuration(pauseState.startTime);
                return;
            case 1:
                ScreenRecordManager manager = (ScreenRecordManager) target;
                ScreenRecordManager.notifyHdrCapture(manager.context, true);
                return;
            case 2:
                RecorderTimer timer = (RecorderTimer) ((SettingsChangeObserver) target).owner;
                timer.onStateChanged();
                return;
            case 3:
                ScreenRecordService screenRecordService = (ScreenRecordService) target;
                RecordingState currState = ScreenRecorderModel.getInstance().getCurrentState();
                // Teardown goes ahead only when no state or a StoppingState is current and no
                // thumbnail is showing. When canStart is false, thumbnailAnimation stays null,
                // which counts as not showing.
                if (currState == null || (currState instanceof StoppingState)) {
                    ScreenshotThumbnailAnimation thumbnailAnimation = null;
                    if (ScreenRecordService.canStart()) {
                        thumbnailAnimation = ScreenshotThumbnailAnimation.getInstance(
                                screenRecordService.getApplicationContext());
                    }
                    if (thumbnailAnimation == null || !thumbnailAnimation.isShowing()) {
                        RecorderLog2.info("ScreenRecordService", "current screen record finished, " +
                                "start to kill process");
                        // In the foreground the service just stops itself; otherwise the whole
                        // process is killed at once.
                        if (ForegroundTracker.getInstance().isForeground()) {
                            screenRecordService.stopSelf();
                        } else {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }
                return;
            default:
                StateEventCallback stoppingStateEventCallback = (StateEventCallback) target;
                StoppingState stoppingState = (StoppingState) stoppingStateEventCallback.owner;
                // The discard dialog is switched off and the toast for stopReason is shown before
                // any file is handled.
                stoppingState.discardDialog.handleEvent(DiscardDialogHelper.EVENT_DISCARD_OFF, null, 0);
                StoppingState.showStopToast(stoppingState, stoppingState.stopReason,
                        stoppingState.fileCount);
                final ScreenRecorderModel model = ScreenRecorderModel.getInstance();

                // Walks every recorded file by index; a null path from the model is logged and
                // skipped.
                for (int i = 0; i < stoppingState.fileCount; i++) {
                    final String sourceFilePath = model.getFilePath(i);
                    if (sourceFilePath == null) {
                        RecorderLog2.error("StopingState", "getScreenRecorderFilePath odlFilePath" +
                                        " == null index = " + i);
                        continue;
                    }

                    // For stop reasons 5, 9 and 13 the last file is deleted instead of inserted.
                    // With fileCount 3 and reason 5, files 0 and 1 go to the gallery and file 2 is
                    // removed.
                    if ((stoppingState.stopReason == 5
                            || stoppingState.stopReason == 9
                            || stoppingState.stopReason == 13)
                            && i == stoppingState.fileCount - 1) {
                        ScreenRecorderUtil.deleteFile(sourceFilePath);
                        StoppingState.releaseResources(stoppingState);
                        continue;
                    }

                    // Reasons 7 and 8 insert nothing: the first non-null path releases resources
                    // and ends the task.
                    if (stoppingState.stopReason == 7 ||
                            stoppingState.stopReason == 8) {
                        StoppingState.releaseResources(stoppingState);
                        return;
                    }

                    stoppingState.service.cancelKillProcess();
                    // Start CollectCenter service
                    if (ScreenRecordService.isCollectCenter()) {
                        Intent intentCollect = new Intent("com.hihonor.collectcenter" +
                                ".action.SCREEN_RECORD");
                        intentCollect.setClassName("com.hihonor.collectcenter",
                                "com.hihonor.collectcenter.gesturecollect.CollectCommonService");
                        intentCollect.putExtra("type", "screenrecord");
                        intentCollect.putExtra("imgUri", ScreenRecordManager.lastInsertedUri);
                        // A refused or illegal start is only logged, and allowStart still runs
                        // afterwards.
                        try {
                            stoppingState.service.startService(intentCollect);
                        } catch (SecurityException e) {
                            RecorderLog2.error("StopingState", "can't start COLLECT_CENTER");
                        } catch (IllegalStateException e) {
                            RecorderLog2.error("StopingState", "start service failed.");
                        }
                        stoppingState.service.allowStart();
                    }

                    // The index i travels with fileListener, the StopFileCallback whose fileNum
                    // checks treat index fileCount - 1 as the last file.
                    new GalleryInsertTask(stoppingState.service, sourceFilePath, i,
                                    stoppingState.fileListener).execute();

                    // A missing animator is only logged; insertion of the file still goes ahead.
                    if (stoppingState.thumbnailAnimator != null) {
                        stoppingState.thumbnailAnimator.refreshScreenBitmap();
                    } else {
                        RecorderLog2.info("StopingState", "mThumbnailsAnimation is null");
                    }
                }
        }
    }
}
