package com.fenletix.payAndNonRenew.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenletix.payAndNonRenew.error.BillingResult;
import com.fenletix.payAndNonRenew.error.PurchaseInfo;

import org.json.JSONException;

/**
 * Store billing helper. Stand-in: the store's billing service is not rebuilt here, so setup
 * always reports that no store answers on the device and a purchase flow answers unpaid. A
 * purchase result delivered to handleActivityResult, as the store would deliver it, reaches the
 * purchase flow's listener.
 */
public class BillingHelper {
    /**
     * Setup and every new purchase flow report this result, so callers always see a failure with
     * response 3 and no purchase.
     */
    private static final BillingResult NO_STORE =
            new BillingResult(3, "Billing service unavailable on device.");

    private BillingListener purchaseFlowListener;
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;
    private boolean disposed = false;

    /**
     * The public key would verify the store's signatures; this stand-in receives none to verify.
     */
    public BillingHelper(Context context, String publicKey) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onBillingSetupFinished(NO_STORE);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   BillingListener listener) throws BillingException {
        // Once disposed, no flow starts again; a caller needs a new helper.
        if (disposed) {
            throw new BillingException("Billing helper was disposed.");
        }
        // Only the latest flow is remembered, so a result carrying an earlier request code is not
        // handled here.
        purchaseFlowListener = listener;
        purchaseRequestCode = requestCode;
        // The listener is answered at once, inside this call, with no purchase.
        listener.onPurchaseFinished(NO_STORE, null);
    }

    /**
     * Returns whether the result belonged to the purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False before any flow, after dispose, or for another request code, so the caller can
        // handle the result itself.
        if (purchaseFlowListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A missing RESPONSE_CODE extra reads as 0 and passes; a cancelled result or absent
        // purchase data answers response 1.
        if (resultCode != Activity.RESULT_OK || purchaseData == null
                || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            purchaseFlowListener.onPurchaseFinished(new BillingResult(1, "Purchase not completed."), null);
            return true;
        }
        PurchaseInfo purchase;
        try {
            // Missing productId or purchaseToken also throws JSONException here, answering
            // response 5.
            purchase = new PurchaseInfo(purchaseData);
        } catch (JSONException e) {
            purchaseFlowListener.onPurchaseFinished(new BillingResult(5, "Failed to parse purchase data."), null);
            return true;
        }
        // The flow's listener hears the purchase before the purchase listener hears that the
        // subscription is active.
        purchaseFlowListener.onPurchaseFinished(new BillingResult(0, "Success."), purchase);
        if (purchaseListener != null) {
            purchaseListener.onSubscriptionChanged(true);
        }
        return true;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    public void dispose() throws BillingException {
        disposed = true;
        // With both listeners cleared, later results return false and notify no one.
        purchaseFlowListener = null;
        purchaseListener = null;
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public interface SetupFinishedListener {
        void onBillingSetupFinished(BillingResult result);
    }

    public interface BillingListener {
        void onPurchaseFinished(BillingResult result, PurchaseInfo info);
    }

    public interface PurchaseListener {
        void onSubscriptionChanged(boolean active);
    }
}
