/*
 * Routes a dialog button click to its ManageAccountActivity's onRestartAfterRemoval, passing the
 * dialog and which value unchanged.
 */
package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

final class RemovalDoneDialogListener implements DialogInterface.OnClickListener {
    private final ManageAccountActivity activity;

    RemovalDoneDialogListener(ManageAccountActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRestartAfterRemoval(dialog, which);
    }
}
