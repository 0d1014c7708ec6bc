/*
 * Carries deferred work for several recorder components, selected by type. Type 0 cancels a
 * recording: it deletes its files and moves to a stopping state that is released at once. Type 2
 * is a long-running monitor that stops writing when the file passes size limits, goes missing, or
 * free storage falls below every threshold. The other types clear the split request, rotate,
 * cancel notifications, or remove the user guide view.
 */
package com.hihonor.screenrecorder;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordThresholds;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.VideoUtils;

import screenrecorder.service.NotificationController;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * Dispatches on type, and the target must match it: 0 EncoderStopCallback, 1
 * EndScreenRecordHandler, 2 ScreenRecordManager, 3 GlobalLayoutRotationListener, 4 StoppingState, any
 * other ScreenshotThumbnailAnimation. A mismatch throws ClassCastException.
 */
final class WorkerTask implements Runnable {
    public final int type;
    final Object target;

    public WorkerTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // The cancel is reported first. Then one file is deleted for each recording-mode
                // index from 0 to getRecordingMode() minus 1, so a mode of 0 deletes nothing.
                ScreenRecordUtil.reportScrCancel(((EncoderStopCallback) target).owner.service);
                ScreenRecorderModel model = ScreenRecorderModel.getInstance();
                int recordingMode = model.getRecordingMode();
                for (int i = 0; i < recordingMode; i++) {
                    ScreenRecorderUtil.deleteFile(model.getFilePath(i));
                }
                // The stopping state is created, installed, then released, so the manager is
                // already in it when its resources are freed.
                RecordingState stoppingState = ((EncoderStopCallback) target).owner.stateProvider.createState(StoppingState.class);
                ((EncoderStopCallback) target).owner.stateManager.changeState(stoppingState);
                StoppingState.releaseResources((StoppingState) stoppingState);
                return;
            case 1:
                // Clears the split request on the recorder held by the EndScreenRecordHandler.
                ScreenRecordManager.setSplitRequested(((EndScreenRecordHandler) target).recorder, false);
                return;
            case 2:
                RecorderLog2.info("RealScreenRecord", "check thread start");
                ScreenRecordManager manager = (ScreenRecordManager) target;
                // Polls until ended is set or an exit is requested. Each pass sets the file
                // state from the current file size.
                while (!manager.ended.get()) {
                    // An exit request ends the monitor with stop code 0 and no stopWriting call.
                    if (manager.loopStopped.get()) {
                        RecorderLog2.info("RealScreenRecord", "user request exit");
                        manager.ended.set(true);
                        manager.setStopCode(0);
                        break;
                    }
                    int fillFileState;
                    // A missing or empty path counts as fine and goes on to the space check.
                    if (manager.currentFilePath == null || manager.currentFilePath.isEmpty()) {
                        fillFileState = 0;
                    } else {
                        long externalFileSize = VideoUtils.getExternalFileSize(manager.currentFilePath);
                        RecorderLog2.debug("RealScreenRecord", "Screen recording , file size = " + externalFileSize + " file is " + manager.currentFilePath);
                        // The checks run in rising order so later ones win. The first threshold
                        // gives state 1, the second gives state 2, and a size of -1 gives state 3.
                        if (externalFileSize >= 12884901888L) {
                            RecorderLog2.info("RealScreenRecord", "Screen recording , file reaches size , change a new file");
                            fillFileState = 1;
                        } else {
                            fillFileState = 0;
                        }
                        if (13514047488L <= externalFileSize) {
                            RecorderLog2.info("RealScreenRecord", "Screen recording , file reaches max size");
                            fillFileState = 2;
                        }
                        if (externalFileSize == -1) {
                            fillFileState = 3;
                        }
                    }
                    String message;
                    // States 1 to 3 each set their own stop code, stop writing, log, and end the
                    // loop.
                    if (fillFileState == 1) {
                        manager.setStopCode(10);
                        manager.stopWriting();
                        message = " fileState is FILL_STATE_NEED_NEW_FILE";
                    } else if (fillFileState == 2) {
                        manager.setStopCode(2);
                        manager.stopWriting();
                        message = " fileState is FILL_STATE_MAX_FILE_SIZE";
                    } else if (fillFileState == 3) {
                        manager.setStopCode(8);
                        manager.stopWriting();
                        message = " file not exists";
                    } else {
                        RecorderLog2.debug("RealScreenRecord", " file state is ok!");
                        // Takes the interval of the first of the five storageThresholds levels
                        // that free space exceeds. For example, free space at or below levels 0
                        // and 1 but above level 2 uses timeIntervals[2].
                        long savePathSpace = ScreenRecordUtil.getAvailableSpace(manager.recorderModel.getSaveDir());
                        int level = 0;
                        long fillTimeInterval = -1;
                        while (true) {
                            if (level >= 5) {
                                break;
                            }
                            long threshold = ScreenRecordThresholds.storageThresholds[level];
                            if (savePathSpace > threshold) {
                                fillTimeInterval = ScreenRecordThresholds.timeIntervals[level];
                                break;
                            }
                            level++;
                        }
                        // No level matched, so the task stops writing with code 1 and returns
                        // without the final log.
                        if (fillTimeInterval == -1) {
                            RecorderLog2.error("RealScreenRecord", " space is full");
                            manager.setStopCode(1);
                            manager.stopWriting();
                            return;
                        }
                        try {
                            // After the sleep the loop checks again. An interrupt stops writing
                            // and ends the loop.
                            Thread.sleep(fillTimeInterval);
                            continue;
                        } catch (InterruptedException e) {
                            manager.stopWriting();
                            message = "should exit";
                        }
                    }
                    RecorderLog2.info("RealScreenRecord", message);
                    break;
                }
                return;
            case 3:
                RecorderLog2.info("RecorderTimer", " start do recorder timer rotate");
                ((GlobalLayoutRotationListener) target).owner.rotate();
                return;
            case 4:
                NotificationController.getInstance(((StoppingState) target).service).cancelNotifications();
                return;
            default:
                ((ScreenshotThumbnailAnimation) target).removeScreenView(((ScreenshotThumbnailAnimation) target).mUserGuideLayout,
                        ScreenshotThumbnailAnimation.SCALE_TYPE_USER_GUIDE);
                return;
        }
    }

}
