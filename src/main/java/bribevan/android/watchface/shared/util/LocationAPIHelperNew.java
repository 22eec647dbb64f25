/*
 * Collects device location fixes and reverse-geocoded addresses and passes them to listeners
 * registered under a class name, all through one shared instance. onInit must run first: it builds
 * the fused provider and settings clients, the callback and the requests, and reloads the last
 * update time from Prefs. setIsOnWear then decides whether startLocationUpdates hands off to
 * LocationAPIHelperLower11 or uses the fused provider. Every fix, from any source, goes through
 * onLocationResult, which stamps the update time and notifies each listener. Address lookups go to
 * FetchAddressIntentService and come back through AddressResultReceiver to the same listeners,
 * while manual and last automatic locations are kept in Prefs.
 */
package bribevan.android.watchface.shared.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.service.FetchAddressIntentService;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * All state lives in the object returned by getInstance, so a listener registered by one caller
 * also receives fixes and addresses that any other caller triggered.
 */
public class LocationAPIHelperNew {

  public static final String TAG = "LocationAPIHelperNew";

  /**
   * Result codes compared in AddressResultReceiver; only SUCCESS_RESULT makes listeners hear about
   * an address, and any other code is dropped without a callback.
   */
  public static final int SUCCESS_RESULT = 0;
  public static final int FAILURE_RESULT = 1;

  /**
   * Keys built from this prefix put the receiver and the location into the address request intent
   * and read the address back from the result bundle, so only matching of the strings matters, not
   * their content.
   */
  public static final String PACKAGE_NAME =
          "bribevan.android.watchface.base.utils.LocationApiHelperNew";
  public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
  public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
  /**
   * Carries the caller's request code out in the intent and back in the result bundle; unlike the
   * other keys it has no prefix.
   */
  public static final String REQUEST_CODE = "REQUEST_CODE";


  public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

  private static final int MAX_API_CONNECTION_TIME = 30;

  /**
   * Prefs key under which the time of the last accepted fix is kept in milliseconds, so it
   * survives a restart and onInit reloads it.
   */
  private static final String LAST_UPDATE_IN_MILLIS = "LAST_UPDATE_IN_MILLIS";
  /**
   * Both request variants use 10000 ms; the fastest interval derives from it as 10000 / 2 = 5000
   * ms.
   */
  private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
  private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
          UPDATE_INTERVAL_IN_MILLISECONDS / 2;

  // Marker stored in prefs when no valid coordinate is set
  private static final double INVALID_OR_DEFAULT_VAL_DOUBLE = -7.75886604037E11;

  /**
   * Created in onInit. The same callback object is passed to requestLocationUpdates and
   * removeLocationUpdates, so removal only matches updates that were requested with this exact
   * instance.
   */
  private FusedLocationProviderClient mFusedLocationClient;
  private SettingsClient mSettingsClient;
  private LocationCallback mLocationCallback;

  private LocationRequest mLocationRequest;
  private LocationSettingsRequest mLocationSettingsRequest;
  /**
   * True from requesting fused updates until their removal is issued; stopLocationUpdates uses it
   * to skip a removal when nothing was requested.
   */
  private boolean mRequestingLocationUpdates;
  private String mLastUpdateTime;
  /**
   * Latest fix from the last-location query, the update callback or the pre-11 helper;
   * onLocationResult stores it even when it is null.
   */
  private Location mCurrentLocation;
  private Class<?> mGrantPermActivityClass;
  private Class<?> mLocationResolutionClass;
  private boolean mIsOnWear;
  private boolean mIsTargeting23plus;
  /**
   * Time of the last accepted fix; before any fix it holds the persisted value, or the time onInit
   * ran if nothing was persisted.
   */
  private long mLastUpdateInMillis;
  /**
   * When true, startLocationUpdates delegates to mLocationAPIHelperLower11 instead of using the
   * fused client.
   */
  private boolean mIsDeviceWithLower11;
  private LocationAPIHelperLower11 mLocationAPIHelperLower11;

