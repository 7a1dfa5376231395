/*
 * Builds Google Analytics trackers on demand and keeps one per Target in a process-wide singleton.
 * initialize must run before getInstance, which returns null until then; later initialize calls
 * keep the first instance.
 */
package com.evvotra.appdata;

import android.content.Context;

import com.galnero.nidhaanchattisgarh.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One Google Analytics tracker per target, built on first use from the app's tracker config.
 */
public final class AnalyticsTracker {
    public enum Target {
        APP
    }

    private static AnalyticsTracker instance;

    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsTracker(Context context) {
        // The application context is stored so that the long-lived singleton does not keep the
        // caller's activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
    }

    public static synchronized AnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized Tracker get(Target target) {
        if (!trackers.containsKey(target)) {
            // Built once per target and reused afterwards; every Target is built from the same
            // app_tracker configuration.
            trackers.put(target, GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker));
        }
        return trackers.get(target);
    }
}
