/*
 * On every global layout, reads the navigation bar rotation and records the first landscape value
 * in owner.savedOrientation. A later flip between the two landscape rotations, 90 and 270, updates
 * that field, notifies the RecorderTimer and posts a WorkerTask to its container.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.util.RecorderLog2.info;

import android.view.Surface;
import android.view.ViewTreeObserver;

import com.hihonor.screenrecorder.util.VideoUtils;

final class GlobalLayoutRotationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecorderTimer owner;

    GlobalLayoutRotationListener(RecorderTimer owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        int newRotation = VideoUtils.getNavigationBarRotation(owner.service);
        // Until a landscape rotation has been seen, the first 90 or 270 value is only stored, so
        // the flip check below compares landscape with landscape.
        if (owner.savedOrientation != Surface.ROTATION_90 && owner.savedOrientation != Surface.ROTATION_270) {
            if (newRotation == Surface.ROTATION_90 || newRotation == Surface.ROTATION_270) {
                owner.savedOrientation  = newRotation;
            }
        }

        // For example, with saved 90 and new 270, the rotation is logged and saved, then
        // onRotationChanged runs. A portrait value never matches here.
        if (newRotation == Surface.ROTATION_90 && owner.savedOrientation == Surface.ROTATION_270
                || newRotation == Surface.ROTATION_270 && owner.savedOrientation == Surface
                .ROTATION_90) {
            info("RecorderTimer", "RecorderTimer, oldRotation: "
                    + owner.savedOrientation + " newRotation: " + newRotation);
            owner.savedOrientation = newRotation;
            RecorderTimer.onRotationChanged(owner);
            owner.container.post(
                    new WorkerTask(3,
                            this));
        }
    }
}
