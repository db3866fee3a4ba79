package com.fenletix.payAndNonRenew;

/**
 * When run, calls refreshStatusLabels on the given ManageAccountActivity$1.
 */
final class ManageAccountRunnable implements Runnable {
    private final ManageAccountActivity$1 task;

    ManageAccountRunnable(ManageAccountActivity$1 t) {
        task = t;
    }

    @Override
    public void run() {
        task.refreshStatusLabels();
    }
}
