/*
 * Stand-in for the device maker's com.hihonor.android.os.VibratorEx (named haptic effects). Without the
 * maker's vibrator HAL no named effect is supported, so callers fall back to android.os.Vibrator.
 */
package com.hihonor.android.os;

public class VibratorEx {
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
