/*
 * Agree button of the consent dialog. It stores the agreed flag so later starts skip the dialog,
 * then runs resetToIdle, which may first open the guide screen. Finally it dismisses the dialog if
 * one is set and clears the reference.
 */
package com.hihonor.screenrecorder;

import android.content.DialogInterface;

import com.hihonor.screenrecorder.util.RecorderLog2;

final class PermissionPositiveListener implements DialogInterface.OnClickListener {
    final MediaProjectPermission permission;
    PermissionPositiveListener(MediaProjectPermission mediaProjectPermission) {
        permission = mediaProjectPermission;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        RecorderLog2.info("MediaProjectPermission", "showUserPermissionHint PositiveButton click");
        permission.setPermissionShowAgain();
        MediaProjectPermission.resetToIdle(permission, permission.context);
        if(permission.permissionDialog != null) {
            permission.permissionDialog.dismiss();
            permission.permissionDialog = null;
        }
    }
}
