/*
 * Passes the rating dialog's negative button to AppRater.onNoThanksClicked, which stores the flag
 * that stops the prompt from showing again.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.DialogInterface;

final class RateNoClickListener implements DialogInterface.OnClickListener {
    private final AppRater appRater;

    RateNoClickListener(AppRater appRater) {
        this.appRater = appRater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.appRater.onNoThanksClicked(dialog, which);
    }
}
