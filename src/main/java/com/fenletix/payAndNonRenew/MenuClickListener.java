/*
 * Forwards each click, with the clicked view, to the MenuActivity's onBackClick method.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private final MenuActivity menuActivity;

    MenuClickListener(MenuActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onClick(View v) {
        menuActivity.onBackClick(v);
    }
}
