package com.fenletix.payAndNonRenew;

import com.fenletix.payAndNonRenew.billing.BillingHelper;
import com.fenletix.payAndNonRenew.error.BillingResult;

/**
 * Stateless, so a single shared instance hands the billing setup result to the static
 * ManageAccountActivity.onBillingSetupFinished.
 */
final class AccountSelectionListener implements BillingHelper.AccountPickerListener {

    static final BillingHelper.AccountPickerListener instance = new AccountSelectionListener();

    private AccountSelectionListener() {
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        ManageAccountActivity.onBillingSetupFinished(result);
    }
}
