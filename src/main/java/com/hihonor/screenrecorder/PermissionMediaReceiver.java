/*
 * Receives two kinds of broadcast, chosen by type. With 0 it takes a permission result, which
 * starts recording once when granted and stops the service when denied. With any other type it
 * takes a media eject, unmount or bad removal. When the model's save directory passes
 * isScreenshotPath, that removal moves a recording, active or paused session to a new CancelState
 * and cancels an idle or permission/navigation state. Other actions and save directories are
 * ignored.
 */
package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.text.TextUtils;

import screenrecorder.service.IdleState;
import screenrecorder.service.PermissionAndNavState;
import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.ScreenRecorderModel;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;

final class PermissionMediaReceiver extends BroadcastReceiver {
    final ScreenRecordService service;
    /**
     * Selects the branch in onReceive; any value but 0 takes the media removal path.
     */
    public int type;

    public PermissionMediaReceiver(ScreenRecordService service, int type) {
        this.type = type;
        this.service = service;
    }

    /**
     * Every value other than 1 maps to type 0. The last argument is ignored.
     */
    public PermissionMediaReceiver(ScreenRecordService service, int type, int unused) {
        this(service, type == 1 ? 1 : 0);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean granted;
        switch (this.type) {
            case 0:
                // Any other action, or a missing intent or action, is ignored without touching the
                // service.
                if (intent == null || intent.getAction() == null || !"com.hihonor.screenrecorder.permissionResult".equals(intent.getAction())) {
                    return;
                }
                // Stays false when reading the extra throws, so a malformed result is handled as a
                // denial and stops the service.
                granted = false;
                try {
                    granted = intent.getBooleanExtra("permission_result_key", false);
                } catch (BadParcelableException e) {
                    RecorderLog2.error("ScreenRecordService", "onReceive getBooleanExtra BadParcelableException.");
                } catch (Exception e) {
                    RecorderLog2.error("ScreenRecordService", "onReceive getBooleanExtra Exception.");
                }
                if (granted) {
                    // start guards against starting a second recording when the grant arrives
                    // more than once.
                    if (!this.service.start) {
                        this.service.startRecording();
                        this.service.start = true;
                    }
                } else {
                    RecorderLog2.info("ScreenRecordService", "permission result..., will stop");
                    // A denial ends the whole service, not only the current state.
                    this.service.stopSelf();
                }
                return;
            default:
                RecordingState recorderStateBase;
                boolean isMediaRemoved;
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                // An empty action counts as no removal and returns below.
                if (TextUtils.isEmpty(action)) {
                    isMediaRemoved = false;
                } else {
                    isMediaRemoved = ("android.intent.action.MEDIA_EJECT".equals(action) || "android.intent.action.MEDIA_UNMOUNTED".equals(action) || "android.intent.action.MEDIA_BAD_REMOVAL".equals(action));
                }
                if (!isMediaRemoved) {
                    return;
                }
                // Reads the current state and save directory from the shared model singleton; when
                // the directory does not pass isScreenshotPath the state is left unchanged.
                ScreenRecorderModel instance = ScreenRecorderModel.getInstance();
                RecordingState currentState = instance.getCurrentState();
                String saveDir = instance.getSaveDir();
                RecorderLog2.debug("ScreenRecordService", "savePath : " + saveDir);
                if (ScreenRecordUtil.isScreenshotPath(saveDir)) {
                    // From a recording, active or paused state, a fresh CancelState becomes
                    // current and is started with 1, which takes its stop path. Idle and
                    // permission/navigation states are cancelled instead. Any other state is only
                    // logged.
                    if ((currentState instanceof CancelState) || (currentState instanceof RecordingActiveState) || (currentState instanceof PauseState)) {
                        recorderStateBase = service.mStateFactory.createState(CancelState.class);
                        instance.changeState(recorderStateBase);
                        recorderStateBase.onStart(1);
                    } else if ((currentState instanceof IdleState) || (currentState instanceof PermissionAndNavState)) {
                        // onCancel is called on the state object already current; no new state is
                        // created on this path.
                        currentState.onCancel();
                    } else {
                        RecorderLog2.debug("ScreenRecordService", " currentState is illegal;");
                    }
                }
        }
    }

}
