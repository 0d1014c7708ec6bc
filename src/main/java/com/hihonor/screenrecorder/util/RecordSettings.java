/*
 * Process-wide recorder settings backed by the app's default SharedPreferences: each getter reads
 * one key with a fixed default, and each setter writes one key and commits it with apply(). init
 * must run before getInstance, which only returns the instance that init last built. The sound
 * source is also cached in a field, so getSoundSource needs no preference read. Two helpers write
 * system-wide settings instead, and log and ignore SecurityException and IllegalArgumentException.
 */
package com.hihonor.screenrecorder.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Surface;

import com.hihonor.android.os.SystemPropertiesEx;

import vr.VrModeUtils;

/**
 * Configuration parse utility class, read and write configuration data
 *
 */
public final class RecordSettings {

    private static final String TAG = "RecordSettings";

    private static final String EXTERNAL_SOUND_SOURCE_KEY = "sound_source_key";

    private static final String RECORD_AUDIO_KEY = "record_key";

    private static final String THUMBNAIL_REMAINS_TIME_KEY = "thumbnail_remains_time_key";

    private static final String VIDEO_ROTATION_KEY = "video_rotation_key";

    private static final String HIDE_NOTIFICATION_KEY = "hide_notification_key";

    private static final String SHOW_TOUCH_KEY = "showtouch_key";

    private static final String SHOW_PERMISSION_DIALOG_KEY = "show_permission_dailog_key";

    private static final String PREFS_RESOLVING_POWER_MODE = "resolving_power_mode";

    /**
     * The two resolving-power constants are only defaults; getResolvingPowerMode picks one of them
     * based on isRodDevice when nothing is stored.
     */
    private static final int RESOLVING_POWER_GENERAL = 1;

    private static final int RESOLVING_POWER_1080P = 0;

    private static final String SHARED_MODE = "shared_mode_key";

    private static final int REMAIN_TIME_DEFAULT = 3;

    /**
     * Whether the product locale region is China
     */
    public static final boolean isChinaRegion = "CN".equalsIgnoreCase(
                    SystemPropertiesEx.get("ro.product.locale.region", ""));

    /**
     * Null until init runs; each later init replaces it.
     */
    private static RecordSettings sInstance = null;

    /**
     * Assigned once in the constructor; every getter and setter goes through it.
     */
    private SharedPreferences preferences;

    /**
     * Loaded from the saved value when the instance is built and kept in step by setSoundSource.
     */
    private int soundSource = 0;

