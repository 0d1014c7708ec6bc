/*
 * Applies the activity's stored landscape rotation to the guide margins and navigation padding.
 * The value is read when run executes, so a flip that happens after posting is still used.
 */
package com.hihonor.screenrecorder.activities;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class RotationRunnable implements Runnable {
    final RotationListener owner;

    RotationRunnable(RotationListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        RecorderLog2.info("ScrNavActivity", " start do navigation activity rotate");
        owner.activity.updateGuideMargin(owner.activity.landscapeRotation);
        owner.activity.updateNavigationPadding(owner.activity.landscapeRotation);
    }
}
