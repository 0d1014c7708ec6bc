/*
 * Produces and caches a blurred screenshot for the background of ScreenNavigationActivity.
 * getScreenShot hands over the cached drawable at once; when none exists, it stores the callback
 * and posts BlurStartTask after 200 ms, which starts a BlurScreenshotThread. That thread reports
 * back through notifyBlurResult, which wraps the bitmap in a display-sized drawable and passes it
 * to the stored callback's activity. release recycles the cached bitmap and drops the singleton.
 */
package com.hihonor.screenrecorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.screenrecorder.activities.ScreenNavigationActivity;

import screenshot.ScreenShotCallback;

/**
 * internal screen shot for screen recorder, which is only for
 * blur the screen bg behind ScreenNavigationActivity
 *
 */
public final class ScreenShotUtil {

    /**
     * Package-visible so BlurScreenshotThread can capture with it; it comes from the first
     * getInstance call.
     */
    Context context;

    private BitmapDrawable blurDrawable = null;

    private ScreenShotCallback callback = null;

    private static ScreenShotUtil sInstance;

    /**
     * Monitor that BlurScreenshotThread holds for its whole run, so blur passes never overlap.
     */
    final Object[] lock = {};

    private ScreenShotUtil(Context context) {
        this.context = context;
    }

    /**
     * start the blur screen shot thread
     *
     * @param instance ScreenShotUtil
     */
    static void startBlurScreenshot(ScreenShotUtil instance) {
        RecorderLog2.info("ScreenShotUtil", "startBlurScreenshotThread");
        BlurScreenshotThread thread = new BlurScreenshotThread(instance);
        thread.start();
        RecorderLog2.info("ScreenShotUtil", "mThread started");
    }

    /**
     * notify blur result
     *
     * @param instance ScreenShotUtil
     * @param bitmap bitmap
     */
    static void notifyBlurResult(ScreenShotUtil instance, Bitmap bitmap) {
        Bitmap previousBitmap = null;
        if (null != instance.blurDrawable) {
            previousBitmap = instance.blurDrawable.getBitmap();
        }
        // Recycles the previous drawable's bitmap when a new one replaces it; a null result
        // leaves blurDrawable as it was.
        if ((null != previousBitmap) && (null != bitmap) && (previousBitmap != bitmap)) {
            previousBitmap.recycle();
        }

        if (null != bitmap) {
            // Bounds use the real display size, including system bars, so the drawable covers the
            // whole screen.
            instance.blurDrawable = new BitmapDrawable(instance.context.getResources(), bitmap);
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = instance.context.getSystemService(WindowManager.class);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getRealMetrics(metric);
            instance.blurDrawable.setBounds(0, 0, metric.widthPixels, metric.heightPixels);
        }
        RecorderLog2.info("ScreenShotUtil", "notifyBlurResult ");
        // With no stored callback, the drawable is only cached for a later getScreenShot. After a
        // failed capture, the callback receives the previous drawable, which may be null.
        if (null != instance.callback) {
            ScreenNavigationActivity.setBlurDrawable(instance.callback.activity, instance.blurDrawable);
        }
    }

    /**
     * get single instance
     *
     * @param context context
     * @return ScreenShotUtil
     */
    public static synchronized ScreenShotUtil getInstance(Context context) {
        // Later calls ignore their context and return the first instance until release clears it.
        if (sInstance == null) {
            sInstance = new ScreenShotUtil(context);
        }
        return sInstance;
    }

    /**
     * get screen shot
     *
     * @param closeAnimCallBack closeAnimCallBack
     */
    public final void getScreenShot(ScreenShotCallback closeAnimCallBack) {
        RecorderLog2.info("ScreenShotUtil", "getScreenShot");
        if (null != blurDrawable) {
            RecorderLog2.info("ScreenShotUtil", "getScreenShot mBlurDrawable = " + blurDrawable);
            ScreenNavigationActivity.setBlurDrawable(closeAnimCallBack.activity, blurDrawable);
        } else if (null == blurDrawable) {
            callback = closeAnimCallBack;
            // new Handler() binds to the calling thread's Looper, so BlurStartTask runs on that
            // thread 200 ms later and the caller must have a Looper.
            Handler handler = new Handler();
            handler.postDelayed(new BlurStartTask(this), 200L);
        }
    }

    /**
     * release ScreenShotUtil
     */
    public final void release() {
        if (null != blurDrawable) {
            Bitmap bitmap = blurDrawable.getBitmap();
            if (null != bitmap) {
                bitmap.recycle();
            }
            blurDrawable = null;
        }
        // The next getInstance builds a fresh instance with the context it is given.
        sInstance = null;
    }

}
