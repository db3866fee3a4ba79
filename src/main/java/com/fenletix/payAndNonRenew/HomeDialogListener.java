/*
 * Hands a dialog click, with its dialog and which value, to the owning HomeActivity's
 * onUpdateConfirmed.
 */
package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

final class HomeDialogListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    HomeDialogListener(HomeActivity ha) {
        activity = ha;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onUpdateConfirmed(dialog, which);
    }
}
