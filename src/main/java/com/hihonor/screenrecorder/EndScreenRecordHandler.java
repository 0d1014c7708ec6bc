/*
 * Counts end messages (what == 200) to decide when a recording is finished, then tears it down
 * through ScreenRecordManager. Teardown stops the executor, releases the muxer, flags an
 * unplayable file, ends the worker, may post a WorkerTask, and broadcasts the stop. The count is
 * reset first, so the next recording counts from zero.
 */
package com.hihonor.screenrecorder;

import android.os.Handler;
import android.os.Message;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class EndScreenRecordHandler extends Handler {
    /**
     * Counts the end messages received
     */
    private int endMsgCount = 0;

    final ScreenRecordManager recorder;

    EndScreenRecordHandler(ScreenRecordManager recorder) {
        super();
        this.recorder = recorder;
    }

    private void handleEnd() {
        this.endMsgCount = 0;
        if (recorder.recordStarted) {
            recorder.executor.shutdownNow();
        }
        recorder.releaseMuxer();
        if (!recorder.isCounterLimitReached()) {
            RecorderLog2.error("RealScreenRecord", "the file is unplayable");
            ScreenRecordManager.handleUnplayableFile(recorder);
        }
        recorder.endWorker();
        if (recorder.shouldReschedule()) {
            // The WorkerTask goes onto serviceHandler's queue, so it runs only after this teardown
            // has returned.
            recorder.serviceHandler.post(new WorkerTask(1, this));
        }
        ScreenRecordManager.sendStopBroadcast(recorder.context);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 200) {
            RecorderLog2.info("RealScreenRecord", "do nothing in EndScreenRecorderHandler");
        } else {
            RecorderLog2.info("RealScreenRecord", " receive end msg");
            this.endMsgCount++;
            boolean shouldHandleEnd = false;
            if (!recorder.endWorkerStarted.get()) {
                // Normally two end messages are needed, but one is enough when audioReady is
                // false. Example: with audioReady true, the first message gives count 1 and waits,
                // and the second gives 2 and ends. While endWorkerStarted is set, nothing ends,
                // though the count keeps growing.
                if (this.endMsgCount >= 2) {
                    shouldHandleEnd = true;
                } else if ((this.endMsgCount == 1) && (!recorder.audioReady)) {
                    shouldHandleEnd = true;
                }
            }
            if (shouldHandleEnd) {
                handleEnd();
            }
        }
        super.handleMessage(msg);
    }
}
