/*
 * Static helpers the screen recorder uses for storage paths, event reporting, screenshots with
 * blur, and fold or display state. Fold facts flow from FoldScreenConfig into initFoldState, which
 * caches the DisplayManager and records the fold display mode in lastFoldDisplayMode;
 * adjustSourceRect then shifts screenshot rectangles by that mode, and registerFoldListener does
 * nothing until initFoldState has run. setAppContext must run before getStoragePath,
 * getScreenshotPath or isScreenshotPath. Every report method sends a HiViewEx event whose id is
 * 990090000 plus a small per-action number. Display helpers pick defaultDisplayId, or in pad PC
 * mode the first non-default display.
 */
package com.hihonor.screenrecorder.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.activities.SettingActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Locale;

public final class ScreenRecordUtil {
    /**
     * Set by setAppContext; getStoragePath calls getSystemService on it directly, so it must be
     * set before any storage path lookup.
     */
    private static Context appContext;

    /**
     * Copy of foldDisplayMode taken at the end of initFoldState; adjustSourceRect adds an offset
     * only when it is 4 on an outward-fold device.
     */
    static int lastFoldDisplayMode;

    /**
     * Stays 0 until setDefaultDisplayId is called; used by getDisplayId and getDisplayContext
     * outside pad PC mode, and any non-zero value makes isExternalDisplayActive true there.
     */
    private static int defaultDisplayId;

    /**
     * Assigned only by initFoldState; while null, registerFoldListener and unregisterFoldListener
     * return at once.
     */
    private static DisplayManager displayManager;

    /**
     * Non-null only between registerFoldListener and unregisterFoldListener, so repeated register
     * calls keep a single listener registered.
     */
    private static FoldDisplayListener displayListener;

    /**
     * Assigned only inside the isFoldable branch of initFoldState, so it stays 0 on devices that
     * do not fold.
     */
    private static int foldDisplayMode;

