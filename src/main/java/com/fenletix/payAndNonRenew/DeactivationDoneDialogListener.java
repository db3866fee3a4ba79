/*
 * Routes a dialog button click to the ManageAccountActivity that created it, passing the dialog
 * and the which value unchanged to onRestartAfterDeactivation.
 */
package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

final class DeactivationDoneDialogListener
        implements DialogInterface.OnClickListener {
    private final ManageAccountActivity activity;

    DeactivationDoneDialogListener(ManageAccountActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRestartAfterDeactivation(dialog, which);
    }
}
