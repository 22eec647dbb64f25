/*
 * Gets a single location fix from Android's LocationManager and passes it to the listener given at
 * construction. startLocationUpdates uses the network provider when it is enabled and GPS
 * otherwise. It registers a one-shot listener on the main looper and forwards only
 * onLocationChanged, ignoring status and provider changes.
 */
package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import bribevan.android.watchface.shared.Const;

/**
 * Location for devices whose Play services are older than 11: asks Android's LocationManager for
 * one fix (network, else GPS) and hands it to the listener on the main thread.
 */
public class LocationAPIHelperLower11 {

    public interface LocationAPIHelperLower11Listener {
        void onLocationChanged(Location location);
    }

    private final Context mContext;
    private final LocationAPIHelperLower11Listener mListener;

    public LocationAPIHelperLower11(Context context, LocationAPIHelperLower11Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The caller must already hold a location permission; a missing one surfaces as the
     * SecurityException caught below.
     */
    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Without a manager the call ends with no callback.
        if (locationManager == null) {
            Const.logLocation("LocationAPIHelperLower11 no location manager");
            return;
        }
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            // requestSingleUpdate delivers at most one fix and then drops the listener, so nothing
            // has to be unregistered. The main looper makes the listener run on the main thread,
            // whichever thread calls this.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mListener.onLocationChanged(location);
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
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // A refused permission or a rejected provider is only logged; the listener is never
            // called.
            Const.logLocation("LocationAPIHelperLower11 startLocationUpdates failed: " + e);
        }
    }
}
