/*
 * Holds an optional ValueAnimator and starts it when the layout is removed from its window. The
 * animator has to be set before the detach for anything to run.
 */
package com.hihonor.screenrecorder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.screenrecorder.util.RecorderLog2;

public class HwImageScaleLinearLayout extends FrameLayout {
    private ValueAnimator flashAnimator;

    public HwImageScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setFlashAnimator(ValueAnimator animator) {
        this.flashAnimator = animator;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is started only when it is set and not already running; in any other case
        // the detach is just logged.
        if (this.flashAnimator != null && !this.flashAnimator.isRunning()) {
            this.flashAnimator.start();
        } else {
            RecorderLog2.error("HwImageScaleLinearLayout", "onDetachedFromWindow mScreenshotFlashMiniAnim is not running or is null");
        }
    }
}