  /**
   * Built only when Util.isEmulator() is true during onInit; otherwise they stay null and the
   * regular request is used.
   */
  private LocationRequest mLocationEmulatorRequest;
  private LocationSettingsRequest mLocationSettingsEmulatorRequest;

  private Context mContext;
  private Handler mMainHandler;
  /**
   * Its handler is bound to the main looper, so onReceiveResult and the listeners'
   * onAddressReceived run on the main thread.
   */
  private AddressResultReceiver mResultReceiver;

  private static LocationAPIHelperNew instance = null;

  /**
   * Keyed by class name, so each name holds at most one listener; as a HashMap it notifies
   * listeners in no set order.
   */
  private Map mListenerMap = new HashMap<>();

  public void removeLocationListener( String receiverClassName) {
    if(mListenerMap != null) {
      if(isExistInMap(mListenerMap, receiverClassName)) {
        mListenerMap.remove(receiverClassName);
        Const.logLocation("removeLocationListener remove listener to class:" + receiverClassName);
      }
    }
  }

  /**
   * Only the first listener for a name is kept: a second call with the same name leaves the
   * earlier listener in place, so replacing one needs removeLocationListener first.
   */
  public void setLocationListener(final LocationApiHelperNewListener locationListener, String receiverClassName) {
    if(mListenerMap != null) {
      if(!isExistInMap(mListenerMap, receiverClassName)) {
        Const.logLocation("setLocationListener add listener to class:" + receiverClassName);
        mListenerMap.put(receiverClassName, locationListener);
      }
    }
  }

  private boolean isExistInMap(Map map, String key) {
    if(map != null) {
      return map.containsKey(key);
    } else {
      return false;
    }
  }

  /**
   * Creates the shared instance on the first call; it cannot do any location work until onInit has
   * supplied a context.
   */
  public static LocationAPIHelperNew getInstance() {
    if (instance == null) {
      instance = new LocationAPIHelperNew();
    }
    return instance;
  }

  /**
   * Each call replaces the receiver, clients, callback and requests and resets
   * mRequestingLocationUpdates to false, so it should run before any start or stop call.
   */
  public void onInit(Context ctx, boolean isOnForegroundService) {
    mContext = ctx;
    mMainHandler = new Handler(mContext.getMainLooper());

    // Defaulting to the current time makes a first run report the init moment as the last update
    // rather than zero.
    mLastUpdateInMillis =
            Prefs.getLong(LAST_UPDATE_IN_MILLIS, System.currentTimeMillis());

    mResultReceiver = new AddressResultReceiver(new Handler(mContext.getMainLooper()));

    mRequestingLocationUpdates = false;
    mLastUpdateTime = "";

    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    mSettingsClient = LocationServices.getSettingsClient(mContext);

    // The request must exist before buildLocationSettingsRequest, which wraps mLocationRequest.
    createLocationCallback();
    createLocationRequest();
    buildLocationSettingsRequest();

    // Emulator variants are built only here; startLocationUpdatesWear falls back to the regular
    // request when they are null.
    if (Util.isEmulator()) {
      createLocationEmulatorRequest();
      buildLocationSettingsEmulatorRequest();
    }
    Const.logLocation("onInit isOnForeground:" + isOnForegroundService);

    // On a foreground service the cached fix is fetched right away, so listeners can get a
    // location before any update request is made.
    if (isOnForegroundService) {
      getLastLocationCall();
    }
  }

  /**
   * Should follow onInit, because initLower11Location passes mContext, which is null until onInit
   * runs; each call with true builds a fresh pre-11 helper.
   */
  public void setIsOnWear(boolean isOnWear, boolean isOnGooglePlayServiceLowerThan11) {
    mIsOnWear = isOnWear;
    mIsDeviceWithLower11 = isOnGooglePlayServiceLowerThan11;
    if(mIsDeviceWithLower11) {
      Const.logLocation("initLower11Location api si lower 11");
      initLower11Location();
    }
  }

