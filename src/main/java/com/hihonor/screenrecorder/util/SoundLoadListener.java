package com.hihonor.screenrecorder.util;

import android.media.SoundPool;

/**
 * for sound load listener
 *
 */
final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    /**
     * SoundLoadListener
     */
    public SoundLoadListener() {
    }

    /**
     * onLoadComplete
     *
     * @param soundpool soundpool
     * @param sampleId sampleId
     * @param status status
     */
    public final void onLoadComplete(SoundPool soundpool, int sampleId, int status) {
        // Plays the stop sound after any load finishes, whatever the status or sampleId. Both
        // channels are at full volume, with priority 1, no loop and normal rate.
        ScreenRecorderUtil.soundPool.play(ScreenRecorderUtil.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
