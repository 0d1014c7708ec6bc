/*
 * Cancel button of the consent dialog. It dismisses and forgets the dialog, unregisters the guide
 * receiver, and sets the shared model's state to null. No choice is stored, so the dialog shows
 * again on the next start.
 */
package com.hihonor.screenrecorder;

import android.content.DialogInterface;

import screenrecorder.service.ScreenRecorderModel;

final class PermissionNegativeListener implements DialogInterface.OnClickListener {
    final MediaProjectPermission permission;

    PermissionNegativeListener(MediaProjectPermission mediaProjectPermission)
    {
        permission = mediaProjectPermission;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        if(permission.permissionDialog != null)
            permission.permissionDialog.dismiss();
        permission.permissionDialog = null;
        permission.unregisterNavResult();
        ScreenRecorderModel.getInstance().changeState(null);
    }
}