  private void initLower11Location() {
    Const.logLocation("initLower11Location on api lower 11");
    // Fixes from the pre-11 helper go into onLocationResult, so the update time and listeners are
    // handled exactly as for fused-provider fixes.
    mLocationAPIHelperLower11 = new LocationAPIHelperLower11(mContext, new LocationAPIHelperLower11.LocationAPIHelperLower11Listener() {

      @Override
      public void onLocationChanged(Location newLocation) {
        Const.logLocation("initLower11Location onLocationChanged fired from api lower 11");
        onLocationResult(newLocation);
      }
    });
  }


  public void setIsTargeting23Plus(boolean isTargeting23Plus) {
    mIsTargeting23plus = isTargeting23Plus;
  }

  public void setGrantPermActivityClass(Class<?> grantPermActivityClass) {
    if (grantPermActivityClass != null) {
      mGrantPermActivityClass = grantPermActivityClass;
    }
  }

  public void setLocationResolutionActivity(Class<?> locationResolutionActivityClass) {
    if (locationResolutionActivityClass != null) {
      mLocationResolutionClass = locationResolutionActivityClass;
    }
  }

  /**
   * Asks the fused provider for its cached fix; a failed task or a null result leaves
   * mCurrentLocation unchanged and notifies no one, and a missing permission is only logged.
   */
  @SuppressWarnings("MissingPermission")
  private void getLastLocationCall() {
    try {
      Const.logLocation("Call get last location");
      mFusedLocationClient.getLastLocation()
              .addOnCompleteListener(new OnCompleteListener<Location>() {

                @Override
                public void onComplete(Task<Location> task) {
                  if (task.isSuccessful() && task.getResult() != null) {
                    // Task completed successfully
                    mCurrentLocation = task.getResult();
                    if (mCurrentLocation != null) {
                      // The logged time is the fix's own timestamp, which can be well before now
                      // because the fix is a cached one.
                      DateTime locationTime = new DateTime(mCurrentLocation.getTime());
                      Const.logLocation("getLastLocationCall - new location:" + mCurrentLocation + " time:" + locationTime.toString("dd-MM-yyyy HH:mm:ss"));
                      onLocationResult(mCurrentLocation);
                    } else {
                      Const.logLocation("getLastLocationCall - new location: is null");
                    }

                  } else {
                    Const.logLocation("getLastLocationCall - Failed to get location.");
                  }
                }
              });
    } catch (SecurityException e) {
      Const.logLocation("getLastLocationCall - Lost location permission." + e);
    }
  }

  /**
   * Returns the last stored fix, which is null before any fix arrives or after onLocationResult
   * was given null.
   */
  public Location getLastLocation() {
    return mCurrentLocation;
  }

  public long getLastLocationUpdateTimeInMillis() {
    return mLastUpdateInMillis;
  }


  /**
   * Sets up the low power location request used on real devices.
   */
  private void createLocationRequest() {
    mLocationRequest = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
            .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
            .setPriority(LocationRequest.PRIORITY_LOW_POWER);
  }

  /**
   * Same intervals as the regular request but with high-accuracy priority; only built when running
   * on an emulator.
   */
  private void createLocationEmulatorRequest() {
    mLocationEmulatorRequest = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
            .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
  }

