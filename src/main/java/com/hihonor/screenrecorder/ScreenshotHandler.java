/*
 * Routes Handler messages to one of two targets. For a ScreenRecordManager, message 100 requests a
 * resource grant through a PowerKit class found by reflection, then reposts 100 to the manager's
 * mainHandler, so renewals continue while that handler exists. For a ScreenshotThumbnailAnimation,
 * message codes become layout actions: remove the scale or screenshot layout, show the screenshot,
 * add the screenshot layout to the window and arm auto-dismiss, or report a parallel-space error.
 * Messages reach Handler.handleMessage at the end unless a branch returns early.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.LAYOUT_STATE_SHOWING;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCALE_TYPE_RECOMMEND_USER;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCALE_TYPE_SINGLE_IMAGE;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCREENSHOT_ADD_ANIMATION;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCREENSHOT_GUESTURE_GUIDEVIEW_ANIMATION;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCREENSHOT_PARALLELSPACE_ERR;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCREENSHOT_REMOVE;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.screenrecorder.util.RecorderLog2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One handler with two roles: handlerType 0 serves ScreenRecordManager resource messages on the
 * current looper, 1 serves ScreenshotThumbnailAnimation UI messages on the given looper. Target is
 * cast to match the type.
 */
final class ScreenshotHandler extends Handler {
    final Object target;
    public final int handlerType;

    /**
     * The no-arg Handler constructor binds to the calling thread's Looper, so that thread must
     * have one or construction throws.
     */
    public ScreenshotHandler(ScreenRecordManager target) {
        super();
        this.handlerType = 0;
        this.target = target;
    }

    /**
     * Binds to the given looper, so animation messages run on that looper's thread whichever
     * thread posts them.
     */
    public ScreenshotHandler(ScreenshotThumbnailAnimation target, Looper looper) {
        super(looper);
        this.handlerType = 1;
        this.target = target;
    }

    private void handleMessageRecord(Message msg) {
        if (msg.what != 100) {
            RecorderLog2.info("RealScreenRecord", "do nothing in handleMessage");
        } else {
            boolean hasMainHandler = false;
            try {
                // The class is resolved by name at run time. If it is absent, the exception is
                // caught and logged, and the renewal scheduling below still runs.
                Class<?> cls = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
                Method method = cls.getMethod("getInstance");
                if (method != null) {
                    // getInstance is static, so invoke ignores its receiver argument and the Class
                    // passed here has no effect.
                    Object powerKit = method.invoke(cls);
                    Method applyMethod = cls.getMethod("applyForResourceUse",
                            Context.class, String.class, Integer.TYPE, Long.TYPE, String.class);
                    if (applyMethod != null && powerKit != null) {
                        // The int literal and Long.valueOf are boxed for invoke to match the
                        // Integer.TYPE and Long.TYPE parameters. 1800000 ms is 30 minutes.
                        applyMethod.invoke(powerKit,
                                ((ScreenRecordManager)this.target).context,
                                "com.hihonor.screenrecorder", 65535, Long.valueOf(1800000L),
                                "save screenrecorder video");
                    }
                }
            } catch (NoSuchMethodException | IllegalAccessException |
                    InvocationTargetException | ClassNotFoundException |
                    IllegalArgumentException | SecurityException e) {
                RecorderLog2.error("RealScreenRecord", "applyForResourceUse , Exception");
            }
            // Renewal happens only while mainHandler is non-null, so the 100 chain ends once it is
            // cleared. 1680000 ms (28 minutes) renews 2 minutes before the 30 minute grant ends.
            if (((ScreenRecordManager) this.target).mainHandler != null) {
                hasMainHandler = true;
            }
            // Apply for the resource again before the current grant runs out
            if (hasMainHandler) {
                ((ScreenRecordManager)this.target).mainHandler.
                        sendEmptyMessageDelayed(100, 1680000L);
            }
        }
        super.handleMessage(msg);
    }

