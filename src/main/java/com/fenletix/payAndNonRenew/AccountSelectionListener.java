package com.fenletix.payAndNonRenew;

import com.fenletix.payAndNonRenew.error.AccountPickerDialog;
import com.fenletix.payAndNonRenew.error.BillingResult;

/**
 * Stateless, so a single shared instance hands the billing setup result to the static
 * ManageAccountActivity.onBillingSetupFinished.
 */
final class AccountSelectionListener implements AccountPickerDialog.AccountPickerListener {

    static final AccountPickerDialog.AccountPickerListener instance = new AccountSelectionListener();

    private AccountSelectionListener() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        ManageAccountActivity.onBillingSetupFinished(result);
    }
}
