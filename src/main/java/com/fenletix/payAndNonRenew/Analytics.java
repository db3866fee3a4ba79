/*
 * Wraps one Google Analytics Tracker behind a process-wide singleton: init builds the tracker from
 * the global_tracker XML configuration, and getInstance returns it or throws if init has not run.
 * Each track method sends one hit. Authentication events record success as value 1 or 0, and the
 * download timing hit measures from the most recent markTimingStart call. The public purchaseMode
 * flag is shared state that switches the subscription event between the Purchase and Detect
 * actions.
 */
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
     * Null until the first init call, and replaced by a new object on every later call.
     */
    private static Analytics instance;

    private long timingStart = 0;
    /**
     * Callers set this before trackSubscriptionAuth to report the attempt under the Purchase
     * action instead of Detect.
     */
    public boolean purchaseMode = false;

    private Tracker tracker;

    private Analytics(Context c) {
        if ("release".equals("DEBUG")) {
            GoogleAnalytics.getInstance(c).setDryRun(true);
        }
        tracker = GoogleAnalytics.getInstance(c).newTracker(R.xml.global_tracker);
        // Once enabled, uncaught exceptions and activity starts are reported by the tracker
        // itself, without explicit track calls.
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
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
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackSubscriptionAuth(boolean success) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Authentication").setAction(purchaseMode ? "Purchase" : "Detect")
                .setLabel("Subscription").setValue(success ? 1L : 0L).build());
    }

    public void trackPasswordAuth(boolean success) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Authentication").setAction("Type")
                .setLabel("Username & Password").setValue(success ? 1L : 0L).build());
    }

    public void markTimingStart() {
        timingStart = System.currentTimeMillis();
    }

    public void trackBookmark(String action, String filename) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Bookmarks").setAction(action)
                .setLabel(filename).build());
    }

    public void trackContentVersion(String version) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Content").setAction("Used Version")
                .setLabel(version).build());
    }

    public void trackDownloadPrompt(boolean accepted) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Download").setAction(accepted ? "Accept" : "Ignore")
                .setLabel("Prompt").build());
    }

    public void trackDownloadTime(boolean success) {
        // The value is now minus the last markTimingStart, e.g. marked at 1,000 ms and sent at
        // 4,500 ms gives 3,500. With no earlier mark, the start value is 0.
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory("Download").setVariable("Time")
                .setLabel(success ? "Success" : "Fail")
                .setValue(System.currentTimeMillis() - timingStart).build());
    }
}
