package com.fenletix.payAndNonRenew.content;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * Handles checking whether the app should show the user a rate dialog
 */
public class AppRater {

    private AppPreferences prefs;
    private Context context;

    public AppRater(Context c) {
        context = c;
        prefs = AppPreferences.getInstance(c);
    }

    /**
     * Runs the rating check once per call and counts each call as a launch. Returns early, without
     * counting, once the user has opted out or the app has ever crashed.
     */
    public void checkAndPrompt() {
        Log.d("AppRater", "Init AppRate");
        // we never want to show up if it's crashed before
        if (prefs.isDontShowAgain() // Do not show us again (either b/c they already clicked No Rate or rated)
                || prefs.hasAppCrashed() // Don't ask a user if they've ever crashed
                ) {
            return;
        }
        // The crash handler goes in only while a prompt is still possible, so a crash from now on
        // stops all later prompts.
        installCrashHandler();

        // The count goes up before it is read, so the first launch reads 1.
        prefs.incrementLaunchCount();

        // Get date of first launch
        long launchCount = prefs.getLaunchCount();
        // Read before the date is set, so on the very first launch this local stays 0. That launch
        // cannot prompt, because its count is 1.
        long dateFirstLaunch = prefs.getFirstLaunchDate();
        if (dateFirstLaunch == 0) {
            prefs.setFirstLaunchDateToNow();
        }

        // Wait at least n days before opening
        final int DAYS_UNTIL_PROMPT = 10;
        final int LAUNCHES_UNTIL_PROMPT = 30;
        // Both limits must hold: at least 30 launches and at least 10 days since the stored
        // first-launch time.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // The product is int arithmetic: 10 * 86,400,000 = 864,000,000 ms. That fits in an
            // int; about 24 days would overflow it.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog();
            }
        }
    }

    /**
     * Chains to the previous default handler, so any reporter that was already installed still
     * sees the exception.
     */
    private void installCrashHandler() {
        Log.d("AppRater", "Init AppRate ExceptionHandler");
        //capture the existing exception handler
        Thread.UncaughtExceptionHandler defExHandler = Thread.getDefaultUncaughtExceptionHandler();
        //add new exception handler
        Thread.setDefaultUncaughtExceptionHandler(
                new AppRaterExceptionHandler(this, defExHandler));
    }

    /**
     * The crash flag must be written before forwarding, because the next handler may end the
     * process.
     */
    void forwardUncaughtException(Thread.UncaughtExceptionHandler handler, Thread thread, Throwable throwable) {
        prefs.markAppCrashed();
        handler.uncaughtException(thread, throwable);
    }

    /**
     * Show a prompt asking the user to rate our app
     */
    private void showRateDialog() {
        // Cancel is a permanent "no". "Remind me later" and dismissing the dialog both restart the
        // 10-day and 30-launch window.
        new AlertDialog.Builder(context)
                .setTitle("Rate Clinical Handbook")
                .setMessage("If you enjoy using The Clinical Handbook, please take a moment to rate it.")
                .setPositiveButton("Review", new ReviewClickListener(this))
                .setNegativeButton(android.R.string.cancel, new RateNoClickListener(this))
                .setNeutralButton("Remind me later", new RemindLaterClickListener(this))
                .setOnCancelListener(new RateCancelListener(this))
                .show();
    }

    /**
     * The prompt is switched off even when no store app can open the link; the user only gets a
     * toast then.
     */
    void onReviewClicked(DialogInterface dialog, int which) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
        prefs.setDontShowAgain(true);
    }

    void onNoThanksClicked(DialogInterface dialog, int which) {
        prefs.setDontShowAgain(true);
    }

    /**
     * Restarts both the day window and the launch count from zero.
     */
    void onRemindLaterClicked(DialogInterface dialog, int which) {
        // Waited the min 10 days & 30 launches, still nope on rate, so do the remind me later
        prefs.setFirstLaunchDateToNow();
        prefs.resetLaunchCount();
    }

    /**
     * A back press or outside tap counts the same as "Remind me later", not as a refusal.
     */
    void onRateCancelled(DialogInterface dialogInterface) {
        prefs.setFirstLaunchDateToNow();
        prefs.resetLaunchCount();
    }
}
