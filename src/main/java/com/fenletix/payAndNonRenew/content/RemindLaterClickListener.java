/*
 * Passes the neutral button to AppRater.onRemindLaterClicked, which resets the launch count and
 * first-launch date so the full wait starts over.
 */
package com.fenletix.payAndNonRenew.content;

import android.content.DialogInterface;

final class RemindLaterClickListener implements DialogInterface.OnClickListener {
    private final AppRater appRater;

    RemindLaterClickListener(AppRater appRater) {
        this.appRater = appRater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.appRater.onRemindLaterClicked(dialog, which);
    }
}
