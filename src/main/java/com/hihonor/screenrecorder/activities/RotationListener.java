/*
 * Watches layout passes of the navigation activity. When the landscape orientation flips between
 * 90 and 270 degrees, it posts a RotationRunnable to redo the guide margins and navigation
 * padding. The last landscape rotation is kept in the activity's landscapeRotation field.
 */
package com.hihonor.screenrecorder.activities;

import android.view.Surface;
import android.view.ViewTreeObserver;

import com.hihonor.screenrecorder.util.VideoUtils;
import com.hihonor.screenrecorder.util.RecorderLog2;

final class RotationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScreenNavigationActivity activity;

    RotationListener(ScreenNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int newRotation = VideoUtils.getNavigationBarRotation(activity);
        // The first landscape reading is only recorded. E.g. with 0 stored, a new reading of 90
        // stores 90 and posts nothing; a later 270 then counts as a flip.
        if (activity.landscapeRotation != Surface.ROTATION_90 && activity.landscapeRotation != Surface.ROTATION_270
                && (newRotation == Surface.ROTATION_90 || newRotation == Surface.ROTATION_270)) {
            activity.landscapeRotation = newRotation;
        }
        // 横屏方向翻转了
        if ((newRotation == Surface.ROTATION_90 && activity.landscapeRotation == Surface.ROTATION_270)
                || (newRotation == Surface.ROTATION_270 && activity.landscapeRotation == Surface.ROTATION_90)) {
            RecorderLog2.info("ScrNavActivity", "ScreenNavigationActivity oldRotation: "
                    + activity.landscapeRotation + " newRotation: " + newRotation);
            activity.landscapeRotation = newRotation;
            // The margin and padding update is posted to the content view, so it runs after this
            // layout callback returns.
            activity.contentView.post(new RotationRunnable(this));
        }
    }
}
