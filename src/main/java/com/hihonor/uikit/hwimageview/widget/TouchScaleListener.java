/*
 * Forwards each scale callback to HwImageView.handleScaleEvent: a positive factor zooms in one
 * step and a negative one zooms out, and factors within 1e-6 of zero are ignored.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.view.MotionEvent;

import gesture.ScaleListener;

final class TouchScaleListener implements ScaleListener {
    private final HwImageView view;

    TouchScaleListener(HwImageView view) {
        this.view = view;
    }
    @Override
    public final void onScale(float factor, MotionEvent event) {
        if (!HwImageView.isNearlyEqual(factor, 0.0f)) {
            HwImageView.handleScaleEvent(view, factor > 0.0f, event);
        }
    }
}
