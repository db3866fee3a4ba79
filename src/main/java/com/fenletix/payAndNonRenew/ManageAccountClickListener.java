/*
 * Sends a view click to the owning ManageAccountActivity's onBackClick, passing the clicked view.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

final class ManageAccountClickListener implements View.OnClickListener {
    private final ManageAccountActivity activity;

    ManageAccountClickListener(ManageAccountActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