    private RecordSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        soundSource = preferences.getInt(EXTERNAL_SOUND_SOURCE_KEY, 0);
    }

    /**
     * Get RecordSettings's single instance
     *
     * @return the RecordSettings object
     */
    public static synchronized RecordSettings getInstance() {
        // Returns null when init has not run, so callers depend on init having been called first.
        return sInstance;
    }

    /**
     * init RecordSettings;
     *
     * <p>
     * [Function description] init the RecordSettings instance; [Method] NA
     * [Parameter] Context :the context of the app [Return value] NA
     *
     * @param context each context
     */
    public static void init(Context context) {
        // Each call builds a new instance and replaces the previous one; soundSource is reloaded
        // from the saved value.
        ScreenRecordUtil.setAppContext(context);
        sInstance = new RecordSettings(context);
    }

    /**
     * Writes 1 or 0 to the system-wide hide_notification setting, unlike setHideNotification,
     * which only stores the app preference. A null context or a rejected write is logged and
     * ignored.
     */
    public static void setSystemHideNotification(Context context, boolean isHide) {
        if (null == context) {
            RecorderLog2.error(TAG, "setHideNotificationSettings context is null");
            return;
        }

        try {
            Settings.System.putInt(context.getContentResolver(),
                    "hide_notification", isHide ? 1 : 0);
        } catch (SecurityException e) {
            RecorderLog2.error(TAG, "setHideNotificationSettings, SecurityException!");
        } catch (IllegalArgumentException e) {
            RecorderLog2.error(TAG, "setHideNotificationSettings, IllegalArgumentException!");
        }
    }

    public final synchronized String getSharedMode() {
        // A stored value always wins; otherwise the default is chosen at call time, "100" while VR
        // mode is on and "1" otherwise.
        return preferences.getString(SHARED_MODE,
                VrModeUtils.isInVrMode(TAG, false) ? "100" : "1");
    }

    public final synchronized boolean isShowTouch() {
        return preferences.getBoolean(SHOW_TOUCH_KEY, true);
    }

    /**
     * With nothing stored, the default is RESOLVING_POWER_1080P on devices that isRodDevice
     * matches and RESOLVING_POWER_GENERAL on all others.
     */
    public final int getResolvingPowerMode() {
        if (ScreenRecorderUtil.isRodDevice()) {
            return preferences.getInt(PREFS_RESOLVING_POWER_MODE, RESOLVING_POWER_1080P);
        }
        return preferences
                .getInt(PREFS_RESOLVING_POWER_MODE, RESOLVING_POWER_GENERAL);
    }

    /**
     * Returns the field that the constructor and setSoundSource set, without reading preferences.
     */
    public final int getSoundSource() {
        return soundSource;
    }

    /**
     * Reads the stored preference directly; 0 when nothing was saved.
     */
    public final synchronized int getSavedSoundSource() {
        return preferences.getInt(EXTERNAL_SOUND_SOURCE_KEY, 0);
    }

    public final synchronized int getThumbnailRemainsTime() {
        return preferences.getInt(THUMBNAIL_REMAINS_TIME_KEY, REMAIN_TIME_DEFAULT);
    }

    public final synchronized int getVideoRotation() {
        return preferences.getInt(VIDEO_ROTATION_KEY, Surface.ROTATION_0);
    }

    public final synchronized boolean isHideNotification() {
        return preferences.getBoolean(HIDE_NOTIFICATION_KEY, false);
    }

    public final synchronized boolean isRecordAudio() {
        return preferences.getBoolean(RECORD_AUDIO_KEY, true);
    }

    public final synchronized boolean isShowPermissionDialog() {
        return preferences.getBoolean(SHOW_PERMISSION_DIALOG_KEY, false);
    }

    public final synchronized void setShowTouch(boolean isShowTouch) {
        Editor editor = preferences.edit();
        editor.putBoolean(SHOW_TOUCH_KEY, isShowTouch);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so a following getter already sees the new value.
        editor.apply();
    }

    public final synchronized void setHideNotification(boolean isHide) {
        Editor editor = preferences.edit();
        editor.putBoolean(HIDE_NOTIFICATION_KEY, isHide);
        editor.apply();
    }

    public final void setResolvingPowerMode(int mode) {
        preferences.edit().putInt(PREFS_RESOLVING_POWER_MODE, mode).apply();
    }

    public final synchronized void setRecordAudio(boolean isRecordAudio) {
        RecorderLog2.debug(TAG, "setRecordAudio , isRecordAudio = " + isRecordAudio);
        Editor editor = preferences.edit();
        editor.putBoolean(RECORD_AUDIO_KEY, isRecordAudio);
        editor.apply();
    }

    public final synchronized void setShowPermissionDialog(boolean isShow) {
        RecorderLog2.debug(TAG, "setShowingPermissionDialog , isShow = " + isShow);
        Editor editor = preferences.edit();
        editor.putBoolean(SHOW_PERMISSION_DIALOG_KEY, isShow);
        editor.apply();
    }

    public final synchronized void setSoundSource(int selectId) {
        RecorderLog2.info(TAG, "setSoundSource , selectId = " + selectId);
        // The cache is updated before the preference write, so getSoundSource returns the new
        // value at once.
        soundSource = selectId;
        Editor editor = preferences.edit();
        editor.putInt(EXTERNAL_SOUND_SOURCE_KEY, selectId);
        editor.apply();
    }

    public final synchronized void setThumbnailRemainsTime(int remainsTime) {
        RecorderLog2.info(TAG, "setThumbnailRemainsTime , remainsTime = " + remainsTime);
        Editor editor = preferences.edit();
        editor.putInt(THUMBNAIL_REMAINS_TIME_KEY, remainsTime);
        editor.apply();
    }

    public final synchronized void setVideoRotation(int currentOrient) {
        RecorderLog2.info(TAG, "setVideoRatation , currentOrient = " + currentOrient);
        Editor editor = preferences.edit();
        editor.putInt(VIDEO_ROTATION_KEY, currentOrient);
        editor.apply();
    }

    /**
     * Writes the system show_touches setting. Hiding (isShow false) is always written as 0.
     * Showing is written as 1 only when the show-touch preference is on; otherwise nothing is
     * written. The tag only prefixes the error logs.
     */
    public final void setFeedBackIconVisibility(ContextWrapper context, boolean isShow) {
        if (null == context) {
            RecorderLog2.error(TAG, "showFeedBackIconVisibility context == null");
            return;
        }

        String tag = "";
        if (isShowTouch() || !isShow) {
            tag = "cannot";
            try {
                Settings.System.putInt(context.getContentResolver(), "show_touches", isShow
                        ? 1 : 0);
            } catch (SecurityException e) {
                RecorderLog2.error(TAG, tag + " change the visibility of feed back icon, SecurityException!");
            } catch (IllegalArgumentException e) {
                RecorderLog2.error(TAG, tag + " change the visibility of feed back icon, IllegalArgumentException!");
            }
        }
    }
}
