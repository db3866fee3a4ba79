package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: hands out trackers
 * that keep and log their hits, and sends nothing anywhere.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private boolean dryRun;

    /**
     * Context is unused here, unlike the library.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Sets dry-run mode. */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** The configuration resource is not read: a stand-in tracker needs no settings. */
    public Tracker newTracker(int configResId) {
        return new Tracker(dryRun);
    }
}
