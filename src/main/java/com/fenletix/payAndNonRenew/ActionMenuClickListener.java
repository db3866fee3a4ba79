/*
 * Turns an ActionView into a View click listener: each click hands the clicked view to
 * ActionView.show, and instances come only from the static create factory.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

import com.fenletix.payAndNonRenew.views.ActionView;

final class ActionMenuClickListener implements View.OnClickListener {
    private final ActionView actionMenu;

    private ActionMenuClickListener(ActionView v) {
        actionMenu = v;
    }

    static View.OnClickListener create(ActionView v) {
        return new ActionMenuClickListener(v);
    }

    @Override
    public void onClick(View v) {
        actionMenu.show(v);
    }
}
