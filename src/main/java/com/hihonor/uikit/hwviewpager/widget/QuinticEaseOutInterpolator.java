/*
 * Quintic ease-out f(t) = (t - 1)^5 + 1, so f(0) = 0 and f(1) = 1, with a fast start and a slow
 * finish.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.animation.Interpolator;

/**
 * 五次缓出类
 *
 */
final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
