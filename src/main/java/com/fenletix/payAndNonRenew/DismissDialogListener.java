package com.fenletix.payAndNonRenew;

import android.content.DialogInterface;

/**
 * Stateless, so a single shared instance forwards clicks to the static
 * HomeActivity.onUpdatePromptDismissed.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HomeActivity.onUpdatePromptDismissed(dialog, which);
    }
}
