/*
 * Background thread that captures the screen at reduced scale, blurs it, darkens it with a
 * translucent mask and hands the result to its ScreenShotUtil through notifyBlurResult. The whole
 * run holds the owner's lock, so blur threads for one owner run one after another. An interrupt is
 * checked before capture and again before delivery; if it is seen, the thread stops without
 * notifying. A failed capture delivers null, so the owner's callback still hears back.
 */
package com.hihonor.screenrecorder.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;

/**
 * blur thread of ScreenShotUtil
 *
 */
final class BlurScreenshotThread extends Thread {

    BlurScreenshotThread(ScreenShotUtil screenShotUtil) {
        owner = screenShotUtil;
    }

    @Override
    public final void run() {
        RecorderLog2.info("ScreenShotUtil", "BitmapThread run");
        synchronized (owner.lock) {
            if (isInterrupted()) {
                return;
            }
            // The capture scale is 1.0f / 8 = 0.125 of full size, which keeps the blur and mask
            // steps cheap.
            int scaleDownSampleSize = 8;
            Bitmap screenshot = null;
            try {
                screenshot = ScreenRecordUtil.captureScreenBitmap(owner.context,
                        1.0f / scaleDownSampleSize, false);
                RecorderLog2.info("ScreenShotUtil", "screenShotBitmap end");
            } catch (Exception e) {
                RecorderLog2.error("ScreenShotUtil", "screenShot , Exception");
            } catch (Error e) {
                RecorderLog2.error("ScreenShotUtil", "startBlurScreenshotThread Error");
            }
            if (screenshot == null) {
                RecorderLog2.error("ScreenShotUtil", "start screen shot fail,notify caller");
                ScreenShotUtil.notifyBlurResult(owner, null);
                return;
            }

            // Only a mutable ARGB_8888 bitmap is passed on unchanged; any other bitmap is copied
            // into that form and the original is recycled.
            if (!screenshot.isMutable() || (screenshot.getConfig() != Config.ARGB_8888)) {
                // copy 32-bit bitmap for HwBlurEngine
                Bitmap copy = screenshot.copy(Config.ARGB_8888, true);
                RecorderLog2.info("ScreenShotUtil", "copyToARGB888 end");
                screenshot.recycle();
                screenshot = copy;
            }

            try {
                // If the engine API is missing, blurImage gets the same bitmap as both source and
                // target, and that bitmap is kept as the result.
                screenshot = HwBlurEngine.blur(screenshot, 18, 1);
            } catch (NoExtAPIException noExtAPIException) {
                RecorderLog2.error("ScreenShotUtil", "HwBlurEngine noExtAPIException !");
                ScreenRecordUtil.blurImage(owner.context, screenshot, screenshot);
            }

            RecorderLog2.info("ScreenShotUtil", "blurImage end");

            // The masked copy becomes the result, and the intermediate blurred bitmap is recycled
            // so only one large bitmap stays alive.
            if (null != screenshot) {
                Bitmap blurredBitmap = screenshot;
                screenshot = ScreenRecordUtil.addTranslucentMask(blurredBitmap);
                RecorderLog2.info("ScreenShotUtil", "addBlackBoard end");
                blurredBitmap.recycle();
            }

            if (isInterrupted()) {
                return;
            }

            ScreenShotUtil.notifyBlurResult(owner, screenshot);
        }
    }

    private final ScreenShotUtil owner;
}
