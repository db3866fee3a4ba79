/*
 * Forwards billing setup results to the static ManageAccountActivity.onBillingSetupFinished. It
 * holds no state, so one shared instance serves every setup call.
 */
package com.fenletix.payAndNonRenew;

import com.fenletix.payAndNonRenew.billing.BillingHelper;
import com.fenletix.payAndNonRenew.error.BillingResult;

final class BillingSetupListener implements BillingHelper.SetupFinishedListener {

    static final BillingHelper.SetupFinishedListener instance = new BillingSetupListener();

    private BillingSetupListener() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        ManageAccountActivity.onBillingSetupFinished(result);
    }
}
