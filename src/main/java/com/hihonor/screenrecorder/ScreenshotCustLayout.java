/*
 * Frame layout for the preview that records whether it is attached and treats an orientation
 * change, a locale change or the screen turning off as a back key press sent to its key listener.
 * On attach it notes the orientation and locale and builds a hardware layer. On detach it posts a
 * call to the AnimationEndListener set by its owner.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.LAYOUT_STATE_ATTACHED;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.LAYOUT_STATE_NONE;
import static com.hihonor.screenrecorder.util.RecorderLog2.error;
import static com.hihonor.screenrecorder.util.RecorderLog2.info;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import service.AnimationEndListener;

import java.util.Locale;

public class ScreenshotCustLayout extends FrameLayout {
    private static final String TAG = "ScreenshotCustLayout";

    private Locale locale;

    /**
     * Set to LAYOUT_STATE_ATTACHED on attach and LAYOUT_STATE_NONE on detach; setLayoutState can
     * overwrite it at any time.
     */
    private int layoutState = LAYOUT_STATE_NONE;

    /**
     * Captured on attach only; onConfigurationChanged compares the new orientation against it but
     * does not update it.
     */
    private boolean isLandscape = false;

    private AnimationEndListener mAnimationEndListener;

    /**
     * Kept so the configuration and screen-off handlers can send it a back key; it stays null
     * until a non-null listener is set.
     */
    private OnKeyListener keyListener = null;

    public ScreenshotCustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * getLayoutState
     * @return  int
     */
    public final int getLayoutState() {
        return layoutState;
    }

    /**
     * setLayoutState
     * @param layoutState  int
     */
    public final void setLayoutState(int layoutState) {
        info(TAG, "setLayoutState = " + layoutState);
        this.layoutState = layoutState;
    }

    /**
     * setAnimationEndListener
     * @param animationEndListener  AnimationEndListener
     */
    public final void setAnimationEndListener(AnimationEndListener animationEndListener) {
        mAnimationEndListener = animationEndListener;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        info(TAG, "onAttachedToWindow");
        // Set before the null checks, so the state reads attached even when the setup below
        // returns early.
        layoutState = LAYOUT_STATE_ATTACHED;
        Context context = getContext();
        if (context == null) {
            error(TAG, "onAttachedToWindow context is null");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            error(TAG, "onAttachedToWindow resources is null");
            return;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            error(TAG, "onAttachedToWindow configuration is null");
            return;
        }
        isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A hardware layer is requested and then built right away with buildLayer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Stored as a reference; onConfigurationChanged compares with !=, so any other Locale
        // object counts as a change.
        locale = getContext().getResources().getConfiguration().locale;
        // buildLayer可能抛出IllegalStateException，捕捉异常。
        try {
            buildLayer();
        } catch (IllegalStateException e) {
            error(TAG, "onAttachedToWindow buildLayer happened exception!!");
        }
    }

    /**
     * onConfigurationChanged
     * @param newConfig  Configuration
     */
    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // A null configuration returns before the superclass sees it.
        if (newConfig == null) {
            error(TAG, "onConfigurationChanged, newConfig is null");
            return;
        }
        super.onConfigurationChanged(newConfig);
        info(TAG, " onConfigurationChanged:" + newConfig.orientation);
        // For example, attached in portrait with a new landscape configuration, the back key is
        // sent once. The listener receives a null KeyEvent and must accept it.
        if ((isLandscape && newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
                || (!isLandscape && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || locale != newConfig.locale) {
            if (keyListener != null) {
                keyListener.onKey(this, KeyEvent.KEYCODE_BACK, null);
            }
            locale = newConfig.locale;
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        info(TAG, "onDetachedFromWindow");
        layoutState = LAYOUT_STATE_NONE;
        // Posted, so the saving state sees the window gone (still attached during this call).
        post(this::notifyAnimationEnd);
    }

    /**
     * Tells the saving state that the preview has ended, so it unapplies its resources and removes
     * its views.
     */
    final void notifyAnimationEnd() {
        // Without a listener the end notice is only logged and dropped.
        if (mAnimationEndListener == null) {
            error(TAG, "onDetachedFromWindow mAnimationEndListener is null");
            return;
        }
        info("StopingState", "onAnimationEnd unapplyAndRemoveView");
        mAnimationEndListener.onAnimationEnd();
    }

    @Override
    public final void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off closes the preview through the same back-key path as a
        // configuration change.
        if (screenState == View.SCREEN_STATE_OFF) {
            if (keyListener != null) {
                keyListener.onKey(this, KeyEvent.KEYCODE_BACK, null);
            }
        }
    }

    /**
     * setOnKeyListener
     * @param keyListener  OnKeyListener
     */
    @Override
    public final void setOnKeyListener(OnKeyListener keyListener) {
        // A null listener is ignored, so neither this field nor the superclass listener can be
        // cleared through this method.
        if (keyListener == null) {
            return;
        }
        this.keyListener = keyListener;
        super.setOnKeyListener(keyListener);
    }
}
