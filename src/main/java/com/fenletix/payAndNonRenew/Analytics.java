package com.fenletix.payAndNonRenew;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenletix.hiv.R;

/**
 * Helper class for tracking analytics events.
 */
public class Analytics {
    /**
     * Set by init. getInstance throws until init has run, and each call to init replaces the
     * previous instance.
     */
    private static Analytics instance;

    /**
     * Stays 0 until markTimingStart is called. trackDownloadTime subtracts it, so markTimingStart
     * must be called first.
     */
    private long timingStart = 0;
    /**
     * Public so callers can set it. trackSubscriptionAuth reads it to choose "Purchase" or
     * "Detect".
     */
    public boolean purchaseMode = false;

    private Tracker tracker;

    private Analytics(Context c) {
        if ("release".equals("DEBUG")) {
            GoogleAnalytics.getInstance(c).aa(true);
        }
        tracker = GoogleAnalytics.getInstance(c).newTracker(R.xml.global_tracker);
        tracker.ad(true);
        tracker.ac(true);
    }

    public static void init(Context c) {
        instance = new Analytics(c);
    }

    public static Analytics getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call Analytics.init()");
        }

        return instance;
    }

    public void trackScreen(String screenName) {
        tracker.B(screenName);
        tracker.b(new HitBuilders.d().gP());
    }

    /**
     * Success is recorded as 1L and failure as 0L.
     */
    public void trackSubscriptionAuth(boolean success) {
        tracker.b(new HitBuilders.a_2()
                .r("Authentication").s(purchaseMode ? "Purchase" : "Detect")
                .t("Subscription").f(success ? 1L : 0L).gP());
    }

    public void trackPasswordAuth(boolean success) {
        tracker.b(new HitBuilders.a_2()
                .r("Authentication").s("Type")
                .t("Username & Password").f(success ? 1L : 0L).gP());
    }

    public void markTimingStart() {
        timingStart = System.currentTimeMillis();
    }

    public void trackBookmark(String action, String filename) {
        tracker.b(new HitBuilders.a_2()
                .r("Bookmarks").s(action)
                .t(filename).gP());
    }

    public void trackContentVersion(String version) {
        tracker.b(new HitBuilders.a_2()
                .r("Content").s("Used Version")
                .t(version).gP());
    }

    public void trackDownloadPrompt(boolean accepted) {
        tracker.b(new HitBuilders.a_2()
                .r("Download").s(accepted ? "Accept" : "Ignore")
                .t("Prompt").gP());
    }

    /**
     * Reports the milliseconds elapsed since the last markTimingStart.
     */
    public void trackDownloadTime(boolean success) {
        tracker.b(new HitBuilders.e_2()
                .w("Download").v("Time")
                .x(success ? "Success" : "Fail")
                .g(System.currentTimeMillis() - timingStart).gP());
    }
}
