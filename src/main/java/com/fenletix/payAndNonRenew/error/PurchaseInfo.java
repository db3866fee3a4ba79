package com.fenletix.payAndNonRenew.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, from its purchase data JSON.
 */
public class PurchaseInfo {
    private final String productId;
    private final String token;

    /**
     * Malformed text, or a missing productId or purchaseToken, throws JSONException.
     */
    public PurchaseInfo(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        productId = json.getString("productId");
        token = json.getString("purchaseToken");
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }
}
