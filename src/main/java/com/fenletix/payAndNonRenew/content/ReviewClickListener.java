/*
 * Passes the positive button to AppRater.onReviewClicked, which opens the app's store page and
 * then stops the prompt from showing again.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.DialogInterface;

final class ReviewClickListener implements DialogInterface.OnClickListener {
    private final AppRater appRater;

    ReviewClickListener(AppRater appRater) {
        this.appRater = appRater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.appRater.onReviewClicked(dialog, which);
    }
}
