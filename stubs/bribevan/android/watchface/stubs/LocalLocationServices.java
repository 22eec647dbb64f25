/*
 * Routes Play services location calls through Robolectric's LocationManager, so fixes come from
 * shadowed providers rather than a fused engine; only last location, updates and settings checks
 * do anything.
 */
package bribevan.android.watchface.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' location service (fused location and location settings), which these
 * machines lack: a Robolectric shadow of LocationServices whose clients hand on to Android's
 * LocationManager (named in src/test/resources/robolectric.properties).
 */
@Implements(LocationServices.class)
public class LocalLocationServices {

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedClient(context);
    }

    @Implementation
    public static SettingsClient getSettingsClient(Context context) {
        return new LocationSettings(context);
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Fused location: the newest last-known fix of any provider; updates from the provider the priority asks for. */
    static final class FusedClient implements FusedLocationProviderClient {
        private static final Map<LocationCallback, LocationListener> sListeners = new ConcurrentHashMap<>();
        private final Context mContext;

        FusedClient(Context context) {
            mContext = context;
        }

        @Override
        @SuppressWarnings("MissingPermission")
        public Task<Location> getLastLocation() {
            LocationManager lm = manager(mContext);
            Location best = null;
            for (String provider : lm.getAllProviders()) {
                Location location = lm.getLastKnownLocation(provider);
                // Unlike the fused provider, this does no blending. It returns the last-known fix
                // with the latest time across all providers, or a null result when none has one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        }

        @Override
        @SuppressWarnings("MissingPermission")
        public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
            LocationManager lm = manager(mContext);
            // Only high accuracy maps to GPS; every other priority asks for the network provider.
            // When the chosen provider is off, it takes GPS if that is on, otherwise network even
            // if off. Of the request, only the interval is used, with a minimum distance of zero.
            String provider = request.getPriority() == Priority.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!lm.isProviderEnabled(provider)) {
                provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            }
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            sListeners.put(callback, listener);
            lm.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = sListeners.remove(callback);
            if (listener != null) {
                manager(mContext).removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }

        private static <T> Task<T> notUsed() {
            // Every other client method fails with UnsupportedOperationException instead of doing
            // what Play services does.
            return Tasks.forException(new UnsupportedOperationException("not used by the app"));
        }

        @Override public Task<Void> flushLocations() { return notUsed(); }
        @Override public Task<Location> getCurrentLocation(int priority, CancellationToken token) { return notUsed(); }
        @Override public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { return notUsed(); }
        @Override public Task<Location> getLastLocation(LastLocationRequest request) { return notUsed(); }
        @Override public Task<LocationAvailability> getLocationAvailability() { return notUsed(); }
        @Override public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) { return notUsed(); }
        @Override public Task<Void> removeLocationUpdates(com.google.android.gms.location.LocationListener listener) { return notUsed(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) { return notUsed(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, com.google.android.gms.location.LocationListener listener, Looper looper) { return notUsed(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) { return notUsed(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, com.google.android.gms.location.LocationListener listener) { return notUsed(); }
        @Override public Task<Void> setMockLocation(Location location) { return notUsed(); }
        @Override public Task<Void> setMockMode(boolean mockMode) { return notUsed(); }
        @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { return null; }
    }

    /**
     * Location settings: met when the network or GPS provider is on; otherwise resolvable, the
     * resolution being Android's location settings screen.
     */
    static final class LocationSettings implements SettingsClient {
        private final Context mContext;

        LocationSettings(Context context) {
            mContext = context;
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            LocationManager lm = manager(mContext);
            // The request's contents are ignored: any settings request passes once either provider
            // is on.
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return Tasks.forResult(new LocationSettingsResponse(null));
            }
            PendingIntent resolution = PendingIntent.getActivity(mContext, 0,
                    new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(
                    new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location settings are off", resolution)));
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            return null;
        }
    }
}
