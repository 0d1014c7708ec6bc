package com.hihonor.screenrecorder;

import android.content.DialogInterface;

import service.DiscardCallback;

/**
 * Cancel button handler for the discard dialog. When a callback is present, it moves the state
 * manager of the callback's CancelState session to that session's nextState. It then dismisses the
 * dialog and clears the helper's reference.
 */
final class DiscardNegativeListener implements DialogInterface.OnClickListener {
    final DiscardDialogHelper helper;
    final DiscardCallback callback;

    DiscardNegativeListener(DiscardDialogHelper discardDialogHelper, DiscardCallback discardCallback)
    {
        helper = discardDialogHelper;
        callback = discardCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        if(callback != null)
        {
            DiscardCallbackImpl discardCallbackImpl = (DiscardCallbackImpl) callback;
            ((CancelState) discardCallbackImpl.session).stateManager
                .changeState(((CancelState) discardCallbackImpl.session).nextState);
        }
        // Clearing the field lets the helper build a new dialog on the next ON event.
        helper.dialog.dismiss();
        helper.dialog = null;
    }
}
