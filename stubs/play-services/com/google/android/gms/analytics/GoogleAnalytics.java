// Stand-in for Google Analytics (Google Play services), which is not served here: trackers keep
// their hits in memory and nothing leaves the app.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        // The tracking ID is ignored.
        return new Tracker();
    }
}
