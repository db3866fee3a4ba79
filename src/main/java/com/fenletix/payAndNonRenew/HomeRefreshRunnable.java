/*
 * When run, calls onAccountMenuClick on the HomeActivity given at construction.
 */
package com.fenletix.payAndNonRenew;

final class HomeRefreshRunnable implements Runnable {
    private final HomeActivity activity;

    HomeRefreshRunnable(HomeActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.onAccountMenuClick();
    }
}
