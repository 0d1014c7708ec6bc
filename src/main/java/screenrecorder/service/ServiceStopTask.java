/*
 * Wraps the static stopCurrentState call as a Runnable task. The reason selects among branches 0,
 * 1, 2 and a default, and each of them runs that argument-free call, so the reason never reaches
 * it.
 */
package screenrecorder.service;

import com.hihonor.screenrecorder.ScreenRecordService;

/**
 * Stops the current recording state; every case does the same.
 */
public final class ServiceStopTask implements Runnable {
    public final int mCurrentReason;

    public ServiceStopTask(int currentReason) {
        this.mCurrentReason = currentReason;
    }

    @Override
    public void run() {
        switch (this.mCurrentReason) {
            case 0:
                ScreenRecordService.stopCurrentState();
                break;
            case 1:
                ScreenRecordService.stopCurrentState();
                break;
            case 2:
                ScreenRecordService.stopCurrentState();
                break;
            default:
                ScreenRecordService.stopCurrentState();
                break;
        }
    }
}
