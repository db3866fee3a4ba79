package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks to ManageAccountActivity.onRestartAfterDeactivation.
 */
final class AccountSecondaryDialogListener
        implements DialogInterface.OnClickListener {
    private final ManageAccountActivity activity;

    AccountSecondaryDialogListener(ManageAccountActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRestartAfterDeactivation(dialog, which);
    }
}
