/*
 * Sends a dialog click to its EditBookmarkActivity's onDeleteConfirmed, keeping the dialog and
 * which value so the activity decides what the button means.
 */
package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

final class EditBookmarkDialogListener implements DialogInterface.OnClickListener {
    private final EditBookmarkActivity activity;

    EditBookmarkDialogListener(EditBookmarkActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDeleteConfirmed(dialog, which);
    }
}
