/*
 * Releases the shared stop-sound SoundPool; playStopSound schedules this one second after playing.
 */
package com.hihonor.screenrecorder.util;

/**
 * task for releasing sound
 *
 */
final class SoundReleaseTask implements Runnable {

    /**
     * SoundReleaseTask
     */
    public SoundReleaseTask() {
    }

    public final void run() {
        ScreenRecorderUtil.soundPool.release();
    }
}
