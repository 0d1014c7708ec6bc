/*
 * Receives the result of each recorded file's gallery insertion for a StoppingState. On the last
 * file it either starts the floating thumbnail animation or posts the completion work, then
 * releases the state's resources. A null uri releases resources at once. When parallel space is
 * visible and migration fails, the inserted entry is deleted, the animator is told of the error
 * and resources are released. The uri of file 0 is kept in the state's lastUri, and the animation
 * shows that uri rather than the last file's.
 */
package com.hihonor.screenrecorder;

import android.content.Context;
import android.net.Uri;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import screenrecorder.service.FileInsertListener;
import screenrecorder.service.ParallelSpaceManager;

final class StopFileCallback implements FileInsertListener {
    final StoppingState state;

    /**
     * Constructor
     *
     * @param state a type of {@link StoppingState}.
     */
    StopFileCallback(StoppingState state) {
        this.state = state;
    }

    /**
     * when inserting file job done.
     *
     * @param uri      the Uri of the file inserted.
     * @param fileNum  the number of the file.
     */
    public final void onFileInserted(Uri uri, final int fileNum) {
        boolean showAnimation;
        if (uri == null) {
            StoppingState.releaseResources(state);
            RecorderLog2.error("StopingState", "insertFile uri is null");
            return;
        }
        Context context = state.service.getApplicationContext();
        ParallelSpaceManager parallelSpaceManager = ParallelSpaceManager.getInstance();
        if (parallelSpaceManager.isVisible()) {
            if (!parallelSpaceManager.migrateFile(uri)) {
                context.getContentResolver().delete(uri, null, null);
                if (state.thumbnailAnimator != null) {
                    state.thumbnailAnimator.notifyParallelSpaceError();
                }
                RecorderLog2.error("StopingState", "parallelsapce migrate file error");
                StoppingState.releaseResources(state);
                return;
            }
        }
        // lastUri comes only from file 0, so if the last file's callback came first it is still
        // null and no animation is shown. With one file, file 0 is also the last.
        if (fileNum == 0) {
            state.lastUri = uri;
        }
        if (!state.powerManager.isScreenOn() || ScreenRecorderUtil.isLockScreenOn(state.service) ||
                SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            showAnimation = false;
        } else {
            showAnimation = true;
        }
        // Files before the last one land in the else branch and return there, so only the last
        // file reaches the animation or the completion post.
        showAnimation = showAnimation && (fileNum == state.fileCount - 1) &&
                (state.lastUri != null) && !StoppingState.directConnectionVendor &&
                !ScreenRecordService.isCollectCenter();
        if (showAnimation) {
            if (state.protectView != null) {
                state.protectView.removeProtectView();
            }
            // Start to Show the Floating Screenshot
            if (state.thumbnailAnimator != null) {
                RecorderLog2.info("StopingState", "mThumbnailsAnimation:" +
                        state.thumbnailAnimator);
                state.thumbnailAnimator.startShowAnimation(state.lastUri,
                        new StateEventCallback(2, this));
                // Returning here skips the releaseResources call below while the animation runs.
                return;
            } else {
                state.handler.post(new ProgressRunnable(this, fileNum));
            }
            StoppingState.releaseResources(state);
        } else {
            if (fileNum != state.fileCount - 1) {
                RecorderLog2.info("StopingState", "not the last video");
                return;
            }
            // if all video files are inserted.
            state.thumbnailAnimator = null;
            state.handler.post(new CompletionRunnable(this, fileNum));
            StoppingState.releaseResources(state);
        }
    }
}
