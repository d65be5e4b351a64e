// Stand-in for Google Play services' location request: how many updates are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    /** The platform providers are used as they are, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public int getNumUpdates() {
        return numUpdates;
    }
}