  /**
   * Forwards only the newest location of each batch and then stops updates, so one start yields
   * one delivery and startLocationUpdates must be called again for a later fix.
   */
  private void createLocationCallback() {
    mLocationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        Const.logLocation("onLocationResult");
        super.onLocationResult(locationResult);

        // The qualified call reaches the outer onLocationResult(Location), not this override of
        // the same name.
        LocationAPIHelperNew.this.onLocationResult(locationResult.getLastLocation());

        stopLocationUpdates();
      }
    };
  }

  /**
   * Entry point for fixes from all sources. A null location still overwrites mCurrentLocation but
   * skips the timestamp and the listeners; a non-null one updates and persists the time first, so
   * a listener calling getLastLocationUpdateTimeInMillis sees the new time.
   */
  public void onLocationResult(Location location) {
    mCurrentLocation = location;

    if (mCurrentLocation == null) {
      Const.logLocation("onLocationResult mCurrentLocation is null");
    } else {
      Const.logLocation("onLocationResult mCurrentLocation: " + mCurrentLocation.toString());
      setLastUpdate();
      if(mListenerMap != null && mListenerMap.size() > 0) {
        for (Object key : mListenerMap.keySet()) {
          LocationApiHelperNewListener value = (LocationApiHelperNewListener) mListenerMap.get(key);
          // A null entry is logged and skipped, so one empty slot does not stop the others from
          // being notified.
          if(value != null) {
            Const.logLocation("onLocationResult fire callback for class: " + key);
            value.onLocationChanged(mCurrentLocation);
          } else {
            Const.logLocation("onLocationResult callback for class: " + key + " not fired item is null");
          }
        }
      }
    }
  }

  /**
   * The settings request wraps only the regular low-power request, so checkLocationSettings tests
   * that request even on an emulator.
   */
  private void buildLocationSettingsRequest() {
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(mLocationRequest);
    mLocationSettingsRequest = builder.build();
  }

  private void buildLocationSettingsEmulatorRequest() {
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(mLocationEmulatorRequest);
    mLocationSettingsEmulatorRequest = builder.build();
  }

  /**
   * On pre-11 devices the helper is started on the calling thread. Otherwise a new thread issues
   * the fused request only when mIsOnWear is true, so a non-wear device with current services
   * requests nothing here.
   */
  @SuppressWarnings("MissingPermission")
  public void startLocationUpdates() {
    Const.logLocation("startLocationUpdates isOnWear: " + mIsOnWear + ", is GooglePlayService lower then 11: " + mIsDeviceWithLower11);
    if(mIsDeviceWithLower11) {
      if(mLocationAPIHelperLower11 != null) {
        Const.logLocation("startLocationUpdates  call mLocationAPIHelperLower11.startLocationUpdates()");
        mLocationAPIHelperLower11.startLocationUpdates();
      } else {
        Const.logLocation("startLocationUpdates mLocationAPIHelperLower11 is null");
      }
    } else {
      new Thread(new Runnable() {
        @Override
        public void run() {
          if (mIsOnWear) {
            Const.logLocation("startLocationUpdates call startLocationUpdatesWear");
            startLocationUpdatesWear();
          }
        }
      }).start();
    }
  }

  /**
   * Queries the cached fix and then subscribes, so listeners can be notified twice: once from the
   * cache and once from the first fresh batch. Passing the main looper makes the callback run on
   * the main thread even though this runs on a worker thread.
   */
  @SuppressWarnings("MissingPermission")
  private void startLocationUpdatesWear() {
    getLastLocationCall();

    final boolean isOnEmulator = Util.isEmulator();
    Const.logLocation("startLocationUpdatesWear: isOnEmulator: " + isOnEmulator);
    // Example: on an emulator after onInit built the emulator request, the high-accuracy request
    // is used; on a device, or when that request is null, the low-power one is.
    mFusedLocationClient.requestLocationUpdates(isOnEmulator && (mLocationEmulatorRequest != null) ? mLocationEmulatorRequest : mLocationRequest,
            mLocationCallback,
            Looper.getMainLooper());
    // Set after the request is issued so a later stopLocationUpdates knows there is something to
    // remove.
    mRequestingLocationUpdates = true;
  }

  /**
   * Called from the callback after each batch and from onDestroy; a repeat call before a new start
   * returns early because the flag is already cleared.
   */
  public void stopLocationUpdates() {
    if (!mRequestingLocationUpdates) {
      Const.logLocation("stopLocationUpdates: updates never requested, no-op.");
      return;
    }

    // The flag is cleared when removal is issued, so a start that follows before removal
    // completes keeps it set.
    mRequestingLocationUpdates = false;
    mFusedLocationClient.removeLocationUpdates(mLocationCallback)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
              @Override
              public void onComplete(Task<Void> task) {
                Const.logLocation("stopLocationUpdates: removeLocationUpdates completed");
              }
            });
  }

  /**
   * When the location settings don't meet the request and the user can resolve that, offers the
   * resolution screen (set by setLocationResolutionActivity) in notification 5184.
   */
  public void checkLocationSettings() {
    mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
            .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
              @Override
              public void onComplete(Task<LocationSettingsResponse> task) {
                // A successful check, an error that cannot be resolved, or no resolution class set
                // all end with no action and no log.
                if (!task.isSuccessful() && task.getException() instanceof ResolvableApiException && mLocationResolutionClass != null) {
                  Const.logLocation("checkLocationSettings: resolution required");
                  LocationResolutionHelper.showNotificationFor(5184, mContext, mLocationResolutionClass,
                          ((ResolvableApiException) task.getException()).getResolution());
                }
              }
            });
  }

  /**
   * The requestCode is put in the intent and comes back unchanged in onAddressReceived, so
   * callers can match each answer to its request. The call does nothing when no Geocoder is
   * present, when location is null, or when onInit has not yet run.
   */
  public void startGetGeoAddress (final Location location, final int requestCode) {
    if (Geocoder.isPresent() == false) {
      Log.e(TAG, "LocationApiHelperNew>startGetGeoAddress() "
              + "No geo codder available.");
      return;
    }

    if (location == null) {
      Log.e(TAG, "LocationApiHelperNew>startGetGeoAddress() "
              + "Location is null.");
      return;
    }

    if (mResultReceiver == null) {
      Log.e(TAG, "LocationApiHelperNew>startGetGeoAddress() "
              + "mResultReceiver is null.");
      return;
    }

    if (mResultReceiver != null && location != null) {
      Intent intent = new Intent(mContext, FetchAddressIntentService.class);
      // The receiver travels inside the intent so the service can post its result back; the answer
      // arrives later, on the main looper, in AddressResultReceiver.
      intent.putExtra(RECEIVER, mResultReceiver);
      intent.putExtra(LOCATION_DATA_EXTRA, location);
      intent.putExtra(REQUEST_CODE, requestCode);
      mContext.startService(intent);
    }
  }

  /**
   * A non-static inner class, so it reaches mListenerMap of the shared instance that created it.
   */
  class AddressResultReceiver extends ResultReceiver {

    public AddressResultReceiver(Handler handler) {
      super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle bundle) {

      // Forward a found address to all registered listeners.

      final String result = bundle.getString(RESULT_DATA_KEY);
      // A bundle without a request code yields -1, and listeners receive -1 as the code.
      final int requestCode = bundle
              .getInt(REQUEST_CODE, -1);

      // Results with any other code are not forwarded, so listeners get no signal that a lookup
      // failed.
      if (resultCode == SUCCESS_RESULT) {
        Const.logLocation("onReceiveResult address found");
        if(mListenerMap != null && mListenerMap.size() > 0) {
          for (Object key : mListenerMap.keySet()) {
            LocationApiHelperNewListener value = (LocationApiHelperNewListener) mListenerMap.get(key);
            if(value != null) {
              Const.logLocation("onReceiveResult fire callback for class: " + key);
              value.onAddressReceived(result, requestCode);
            } else {
              Const.logLocation("onReceiveResult callback for class: " + key + " not fired item is null");
            }
          }
        }
      }
    }
  }


  /**
   * Keeps both a formatted time string and the millisecond time; only the milliseconds are
   * persisted, so after onInit the string is empty again until the next fix.
   */
  private void setLastUpdate() {
    mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
    mLastUpdateInMillis = System.currentTimeMillis();
    Prefs.putLong(LAST_UPDATE_IN_MILLIS, mLastUpdateInMillis);
  }

  /**
   * Stops only fused updates, and only if they were requested; the pre-11 helper is not called
   * here.
   */
  public void onDestroy() {
    stopLocationUpdates();
  }

  /**
   * Checks without requesting, so the stored permission state changes only when the permission is
   * granted.
   */
  public boolean isPermsGranted() {
    return permsGranted(false);
  }

  /**
   * Checks coarse location only. A grant records 0; a denial with requestIfNeeded records -1
   * unless the state is already -2, so a recorded rejection is never overwritten. Example: denied
   * with state -2 stays -2, denied with state 0 moves to -1.
   */
  private boolean permsGranted(boolean requestIfNeeded) {

    final boolean result = Util.selfPermissionGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION, mIsTargeting23plus);
    if (result) {
      Const.setPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION, 0);//Granted
    } else {
      if (requestIfNeeded && Const.getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION) != -2/*User reject permission*/) {
        Const.setPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION, -1);//Requesting
      }
    }
    return result;
  }


  /**
   * Type 2 means manual and 1 automatic, with 1 the default when nothing is stored; any other
   * stored value makes both checks return false.
   */
  public boolean isLocationSetToManual() {
    return Prefs.getInt("KEY_CONFIG_LOCATION_TYPE", 1) == 2;
  }

  public boolean isLocationSetToAuto() {
    return Prefs.getInt("KEY_CONFIG_LOCATION_TYPE", 1) == 1;
  }

  public Location getManualLocation() {
    return getManualLocation(false);
  }

  /**
   * Returns a Location only when the type is manual and a non-empty name and both coordinates are
   * stored. A missing coordinate reads back as the marker value, so a stored value equal to the
   * marker also counts as unset. The result has an empty provider and carries no time or accuracy.
   * Example: a name and latitude are stored but no longitude, so the result is null.
   */
  public Location getManualLocation(boolean logInfo) {
    Location manualLocation = null;
    final boolean isLocationSetToManual = isLocationSetToManual();
    if (isLocationSetToManual) {
      if (logInfo) {
        Const.logWeather("getManualLocation() locationType: LOCATION_TYPE_MANUAL");
      }

      //Get current manual config location
      final String locationName = Prefs.getString("KEY_CONFIG_LOCATION_NAME", null);
      final double locationLat = Prefs.getDouble("KEY_CONFIG_LOCATION_LAT", INVALID_OR_DEFAULT_VAL_DOUBLE);
      final double locationLon = Prefs.getDouble("KEY_CONFIG_LOCATION_LON", INVALID_OR_DEFAULT_VAL_DOUBLE);

      if (!TextUtils.isEmpty(locationName) && locationLat != INVALID_OR_DEFAULT_VAL_DOUBLE && locationLon != INVALID_OR_DEFAULT_VAL_DOUBLE) {
        manualLocation = new Location("");
        manualLocation.setLatitude(locationLat);
        manualLocation.setLongitude(locationLon);
        if (logInfo) {
          Const.logWeather("getManualLocation() create manual location locationName: " + locationName +
                  ", locationLat: " + locationLat +
                  ", locationLon: " + locationLon);
        }
      } else {
        if (logInfo) {
          Const.logWeather("getManualLocation() cannot create manual location because locationName: " + locationName +
                  ", locationLat: " + (locationLat != INVALID_OR_DEFAULT_VAL_DOUBLE ? String.valueOf(locationLat) : "INVALID_OR_DEFAULT_VAL_DOUBLE") +
                  ", locationLon: " + (locationLon != INVALID_OR_DEFAULT_VAL_DOUBLE ? String.valueOf(locationLon) : "INVALID_OR_DEFAULT_VAL_DOUBLE"));
        }
      }
    } else {
      if (logInfo) {
        Const.logWeather("getManualLocation() locationType LOCATION_TYPE_AUTOMATIC");
      }
    }

    if (logInfo) {
      Const.logWeather("getManualLocation() manualLocation is " + (manualLocation != null ? "successfully created" : "null"));
    }
    return manualLocation;
  }

  /**
   * Mirrors getManualLocation for the automatic type, reading the keys that setLastAutoLocation
   * writes; it returns null while the type is manual, even if an automatic location was saved.
   */
  public Location getLastAutoLocation(boolean logInfo) {
    Location autoLocation = null;
    final boolean isLocationSetToAuto = isLocationSetToAuto();
    if (isLocationSetToAuto) {
      if (logInfo) {
        Const.logWeather("getLastAutoLocation() locationType: LOCATION_TYPE_AUTOMATIC");
      }

      //Get last saved auto location
      final String locationName = Prefs.getString("KEY_CONFIG_LAST_AUTO_LOCATION_NAME", null);
      final double locationLat = Prefs.getDouble("KEY_CONFIG_LAST_AUTO_LOCATION_LAT", INVALID_OR_DEFAULT_VAL_DOUBLE);
      final double locationLon = Prefs.getDouble("KEY_CONFIG_LAST_AUTO_LOCATION_LON", INVALID_OR_DEFAULT_VAL_DOUBLE);

      if (!TextUtils.isEmpty(locationName) && locationLat != INVALID_OR_DEFAULT_VAL_DOUBLE && locationLon != INVALID_OR_DEFAULT_VAL_DOUBLE) {
        autoLocation = new Location("");
        autoLocation.setLatitude(locationLat);
        autoLocation.setLongitude(locationLon);
        if (logInfo) {
          Const.logWeather("getLastAutoLocation() get last location locationName: " + locationName +
                  ", locationLat: " + locationLat +
                  ", locationLon: " + locationLon);
        }
      } else {
        if (logInfo) {
          Const.logWeather("getLastAutoLocation() cannot get last location auto object  because locationName: " + locationName +
                  ", locationLat: " + (locationLat != INVALID_OR_DEFAULT_VAL_DOUBLE ? String.valueOf(locationLat) : "INVALID_OR_DEFAULT_VAL_DOUBLE") +
                  ", locationLon: " + (locationLon != INVALID_OR_DEFAULT_VAL_DOUBLE ? String.valueOf(locationLon) : "INVALID_OR_DEFAULT_VAL_DOUBLE"));
        }
      }
    } else {
      if (logInfo) {
        Const.logWeather("getLastAutoLocation() locationType LOCATION_TYPE_MANUAL");
      }
    }

    if (logInfo) {
      Const.logWeather("getLastAutoLocation() autolocation is " + (autoLocation != null ? "successfully created" : "null"));
    }
    return autoLocation;
  }

  /**
   * Writes the name and both coordinates together so getLastAutoLocation finds a full set; a null
   * or empty cityName stores coordinates that getLastAutoLocation then rejects, and a null
   * location writes nothing.
   */
  public void setLastAutoLocation(Location location, String cityName) {
    if (location != null) {
      Prefs.putString("KEY_CONFIG_LAST_AUTO_LOCATION_NAME", cityName);
      Prefs.putDouble("KEY_CONFIG_LAST_AUTO_LOCATION_LAT", location.getLatitude());
      Prefs.putDouble("KEY_CONFIG_LAST_AUTO_LOCATION_LON", location.getLongitude());
      Const.logWeather("setLastAutoLocation() data successfully saved");
    } else {
      Const.logWeatherE("setLastAutoLocation chyba pri ukladani posledni auto lokace - location is null");
    }
  }

  /**
   * onAddressReceived runs on the main looper through the receiver's handler; onLocationChanged
   * gets every non-null fix, including the cached one from getLastLocationCall.
   */
  public interface LocationApiHelperNewListener {

    void onAddressReceived(String addr, int requestCode);

    void onLocationChanged(Location newLocation);
  }
}
