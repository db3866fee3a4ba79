/*
 * Routes a dialog button click to its ManageAccountActivity's onRemoveContentConfirmed, passing
 * the dialog and which value unchanged.
 */
package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

final class RemoveContentDialogListener implements DialogInterface.OnClickListener {
    private final ManageAccountActivity activity;

    RemoveContentDialogListener(ManageAccountActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRemoveContentConfirmed(dialog, which);
    }
}
