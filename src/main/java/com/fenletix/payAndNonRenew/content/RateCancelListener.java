/*
 * Passes a cancel of the rating dialog, such as a back press, to AppRater.onRateCancelled, which
 * restarts the waiting period.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnCancelListener {
    private final AppRater appRater;

    RateCancelListener(AppRater appRater) {
        this.appRater = appRater;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.appRater.onRateCancelled(dialog);
    }
}
