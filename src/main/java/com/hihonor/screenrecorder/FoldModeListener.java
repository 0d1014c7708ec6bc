/*
 * Handles fold display mode changes. Only when the new mode is 2 and the fold reports open does it
 * have the controller send its guide message; every other change is ignored without logging.
 */
package com.hihonor.screenrecorder;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

final class FoldModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {

    final ScreenshotThumbnailAnimation controller;

    FoldModeListener(ScreenshotThumbnailAnimation controller) {
        this.controller = controller;
    }

    @Override // com.hihonor.android.fsm.HwFoldScreenManagerEx.FoldDisplayModeListener
    public final void onScreenDisplayModeChange(int displayMode) {
        if (displayMode != 2 || !ScreenRecordUtil.isFoldOpened()) {
            return;
        }
        RecorderLog2.info("ThumbnailsAnimation", "onScreenDisplayModeChange enter");
        ScreenshotThumbnailAnimation.sendGuideMessage(this.controller);
    }
}
