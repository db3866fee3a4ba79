/*
 * Forwards each click, with the clicked view, to the TutorialActivity's onFinishClick method.
 */
package com.fenletix.payAndNonRenew;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener {
    private final TutorialActivity tutorialActivity;

    TutorialClickListener(TutorialActivity tutorialActivity) {
        this.tutorialActivity = tutorialActivity;
    }

    @Override
    public void onClick(View v) {
        tutorialActivity.onFinishClick(v);
    }
}
