/*
 * Stand-in for the device maker's com.hihonor.android.media.AudioManagerEx: hands on to the platform's
 * hidden android.media.AudioSystem.
 */
package com.hihonor.android.media;

import android.media.AudioSystem;

public class AudioManagerEx {
    public static boolean isSourceActive(int source) {
        return AudioSystem.isSourceActive(source);
    }
}
