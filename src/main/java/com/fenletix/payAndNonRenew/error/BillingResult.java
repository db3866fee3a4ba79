/*
 * Pairs a store response code with a message, and treats only code 0 as success.
 */
package com.fenletix.payAndNonRenew.error;

/**
 * The store's answer to a billing request: response 0 is success.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, a result built with 0 and "Success." prints as "Success. (response: 0)".
        return message + " (response: " + response + ")";
    }
}
