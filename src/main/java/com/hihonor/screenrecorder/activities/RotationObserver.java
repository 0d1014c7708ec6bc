package com.hihonor.screenrecorder.activities;

import android.database.ContentObserver;
import android.os.Handler;

import com.hihonor.screenrecorder.util.VideoUtils;

/**
 * On any settings change, navigation padding is recomputed from the current bar rotation; the
 * selfChange flag is ignored.
 */
final class RotationObserver extends ContentObserver {
    final ScreenNavigationActivity activity;

    RotationObserver(ScreenNavigationActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        int rotation = VideoUtils.getNavigationBarRotation(activity);
        activity.updateNavigationPadding(rotation);
    }
}
