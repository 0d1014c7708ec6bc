/*
 * Static helpers the recorder uses to read device, display, telephony and audio state and to give
 * sound and vibration feedback. Most facts come from system properties, system settings or
 * platform classes reached by reflection; when a reflective lookup fails, the helper logs and
 * returns a neutral value such as 0, false or an empty Rect. The stop sound uses shared static
 * state: loadStopSound creates the SoundPool and loads the clip, setSoundLoadListener makes it
 * play once loading completes, and playStopSound plays it and then releases the pool one second
 * later. canStartScreenRecord gathers the checks that must pass before a recording starts.
 */
package com.hihonor.screenrecorder.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.screenrecorder.R;
import com.hihonor.screenrecorder.ScreenRecordService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class ScreenRecorderUtil {
    /**
     * True when the notch-size property holds any non-empty value; read once at class load.
     */
    private static final boolean hasNotch = (!("").equals(SystemPropertiesEx.get("msc.config.notch_size", "")));

    /**
     * Read once at class load; hasRoundCorner only tests whether it is non-empty.
     */
    private static final String roundCornerConfig = SystemPropertiesEx.get("mscw.config.roundcorner", "");

    /**
     * ZERO = 0
     */
    public static final int ZERO = 0;

    /**
     * Stream type for the stop sound, read by reflection from AudioManager.STREAM_SYSTEM_ENFORCED
     * at class load; it is -1 when the lookup fails.
     */
    private static final int streamSystemEnforced;

    static {
        String systemException = "getStreamType Exception";
        int soundType;
        try {
            Class<?> linkedClass = Class.forName("android.media.AudioManager");
            Field field = linkedClass.getField("STREAM_SYSTEM_ENFORCED");
            soundType = field.getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
            systemException = "ClassNotFoundException:" + e.getClass();
            RecorderLog2.error("ScreenRecorderUtil", systemException);
            soundType = -1;
        } catch (Exception e) {
            // Other exceptions keep the generic message; both failure paths set the stream type to
            // -1.
            RecorderLog2.error("ScreenRecorderUtil", systemException);
            soundType = -1;
        }
        streamSystemEnforced = soundType;
    }

    /**
     * Created on the first allowed vibration and reused afterwards; volatile so that a reference
     * assigned on one thread is seen by others.
     */
    private static volatile VibratorEx vibrator;

    /**
     * Shared with SoundLoadListener and SoundReleaseTask; null until loadStopSound runs.
     */
    static SoundPool soundPool = null;

    /**
     * Sample id returned by the most recent load and used by every play call.
     */
    static int soundId = 0;

    /**
     * Language codes that isRtlLanguage compares against Locale.getDefault().getLanguage().
     */
    private static ArrayList rtlLanguages = new ArrayList(5);

    static {
        rtlLanguages.add("ar");
        rtlLanguages.add("fa");
        rtlLanguages.add("iw");
        rtlLanguages.add("ug");
        rtlLanguages.add("ur");
    }

    /**
     * Check whether the remote submix audio source is active
     *
     * @return remote submix is active
     */
    public static boolean isRemoteSubmixActive() {
        // Reports whether REMOTE_SUBMIX is currently an active capture source.
        boolean isActive = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.REMOTE_SUBMIX);
        RecorderLog2.info("ScreenRecorderUtil", "remote submix status is: " + isActive);
        return isActive;
    }

    public static boolean hasRoundCorner() {
        return !TextUtils.isEmpty(roundCornerConfig);
    }

    /**
     * The view is only checked for null. The answer comes from the default locale, so "ar" gives
     * true and "en" gives false.
     */
    public static boolean isRtlLanguage(View view) {
        // judge the language state
        if (null == view) {
            return false;
        }
        String deviceLanguage = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(deviceLanguage)) {
            return false;
        }
        return rtlLanguages.contains(deviceLanguage);
    }

    /**
     * loadStopSound
     */
    public static void loadStopSound() {
        // The pool allows one stream at a time, on the stream type found at class load. The sample
        // id from the load is kept in soundId for later plays.
        soundPool = new SoundPool(1, streamSystemEnforced, 0);
        soundId = soundPool.load("/system/media/audio/ui/VideoStop.ogg", 1);
    }

    /**
     * playStopSound
     */
    public static void playStopSound() {
        // Plays the loaded sample once at full volume. new Handler() binds to the calling thread's
        // Looper, so that thread must have one. After one second SoundReleaseTask releases the
        // pool, so loadStopSound must run again before the next play.
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        Handler handler = new Handler();
        handler.postDelayed(new SoundReleaseTask(), 1000L);
    }

    public static void setSoundLoadListener() {
        // Makes the sample play as soon as loading completes; loadStopSound must have created the
        // pool first.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
    }

    /**
     * scan file to gallery
     *
     * @param context context
     * @param path file path
     */
    public static void scanFileToGallery(Context context, String path) {
        if (null == context) {
            RecorderLog2.error("ScreenRecorderUtil", "scanFileToGalary context == null");
            return;
        }
        RecorderLog2.info("ScreenRecorderUtil", "scanFileToGalary start path =" + path);
        // Passes no MIME type and no completion callback, so the scan runs in the background and
        // the method returns at once.
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
        RecorderLog2.info("ScreenRecorderUtil", "scanFileToGalary end");
    }

    /**
     * vibrate phone
     *
     * @param context context
     * @param hwVibratorType hw vibrator type
     * @param milliSecond milli second
     * @param isVibrate whether vibration is requested
     */
    public static void vibrate(Context context, String hwVibratorType, int milliSecond,
                               boolean isVibrate) {
        if ((null == context) || TextUtils.isEmpty(hwVibratorType)) {
            RecorderLog2.info("ScreenRecorderUtil", "vibrator context == null or hwVibratorType = null!");
            return;
        }

        // Vibration is allowed whenever the reserve property is true, and then isVibrate is
        // ignored. Otherwise it needs both the haptic_feedback_enabled setting to equal 1 and
        // isVibrate to be true.
        boolean isAllowVibration = false;
        boolean isProductModel = SystemPropertiesEx.getBoolean("msc.vibrate.reserve", false);
        RecorderLog2.info("ScreenRecorderUtil", " is update product and keep vibrate:" + isProductModel);
        if (!isProductModel) {
            final String hapticKey = "haptic_feedback_enabled";
            int hapticFeedBack = Settings.System.getInt(context.getContentResolver(), hapticKey, 0);
            boolean isEnable = hapticFeedBack == 1;
            RecorderLog2.info("ScreenRecorderUtil", " haptic feedback switch is:" + isEnable);
            isAllowVibration = isEnable && isVibrate;
        } else {
            isAllowVibration = true;
        }

        if (isAllowVibration) {
            if (null == vibrator) {
                vibrator = new VibratorEx();
            }
            // A supported named effect is played through VibratorEx. Otherwise the platform
            // Vibrator runs for milliSecond ms, but only if the device has one.
            boolean isSupportHwVibrator = vibrator.isSupportHwVibrator(hwVibratorType);
            RecorderLog2.info("ScreenRecorderUtil", " isSupportHwVibrator = " + isSupportHwVibrator);

            if (isSupportHwVibrator) {
                vibrator.setHwVibrator(hwVibratorType);
            } else {
                Vibrator systemVibrator = context.getSystemService(Vibrator.class);
                if ((null != systemVibrator) && systemVibrator.hasVibrator()) {
                    systemVibrator.vibrate(milliSecond);
                }
            }
        }
    }

    /**
     * Runs checks in order and returns false at the first failure: the device must be provisioned,
     * no call may be off-hook or ringing (a toast is shown), and a screenshot path must exist (a
     * storage toast is shown).
     */
    public static boolean canStartScreenRecord(ScreenRecordService context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "canStartScreenRecord context == null");
            return false;
        }
        String key = "device_provisioned";
        int deviceSetup = Settings.Global.getInt(context.getContentResolver(), key, 0);
        if (deviceSetup == 0) {
            RecorderLog2.error("ScreenRecorderUtil", "device_provisioned = 0, function is limited!");
            return false;
        }
        if ((ScreenRecorderUtil.getCallState(context) == TelephonyManager.CALL_STATE_OFFHOOK)
                || (ScreenRecorderUtil.getCallState(context) == TelephonyManager.CALL_STATE_RINGING)) {
            Toast.makeText(ScreenRecordUtil.getDisplayContext(context), R.string.phone_Toast, Toast.LENGTH_LONG).show();
            return false;
        }
        String screenshotPath = ScreenRecordUtil.getScreenshotPath();
        if (null == screenshotPath) {
            // The storage toast text depends on whether the primary storage property equals "0".
            String primarySdcard = SystemPropertiesEx.get("persist.sys.primarysd", "0");
            Toast.makeText(ScreenRecordUtil.getDisplayContext(context),
                    "0".equals(primarySdcard) ? R.string.storageFull_changeto_sdcard_new
                            : R.string.sdcardIsFull_Toast_new_2, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void collapseStatusBar(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "collapseStatusBar context == null");
            return;
        }
        try {
            // collapsePanels is reached by reflection on the statusbar service; the listed
            // reflection failures are logged and ignored.
            Object statusBarManager = context.getSystemService("statusbar");
            RecorderLog2.debug("ScreenRecorderUtil", "statusBarManager");
            Method collapse = statusBarManager.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarManager);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            RecorderLog2.error("ScreenRecorderUtil", "exception in collapseStatusBar " + e.getClass());
        }
    }

    /**
     * Before an activity is launched from the recorder's own windows: the status bar panel is
     * closed so the activity is not hidden behind it.
     */
    public static void prepareForLaunch(Context context) {
        collapseStatusBar(context);
    }

    /**
     * delete file by name
     *
     * @param fileName file name
     */
    public static void deleteFile(String fileName) {
        // A null name or a missing file does nothing, and a failed delete reports nothing.
        if (null == fileName) {
            RecorderLog2.error("ScreenRecorderUtil", "deleteFile needDeleFilePath == null");
            return;
        }
        File videoFile = new File(fileName);
        if (videoFile.exists()) {
            RecorderLog2.debug("ScreenRecorderUtil", "DELETE fileName : " + videoFile.getName());
            videoFile.delete();
        }
    }

    /**
     * densityDpi convert to Pexl
     *
     * @param context context
     * @param dp densityDpi
     * @return densityDpi to Pexl
     */
    public static int dpToPx(Context context, int dp) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "register context == null");
            return ZERO;
        } else {
            // The result is truncated toward zero: 10 dp at density 2.75 gives 27.5, which is
            // returned as 27.
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.0f);
        }
    }

    /**
     * format number
     *
     * @param number number
     * @return string number
     */
    public static String formatNumber(int number) {
        // Groups digits by the default locale, so 12345 becomes "12,345" in an English locale.
        return NumberFormat.getInstance().format(number);
    }

    /**
     * judge phone call state
     *
     * @param context context
     * @return phone call state
     */
    private static int getCallState(Context context) {
        // The context must be non-null; the public callers check it first.
        TelephonyManager telManager = context.getSystemService(TelephonyManager.class);
        return telManager.getCallState();
    }

    /**
     * getDisplayMode
     *
     * @return display mode of the fold screen, 0 if it cannot be read
     */
    public static int getDisplayMode() {
        Object curDisplayMode = null;
        int displayMode = 0;
        try {
            Class<?> linkedClass = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method method = linkedClass.getMethod("getDisplayMode");
            // The method is static, so invoke gets a null receiver; a result that is not an
            // Integer leaves 0.
            curDisplayMode = method.invoke(null);
            if (curDisplayMode instanceof Integer) {
                displayMode = (Integer) curDisplayMode;
            }
            RecorderLog2.info("ScreenRecorderUtil", "getDisplayMode = " + displayMode);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            RecorderLog2.error("ScreenRecorderUtil", "getDisplayMode " + e.getClass());
        }
        return displayMode;
    }

    /**
     * Get DisplaySafeInsets of full display.
     *
     * @return Rect if get success
     */
    public static Rect getDisplaySafeInsets() {
        // A non-Rect result or any of the caught failures yields an empty Rect, so a normal return
        // is never null.
        Rect rect = null;
        try {
            Class<?> linkedClass = Class.forName("com.hihonor.android.view.ExtDisplaySizeUtilEx");
            Object displayInstance = linkedClass.newInstance();
            Method method = linkedClass.getMethod("getDisplaySafeInsets");
            Object invoke = method.invoke(displayInstance);
            if (invoke instanceof Rect) {
                rect = (Rect) invoke;
            } else {
                rect = new Rect();
            }
            RecorderLog2.info("ScreenRecorderUtil", "getDisplaySafeInsets -> rect : " + rect);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | InstantiationException e) {
            rect = new Rect();
        }
        return rect;
    }

    /**
     * Returns the status bar height only when the device has a notch and either
     * display_notch_status is 0 or the screen is not landscape; otherwise it returns 0. For
     * example, a notched device in landscape with status 1 gets 0.
     */
    public static int getHwNotchOffset(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "getHwNotchOffset context == null");
            return ZERO;
        }
        int statusBarPaddingTop = VideoUtils.getStatusBarHeight(context);
        final String notchDisplayStatus = "display_notch_status";
        int curState = Settings.Secure.getInt(context.getContentResolver(), notchDisplayStatus, 0);
        statusBarPaddingTop = ((hasNotch && ((curState == 0) || !isLandscape(context))))
                ? statusBarPaddingTop : 0;
        return statusBarPaddingTop;
    }

    /**
     * Check whether another audio recording source is active
     *
     * @return true if such a source is active
     */
    public static boolean isRecordAudioAvailable() {
        RecorderLog2.info(
                "ScreenRecorderUtil",
                "MediaRecorder.AudioSource.MIC = "
                        + AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)
                        + "   MediaRecorder.AudioSource.VOICE_CALL = "
                        + AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL)
                        + "   MediaRecorder.AudioSource.CAMCORDER = "
                        + AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER)
                        + "   MediaRecorder.AudioSource.VOICE_RECOGNITION = "
                        + AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION));

        // True when any of MIC, VOICE_CALL, CAMCORDER or VOICE_RECOGNITION is active; evaluation
        // stops at the first active source.
        boolean audioSources = AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION);

        // Outside the China region, an active VOICE_COMMUNICATION source also counts.
        if (!audioSources && !RecordSettings.isChinaRegion &&
                AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION)) {
            audioSources = true;
            RecorderLog2.info("ScreenRecorderUtil",
                    "MediaRecorder.AudioSource.VOICE_COMMUNICATION = true");
        }
        return audioSources;
    }

    /**
     * isFoldable
     *
     * @return whether the device has a foldable screen
     */
    public static boolean isFoldable() {
        boolean isFoldScreen = false;
        try {
            Class<?> linkedClass = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method method = linkedClass.getMethod("isFoldable");
            // The method is static and invoked with a null receiver; a result that is not a
            // Boolean leaves false.
            Object fold = method.invoke(null);
            if (fold instanceof Boolean) {
                isFoldScreen = (Boolean) fold;
                RecorderLog2.info("ScreenRecorderUtil", "isFoldable = " + isFoldScreen);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            RecorderLog2.error("ScreenRecorderUtil", "isFoldable " + e.getClass());
        }
        return isFoldScreen;
    }

    /**
     * Uses the same test as canStartScreenRecord: off-hook or ringing counts as being in a call,
     * and a null context gives false.
     */
    public static boolean isInCall(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "isInCall context == null");
            return false;
        }
        return (getCallState(context) == TelephonyManager.CALL_STATE_OFFHOOK)
                || (getCallState(context) == TelephonyManager.CALL_STATE_RINGING);
    }

    /**
     * judge what is the type of the phone product
     *
     * @return is rod device
     */
    public static boolean isRodDevice() {
        String productName = "";
        boolean isRodDevice = false;
        final String rod2 = "ROD2";
        final String gengdi = "GDI-W09";
        final String rod = "ROD";
        final String rol = "ROL";
        productName = SystemPropertiesEx.get("ro.product.name", "");
        if (productName != null) {
            // Prefix match against the product name property; an empty name matches none of the
            // prefixes.
            if (productName.startsWith(rod2) || productName.startsWith(gengdi) || productName.startsWith(rod)
                    || productName.startsWith(rol)) {
                //ROD device
                isRodDevice = true;
            }
        }
        return isRodDevice;
    }

    /**
     * judge whether the screen is in landscape orientation
     *
     * @param context context
     * @return isLandscape
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "register context == null");
            return false;
        }
        // Any orientation other than landscape, including undefined, yields false; only values
        // that are neither landscape nor portrait are logged.
        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else {
            RecorderLog2.info("ScreenRecorderUtil", "resource configuration is "
                    + currentOrientation);
            return false;
        }
    }

    /**
     * judge whether the layout direction of the configuration is right-to-left
     *
     * @param context context
     * @return layout direction is right-to-left
     */
    public static boolean isLayoutRtl(Context context) {
        // The context must not be null. Only the bits kept by SCREENLAYOUT_LAYOUTDIR_MASK are
        // compared.
        int screenLayout = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK;
        return Configuration.SCREENLAYOUT_LAYOUTDIR_RTL == screenLayout;
    }

    /**
     * judge whether the keyguard is showing
     *
     * @param context context
     * @return is lock screen on
     */
    public static boolean isLockScreenOn(Context context) {
        if (context == null) {
            RecorderLog2.error("ScreenRecorderUtil", "isLockScreenOn context == null");
            return (false);
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // True while the keyguard restricts input; the context must provide a KeyguardManager.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * judge what is the type of the phone product
     *
     * @return is mt platform device
     */
    public static boolean isMtPlatform() {
        final String mt = "mt";
        String hardwareInfo = SystemPropertiesEx.get("ro.hardware", "");
        // Case-sensitive prefix test, so only a lowercase "mt" at the start of ro.hardware
        // matches.
        return (hardwareInfo != null) && hardwareInfo.startsWith(mt);
    }

    public static boolean isMicrophoneDisabled() {
        boolean microphoneDisabled = false;
        // ask the device management service whether the microphone is disabled
        try {
            Class<?> linkedClass = Class.forName("android.hdm.HwDeviceManager");
            // disallowOp is static and is called with the int stored in the DISABLED_MICROPHONE
            // field; a result that is not a Boolean leaves false.
            Method disallowOp = linkedClass.getMethod("disallowOp", int.class);
            Field disabledId = linkedClass.getField("DISABLED_MICROPHONE");
            if ((disabledId != null) && (disallowOp != null)) {
                Object ret = disallowOp.invoke(null, ((Integer) disabledId.get(null)).intValue());
                if (ret instanceof Boolean) {
                    microphoneDisabled = (Boolean) ret;
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException | NoSuchFieldException | IllegalArgumentException
                | SecurityException exception) {
            RecorderLog2.errorWithException("ScreenRecorderUtil",
                    "isMoblieDeviceManagementMode , Exception", exception);
        }
        return microphoneDisabled;
    }

    /**
     * Check whether or not the navigation bar is shown
     *
     * @param context context
     * @return is navigation bar shown
     */
    public static boolean isNavigationBarShown(Context context) {
        if (null == context) {
            RecorderLog2.error("ScreenRecorderUtil", "isNavigationbarShow context == null");
            return false;
        }
        final String navBarIsMin = "navigationbar_is_min";
        // The bar counts as shown while navigationbar_is_min is 0 or unset.
        return Settings.Global.getInt(context.getContentResolver(), navBarIsMin, 0) == 0;
    }

    /**
     * Check whether or not it has notch
     *
     * @return has notch
     */
    public static boolean hasNotch() {
        return hasNotch;
    }

    /**
     * judge whether the device is a tablet type
     *
     * @return is tablet
     */
    public static boolean isTablet() {
        final String tablet = "tablet";
        String type = SystemPropertiesEx.get("ro.build.characteristics", "");
        // Exact, case-sensitive match on the whole property value.
        return (tablet.equals(type));
    }

    /**
     * Check whether or not it is a large display
     *
     * @return is large display
     */
    public static boolean isLargeDisplay() {
        // True for a tablet, or for a foldable device whose display mode equals 1. The mode is
        // read through HwFoldScreenManagerEx directly, not through the reflective getDisplayMode.
        return isTablet() || (isFoldable() && (HwFoldScreenManagerEx.getDisplayMode()
                == 1));
    }

    /**
     * judge what is the type of the phone product
     *
     * @return is qualcomm platform device
     */
    public static boolean isQualcommPlatform() {
        final String qcom = "qcom";
        String hardwareInfo = SystemPropertiesEx.get("ro.hardware", "");
        // Case-sensitive prefix test on ro.hardware.
        return (hardwareInfo != null) && hardwareInfo.startsWith(qcom);
    }

    /**
     * judge what is the type of the phone product
     *
     * @return is sm6 platform device
     */
    public static boolean isSm6Platform() {
        final String sm6 = "SM6";
        final String romModel = "ro.soc.model";
        String hardwareInfo = SystemPropertiesEx.get(romModel, "");
        // Case-sensitive prefix test on ro.soc.model, so only an uppercase "SM6" matches.
        return (hardwareInfo != null) && hardwareInfo.startsWith(sm6);
    }
}
