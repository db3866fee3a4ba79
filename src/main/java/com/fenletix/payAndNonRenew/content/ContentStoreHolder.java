/*
 * Static holder for the single ContentStore: init must run exactly once before any getStore, and a
 * repeated init or an early getStore throws IllegalStateException.
 */
package com.fenletix.payAndNonRenew.content;

public class ContentStoreHolder {

    private static ContentStore store;

    public static ContentStore getStore() {
        if (null == store) {
            throw new IllegalStateException("Call init before getStore");
        }
        return store;
    }

    public static void init(ContentStore newStore) {
        if (null != store) {
            throw new IllegalStateException("Only call init once");
        }
        store = newStore;
    }
}