    private void handleMessageAnimation(Message msg) {
        // This default text is logged when case 103 fails with an exception other than the two
        // window-manager types.
        String errorMsg = "MSG_ADD_VIEW mScreenshotLayout added to window Exception";
        if (msg == null) {
            RecorderLog2.error("ThumbnailsAnimation", "handleMessage msg is null");
            return;
        }
        RecorderLog2.info("ThumbnailsAnimation",
                new StringBuilder("msg.what = ").append(msg.what).toString());
        ScreenshotThumbnailAnimation controller;
        switch (msg.what) {
            case SCREENSHOT_GUESTURE_GUIDEVIEW_ANIMATION:
                controller = (ScreenshotThumbnailAnimation) this.target;
                controller.removeScreenView(controller.mImageScaleLayout, SCALE_TYPE_SINGLE_IMAGE);
                break;
            case SCREENSHOT_ADD_ANIMATION:
                ScreenshotThumbnailAnimation.showScreenshot((ScreenshotThumbnailAnimation) this.target);
                break;
            case SCREENSHOT_REMOVE:
                controller = (ScreenshotThumbnailAnimation) this.target;
                // SCREENSHOT_REMOVE is armed for 3000 ms by case 103 and by the share animation's
                // start, so this removal runs 3000 ms after the most recent arming.
                controller.removeScreenView(controller.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
                break;
            // Message 103 shows the screenshot layout. It picks a window animation by side, marks
            // the layout SHOWING and visible, and adds it to the window only if detached. It then
            // requests focus and restarts the 3000 ms auto-dismiss.
            case 103:
                try {
                    ((ScreenshotThumbnailAnimation) this.target).mWindowLayoutParams.windowAnimations = ((ScreenshotThumbnailAnimation) this.target).mIsOnRightSide
                            ? R.style.Animation_ScreenShotLongRight
                            : R.style.Animation_ScreenShotLeftWithoutScaleIn;
                    // A null layout returns here, skipping the auto-dismiss rearm and
                    // super.handleMessage.
                    if (((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout == null) {
                        RecorderLog2.error("ThumbnailsAnimation", "MSG_ADD_VIEW mScreenshotLayout is null");
                        return;
                    }
                    ((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout.setLayoutState(LAYOUT_STATE_SHOWING);
                    ((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout.setVisibility(View.VISIBLE);
                    // Adding a view that is already attached throws, so addView runs only for a
                    // detached layout; an attached one is just shown again.
                    if (!((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout.isAttachedToWindow()) {
                        // addView failures are logged here and execution still reaches
                        // requestFocus and the dismiss timer, so the outer catches only see
                        // exceptions from the other steps.
                        try {
                            RecorderLog2.info("ThumbnailsAnimation",
                                    "mWindowManager.addView mScreenshotLayout  "
                                    + String.valueOf(((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout));
                            ((ScreenshotThumbnailAnimation) this.target).mWindowManager
                                    .addView(((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout,
                                            ((ScreenshotThumbnailAnimation) this.target).mWindowLayoutParams);
                        } catch (WindowManager.BadTokenException | WindowManager.InvalidDisplayException e) {
                            RecorderLog2.error("ThumbnailsAnimation",
                                    "MSG_ADD_VIEW mScreenshotLayout addView failed catch : "
                                    + String.valueOf(e.getClass()));
                        } catch (Exception e) {
                            RecorderLog2.error("ThumbnailsAnimation",
                                    "MSG_ADD_VIEW mScreenshotLayout added to window Exception");
                        }
                    }
                    ((ScreenshotThumbnailAnimation) this.target).mScreenshotLayout.requestFocus();
                    ((ScreenshotThumbnailAnimation) this.target).mHandler
                            .removeMessages(SCREENSHOT_REMOVE);
                    ((ScreenshotThumbnailAnimation) this.target).mHandler
                            .sendEmptyMessageDelayed(SCREENSHOT_REMOVE, 3000L);
                    // Success leaves the switch here, while the catch paths fall through to the
                    // error log below.
                    break;
                } catch (WindowManager.BadTokenException | WindowManager.InvalidDisplayException e) {
                    errorMsg = new StringBuilder("MSG_ADD_VIEW mScreenshotLayout addView failed catch : ")
                            .append(e.getClass()).toString();
                } catch (Exception e) {
                    // Keep default errorMsg when exception is not specific type
                }
                RecorderLog2.error("ThumbnailsAnimation", errorMsg);
                break;
            case SCREENSHOT_PARALLELSPACE_ERR:
                ScreenshotThumbnailAnimation.handleParallelSpaceError((ScreenshotThumbnailAnimation) this.target);
                break;
            // Unknown codes do nothing here but still reach super.handleMessage.
            default:
                break;
        }
        super.handleMessage(msg);
    }

    @Override
    public final void handleMessage(Message msg) {
        // 0 is the record role, and any other value, including the 1 set by the looper
        // constructor, takes the animation path.
        switch (this.handlerType) {
            case 0:
                handleMessageRecord(msg);
                break;
            default:
                handleMessageAnimation(msg);
                break;
        }
    }
}
