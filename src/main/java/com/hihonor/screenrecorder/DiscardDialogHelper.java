/*
 * Shows and hides a confirmation dialog that asks whether to discard the recording, through a
 * single instance created on first use. handleEvent with EVENT_DISCARD_ON builds the dialog over
 * other windows and wires its two buttons to listeners that receive this helper and the callback.
 * EVENT_DISCARD_OFF dismisses the dialog. The button listeners dismiss it and clear the dialog
 * field themselves, so the next ON event builds a fresh dialog.
 */
package com.hihonor.screenrecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Button;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import service.DiscardCallback;

public final class DiscardDialogHelper {

    public static final int EVENT_DISCARD_ON = 10;

    public static final int EVENT_DISCARD_OFF = 12;

    /**
     * Created on the first getInstance call; later calls keep the first context and ignore their
     * argument.
     */
    private static DiscardDialogHelper mInstance = null;

    /**
     * Package-visible so the button listeners can dismiss it and set it to null; when it is null
     * or not showing, a new dialog may be built.
     */
    AlertDialog dialog;

    private Context mContext;

    private ContextThemeWrapper mContextWrapper;

    private DiscardDialogHelper(Context context) {
        mContext = context;
    }

    public static DiscardDialogHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DiscardDialogHelper(context);
        }
        return mInstance;
    }

    public final void handleEvent(int event, DiscardCallback callback, int photoCount) {
        if (event == EVENT_DISCARD_ON) {
            // A second ON event while the dialog is up only collapses the status bar, so repeated
            // requests never stack dialogs.
            if (dialog != null && dialog.isShowing()) {
                ScreenRecorderUtil.collapseStatusBar(mContext);
                return;
            }

            String discardTxt = mContext.getResources().getString(R.string.record_discard_message);
            // For example, photoCount 3 selects the plural message for 3; with 0 or 1 the
            // single-item text is used, but no message is set below in that case.
            String discardMultiTxt = photoCount > 1 ? mContext.getResources().getQuantityString(
                R.plurals.record_discard_multi_message, photoCount, photoCount) : discardTxt;
            // The theme is resolved by name at runtime rather than through the generated R class.
            int style = mContext.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null,
                null);
            mContextWrapper = new ContextThemeWrapper(mContext, style);
            // A single item shows only the title, without a message
            dialog = new AlertDialog.Builder(mContextWrapper).setTitle(R.string.record_discard_message)
                .setMessage(photoCount > 1 ? discardMultiTxt : null).setCancelable(false)
                .setNegativeButton(R.string.cancel, new DiscardNegativeListener(this, callback))
                .setPositiveButton(R.string.discard, new DiscardPositiveListener(this, callback)).create();
            ScreenRecorderUtil.collapseStatusBar(mContext);
            // The system alert window type lets the dialog appear from a non-activity context such
            // as the service.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            try {
                dialog.show();
                // The positive button exists only after show(), so its text colour is set
                // afterwards.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(Color.parseColor("#ffd43e25"));
            } catch (WindowManager.InvalidDisplayException e) {
                RecorderLog2.error("ScreenRecordUserMsg", "showUserPermissionHint InvalidDisplayException");
            }
        } else if (event == EVENT_DISCARD_OFF) {
            // An OFF event with no visible dialog does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