    /**
     * Creates the directory when it is missing, then reports whether the path is an existing
     * writable directory; null, empty or all-whitespace paths return false without touching
     * storage.
     */
    public static boolean isWritableDir(String dirPath) {
        boolean isWritable = false;
        // dirPath不能为空
        if (dirPath == null || "".equals(dirPath.trim())) {
            return isWritable;
        }
        ExternalStorageFile dirFile = new ExternalStorageFile(dirPath);
        // exists() is tested first so an existing directory skips mkdirs; a failed mkdirs logs and
        // returns false.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            RecorderLog2.error("StorageUtil", String.format(Locale.ENGLISH, "mkdir %s error.", dirPath));
            return isWritable;
        }
        RecorderLog.printLog("ExternalStorageFile", "后台录屏");
        // A path that exists as a plain file is not a directory, so it yields false even if the
        // file is writable.
        if (dirFile.isDirectory()) {
            isWritable = dirFile.canWrite();
        }
        return isWritable;
    }

    /**
     * Registers only on outward-fold devices and only when no listener is held yet; before
     * initFoldState has cached a DisplayManager it returns without registering.
     */
    public static void registerFoldListener() {
        if (displayManager == null) {
            return;
        }
        if (FoldScreenConfig.isOutwardFoldDevice && displayListener == null) {
            displayListener = new FoldDisplayListener(displayManager);
            displayManager.registerDisplayListener(displayListener, null);
        }
    }

    /**
     * Builds the event from JSON when jsonStr has text and a bare event otherwise; either way the
     * id is offset, so id 5 becomes event 990090005, and the app info of context is attached
     * before reporting.
     */
    private static void reportEventWithJson(int id, Context context, String jsonStr) {
        HiEventEx event;
        if (TextUtils.isEmpty(jsonStr)) {
            event = new HiEventEx(990090000 + id);
        } else {
            event = HiViewEx.byJson(990090000 + id, jsonStr);
        }
        HiViewEx.report(event.putAppInfo(context));
    }

    /**
     * Same id offset as reportEventWithJson but with no payload, so id 12 becomes event 990090012.
     */
    private static void reportEventId(Context context, int id) {
        HiViewEx.report(new HiEventEx(990090000 + id).putAppInfo(context));
    }

    /**
     * 回调上报.
     */
    public static void reportEventWithData(ScreenRecordService context, String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        // The text is only wrapped in braces, not escaped, so a time of "k":"v" becomes {"k":"v"};
        // the caller supplies the JSON members.
        final String jsonStr = String.format(Locale.ENGLISH, "{%s}", time);
        reportEventWithJson(11, context, jsonStr);
    }

    /**
     * 点击视图.
     */
    public static void reportClickView(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderBigDataReport", "reportClickView context is null");
            return;
        }
        boolean empty = TextUtils.isEmpty("screenrecorder_click_view");
        if (!empty) {
            RecorderLog2.verbose("reportClickView->screenrecorder_click_view");
        }

        // Sent whether or not the log line above is written.
        reportEventId(context, 12);
    }

    /**
     * 面板隐藏通知.
     */
    public static void reportHideNotification(SettingActivity context, boolean state) {
        RecorderLog2.verbose("reportHideNotification->" + state);
        // true reports id 18 and false id 19, so the two states stay separate events.
        if (state) {
            reportEventId(context, 18);
        } else {
            reportEventId(context, 19);
        }
    }

    /**
     * 开始录麦克风.
     */
    public static void reportMicMode(ScreenRecordService context) {
        RecorderLog2.verbose("reportMicMode->screenrecorder_mic_mode");
        reportEventId(context, 7);
    }

    /**
     * 开始不录声音.
     */
    public static void reportNoneMode(ScreenRecordService context) {
        RecorderLog2.verbose("reportNoneMode->screenrecorder_none_mode");
        reportEventId(context, 9);
    }

    /**
     * 结束录屏，取消录屏.
     */
    public static void reportScrCancel(ScreenRecordService context) {
        RecorderLog2.verbose("reportScrCancel->screenrecorder_cancel");
        reportEventId(context, 4);
    }

    /**
     * 进入录屏.
     */
    public static void reportScrEnter(ScreenRecordService context, String modeVoice, String modeType) {
        RecorderLog2.verbose("reportScrEnter->" + modeVoice);
        // The two modes are joined with a comma, so "mic" and "full" produce {Begin_MODE:mic,
        // full} with the values left unquoted.
        final String data = modeVoice + ", " + modeType;
        final String jsonStr = String.format(Locale.ENGLISH, "{Begin_MODE:%s}", data);
        reportEventWithJson(1, context, jsonStr);
    }

    /**
     * 录屏时长.
     */
    public static void reportRecordTime(ScreenRecordService context, String time, String otherInfo) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        final String jsonStr;
        // otherInfo is appended as raw extra members after the time, so time 00:10 with otherInfo
        // "a":1 gives {"Recorder_time":"00:10","a":1}; with no otherInfo only the time member is
        // sent.
        if (TextUtils.isEmpty(otherInfo)) {
            jsonStr = String.format(Locale.ENGLISH, "{\"Recorder_time\":\"%s\"}", time);
        } else {
            jsonStr = String.format(Locale.ENGLISH, "{\"Recorder_time\":\"%s\",%s}", time, otherInfo);
        }
        reportEventWithJson(5, context, jsonStr);
    }

    /**
     * 暂停录屏.
     */
    public static void reportScrPause(ScreenRecordService context) {
        RecorderLog2.verbose("reportScrPause->screenrecorder_pause");
        reportEventId(context, 2);
    }

    /**
     * 继续录屏.
     */
    public static void reportScrResume(ScreenRecordService context) {
        RecorderLog2.verbose("reportScrResume->screenrecorder_resume");
        reportEventId(context, 3);
    }

    /**
     * 左滑面板.
     */
    public static void reportSlideLeft(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderBigDataReport", "reportSlideLeft context is null");
            return;
        }
        boolean empty = TextUtils.isEmpty("screenrecorder_slid_left");
        if (!empty) {
            RecorderLog2.verbose("reportSlideLeft->screenrecorder_slid_left");
        }

        reportEventId(context, 14);
    }

    /**
     * 上划视图.
     */
    public static void reportSlideUp(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderBigDataReport", "reportSlideUp context is null");
            return;
        }
        boolean empty = TextUtils.isEmpty("screenrecorder_slid_up");
        if (!empty) {
            RecorderLog2.verbose("reportSlideUp->screenrecorder_slid_up");
        }

        reportEventId(context, 13);
    }

    /**
     * 开始录屏失败.
     */
    public static void reportStartingFault(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderBigDataReport", "reportStartingFault context is null");
            return;
        }
        final String jsonStr = "Last recording remained.";
        // A non-empty jsonStr, so reportEventWithJson passes this text to HiViewEx.byJson rather
        // than sending a bare event.
        reportEventWithJson(15, context, jsonStr);
    }

    /**
     * 录系统声音.
     */
    public static void reportSystemMode(ScreenRecordService context) {
        RecorderLog2.verbose("reportSystemMode->screenrecorder_system_mode");
        reportEventId(context, 8);
    }

    /**
     * 上报录屏质量.
     */
    public static void reportVideoQuality(Context context, String report, boolean enableHighProfile) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderBigDataReport", "reportVideoQuality context is null");
            return;
        }
        // High-profile recordings report id 17 and others 16; an empty report falls back to a bare
        // event in reportEventWithJson.
        reportEventWithJson(enableHighProfile ? 17 : 16, context, report);
    }

    /**
     * Returns a scaled screenshot of the default display, or null when context is null or the
     * full-screen capture fails. In single-hand mode it captures the shrunken window area straight
     * at the target size; otherwise it captures the screen, minus the status bar unless isNeedMask
     * is set, at full size and scales it afterwards.
     */
    public static Bitmap captureScreenBitmap(Context context, float scale, boolean isNeedMask) {
        Bitmap bitmap;
        if (context == null) {
            RecorderLog2.error("BlurUtils", "screenShotBitmap context == null");
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
        display.getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // On outward-fold devices in display mode 3 the captured width becomes the fold screen
        // width parsed by FoldScreenConfig; height keeps the real display height.
        if (isOutwardFoldDevice()) {
            int curDisplayMode = ScreenRecorderUtil.getDisplayMode();
            if (curDisplayMode == 3) {
                width = getFoldScreenWidth();
            }
            RecorderLog2.info("BlurUtils", "fold screenShotBitmap width=" + width + ", height=" + height);
        }
        // Sizes are rounded down to an even number: width 1100 at scale 0.25 gives 275, then 137
        // after halving, then 274.
        int targetWidth = ((int) (width * scale) / 2) * 2;
        int targetHeight = ((int) (height * scale) / 2) * 2;
        Rect bounds = null;
        int singleHandMode = getSingleHandMode(context);
        // Mode 1 keeps the lower-left three quarters and mode 2 the lower-right; on a 1080x2340
        // screen left gives Rect(0, 585, 810, 2340) and right Rect(270, 585, 1080, 2340).
        if (singleHandMode == 1) {
            // 左手半屏
            bounds = new Rect(0, (int) (height * 0.25F), (int) (width * 0.75F), height);
        } else if (singleHandMode == 2) {
            // 右手半屏
            bounds = new Rect((int) (width * 0.25F), (int) (height * 0.25F), width, height);
        } else {
            RecorderLog2.info("BlurUtils", "lazy state is illegal;");
        }
        boolean isSingleHandMode = false;
        // The mode is read again here; a non-zero value selects the branch that uses bounds set
        // above for modes 1 and 2.
        if (getSingleHandMode(context) != 0) {
            isSingleHandMode = true;
        }

        final Bitmap realBitmap;
        if (isSingleHandMode) {
            // Rotation is fixed at ROTATION_0, so adjustSourceRect can only shift these bounds
            // horizontally.
            int rotation = Surface.ROTATION_0;
            adjustSourceRect(rotation, bounds);
            realBitmap = SurfaceControlEx.screenshot(bounds, targetWidth, targetHeight, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, false, 0);
            bitmap = realBitmap;
        } else {
            Rect sourceRect;
            int rotation = VideoUtils.getNavigationBarRotation(context);
            int statusBarOffset = 0;
            // With a mask the offset stays 0 and the whole screen is captured; without one the
            // status bar strip is cut away.
            if (!isNeedMask) {
                statusBarOffset = VideoUtils.getStatusBarHeight(context);
            }
            // The strip is removed from the left for 90, the right for 270, the top for 0 and
            // other values, and both top and bottom for 180, so height 2340 with offset 80 at 180
            // keeps rows 80 to 2260.
            switch (rotation) {
                case Surface.ROTATION_90:
                    sourceRect = new Rect(statusBarOffset, 0, width, height);
                    break;
                case Surface.ROTATION_180:
                    sourceRect = new Rect(0, statusBarOffset, width, height - statusBarOffset);
                    break;
                case Surface.ROTATION_270:
                    sourceRect = new Rect(0, 0, width - statusBarOffset, height);
                    break;
                default:
                    sourceRect = new Rect(0, statusBarOffset, width, height);
                    break;
            }
            adjustSourceRect(rotation, sourceRect);
            // Captured at the rectangle's own size with the rotation applied, so scaling happens
            // only in the step below.
            realBitmap = SurfaceControlEx.screenshot(sourceRect, sourceRect.width(), sourceRect.height(), rotation);
            if (realBitmap == null) {
                RecorderLog2.error("BlurUtils", "screenShotBitmap error realBitmap is null");
                return realBitmap;
            }
            // Scale applies to the captured size, again rounded down to even, so it reflects the
            // cropped rectangle rather than the full display.
            final int scaledWidth = ((int) (realBitmap.getWidth() * scale) / 2) * 2;
            final int scaledHeight = ((int) (realBitmap.getHeight() * scale) / 2) * 2;
            bitmap = Bitmap.createScaledBitmap(realBitmap, scaledWidth, scaledHeight, true);
        }
        if (bitmap != null) {
            // prepareToDraw lets the bitmap's drawing caches be built before it is first drawn.
            bitmap.prepareToDraw();
        } else {
            RecorderLog2.error("BlurUtils", "screenShotBitmap error bitmap is null");
        }
        return bitmap;
    }

    /**
     * Sets the id that getDisplayId, getDisplayContext and isExternalDisplayActive read outside
     * pad PC mode.
     */
    public static void setDefaultDisplayId(int defaultId) {
        defaultDisplayId = defaultId;
    }

    /**
     * Catches only ActivityNotFoundException, logging the target class name or "not know" when the
     * intent has no explicit component.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            RecorderLog2.warn("ActivityUtils", "startActivity: context or intent is null.");
            return;
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            final ComponentName component = intent.getComponent();
            String name = "not know";
            if (component != null) {
                name = component.getClassName();
            }
            RecorderLog2.error("ActivityUtils",
                "startActivity: ActivityNotFoundException &&className: " + name);
        }
    }

    /**
     * Mirror of registerFoldListener; clearing displayListener lets a later register call add a
     * new listener.
     */
    public static void unregisterFoldListener() {
        if (displayManager == null) {
            return;
        }
        if (FoldScreenConfig.isOutwardFoldDevice && displayListener != null) {
            displayManager.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
    }

    /**
     * Returns true when that display reports STATE_ON and the fold display mode is not 3; a null
     * manager or a missing display gives false.
     */
    static boolean isSubScreenOn(DisplayManager displayManager) {
        boolean result = false;
        if (displayManager == null) {
            return result;
        }
        Display display = displayManager.getDisplay(1);
        if (display != null) {
            int screenState = display.getState();
            // Display 1 is queried as the sub screen.
            if (screenState == Display.STATE_ON && HwFoldScreenManagerEx.getDisplayMode() != 3) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns a new ARGB_8888 bitmap holding a copy of the input with black at alpha 0x66 (102 of
     * 255, about 40%) drawn over it; the input bitmap is only read.
     */
    public static Bitmap addTranslucentMask(Bitmap bitmap) {
        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        Bitmap dstBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        canvas.setBitmap(dstBmp);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawColor(0x66000000);
        return dstBmp;
    }

    /**
     * Shifts the rectangle in place when an outward-fold device was in mode 4 at initFoldState, by
     * fold screen width plus height: along x for rotation 0 and along y for 270, while 90, 180 and
     * other values leave it as is. Width 1080 and height 2200 give offset 3280, so left 0 becomes
     * 3280.
     */
    public static void adjustSourceRect(int rotation, Rect sourceRect) {
        if (sourceRect == null) {
            RecorderLog2.error("FoldScreenManager", "sourceRect is null in sourceRect.");
            return;
        }
        int offset = 0;
        if (FoldScreenConfig.isOutwardFoldDevice
                            && lastFoldDisplayMode == 4) {
            offset = FoldScreenConfig.foldScreenWidth + FoldScreenConfig.foldScreenHeight;
        }

        RecorderLog2.info("FoldScreenManager", "adjustSourceRect sourceRect: "
                   + sourceRect + ", orientation: " + rotation + ", offset: " + offset);
        switch (rotation) {
            case Surface.ROTATION_0:
                sourceRect.left += offset;
                sourceRect.right += offset;
                break;
            case Surface.ROTATION_90:
                break;
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                sourceRect.top += offset;
                sourceRect.bottom += offset;
                break;
            default:
                break;
        }
    }

    /**
     * Blurs srcBitmap into destBitmap with a RenderScript intrinsic blur of radius 18, creating a
     * RenderScript context per call and destroying it with both allocations on the normal and
     * incompatible-element paths. The output allocation copies the input's type, so destBitmap is
     * expected to match srcBitmap in size and format.
     */
    @SuppressWarnings("CPD-START")
    public static void blurImage(Context context, Bitmap srcBitmap, Bitmap destBitmap) {
        if (context == null || srcBitmap == null || destBitmap == null) {
            RecorderLog2.warn("BlurUtils", "blurImage() parameter is null");
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // Uses the application context when there is one and falls back to the given context when
        // getApplicationContext returns null.
        RenderScript localRs = RenderScript.create(applicationContext != null ? applicationContext : context);
        if (localRs != null) {
            Allocation tmpIn = Allocation.createFromBitmap(localRs, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(localRs, tmpIn.getType());
            // For ARGB_8888 destinations both allocations must hold RGBA_8888 elements; on a
            // mismatch the element details are logged, all three resources are destroyed and
            // destBitmap is left untouched.
            if (destBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                Element elementIn = tmpIn.getType().getElement();
                Element elementOut = tmpOut.getType().getElement();

                if (!elementIn.isCompatible(Element.RGBA_8888(localRs))
                        || !elementOut.isCompatible(Element.RGBA_8888(localRs))) {
                    final String msg = "elementIn kind =" + elementIn.getDataKind() + ", type ="
                            + elementIn.getDataType() + ". size =" + elementIn.getBytesSize()
                            + " elementOut kind =" + elementOut.getDataKind() + ", type ="
                            + elementOut.getDataType() + ". size =" + elementOut.getBytesSize();
                    RecorderLog2.warn("BlurUtils", msg);
                    tmpIn.destroy();
                    tmpOut.destroy();
                    localRs.destroy();
                    return;
                }
            }

            // U8_4 is four unsigned 8-bit channels per pixel, the layout of the RGBA input
            // allocation.
            ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(localRs, Element.U8_4(localRs));
            scriptBlur.setRadius(18);
            scriptBlur.setInput(tmpIn);
            scriptBlur.forEach(tmpOut);
            tmpOut.copyTo(destBitmap);
            // tmpIn and TmpOut must be destroy
            try {
                // Each destroy has its own try, so a failure on tmpIn still lets tmpOut and
                // localRs be released.
                tmpIn.destroy();
            } catch (RSInvalidStateException e) {
                RecorderLog2.error("BlurUtils", "tmpIn.destroy RSInvalidStateException");
            }
            try {
                tmpOut.destroy();
            } catch (RSInvalidStateException e) {
                RecorderLog2.error("BlurUtils", "tmpOut.destroy RSInvalidStateException");
            }
            localRs.destroy();
        } else {
            RecorderLog2.warn("BlurUtils", "blurImage() mRs consturct error");
        }
    }

    /**
     * Returns the Pictures/Screenshots folder on the primary volume when more than 50 MB is free
     * there, and null otherwise.
     */
    public static String getScreenshotPath() {
        // A missing property counts as "0", which makes getStoragePath pick the emulated, internal
        // volume.
        boolean isInternalPrimaryNow = "0".equals(SystemPropertiesEx.get("persist.sys.primarysd", "0"));
        String storagePath = getStoragePath(isInternalPrimaryNow) + "/Pictures/Screenshots";
        RecorderLog2.debug("StorageUtil", "checkStoragePathFromDef, storagePath : " + storagePath);

        long space = 0;
        //当前空间查询
        space = getAvailableSpace(storagePath);
        boolean hasEnoughSpace = false;
        // The test is strictly above 52,428,800 bytes; -1 from getAvailableSpace, for an
        // unwritable or unreadable path, also leads to null.
        if (space > 50 * 1024 * 1024) {
            hasEnoughSpace = true;
        }

        // 如果可用空间大于50MB直接返回
        if (hasEnoughSpace) {
            return storagePath;
        }
        return null;
    }

    /**
     * Forwards fold changes to the registered listener; when none is registered the call does
     * nothing.
     */
    public static void onFoldStateChanged() {
        if (displayListener != null) {
            displayListener.activate();
        }
    }

    /**
     * Both catch blocks log the exception class and activity name, and the second takes any other
     * Exception, so a failure in finish never reaches the caller.
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity == null) {
            RecorderLog2.warn("ActivityUtils", "finishActivity: activity is null.");
            return;
        }

        try {
            activity.finish();
        } catch (ActivityNotFoundException | SecurityException exception) {
            RecorderLog2.error("ActivityUtils", "finishActivity Exception: " + exception.getClass()
                         + " & ActivityName: " + activity.getClass().getName());
        } catch (Exception exception) {
            RecorderLog2.error("ActivityUtils", "finishActivity Exception: " + exception.getClass()
                         + " & ActivityName: " + activity.getClass().getName());
        }
    }

    /**
     * Returns free bytes as available blocks times block size, so 1,000 blocks of 4,096 bytes give
     * 4,096,000. Returns -1 when isWritableDir fails (it also creates the directory) or when
     * StatFs throws.
     */
    public static long getAvailableSpace(String path) {
        long space = -1L;
        try {
            if (!ScreenRecordUtil.isWritableDir(path)) {
                RecorderLog2.error("StorageUtil", "Can't make dir");
                return space;
            }
            try {
                StatFs fs = new StatFs(path);
                space = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
                RecorderLog2.debug("StorageUtil", "space is " + space);
                return space;
            } catch (Exception e) {
                RecorderLog2.error("StorageUtil", "Fail to access external storage");
            }
        } catch (Exception e) {
            RecorderLog2.error("StorageUtil", "getAvailableSpace,Exception");
        }
        RecorderLog2.debug("StorageUtil", "StorageUtils.getAvailableSpace MEMORY_UNKNOWN_SIZE");
        return space;
    }

    /**
     * Returns a context bound to the recording display, the getDisplayId display in pad PC mode
     * and defaultDisplayId otherwise, and applies the Theme.Magic style when it resolves. Falls
     * back to the given context when the manager or display is missing.
     */
    public static Context getDisplayContext(Context context) {
        if (context == null) {
            RecorderLog2.error("PCScreenRecorderUtil", "getDispalyContext context == null");
            return context;
        }
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        if (displayManager == null) {
            return context;
        }

        Display display;
        Context displayContext;
        if (isInPadPcMode()) {
            display = displayManager.getDisplay(getDisplayId(context));
            displayContext = (display == null) ? context : context.createDisplayContext(display);
        } else {
            display = displayManager.getDisplay(defaultDisplayId);
            displayContext = (display == null) ? context : context.createDisplayContext(display);
        }

        // getIdentifier returns 0 when the style does not exist, so the theme is set only when it
        // resolves.
        int identifier = context.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
        if (displayContext != null && identifier != 0) {
            displayContext.setTheme(identifier);
        }
        return (displayContext != null) ? displayContext : context;
    }

    /**
     * Outside pad PC mode, or with a null context, returns defaultDisplayId. In pad PC mode
     * returns the first display whose id is neither DEFAULT_DISPLAY nor INVALID_DISPLAY; if none
     * qualifies, the id of the last display checked comes back, and 0 when there is no manager or
     * no display.
     */
    public static int getDisplayId(Context context) {
        if (context == null) {
            RecorderLog2.error("PCScreenRecorderUtil", "getDisplayId context == null");
            return defaultDisplayId;
        }
        if (!isInPadPcMode()) {
            return defaultDisplayId;
        }
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        if (displayManager == null) {
            return 0;
        }
        int projectionDisplayId = 0;
        for (Display display : displayManager.getDisplays()) {
            projectionDisplayId = display.getDisplayId();
            if (!(projectionDisplayId == Display.DEFAULT_DISPLAY || projectionDisplayId == Display.INVALID_DISPLAY)) {
                break;
            }
        }
        return projectionDisplayId;
    }

    /**
     * Maps the global single_hand_mode setting to 0 (unset, empty or unrecognised), 1 when the
     * text contains left and 2 when it contains right; left is tested first, so text with both
     * gives 1.
     */
    private static int getSingleHandMode(Context context) {
        String singleHanded = Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
        // 安全处理,使用前判空
        if (singleHanded == null || "".equals(singleHanded)) {
            return 0;
        }

        int singleHandedType;
        if (singleHanded.contains("left")) {
            singleHandedType = 1;
        } else if (singleHanded.contains("right")) {
            singleHandedType = 2;
        } else {
            RecorderLog2.info("BlurUtils", "get settings single hand mode is illegal;");
            singleHandedType = 0;
        }
        return singleHandedType;
    }

    /**
     * Returns the Display for getDisplayId, or null when context or manager is missing or that id
     * has no display.
     */
    public static Display getProjectionDisplay(Context context) {

        if (context == null) {
            RecorderLog2.error("PCScreenRecorderUtil", "getProjectionDisplay context == null");
            return null;
        }

        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        if (displayManager == null) {
            return null;
        }
        return displayManager.getDisplay(getDisplayId(context));
    }

    /**
     * 0 unless FoldScreenConfig parsed the system property on an outward-fold device.
     */
    public static int getFoldScreenWidth() {
        return FoldScreenConfig.foldScreenWidth;
    }

    /**
     * Finds a volume path by calling StorageManager.getVolumeList, then each volume's isEmulated
     * and getPath, all through reflection. isInternal true picks the first emulated volume and
     * false the first non-emulated one, skipping empty paths and /mnt/usb. Returns null when
     * nothing matches or a reflective call fails.
     */
    public static String getStoragePath(boolean isInternal) {
        Class<StorageManager> managerClass = StorageManager.class;
        StorageManager storageManager = appContext.getSystemService(managerClass);
        if (storageManager == null) {
            return null;
        }
        String path = null;
        Class<?>[] parameter = new Class[0];
        Object[] args = new Object[0];

        Method getVolumeMethod;
        try {
            getVolumeMethod = managerClass.getMethod("getVolumeList", parameter);
            getVolumeMethod.setAccessible(true);
            try {
                Object result = getVolumeMethod.invoke(storageManager, args);
                Object[] volumes = (result instanceof Object[]) ? (Object[]) result : null;
                if (null != volumes) {
                    for (int i = 0; i < volumes.length; i++) {
                        Object storageVolumeElement = volumes[i];
                        Object emulated = storageVolumeElement.getClass().getMethod("isEmulated")
                                .invoke(storageVolumeElement);
                        // A result that is not a Boolean counts as not emulated.
                        boolean isEmulated = (emulated instanceof Boolean) ? (boolean) emulated : false;
                        // XOR is true when the wanted kind differs from the volume's, so
                        // isInternal true skips non-emulated volumes and false skips emulated
                        // ones.
                        if (isInternal ^ isEmulated) {
                            continue;
                        } else {
                            Method method = storageVolumeElement.getClass().getMethod("getPath");
                            Object invokeResult = method.invoke(storageVolumeElement);
                            String volumePath = (invokeResult instanceof String) ? (String) invokeResult : "";
                            if (TextUtils.isEmpty(volumePath)) {
                                continue;
                            }
                            if (!volumePath.equals("/mnt/usb")) {
                                path = volumePath;
                                break;
                            }
                        }
                    }
                }
            } catch (IllegalAccessException exception) {
                RecorderLog2.error("StorageUtil", "getStroagePath , IllegalAccessException");
            } catch (InvocationTargetException exception) {
                RecorderLog2.error("StorageUtil", "getStroagePath , InvocationTargetException");
            }
        } catch (NoSuchMethodException exception) {
            RecorderLog2.error("StorageUtil", "getStroagePath , NoSuchMethodException");
        }
        return path;
    }

    /**
     * Caches the DisplayManager and records the fold display mode: 4 when an outward-fold device's
     * sub screen is on and the mode is not 3, otherwise HwFoldScreenManagerEx's mode. Non-foldable
     * devices leave foldDisplayMode unchanged, 0 on the first call. The result goes to
     * lastFoldDisplayMode for adjustSourceRect.
     */
    public static void initFoldState(Context context) {
        Object displayService = context.getSystemService("display");
        if (displayService instanceof DisplayManager) {
            displayManager = (DisplayManager) displayService;
        }

        if (FoldScreenConfig.isFoldable) {
            boolean isSubDisplayOn = false;
            if (FoldScreenConfig.isOutwardFoldDevice) {
                if (displayManager != null) {
                    Display sub = displayManager.getDisplay(1);
                    if (sub != null) {
                        int screenState = sub.getState();
                        // This condition must match isSubScreenOn so that both places agree on
                        // when mode 4 applies.
                        if (screenState == Display.STATE_ON
                         && HwFoldScreenManagerEx.getDisplayMode() != 3) {
                            isSubDisplayOn = true;
                        }
                    }
                }
                if (isSubDisplayOn) {
                    foldDisplayMode = 4;
                } else {
                    foldDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
                }
            } else {
                foldDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
            }
        }

        // Copied on every call, foldable or not, so adjustSourceRect sees the mode from the most
        // recent initFoldState.
        lastFoldDisplayMode = foldDisplayMode;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Compares with the non-emulated volume's Pictures/Screenshots path by exact string equality,
     * so a trailing slash or different case gives false, as does a null path.
     */
    public static boolean isScreenshotPath(String path) {
        String screenshotPath = getStoragePath(false) + "/Pictures/Screenshots";
        return path != null && path.equals(screenshotPath);
    }

    /**
     * Calls the static enabledInPad and isPcCastMode of android.util.HwPCUtils through reflection;
     * true only when both return Boolean true, and isPcCastMode is skipped when the first is
     * false. Any listed reflection failure is logged and gives false.
     */
    public static boolean isInPadPcMode() {
        boolean isInPadPcMode = false;
        try {
            Class<?> pc = Class.forName("android.util.HwPCUtils");
            Object enabledInPad = pc.getMethod("enabledInPad").invoke(pc);
            boolean enable = enabledInPad instanceof Boolean ? ((Boolean) enabledInPad).booleanValue() : false;
            if (!enable) {
                return enable;
            }
            Object castMode = pc.getMethod("isPcCastMode").invoke(pc);
            boolean pcCastMode = castMode instanceof Boolean ? ((Boolean) castMode).booleanValue() : false;
            isInPadPcMode = enable && pcCastMode;
            return isInPadPcMode;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | InvocationTargetException | IllegalArgumentException e) {
            RecorderLog2.error("PCScreenRecorderUtil", "fail to isInPadPcMode Exception");
        }
        return isInPadPcMode;
    }

    public static boolean isFoldHalfOpenMode() {
        // Display mode 2 is read as the half-open fold state.
        return HwFoldScreenManagerEx.getDisplayMode() == 2;
    }

    public static boolean isOutwardFoldDevice() {
        return FoldScreenConfig.isOutwardFoldDevice;
    }

    /**
     * True when any visible task matches PhotosTaskPredicate; a null task list gives false.
     */
    public static boolean hasVisibleTask() {
        @SuppressWarnings("CPD-START")
        Collection taskList = ActivityManagerEx.getVisibleTasks();
        if (taskList == null) {
            return false;
        }
        return taskList.stream().anyMatch(new PhotosTaskPredicate());
    }

    public static boolean isPcCastMode() {
        return HwPCUtilsEx.isPcCastMode();
    }

    /**
     * True while more than one display is attached, so a recording may target another display.
     */
    public static boolean isMultiDisplaySupported() {
        if (appContext == null) {
            return false;
        }
        DisplayManager manager = appContext.getSystemService(DisplayManager.class);
        return manager != null && manager.getDisplays().length > 1;
    }

    /**
     * In pad PC mode the projection display is chosen by getDisplayId, not by the caller.
     */
    public static boolean isDisplaySelectionDisabled() {
        return isInPadPcMode();
    }

    /**
     * A foldable device whose display mode is 1 (full, unfolded).
     */
    public static boolean isFoldOpened() {
        return FoldScreenConfig.isFoldable && HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    public static boolean isExternalDisplayActive() {
        // True when setDefaultDisplayId gave a non-zero id and the device is not in pad PC mode.
        return defaultDisplayId != 0 && !isInPadPcMode();
    }

    /**
     * 内折是否为上下结构.
     *
     * @return 是否为上下内折
     */
    public static boolean isVerticalFoldScreen() {
        // Below MAGIC_SDK_INT 26 the fold type is not queried and false is returned.
        if (Build.VERSION.MAGIC_SDK_INT < 26) {
            return false;
        }
        final String error0 = "isVerticalFoldScreen = no Class";
        final String error1 = "isVerticalFoldScreen = no Method";
        final String error2 = "isVerticalFoldScreen = no SuchField";
        final String error3 = "isVerticalFoldScreen = error IllegalAccess";
        final String error4 = "isVerticalFoldScreen = error InvocationTarget";
        String msg = null;
        try {
            // Reads getFoldScreenType and the VERTICAL_INWARD_FOLD constant from
            // FoldScreenManagerEx through reflection and compares them; each listed failure picks
            // its own message, which is logged before returning false.
            Class<?> foldScreen = Class.forName("com.hihonor.android.fsm.FoldScreenManagerEx");
            Object foldScreenType = foldScreen.getMethod("getFoldScreenType", new Class<?>[0]).invoke(null, new Object[0]);
            int verticalInwardFold = foldScreen.getDeclaredField("VERTICAL_INWARD_FOLD").getInt(null);
            return foldScreenType != null && (int) foldScreenType == verticalInwardFold;
        } catch (ClassNotFoundException error) {
            msg = error0;
        } catch (NoSuchMethodException error) {
            msg = error1;
        } catch (NoSuchFieldException error) {
            msg = error2;
        } catch (IllegalAccessException error) {
            msg = error3;
        } catch (InvocationTargetException error) {
            msg = error4;
        }
        RecorderLog2.info("FoldScreenManager", msg);
        return false;
    }
}
