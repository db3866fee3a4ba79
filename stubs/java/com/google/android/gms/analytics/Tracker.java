package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in tracker: keeps the hits it is sent, each with the current screen name, and logs them
 * under the tag "Tracker".
 */
public class Tracker {
    private final boolean dryRun;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** Enables exception reporting. */
    public void enableExceptionReporting(boolean enabled) {
        Log.i("Tracker", "exception reporting " + enabled);
    }

    /** Enables automatic activity tracking. */
    public void enableAutoActivityTracking(boolean enabled) {
        Log.i("Tracker", "automatic activity tracking " + enabled);
    }

    /** Sets the screen name that later hits carry. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit. */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        // Screen goes under "screen" here; the library's hits carry it as "&cd".
        sent.put("screen", screenName);
        hits.add(sent);
        Log.i("Tracker", (dryRun ? "dry run " : "") + sent);
    }
}
