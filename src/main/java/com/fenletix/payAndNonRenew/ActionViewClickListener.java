/*
 * Turns clicks into calls to ActionView.show, passing along the clicked view.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

import com.fenletix.payAndNonRenew.views.ActionView;

final class ActionViewClickListener implements View.OnClickListener {
    private final ActionView actionView;

    private ActionViewClickListener(ActionView actionView) {
        this.actionView = actionView;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    static View.OnClickListener create(ActionView actionView) {
        return new ActionViewClickListener(actionView);
    }

    @Override
    public void onClick(View v) {
        actionView.show(v);
    }
}
