/*
 * Plays one half sine pulse over inputs 0 to 0.60465115, peaking at 1 midway, then returns 0 for
 * the rest of the range.
 */
package com.hihonor.screenrecorder;

import android.view.animation.Interpolator;

final class SinePulseInterpolator implements Interpolator {

    SinePulseInterpolator() {
    }

    @Override
    public final float getInterpolation(float input) {
        float pulseRatio = 0.60465115f;
        if (input <= pulseRatio) {
            return (float) Math.sin(Math.PI * (input / pulseRatio));
        }
        return 0.0f;
    }
}
