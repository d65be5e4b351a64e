package com.app.rappelme;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The application: keeps the analytics tracker and whether Google Play services can be used.
 */
public class ApplicationController extends Application {

    public enum PlayServices {AVAILABLE, UNAVAILABLE}

    public static PlayServices mPlayServices;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
                ? PlayServices.AVAILABLE : PlayServices.UNAVAILABLE;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("RappelMe");
        }
        return mTracker;
    }
}
