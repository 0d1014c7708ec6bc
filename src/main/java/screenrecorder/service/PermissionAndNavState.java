/*
 * A recording state that requests screen-capture permission. onStart checks whether recording may
 * begin. If it may not, onStart clears the model's state; otherwise it creates and starts a
 * MediaProjectPermission helper, which onCancel uses later. onStart returns false on both paths,
 * and the prepare, finish and pause callbacks only log.
 */
package screenrecorder.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.screenrecorder.MediaProjectPermission;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

/**
 * PermissionAndNavState
 * <p>Description: PermissionAndNavState.</p>
 */
public final class PermissionAndNavState implements RecordingState {
    private static final String TAG = "PermissionAndNavState";

    private ScreenRecordService service;

    private ScreenRecorderModel stateManager;

    MediaProjectPermission permission;

    public PermissionAndNavState(ScreenRecordService service) {
        // The model is a shared singleton, and this state clears it by passing null to
        // changeState.
        this.service = service;
        stateManager = ScreenRecorderModel.getInstance();
    }

    @Override
    public void onPrepare() {
        RecorderLog2.info(TAG, "enter onResume");
    }

    @Override
    public void onFinish() {
        RecorderLog2.info(TAG, "enter onStop");
    }

    @Override
    public void onPause() {
        RecorderLog2.info(TAG, "enter onPause");
    }

    @Override
    public boolean onStart(int resultCode) {
        RecorderLog2.info(TAG, "PermissionAndNavState onStart");
        // When recording is not allowed no helper is created, so a later onCancel skips the
        // broadcast and only clears the state.
        if (!ScreenRecorderUtil.canStartScreenRecord(service)) {
            stateManager.changeState(null);
            return false;
        }
        permission = new MediaProjectPermission(service);
        permission.onStart();
        return false;
    }

    @Override
    public void onCancel() {
        // The finish broadcast is sent only when a permission hint exists and hideDialogIfShowing returns
        // false. The state is cleared in every case.
        if (permission != null && !permission.hideDialogIfShowing()) {
            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.hihonor.screenrecorder.finishNAVActivity"));
        }
        stateManager.changeState(null);
    }
}
