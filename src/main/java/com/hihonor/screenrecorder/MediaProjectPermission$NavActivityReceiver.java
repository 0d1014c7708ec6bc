package com.hihonor.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenShotUtil;

import screenrecorder.service.PermissionAndNavState;

/**
 * Handles the navigation confirm broadcast, and only while the state model is in
 * PermissionAndNavState.
 */
public class MediaProjectPermission$NavActivityReceiver extends BroadcastReceiver {
        final MediaProjectPermission permission;

        public MediaProjectPermission$NavActivityReceiver(MediaProjectPermission permission) {
            this.permission = permission;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String logMsg;
            // Every non-null action is logged, but only the confirm action is acted on.
            if (intent != null && intent.getAction() != null) {
                RecorderLog2.info("MediaProjectPermission", "go to IdleState while action = " + intent.getAction());
                if ("action.navActivity.confirm".equals(intent.getAction())) {
                    if (!(this.permission.stateModel.getCurrentState() instanceof PermissionAndNavState)) {
                        return;
                    }
                    // Unregistering comes before the extra is read, so it happens even when
                    // reading fails.
                    this.permission.unregisterNavResult();
                    logMsg = "onReceive getBooleanExtra Exception.";
                    // A failed read leaves this false, which is handled the same as an explicit
                    // "not finished".
                    boolean isNavFinish = false;
                    try {
                        isNavFinish = intent.getBooleanExtra("nav_finish_key", false);
                    } catch (BadParcelableException e) {
                        logMsg = "onReceive getBooleanExtra BadParcelableException.";
                        RecorderLog2.error("MediaProjectPermission", logMsg);
                    } catch (Exception e2) {
                        RecorderLog2.error("MediaProjectPermission", logMsg);
                    }
                    // Both paths release ScreenShotUtil. Only a true flag marks the navigation as
                    // shown and moves to idle; otherwise the state is cleared.
                    if (!isNavFinish) {
                        RecorderLog2.debug("MediaProjectPermission", "NAV_FINISH_KEY is false, will set state to null and return");
                        this.permission.stateModel.changeState(null);
                        ScreenShotUtil.getInstance(this.permission.context).release();
                        return;
                    }
                    ScreenShotUtil.getInstance(this.permission.context).release();
                    this.permission.setNavActivityShown();
                    this.permission.gotoIdleState(this.permission.context);
                }
            }
        }
    }
