/*
 * Wraps the static stopCurrentState call as a Runnable task. The stored count only chooses among
 * switch branches, and counts 0 to 4 as well as any other value, negative or larger, reach the
 * same argument-free call. The count is public and final, so it can still be read back after
 * construction.
 */
package screenrecorder.service;

import com.hihonor.screenrecorder.ScreenRecordService;

/**
 * Stops the current recording state; every case does the same.
 */
public final class ScreenRecordTask implements Runnable {
    public final int mCount;

    public ScreenRecordTask(int count) {
        this.mCount = count;
    }

    @Override
    public void run() {
        switch (this.mCount) {
            case 0:
                ScreenRecordService.stopCurrentState();
                break;
            case 1:
                ScreenRecordService.stopCurrentState();
                break;
            case 2:
                ScreenRecordService.stopCurrentState();
                break;
            case 3:
                ScreenRecordService.stopCurrentState();
                break;
            case 4:
                ScreenRecordService.stopCurrentState();
                break;
            default:
                ScreenRecordService.stopCurrentState();
                break;
        }
    }
}
