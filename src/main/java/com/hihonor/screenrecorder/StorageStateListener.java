/*
 * Watches storage state changes and acts only when the storage at
 * ScreenRecordUtil.getStoragePath(false) starts ejecting while the model's save directory passes
 * isScreenshotPath. In that case it tells the created ScreenRecordManager through
 * onStorageEjected.
 */
package com.hihonor.screenrecorder;

import com.hihonor.android.os.storage.StorageManagerEx;
import screenrecorder.service.ScreenRecorderModel;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

final class StorageStateListener extends StorageManagerEx.StorageEventListenerEx {
    @Override
    public final void onStorageStateChanged(String path, String oldState, String newState) {
        // A null path or new state is only logged; any state other than ejecting is ignored.
        if (path == null || newState == null) {
            RecorderLog2.error("ScreenRecordService",
                    "onStorageStateChanged path == " + path + " newState == " + newState);

        } else {
            if (path.equals(ScreenRecordUtil.getStoragePath(false)) && "ejecting".equals(newState)) {
                String saveDir = ScreenRecorderModel.getInstance().getSaveDir();
                RecorderLog2.info("ScreenRecordService", "savePath : " + saveDir);
                if (saveDir != null && ScreenRecordUtil.isScreenshotPath(saveDir)) {
                    // A null result means there is no manager to notify, and the event is dropped.
                    ScreenRecordManager instance = ScreenRecordManager.getCreatedInstance();
                    if (instance != null) {
                        instance.onStorageEjected();
                    }
                }
            }
        }

    }

}
