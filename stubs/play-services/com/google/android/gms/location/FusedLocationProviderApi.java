// Stand-in for Google Play services' fused location API: reads and follows the platform's
// LocationManager, so a location set on the device reaches the caller.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest location any provider knows, or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        LocationManager manager = manager(client);
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Picks the fix with the latest time from every provider, disabled ones included,
                // rather than fusing them.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // a provider the app may not read
            }
        }
        return best;
    }

    public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
        android.location.LocationListener platform = new android.location.LocationListener() {
            int updates;

            @Override
            public void onLocationChanged(Location location) {
                // One count covers all providers, so fixes from GPS and network together use up
                // numUpdates, and the fix that reaches the limit is still delivered after the
                // updates are removed.
                if (++updates >= request.getNumUpdates()) {
                    removeLocationUpdates(client, listener);
                }
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, platform);
        LocationManager manager = manager(client);
        for (String provider : manager.getProviders(true)) {
            try {
                // Zero time and distance means updates come as often as each provider gives them;
                // the request only limits how many.
                manager.requestLocationUpdates(provider, 0, 0, platform, Looper.getMainLooper());
            } catch (SecurityException e) {
                // a provider the app may not use
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = listeners.remove(listener);
        if (platform != null) {
            manager(client).removeUpdates(platform);
        }
    }
}
