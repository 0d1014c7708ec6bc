/*
 * Closes the dialog on any button it is attached to; which is not read.
 */
package listener;

import android.content.DialogInterface;

/**
 * Cancel button of a dialog: closes it.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
