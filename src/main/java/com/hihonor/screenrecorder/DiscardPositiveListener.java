package com.hihonor.screenrecorder;

import android.content.DialogInterface;

import service.DiscardCallback;
import screenrecorder.service.NotificationController;

/**
 * Discard button handler. When a callback is present, it does three things in order: it cancels
 * the recorder's notifications, dispatches the stop through the CancelState session, and tells the
 * ScreenRecordManager for the session's service to stop recording. The dialog is dismissed and
 * detached from the helper whether or not a callback was given, so a later ON event can build a
 * new one.
 */
final class DiscardPositiveListener implements DialogInterface.OnClickListener {
    final DiscardDialogHelper helper;
    final DiscardCallback callback;

    DiscardPositiveListener(DiscardDialogHelper discardDialogHelper, DiscardCallback discardCallback)
    {
        helper = discardDialogHelper;
        callback = discardCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        if(callback != null)
        {
            // Assumes the callback is a DiscardCallbackImpl whose session is a CancelState;
            // any other type throws ClassCastException.
            DiscardCallbackImpl discardCallbackImpl = (DiscardCallbackImpl) callback;
            NotificationController notificationController =
                NotificationController.getInstance(((CancelState) discardCallbackImpl.session).service);
            notificationController.cancelNotifications();
            CancelState.dispatchStop((CancelState) discardCallbackImpl.session);
            ScreenRecordManager.getInstance(((CancelState) discardCallbackImpl.session).service).stopRecording();
        }
        helper.dialog.dismiss();
        helper.dialog = null;
    }
}
