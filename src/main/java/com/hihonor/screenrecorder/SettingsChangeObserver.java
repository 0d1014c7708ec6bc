/*
 * Reacts to a settings change in one of two ways, chosen by observerType. Type 0 reads
 * navigationbar_is_min through the RecorderTimer's service and, in landscape with status 0, posts
 * StateRunnable type 2 to the container. Other types read the current ScreenRecorderModel state.
 * An active recording is stopped with the fold flag set, a stopping state in display mode 3 resets
 * the thumbnail's auto-dismiss timer, and a paused state flips the fold flag.
 */
package com.hihonor.screenrecorder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * For observerType 0 the owner must be a RecorderTimer. For any other type it must be a
 * ScreenRecordService.
 */
final class SettingsChangeObserver extends ContentObserver {
    final Object owner;
    public final int observerType;

    public SettingsChangeObserver(Object owner, Handler handler, int observerType) {
        super(handler);
        this.observerType = observerType;
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (this.observerType) {
            case 0:
                // A missing context leaves status 0, the same value a minimized bar produces.
                int navigationBarStatus = 0;
                Context context = ((RecorderTimer)this.owner).service;
                if (context == null) {
                    RecorderLog2.error("RecorderTimer", "getNavigationbarStatus context == null");
                } else {
                    ContentResolver resolver = context.getContentResolver();
                    int mode = Settings.Global.getInt(resolver, "navigationbar_is_min", 0);
                    // Setting value 1 maps to status 0, and anything else, including the default 0
                    // for an absent setting, maps to 1. Example: navigationbar_is_min = 1 gives 0,
                    // which in landscape with a container posts the runnable.
                    navigationBarStatus = mode == 1 ? 0 : 1;
                }
                if (navigationBarStatus == 0 && ScreenRecorderUtil.isLandscape(((RecorderTimer)this.owner).service) &&
                        ((RecorderTimer)this.owner).container != null) {
                    ((RecorderTimer)this.owner).container.
                            post(new StateRunnable(2, this));
                }
                return;
            default:
                super.onChange(selfChange);
                RecordingState recordingState = ScreenRecorderModel.getInstance().getCurrentState();
                if (recordingState instanceof RecordingActiveState) {
                    RecorderLog2.info("ScreenRecordService", "FoldDisplayMode change ..., will stop");
                    // The flag is set before stopCurrentState, so anything the stop reads sees
                    // true.
                    ScreenRecordService.setFoldDisplayMode(true);
                    ScreenRecordService.stopCurrentState();
                } else if (recordingState instanceof StoppingState) {
                    if (ScreenRecorderUtil.getDisplayMode() == 3) {
                        RecorderLog2.info("ScreenRecordService", "DISPLAY_MODE_SUB");
                        ScreenshotThumbnailAnimation animationInstance =
                                ScreenshotThumbnailAnimation.getInstance(((ScreenRecordService)this.owner).getApplicationContext());
                        animationInstance.resetAutoDismissTimer();
                    } else {
                        RecorderLog2.info("ScreenRecordService", "other mode");
                    }
                } else if (recordingState instanceof PauseState) {
                    // Each change while paused toggles the flag, so two changes during one pause
                    // restore its earlier value.
                    if (ScreenRecordService.isFoldDisplayMode()) {
                        RecorderLog2.info("ScreenRecordService", "FoldDisplayMode change ..., resume will continue");
                        ScreenRecordService.setFoldDisplayMode(false);
                    } else {
                        RecorderLog2.info("ScreenRecordService", "FoldDisplayMode change ..., resume will stop");
                        ScreenRecordService.setFoldDisplayMode(true);
                    }
                }
                // Other states fall through with no action.
                return;
        }
    }
}
