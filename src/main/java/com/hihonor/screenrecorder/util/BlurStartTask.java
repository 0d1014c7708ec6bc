package com.hihonor.screenrecorder.util;

/**
 * task that starts the blur screenshot thread of ScreenShotUtil
 *
 */
final class BlurStartTask implements Runnable {

    /**
     * Posted by getScreenShot with a 200 ms delay.
     */
    BlurStartTask(ScreenShotUtil screenShotUtil) {
        owner = screenShotUtil;
    }

    @Override
    public final void run() {
        // Starts a worker thread so the capture runs off the Handler's thread.
        ScreenShotUtil.startBlurScreenshot(owner);
    }

    final ScreenShotUtil owner;
}
