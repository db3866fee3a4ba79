package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks to ManageAccountActivity.onRestartAfterRemoval.
 */
final class AccountTertiaryDialogListener implements DialogInterface.OnClickListener {
    private final ManageAccountActivity activity;

    AccountTertiaryDialogListener(ManageAccountActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRestartAfterRemoval(dialog, which);
    }
}
