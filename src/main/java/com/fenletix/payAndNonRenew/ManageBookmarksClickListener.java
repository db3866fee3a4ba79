/*
 * Sends a view click to the owning ManageBookmarksActivity's onBackClick, passing along the
 * clicked view.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

final class ManageBookmarksClickListener implements View.OnClickListener {
    private final ManageBookmarksActivity activity;

    ManageBookmarksClickListener(ManageBookmarksActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
