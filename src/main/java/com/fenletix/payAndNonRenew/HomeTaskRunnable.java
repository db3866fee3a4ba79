package com.fenletix.payAndNonRenew;

/**
 * When run, delivers the stored value to onUpdateMessage of the given HomeActivity$1.
 */
final class HomeTaskRunnable implements Runnable {
    private final String value;
    private final HomeActivity$1 task;

    HomeTaskRunnable(HomeActivity$1 t, String v) {
        task = t;
        value = v;
    }

    @Override
    public void run() {
        task.onUpdateMessage(value);
    }
}
