/*
 * Fetches current weather, hourly and daily forecasts, and sun and moon times for one location
 * from either the OpenWeather JSON endpoints or the met.no weather API, and turns each answer into
 * a single GenericWeatherItem. A caller gets the shared instance, calls onInit, then starts a
 * request with startGetWeatherByAddress or runOpenWeatherTask. That request runs an AsyncTask
 * whose background method downloads and parses the data, stores two timestamps in Prefs and hands
 * the item (or null on failure) to every registered listener. The location, the listener map and a
 * running flag with a 15-second timeout are shared between the start methods and the background
 * tasks. When the running flag is set, startGetWeatherByAddress refuses new requests until the
 * task ends or the flag goes stale.
 */
package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.api.ApiConfig;
import bribevan.android.watchface.shared.api.ApiDefinitionClient;
import bribevan.android.watchface.shared.model.weather.GenericForecastItem;
import bribevan.android.watchface.shared.model.weather.GenericWeatherItem;
import bribevan.android.watchface.shared.model.weather.openweather.WeatherResponse;
import bribevan.android.watchface.shared.model.weather.openweather.forecast.ForecastResponse;
import bribevan.android.watchface.shared.model.weather.openweather.forecast3h.Forecast3hResponse;
import bribevan.android.watchface.shared.model.weather.openweather.forecast3h.ForecastItem;
import bribevan.android.watchface.shared.model.weather.yr.BaseYrItem;
import bribevan.android.watchface.shared.model.weather.yr.forecast.Model;
import bribevan.android.watchface.shared.model.weather.yr.forecast.TimeItem;
import bribevan.android.watchface.shared.model.weather.yr.forecast.WeatherData;
import bribevan.android.watchface.shared.model.weather.yr.sunrise.Astrodata;
import bribevan.android.watchface.shared.model.weather.yr.sunrise.LocationItem;
import bribevan.android.watchface.shared.model.weather.yr.sunrise.Moon;
import bribevan.android.watchface.shared.model.weather.yr.sunrise.Sun;
import bribevan.android.watchface.shared.model.weather.yr.sunrise20.ElevationTimeType;
import bribevan.android.watchface.shared.model.weather.yr.sunrise20.EventTimeType;
import bribevan.android.watchface.shared.model.weather.yr.sunrise20.MoonPhaseType;
import bribevan.android.watchface.shared.model.weather.yr.sunrise20.TimeType;
import bribevan.android.watchface.shared.model.weather.yr.sunrise30.AstroData;
import bribevan.android.watchface.shared.model.weather.yr.sunrise30.AstroDataMoon;
import bribevan.android.watchface.shared.model.weather.yr.sunrise30.AstroDataSun;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.core.Persister;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.SimpleXMLConverter;

/**
 * Lazily created singleton that owns the request state, the listener map and all provider parsing;
 * the start methods and the AsyncTask inner classes share its fields.
 */
public class WeatherHandler {
    public static final String TAG = "WeatherHandler";
    private static WeatherHandler instance;
    private ApiDefinitionClient mClient;
    private Context mContext;
    /**
     * Static, so it is one flag for the process; it is set before a task is started and cleared in
     * each task's finally block or by the timeout in isWeatherRequestRunning.
     */
    private static boolean mIsWeatherRequestRunning;
    /**
     * Age in milliseconds after which a set running flag is treated as stale: 15 * 1000 = 15000.
     */
    private static final long REQUEST_INTERVAL_15_SEC = 15 * 1000;
    /**
     * Wall-clock millis recorded when the running flag goes from false to true;
     * isWeatherRequestRunning measures the flag's age against it.
     */
    private long mLastRequestIsRunningCheck;
    /**
     * Sent as the User-Agent header on every met.no request built by this class.
     */
    private String mAppId;
    private int mDeviceContext;
    /**
     * Written by the start methods and read later inside doInBackground, so a task uses whatever
     * location is stored when its background code reads the field, not the one current when it was
     * started.
     */
    private Location mLocation;
    public static final int CONTEXT_WATCH = 5000;
    public static final int CONTEXT_PHONE = 5001;
    /**
     * Listeners keyed by a caller-chosen tag; one listener per tag, and callbacks go out in
     * HashMap order, which is not registration order.
     */
    private Map<String, OnWeatherListener> mListenerMap = new HashMap<>();
    /**
     * The "xxx" pattern always prints hours and minutes with a colon and never prints "Z", so UTC
     * becomes "+00:00" and a two-hour offset becomes "+02:00", the same form as the fallback
     * string used by the sun requests.
     */
    private static DateTimeFormatter offsetFormatter = DateTimeFormatter.ofPattern("xxx");

    /**
     * Callbacks invoked from doInBackground, so implementations run on the AsyncTask background
     * thread, not the main thread.
     */
    public interface OnWeatherListener {
        /**
         * Receives the parsed item, or null when the location is missing or the task threw an
         * exception.
         */
        void onWeatherReadyToSend(GenericWeatherItem weather);

        /**
         * Called by the coordinate-based OpenWeather task when the current-weather reply carries a
         * code other than "200"; locProvider is then 100.
         */
        void onStartGetGeoAddress(Location location, int locProvider);
    }

    /**
     * Removing an unknown tag does nothing and logs nothing.
     */
    public void removeWeatherHandlerListener(String tag) {
        if (mListenerMap != null) {
            if (isExistInMap(mListenerMap, tag)) {
                mListenerMap.remove(tag);
                Const.logWeather("removeWeatherHandlerListener remove listener to class:" + tag);
            }
        }
    }

    /**
     * A tag that is already registered keeps its first listener; to replace one, remove the tag
     * first, because a second call with the same tag is silently ignored.
     */
    public void setWeatherHandlerListener(OnWeatherListener onWeatherListener, String tag) {
        if (mListenerMap != null) {
            if (!isExistInMap(mListenerMap, tag)) {
                Const.logWeather("setWeatherHandlerListener add listener to class:" + tag);
                mListenerMap.put(tag, onWeatherListener);
            }
        }
    }

    /**
     * Null-tolerant lookup; a null map counts as having no tag.
     */
    private boolean isExistInMap(Map<String, OnWeatherListener> listenerMap, String tag) {
        if (listenerMap != null) {
            return listenerMap.containsKey(tag);
        } else {
            return false;
        }
    }


    /**
     * Lazy creation without locking; onInit must run before any request, because the context it
     * stores is used for the connectivity check and by every parsed item.
     */
    public static WeatherHandler getInstance() {
        if (instance == null) {
            instance = new WeatherHandler();
        }
        return instance;
    }

    /**
     * Stores the context, device context value and app id, and clears the running flag so a new
     * request can start right away.
     */
    public void onInit(Context context, int deviceContext, String appId) {
        mContext = context;
        mDeviceContext = deviceContext;
        mAppId = appId;
        setIsRunning(false);
    }


    /**
     * Serializes only the fields marked with the Gson Expose annotation; any exception is logged
     * and the method then returns null instead of throwing.
     */
    public String getJsonForWeather(GenericWeatherItem data) {
        String record = null;
        try {
            // A new Gson is built on each call; fields without the annotation are left out of the
            // JSON.
            Gson exposeOnlyGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            record = exposeOnlyGson.toJson(data, GenericWeatherItem.class);
        } catch (Exception e) {
            Const.logWeather("getJsonForWeather chyba pri serializaci do jsonu  message:" + e.getMessage());
            Log.e(TAG, "getJsonForWeather chyba pri serializaci do jsonu  message:" + e.getMessage());
        }
        return record;
    }

    /**
     * Chooses the provider by addressType: 101 starts the met.no forecast task with the address as
     * label, 100 starts the OpenWeather lookup by name. Other codes start no task. While a request
     * is running the call only logs and returns.
     */
    public void startGetWeatherByAddress(String address, int addressType, Location location) {
        // Stored before the running check, so even a refused call replaces the location that a
        // task still in progress may read.
        mLocation = location;
        Const.logWeather("startGetWeatherByAddress() called with location:" + location);
        if (!isWeatherRequestRunning()) {
            // Set before the task starts, so a second call made while the task is still
            // downloading is refused.
            setIsRunning(true);
            if (addressType == 101) {
                runYrWeatherForecastTask(address);
            } else if (addressType == 100) {
                runOpenWeatherByNameTask(address, mLocation);
            }
        } else {
            Const.logWeather("startGetWeatherByAddress() mIsWeatherRequestRunning true - last request is still running");
            Log.e(TAG, "startGetWeatherByAddress() mIsWeatherRequestRunning true - last request is still running");
        }
    }

    /**
     * Builds the item from parsed met.no XML. It picks a reference hour, takes the point entry at
     * that hour and the 6-hour period ending there for current values, then fills seven hourly
     * slots f31–f37 and seven daily slots f71–f77. Lookups match entry times by exact string. With
     * null weatherData only provider, label and download time are set.
     */
    private GenericWeatherItem parseYrData(String address, WeatherData weatherData, double lat, double longitude) {
        GenericWeatherItem genericWeather = new GenericWeatherItem();
        genericWeather.setContext(mContext);
        genericWeather.weatherProvider = 101;
        genericWeather.location = address;
        // Seconds since the epoch, not millis; saveWeatherLastUpdate stores this value as is.
        genericWeather.lastAppDownloadTime = System.currentTimeMillis() / 1000L;
        TimeItem timeItemScalarWeather = new TimeItem();
        TimeItem timeItemIntervalWeather = new TimeItem();
        TimeItem timeItemIntervalNextTime = new TimeItem();

        if (weatherData != null) {

            // Sun and moon data for today's date are requested here over the network, before any
            // forecast parsing; this is fine only because callers run on a background thread.
            AstroData astroData = getYrSunMoonData30(lat, longitude, weatherData.getStringForDate(Calendar.getInstance().getTime()));

            Model model1H = null;
            Model model6H = null;
            Model model12H = null;
            // Scans the model list for three names; if a name appears twice, the later entry wins.
            if (weatherData.meta != null && weatherData.meta.modelList != null) {
                for (int j = 0; j < weatherData.meta.modelList.size(); j++) {
                    Model model = weatherData.meta.modelList.get(j);
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.name) && model.name.equalsIgnoreCase("LOCAL")) {
                            model1H = model;
                        } else if (!TextUtils.isEmpty(model.name) && model.name.equalsIgnoreCase("EC.GEO.0125")) {
                            model6H = model;
                        } else if (!TextUtils.isEmpty(model.name) && model.name.equalsIgnoreCase("met_public_forecast")) {
                            model12H = model;
                        }
                    }
                }
                // lastServerUpdate is only set when the meta block and its model list exist and
                // the created text is not empty.
                if (!TextUtils.isEmpty(weatherData.created)) {
                  genericWeather.lastServerUpdate = weatherData.getCreated();
                }
            }

            // Calendar switched to GMT so the field reads below give UTC values for the fallback
            // reference hour.
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTimeZone(BaseYrItem.GMT);
            String dateTime = "";
            // Reference time comes from the first model found in this order: LOCAL, then
            // EC.GEO.0125, then met_public_forecast.
            if (model1H != null) {
                dateTime = model1H.from;
            } else if (model6H != null) {
                dateTime = model6H.from;
            } else if (model12H != null) {
                dateTime = model12H.from;
            } else {
                //----------- no model found, use the current hour in UTC
                org.joda.time.DateTime time = new org.joda.time.DateTime(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH) + 1, calendarNow.get(Calendar.DAY_OF_MONTH), calendarNow.get(Calendar.HOUR_OF_DAY), 0, 0);
                // Fallback reference is the current hour with minutes and seconds zeroed; at 14:37
                // UTC it becomes 14:00 UTC.
                dateTime = weatherData.getStringForDateTime(time.toDate());
            }


            // All three values are computed from the reference string by getDateTimeCalcFor, so
            // they are in the same text form that the exact-match lookups below compare against.
            String dateTimeMinus6h = weatherData.getDateTimeCalcFor(dateTime, -6);
            String dateTimeMinus1h = weatherData.getDateTimeCalcFor(dateTime, -1);
            String dateTimePlus1H = weatherData.getDateTimeCalcFor(dateTime, +1);

            if (weatherData.product != null && weatherData.product.timeList != null) {

                // Scalar entries have from equal to to; the interval is the 6-hour period ending
                // at the reference time, for example 06:00–12:00 for a 12:00 reference.
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTime);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimeMinus6h, dateTime);

                // If the 6-hour period is missing or lacks min or max temperature, the window
                // slides forward one hour at a time up to seven times (07–13 through 13–19 for a
                // 12:00 reference); if none fits, the first result is kept, even if null.
                if (checkNeedToFindNextValue(timeItemIntervalWeather)) {
                    String lastDateTime = dateTime;
                    for (int i = 0; i < 7; i++) {
                        lastDateTime = weatherData.getDateTimeCalcFor(lastDateTime, +1);
                        TimeItem _timeItemIntervalWeather = getTimeItemInterval(weatherData, weatherData.getDateTimeCalcFor(lastDateTime, -6), lastDateTime);
                        if (!checkNeedToFindNextValue(_timeItemIntervalWeather)) {
                            timeItemIntervalWeather = _timeItemIntervalWeather;
                            break;
                        }
                    }
                }

                // One-hour period ending at the reference time (11–12); if it is not found, the
                // one starting there (12–13) is used.
                timeItemIntervalNextTime = getTimeItemInterval(weatherData, dateTimeMinus1h, dateTime);
                if (timeItemIntervalNextTime == null) {
                    timeItemIntervalNextTime = getTimeItemInterval(weatherData, dateTime, dateTimePlus1H);
                }

                //-------------- pokud chybi symbol, tak požízi se pro hodinová časová období ten první
                if (timeItemIntervalNextTime != null && timeItemIntervalWeather != null && timeItemIntervalWeather.locationList != null && timeItemIntervalNextTime.locationList != null) {

                    // Assumes at least one location entry in each list; an empty list throws here,
                    // and the calling task catches that and sends null.
                    bribevan.android.watchface.shared.model.weather.yr.forecast.Location locationLast = timeItemIntervalNextTime.locationList.get(0);
                    if (locationLast != null) {
                        if (locationLast.symbol != null && TextUtils.isEmpty(locationLast.symbol.id)) {
                            TimeItem timeItemIntervalNextTime2 = getTimeItemInterval(weatherData, dateTime, dateTimePlus1H);
                            if (timeItemIntervalNextTime2 != null && timeItemIntervalNextTime2.locationList != null) {
                                locationLast = timeItemIntervalNextTime2.locationList.get(0);
                            }
                        }
                        bribevan.android.watchface.shared.model.weather.yr.forecast.Location locationItem = timeItemIntervalWeather.locationList.get(0);
                        if (locationItem != null) {
                            locationItem.symbol = locationLast.symbol;
                        }
                    }
                }

                // Interval fields come from the 6-hour item with the swapped symbol, point values
                // from the scalar entry at the reference hour.
                parseYrIntervalData(genericWeather, timeItemIntervalWeather, timeItemScalarWeather);

                //------- data + 1H
                String dateTimePlus1h = weatherData.getDateTimeCalcFor(dateTime, 1);
                // Stepping back one hour from +1h gives the reference again, so the window is
                // reference to +1h. Each of the seven blocks uses a one-hour window ending at its
                // hour plus the scalar at that hour. With 12:00 the slots cover 12–13 up to 18–19.
                String dateTimePlus1hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus1h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus1h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus1hMinus1h, dateTimePlus1h);
                // Tagged "3HOURS" even though each window here spans one hour.
                genericWeather.f31 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");

                //------- data + 2H
                String dateTimePlus2h = weatherData.getDateTimeCalcFor(dateTimePlus1h, 1);
                String dateTimePlus2hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus2h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus2h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus2hMinus1h, dateTimePlus2h);
                // Same shape as the slot above, shifted one hour later.
                genericWeather.f32 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");

                //------- data + 3H
                String dateTimePlus3h = weatherData.getDateTimeCalcFor(dateTimePlus2h, 1);
                String dateTimePlus3hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus3h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus3h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus3hMinus1h, dateTimePlus3h);
                // Each slot starts from the previous slot's end hour, so an odd reference time
                // moves all seven together.
                genericWeather.f33 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");

                //------- data + 4H
                String dateTimePlus4h = weatherData.getDateTimeCalcFor(dateTimePlus3h, 1);
                String dateTimePlus4hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus4h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus4h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus4hMinus1h, dateTimePlus4h);
                // A missing window or scalar leaves the matching half of the item empty, but the
                // slot is still filled.
                genericWeather.f34 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");

                //------- data + 5H
                String dateTimePlus5h = weatherData.getDateTimeCalcFor(dateTimePlus4h, 1);
                String dateTimePlus5hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus5h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus5h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus5hMinus1h, dateTimePlus5h);
                // Fifth hourly slot, built the same way.
                genericWeather.f35 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");

                //------- data + 6H
                String dateTimePlus6h = weatherData.getDateTimeCalcFor(dateTimePlus5h, 1);
                String dateTimePlus6hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus6h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus6h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus6hMinus1h, dateTimePlus6h);
                // Sixth hourly slot.
                genericWeather.f36 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");

                //------- data + 7H
                String dateTimePlus7h = weatherData.getDateTimeCalcFor(dateTimePlus6h, 1);
                String dateTimePlus7hMinus1h = weatherData.getDateTimeCalcFor(dateTimePlus7h, -1);
                timeItemScalarWeather = getTimeItemScalar(weatherData, dateTimePlus7h);
                timeItemIntervalWeather = getTimeItemInterval(weatherData, dateTimePlus7hMinus1h, dateTimePlus7h);
                // Last hourly slot; with a 12:00 reference it is 18:00–19:00 and the scalar at
                // 19:00.
                genericWeather.f37 = parseYrIntervalDataFor(timeItemIntervalWeather, timeItemScalarWeather, "3HOURS");


                //---------------------- 7 dní dopredu
                String startTimeForecastDay = weatherData.getTomorrowDateTimeInUTC();
                // The first daily window runs six hours from the start value returned by
                // getTomorrowDateTimeInUTC, for example 00:00–06:00.
                String endTimeForecastDay = weatherData.getDateTimeCalcFor(startTimeForecastDay, 6);

                // Scalar at the end of the first daily window; if it stays null below, no daily
                // slot is filled at all.
                TimeItem timeItemIntervalWeatherF7N1 = getTimeItemScalar(weatherData, endTimeForecastDay);
                TimeItem timeItemIntervalWeatherF7N2;

                // Same forward slide as for the current period: up to seven one-hour steps. When a
                // window with min and max is found, the start, the end and the scalar item all
                // move to that window.
                if (checkNeedToFindNextValue(getTimeItemInterval(weatherData, startTimeForecastDay, endTimeForecastDay))) {
                    String lastDateTimeF7N1 = endTimeForecastDay;

                    for (int i = 0; i < 7; i++) {
                        lastDateTimeF7N1 = weatherData.getDateTimeCalcFor(lastDateTimeF7N1, +1);

                         TimeItem _timeItemIntervalWeather = getTimeItemInterval(weatherData, weatherData.getDateTimeCalcFor(lastDateTimeF7N1, -6), lastDateTimeF7N1);
                        if (!checkNeedToFindNextValue(_timeItemIntervalWeather)) {
                            timeItemIntervalWeatherF7N1 = _timeItemIntervalWeather;
                            timeItemIntervalWeatherF7N2 = _timeItemIntervalWeather;
                            endTimeForecastDay = lastDateTimeF7N1;
                            startTimeForecastDay = weatherData.getDateTimeCalcFor(lastDateTimeF7N1, -6);
                            break;
                        }
                    }
                }


                // This check tests the scalar found at 302, or the interval item that replaced it
                // in the slide loop.
                if (timeItemIntervalWeatherF7N1 != null) {
                    // The window is looked up again with the final start and end, so a missing one
                    // leaves f71–f77 unset.
                    timeItemIntervalWeatherF7N2 = getTimeItemInterval(weatherData, startTimeForecastDay, endTimeForecastDay);
                    if (timeItemIntervalWeatherF7N2 != null) {
                        List<GenericForecastItem> listForecast7Data1 = new ArrayList<>();
                        listForecast7Data1.add(parseYrIntervalDataFor(timeItemIntervalWeatherF7N2, timeItemIntervalWeatherF7N1, "DAY"));

                        // Adds three more 6-hour windows after the first. Unshifted, the four
                        // windows are 00–06, 06–12, 12–18 and 18–24, and endTimeForecastDay ends
                        // at the next midnight.
                        for (int i = 0; i < 3; i++) {
                            //--- posun o 6H dopredu
                            endTimeForecastDay = weatherData.getDateTimeCalcFor(endTimeForecastDay, 6);

                            //--- skalarni hodnota na konci a interval poslednich 6H
                            TimeItem timeItemIntervalWeatherF7N1_Next = getTimeItemScalar(weatherData, endTimeForecastDay);
                            // The window for each step is the six hours ending at the new end,
                            // paired with the scalar at that end.
                            TimeItem timeItemIntervalWeatherF7N2_Next = getTimeItemInterval(weatherData, weatherData.getDateTimeCalcFor(endTimeForecastDay, -6), endTimeForecastDay);

                            listForecast7Data1.add(parseYrIntervalDataFor(timeItemIntervalWeatherF7N2_Next, timeItemIntervalWeatherF7N1_Next, "DAY"));

                        }
                        // Merges the four windows into one day item: lowest minimum, highest
                        // maximum, highest point temperature, first non-zero icon.
                        genericWeather.f71 = getYrAverageForecastItemForDay(listForecast7Data1);
                        //------------------ dalsich 6 dní
                        genericWeather.f72 = getYrAverageForecastItemForDay(getYrDataForDay(weatherData, 6, endTimeForecastDay));
                        // f72 continued from where the first day ended. From f73 on, each day
                        // starts from getStartOfDateTimeInUTC with day offsets 3 to 7, no longer
                        // from the running end time.
                        genericWeather.f73 = getYrAverageForecastItemForDay(getYrDataForDay(weatherData, 6, weatherData.getStartOfDateTimeInUTC(3, true)));
                        genericWeather.f74 = getYrAverageForecastItemForDay(getYrDataForDay(weatherData, 6, weatherData.getStartOfDateTimeInUTC(4, true)));
                        genericWeather.f75 = getYrAverageForecastItemForDay(getYrDataForDay(weatherData, 6, weatherData.getStartOfDateTimeInUTC(5, true)));
                        genericWeather.f76 = getYrAverageForecastItemForDay(getYrDataForDay(weatherData, 6, weatherData.getStartOfDateTimeInUTC(6, true)));
                        genericWeather.f77 = getYrAverageForecastItemForDay(getYrDataForDay(weatherData, 6, weatherData.getStartOfDateTimeInUTC(7, true)));

                    }
                }

            }

            // Sun and moon values are applied even when the forecast list was missing, but only
            // when weatherData itself is not null.
            if (astroData != null) {
                parseSunriseData3(astroData, genericWeather);
            }
        }


        // Never null; callers get at least the provider, label and download time.
        return genericWeather;
    }

    /**
     * Builds the item from an OpenWeather current-weather reply. The 3-hour and daily forecasts
     * are then fetched by the reply's city id, so this method makes up to three more network
     * calls: sun and moon, 3-hour forecast and daily forecast.
     */
    private GenericWeatherItem parseOpenWeatherData(WeatherResponse response, double lat, double longitude) {
        // An empty WeatherData is created only to reuse its date formatting for the sun request.
        WeatherData wd = new WeatherData();
        String dateForSunriseRequest = wd.getStringForDate(Calendar.getInstance().getTime());
        GenericWeatherItem genericWeather = new GenericWeatherItem();
        genericWeather.setContext(mContext);
        genericWeather.weatherProvider = 100;

        // Requested before the response is checked, so sun and moon are fetched even when the
        // reply is null or an error.
        AstroData astroData = getYrSunMoonData30(lat, longitude, dateForSunriseRequest);


        if (response != null) {

            // Set only for a non-null reply, in seconds since the epoch.
            genericWeather.lastAppDownloadTime = System.currentTimeMillis() / 1000L;

            // The code is compared as text, so a numeric 200 and the string "200" both pass.
            if (response.getCod() != null && response.getCod().toString().equals("200")) {


                int cityId = response.getId();

                if (response.getDt() != null) {
                    genericWeather.lastServerUpdate = response.getDt();
                }

                // Falls back to the country from the sys block when the city name is empty.
                if (!TextUtils.isEmpty(response.getName())) {
                    genericWeather.location = response.getName();
                } else if (response.getSys() != null) {
                    genericWeather.location = response.getSys().getCountry();
                }

                if (response.getMain() != null) {
                    genericWeather.temp = response.getMain().getTemp();
                }

                if (response.getWind() != null) {
                    genericWeather.windSpeed = response.getWind().getSpeed();
                    // A missing wind degree becomes 0, which also sets the direction text to
                    // whatever getWindDir returns for 0.
                    genericWeather.windDir = response.getWind().getDeg() != null ? response.getWind().getDeg() : 0;
                    genericWeather.windDirDesc = genericWeather.getWindDir(response.getWind().getDeg() != null ? response.getWind().getDeg() : 0);
                }

                if (astroData != null) {
                    parseSunriseData3(astroData, genericWeather);
                }

                // Only the first weather condition gives the description and icon.
                if (response.getWeather() != null && response.getWeather().size() > 0) {
                    genericWeather.description = response.getWeather().get(0).getDescription();
                    genericWeather.setIconNumber(response.getWeather().get(0).getIcon(), 0);
                }

                //---- Forecast 3Hours
                if (cityId != -258561174) { //-----  -258561174 -- no cityID
                    // The first seven 3-hour items fill f31–f37 in order; a shorter list leaves
                    // the later slots null. A reply that is null or not "200" is only logged.
                    Forecast3hResponse responseForecast3h = getForecast3hInfo(cityId);
                    if (responseForecast3h != null) {
                        if (responseForecast3h.getCod().equals("200")) {
                            //------- Forecast3 items
                            if (responseForecast3h.getForecastItemList() != null && responseForecast3h.getForecastItemList().size() > 0) {
                                genericWeather.f31 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(0));
                                if (responseForecast3h.getForecastItemList().size() > 1) {
                                    genericWeather.f32 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(1));
                                }
                                if (responseForecast3h.getForecastItemList().size() > 2) {
                                    genericWeather.f33 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(2));
                                }
                                if (responseForecast3h.getForecastItemList().size() > 3) {
                                    genericWeather.f34 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(3));
                                }
                                if (responseForecast3h.getForecastItemList().size() > 4) {
                                    genericWeather.f35 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(4));
                                }
                                if (responseForecast3h.getForecastItemList().size() > 5) {
                                    genericWeather.f36 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(5));
                                }
                                if (responseForecast3h.getForecastItemList().size() > 6) {
                                    genericWeather.f37 = parseOpenWeatherF3Item(responseForecast3h.getForecastItemList().get(6));
                                }
                            }
                        } else {
                            Const.logWeather("parseOpenWeatherData 3h response code: " + responseForecast3h.getCod() + " message:" + responseForecast3h.getMessage());
                        }
                    } else {
                        Const.logWeather("parseOpenWeatherData 3h response is null");
                    }
                }


                //---- Forecast 7 Days
                if (cityId != -258561174) { //-----  -258561174 -- no cityID
                    // The daily list is used only when both the declared count and the list size
                    // are exactly 7; any other count leaves f71–f77 and the min and max unset.
                    ForecastResponse responseForecast7 = getForecastDailyInfo(cityId);
                    if (responseForecast7 != null) {
                        if (responseForecast7.getCod().equals("200")) {
                            if (responseForecast7.getCnt() != null && responseForecast7.getCnt() == 7 && responseForecast7.getList() != null && responseForecast7.getList().size() == 7) {
                                //------- Forecast7 items
                                if (responseForecast7.getList().size() > 0) {
                                    genericWeather.f71 = parseOpenWeatherF7Item(responseForecast7.getList().get(0));
                                }
                                if (responseForecast7.getList().size() > 1) {
                                    genericWeather.f72 = parseOpenWeatherF7Item(responseForecast7.getList().get(1));
                                }
                                if (responseForecast7.getList().size() > 2) {
                                    genericWeather.f73 = parseOpenWeatherF7Item(responseForecast7.getList().get(2));
                                }
                                if (responseForecast7.getList().size() > 3) {
                                    genericWeather.f74 = parseOpenWeatherF7Item(responseForecast7.getList().get(3));
                                }
                                if (responseForecast7.getList().size() > 4) {
                                    genericWeather.f75 = parseOpenWeatherF7Item(responseForecast7.getList().get(4));
                                }
                                if (responseForecast7.getList().size() > 5) {
                                    genericWeather.f76 = parseOpenWeatherF7Item(responseForecast7.getList().get(5));
                                }
                                if (responseForecast7.getList().size() > 6) {
                                    genericWeather.f77 = parseOpenWeatherF7Item(responseForecast7.getList().get(6));
                                }

                                //------- Temp min, max -- set on first record
                                bribevan.android.watchface.shared.model.weather.openweather.forecast.ForecastItem forecastItem = responseForecast7.getList().get(0);
                                // Today's min and max come from the first daily entry, not from
                                // the current-weather reply.
                                if (forecastItem != null) {
                                    if (forecastItem.getTemp() != null) {
                                        genericWeather.tempMin = forecastItem.getTemp().getMin();
                                        genericWeather.tempMax = forecastItem.getTemp().getMax();
                                    }
                                }
                            }
                        } else {
                            Const.logWeather("parseOpenWeatherData response code: " + responseForecast7.getCod() + " message:" + responseForecast7.getMessage());
                        }
                    } else {
                        Const.logWeather("parseOpenWeatherData forecast response is null");
                    }
                } else {
                    // Reached when the city id equals the sentinel, so neither forecast was
                    // requested.
                    Const.logWeather("parseOpenWeatherData cityId not found in weather response");
                }
            } else {
                Const.logWeather("parseOpenWeatherData response code: " + response.getCod() + " message:" + response.getMessage());
            }
        } else {
            Const.logWeather("parseOpenWeatherData weather response is null");
        }

        return genericWeather;
    }

    /**
     * Turns "first#second" into "second,first", leaving out any part that is empty or the text
     * "null". "A#B" gives "B,A", "null#B" gives "B", and "A#" gives ",A", because split drops the
     * empty last part. Input without '#' gives an empty string.
     */
    private String parseLocationQuery(String query) {
        String finalQuery = "";
        if (!TextUtils.isEmpty(query) && query.contains("#")) {
            String[] querys = query.split("#");
            if (querys != null) {
                if (querys.length > 1) {
                    finalQuery = (!TextUtils.isEmpty(querys[1]) && !querys[1].equalsIgnoreCase("null") ? querys[1] : "");
                }
                if (querys.length > 0) {
                    finalQuery += (!TextUtils.isEmpty(querys[0]) && !querys[0].equalsIgnoreCase("null") ? "," + querys[0] : "");
                }
            }
        }
        return finalQuery;
    }

    /**
     * Each call sets the endpoint on the shared RetrofitServiceClient, builds a client into
     * mClient and picks a key with ApiConfig.getRandomOpenWeatherApiKey, so a request may use a
     * different key from the one before it.
     */
    private WeatherResponse getCurrentWeatherInfo(double latitude, double longitude) {
        // create retrofit client for the OpenWeather endpoint
        RetrofitServiceClient
                client = RetrofitServiceClient
                .getInstance()
                .setEndPoint(Const.serviceUrl("http://api.openweathermap.org/data"));


        mClient = client.getClient(ApiDefinitionClient.class);

        return mClient.getWeatherLatLon(String.valueOf(latitude), String.valueOf(longitude), ApiConfig.getRandomOpenWeatherApiKey());

    }

    /**
     * Daily forecast by city id with a count of 7, which parseOpenWeatherData then requires
     * exactly.
     */
    private ForecastResponse getForecastDailyInfo(int cityId) {
        // create retrofit client for the OpenWeather endpoint
        RetrofitServiceClient
                client = RetrofitServiceClient
                .getInstance()
                .setEndPoint(Const.serviceUrl("http://api.openweathermap.org/data"));


        mClient = client.getClient(ApiDefinitionClient.class);

        return mClient.getForecastDailyLatLon(cityId, 7, ApiConfig.getRandomOpenWeatherApiKey());

    }


    /**
     * 3-hour forecast by city id; the value 7 is passed through to the client method as is.
     */
    private Forecast3hResponse getForecast3hInfo(int cityId) {
        // create retrofit client for the OpenWeather endpoint
        RetrofitServiceClient
                client = RetrofitServiceClient
                .getInstance()
                .setEndPoint(Const.serviceUrl("http://api.openweathermap.org/data"));


        mClient = client.getClient(ApiDefinitionClient.class);

        return mClient.getForecast3H5DaysLatLon(cityId, 7, ApiConfig.getRandomOpenWeatherApiKey());

    }

    /**
     * Current weather by the text built in parseLocationQuery rather than by coordinates.
     */
    private WeatherResponse getCurrentWeatherInfoByName(String address) {
        // create retrofit client for the OpenWeather endpoint
        RetrofitServiceClient
                client = RetrofitServiceClient
                .getInstance()
                .setEndPoint(Const.serviceUrl("http://api.openweathermap.org/data"));


        mClient = client.getClient(ApiDefinitionClient.class);

        return mClient.getWeatherByName(address, ApiConfig.getRandomOpenWeatherApiKey());

    }


    /**
     * Older met.no sunrise request parsed as XML with SimpleXMLConverter; any exception is logged
     * and null is returned.
     */
    private Astrodata getYrSunRiseData(double latitude, double longitude, String dateForSunriseRequest) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Const.serviceUrl("https://api.met.no/weatherapi"))
                .setConverter(new SimpleXMLConverter())
                .build();

        ApiDefinitionClient YRClient = restAdapter.create(ApiDefinitionClient.class);

        Astrodata data = null;

        try {
            data = YRClient.getSunriseData("?", latitude, longitude, dateForSunriseRequest);
            Const.logWeather("getYrSunRiseData data: " + data.toString());
        } catch (Exception e) {
            Const.logWeather("getYrSunRiseData Task Fail: " + e);
        }
        return data;

    }

    /**
     * Same idea as getYrSunRiseData but sends the device's current UTC offset as well. If the
     * offset cannot be read, "+00:00" is sent.
     */
    private bribevan.android.watchface.shared.model.weather.yr.sunrise20.Astrodata getYrSunRiseData20(double latitude, double longitude, String dateForSunriseRequest) {
        String offsetStr = "+00:00";
        try {

            // The offset is taken for the current local date-time, so it includes daylight saving
            // time when that applies.
            ZoneOffset currentOffsetForMyZone = ZoneId.systemDefault().getRules().getOffset(LocalDateTime.now());
            offsetStr = offsetFormatter.format(currentOffsetForMyZone);
            Const.logWeather("getYrSunRiseData20 data offset: " + offsetStr);
        } catch (Exception e) {
            Log.e(TAG, "getYrSunRiseData20: chyba pri ziskavani offset e:" + e.getMessage());
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Const.serviceUrl("https://api.met.no/weatherapi"))
                .setConverter(new SimpleXMLConverter())
                .build();

        ApiDefinitionClient YRClient = restAdapter.create(ApiDefinitionClient.class);

        bribevan.android.watchface.shared.model.weather.yr.sunrise20.Astrodata data = null;

        try {
            data = YRClient.getSunriseData20("?", latitude, longitude, dateForSunriseRequest, offsetStr);
            Const.logWeather("getYrSunRiseData20 data: " + data.toString());
        } catch (Exception e) {
            Const.logWeather("getYrSunRiseData20 Task Fail: " + e);
        }
        return data;

    }

    /**
     * Fetches sun and moon data as two separate requests and merges them. Returns null only when
     * both fail; if one succeeds, the other side is null inside the result.
     */
    private AstroData getYrSunMoonData30(double latitude, double longitude, String dateForSunriseRequest) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        // English symbols force '.' as decimal separator whatever the device locale; "#.####"
        // keeps up to four decimals and drops trailing zeros, so 50.087451 becomes "50.0875" and
        // 14.4 stays "14.4".
        DecimalFormat df = new DecimalFormat("#.####", symbols);
        String lat = df.format(latitude);     //replacing coma with the dot
        String lon = df.format(longitude);

        String offsetStr = "+00:00";
        try {

            ZoneOffset currentOffsetForMyZone = ZoneId.systemDefault().getRules().getOffset(LocalDateTime.now());
            offsetStr = offsetFormatter.format(currentOffsetForMyZone);
            Const.logWeather("getYrSunMoonData30 data offset: " + offsetStr);
        } catch (Exception e) {
            Log.e(TAG, "getYrSunMoonData30: chyba pri ziskavani offset e:" + e.getMessage());
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Const.serviceUrl("https://api.met.no/weatherapi"))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("User-Agent", mAppId);
                    }
                })
                .build();

        ApiDefinitionClient YRClient = restAdapter.create(ApiDefinitionClient.class);

        AstroData data = null;

        AstroDataSun dataSun = null;
        AstroDataMoon dataMoon = null;

        try {
            // A failure of the sun request, including the exception that toString throws when the
            // reply is null, only empties the sun side; the moon request still runs.
            dataSun = YRClient.getSunData30("sun?", lat, lon, dateForSunriseRequest, offsetStr);
            Const.logWeather("getYrSunMoonData30 getSunData30 sun data: " + dataSun.toString());
        } catch (Exception e) {
            Const.logWeather("getYrSunMoonData30 getSunData30 Task Fail: " + e);
        }

        try {
            dataMoon = YRClient.getMoonData30("moon?", lat, lon, dateForSunriseRequest, offsetStr);
            Const.logWeather("getYrSunMoonData30 getMoonData30 moon data: " + dataMoon.toString());
        } catch (Exception e) {
            Const.logWeather("getYrSunMoonData30 getMoonData30 Task Fail: " + e);
        }

        // With both parts null the method returns null, and callers then skip the sun and moon
        // parsing.
        if (dataSun != null || dataMoon != null) {
            data = new AstroData();
            data.setMoonData(dataMoon);
            data.setSunData(dataSun);
        }

        return data;

    }

    /**
     * Maps one 3-hour OpenWeather item; a null item gives an empty item marked with provider 100.
     * Humidity is cut to an int.
     */
    private GenericForecastItem parseOpenWeatherF3Item(ForecastItem item) {
        GenericForecastItem genericForecastItem = new GenericForecastItem();
        genericForecastItem.setContext(mContext);
        genericForecastItem.weatherProvider = 100;
        if (item != null) {
            genericForecastItem.fromVal = item.getDt();
            genericForecastItem.from = item.getDtTxt();

            if (item.getMain() != null) {
                genericForecastItem.temp = item.getMain().getTemp();
                genericForecastItem.tempMax = item.getMain().getTempMax();
                genericForecastItem.tempMin = item.getMain().getTempMin();
                genericForecastItem.pressure = item.getMain().getPressure();
                genericForecastItem.humidity = item.getMain().getHumidity().intValue();
            }

            if (item.getWeather() != null && item.getWeather().size() > 0) {
                genericForecastItem.setIconNumber(item.getWeather().get(0).getIcon(), 0);
                genericForecastItem.description = item.getWeather().get(0).getDescription();
            }

            if (item.getWind() != null) {
                genericForecastItem.windDir = item.getWind().getDeg();
                genericForecastItem.windDirDesc = genericForecastItem.getWindDir(item.getWind().getDeg());
                genericForecastItem.windSpeed = item.getWind().getSpeed();
            }


        }
        return genericForecastItem;
    }

    /**
     * Maps one daily OpenWeather item; the day temperature becomes temp. Humidity, degree and
     * speed are read without null checks.
     */
    private GenericForecastItem parseOpenWeatherF7Item(bribevan.android.watchface.shared.model.weather.openweather.forecast.ForecastItem item) {
        GenericForecastItem genericForecastItem = new GenericForecastItem();
        genericForecastItem.setContext(mContext);
        genericForecastItem.weatherProvider = 100;
        if (item != null) {
            genericForecastItem.fromVal = item.getDt();

            if (item.getTemp() != null) {
                genericForecastItem.temp = item.getTemp().getDay();
                genericForecastItem.tempMax = item.getTemp().getMax();
                genericForecastItem.tempMin = item.getTemp().getMin();
            }
            genericForecastItem.pressure = item.getPressure();
            genericForecastItem.humidity = item.getHumidity().intValue();

            if (item.getWeather() != null && item.getWeather().size() > 0) {
                genericForecastItem.setIconNumber(item.getWeather().get(0).getIcon(), 0);
                genericForecastItem.description = item.getWeather().get(0).getDescription();
            }

            genericForecastItem.windDir = item.getDeg().intValue();
            genericForecastItem.windDirDesc = genericForecastItem.getWindDir(item.getDeg().intValue());
            genericForecastItem.windSpeed = item.getSpeed();
        }
        return genericForecastItem;
    }


    /**
     * Writes the current values into the weather item: symbol, precipitation and min and max come
     * from the interval entry, while temperature, humidity, pressure and wind come from the scalar
     * entry. Only the first location of each entry is read, so each list must hold at least one
     * element.
     */
    private void parseYrIntervalData(GenericWeatherItem genericWeather, TimeItem timeItemWeather, TimeItem timeItemScalarValue) {
        if (timeItemWeather != null && timeItemWeather.locationList != null) {
            genericWeather.from = timeItemWeather.from;
            genericWeather.to = timeItemWeather.to;

            bribevan.android.watchface.shared.model.weather.yr.forecast.Location location = timeItemWeather.locationList.get(0);
            if (location.symbol != null) {
                // The first argument is null here, so the icon is set from the met.no symbol
                // number only.
                genericWeather.setIconNumber(null, location.symbol.number);
            }
            if (location.precipitation != null) {
                genericWeather.precipitation = location.precipitation.value;
                genericWeather.precipitationUnit = location.precipitation.unit;
            }

            if (location.minTemperature != null) {
                // Kelvin when the unit is celsius, otherwise the raw value; tempUnit still keeps
                // the source unit text.
                genericWeather.tempMin = tryConvertToKelvin(location.minTemperature.value, location.minTemperature.unit);
            }

            if (location.maxTemperature != null) {
                genericWeather.tempMax = tryConvertToKelvin(location.maxTemperature.value, location.maxTemperature.unit);
            }
        }

        if (timeItemScalarValue != null && timeItemScalarValue.locationList != null) {

            bribevan.android.watchface.shared.model.weather.yr.forecast.Location location = timeItemScalarValue.locationList.get(0);

            if (location.temperature != null) {
                genericWeather.temp = tryConvertToKelvin(location.temperature.value, location.temperature.unit);
                genericWeather.tempUnit = location.temperature.unit;
            }

            if (location.humidity != null) {
                genericWeather.humidity = location.humidity.value;
                genericWeather.humidityUnit = location.humidity.unit;
            }

            if (location.pressure != null) {
                genericWeather.pressure = location.pressure.value;
                genericWeather.pressureUnit = location.pressure.unit;
            }

            if (location.windDirection != null) {
                genericWeather.windDir = location.windDirection.deg;
                genericWeather.windDirDesc = location.windDirection.name;
            }

            if (location.windSpeed != null) {
                genericWeather.windSpeed = location.windSpeed.mps;
                genericWeather.windSpeedBeaufort = location.windSpeed.beaufort;
                // The Beaufort text is produced by the item from the Beaufort number with
                // mContext.
                genericWeather.windSpeedDesc = genericWeather.getWindToBeaufort(location.windSpeed.beaufort, mContext);
            }
        }
    }

    /**
     * Same mapping as parseYrIntervalData but into a new forecast item tagged with forecastType.
     * Either argument may be null, and a null argument leaves its half of the fields at their
     * defaults.
     */
    private GenericForecastItem parseYrIntervalDataFor(TimeItem timeItemWeather, TimeItem timeItemScalarValue, String forecastType) {
        GenericForecastItem genericForecastItem = new GenericForecastItem();
        genericForecastItem.forecastType = forecastType;
        if (timeItemWeather != null && timeItemWeather.locationList != null) {

            genericForecastItem.from = timeItemWeather.from;
            genericForecastItem.to = timeItemWeather.to;

            bribevan.android.watchface.shared.model.weather.yr.forecast.Location location = timeItemWeather.locationList.get(0);
            if (location.symbol != null) {
                genericForecastItem.setIconNumber(null, location.symbol.number);
            }
            if (location.precipitation != null) {
                genericForecastItem.precipitation = location.precipitation.value;
                genericForecastItem.precipitationUnit = location.precipitation.unit;
            }

            if (location.minTemperature != null) {
                genericForecastItem.tempMin = tryConvertToKelvin(location.minTemperature.value, location.minTemperature.unit);
            }

            if (location.maxTemperature != null) {
                genericForecastItem.tempMax = tryConvertToKelvin(location.maxTemperature.value, location.maxTemperature.unit);
            }
        }

        if (timeItemScalarValue != null && timeItemScalarValue.locationList != null) {

            bribevan.android.watchface.shared.model.weather.yr.forecast.Location location = timeItemScalarValue.locationList.get(0);

            if (location.temperature != null) {
                genericForecastItem.temp = tryConvertToKelvin(location.temperature.value, location.temperature.unit);
                genericForecastItem.tempUnit = location.temperature.unit;
            }

            if (location.humidity != null) {
                genericForecastItem.humidity = location.humidity.value;
                genericForecastItem.humidityUnit = location.humidity.unit;
            }

            if (location.pressure != null) {
                genericForecastItem.pressure = location.pressure.value;
                genericForecastItem.pressureUnit = location.pressure.unit;
            }

            if (location.windDirection != null) {
                genericForecastItem.windDir = location.windDirection.deg;
                genericForecastItem.windDirDesc = location.windDirection.name;
            }

            if (location.windSpeed != null) {
                genericForecastItem.windSpeed = location.windSpeed.mps;
                genericForecastItem.windSpeedBeaufort = location.windSpeed.beaufort;
                genericForecastItem.windSpeedDesc = genericForecastItem.getWindToBeaufort(location.windSpeed.beaufort, mContext);
            }
        }
        return genericForecastItem;
    }

    /**
     * Builds four back-to-back windows of deltaHour hours starting after the given time, each
     * paired with the scalar at its end. With a 00:00 start and delta 6 this gives 00–06, 06–12,
     * 12–18 and 18–24.
     */
    private List<GenericForecastItem> getYrDataForDay(WeatherData weatherData, int deltaHour, String dateTimePlusDays) {
        List<GenericForecastItem> forecastItems = new ArrayList<>();
        String startDate = dateTimePlusDays;
        for (int x = 0; x < 4; x++) {
            startDate = weatherData.getDateTimeCalcFor(startDate, deltaHour);
            TimeItem timeItemIntervalWeatherN1 = getTimeItemInterval(weatherData, weatherData.getDateTimeCalcFor(startDate, -deltaHour), startDate);
            TimeItem timeItemScalarWeatherN2 = getTimeItemScalar(weatherData, startDate);

            forecastItems.add(parseYrIntervalDataFor(timeItemIntervalWeatherN1, timeItemScalarWeatherN2, "DAY"));
        }
        return forecastItems;
    }

    /**
     * Merges window items into one day: from of the first, to of the last, lowest tempMin, highest
     * tempMax, highest temp, and the first non-zero icon. Mins of 270, 268 and 271 give 268. An
     * empty list gives the sentinels 500, -500 and -500 with null times.
     */
    private GenericForecastItem getYrAverageForecastItemForDay(List<GenericForecastItem> forecastItemList) {
        String dayFrom = null;
        String dayTo = null;
        // Starting values beyond any Kelvin reading make the first real value replace them.
        double dayTempMin = 500;
        double dayTempMax = -500;
        double forecastHighTemp = -500;
        String unit = "";
        int iconNumberTemp = 0;
        for (int i = 0; i < forecastItemList.size(); i++) {
            GenericForecastItem windowItem = forecastItemList.get(i);
            if (i == 0) {
                dayFrom = windowItem.from;
            }
            if (i == (forecastItemList.size() - 1)) {
                dayTo = windowItem.to;
            }
            // Stays at the first non-zero icon, so later windows never change it once it is set.
            if (iconNumberTemp == 0) {
                iconNumberTemp = windowItem.getIconNumber();
            }
            // The unit is taken from the last item that changed a minimum, maximum or point
            // temperature.
            if (dayTempMin > windowItem.tempMin) {
                dayTempMin = windowItem.tempMin;
                unit = windowItem.tempUnit;
            }
            if (dayTempMax < windowItem.tempMax) {
                dayTempMax = windowItem.tempMax;
                unit = windowItem.tempUnit;
            }
            if (forecastHighTemp < windowItem.temp) {
                forecastHighTemp = windowItem.temp;
                unit = windowItem.tempUnit;
            }
        }
        GenericForecastItem newForecast = new GenericForecastItem();
        newForecast.forecastType = "DAY";
        newForecast.from = dayFrom;
        newForecast.to = dayTo;
        newForecast.temp = forecastHighTemp;
        newForecast.tempMin = dayTempMin;
        newForecast.tempMax = dayTempMax;
        newForecast.tempUnit = unit;
        newForecast.setIconNumber(null, iconNumberTemp);
        return newForecast;
    }

    /**
     * Linear search for the first entry whose from and to both equal dateTime as text (case
     * ignored); two forms of the same instant do not match. Returns null when nothing matches.
     */
    private TimeItem getTimeItemScalar(WeatherData weatherData, String dateTime) {
        if (weatherData.product != null && weatherData.product.timeList != null) {
            for (int i = 0; i < weatherData.product.timeList.size(); i++) {
                TimeItem timeItem = weatherData.product.timeList.get(i);
                if (
                        !TextUtils.isEmpty(timeItem.from) && !TextUtils.isEmpty(timeItem.to) &&
                                timeItem.from.equalsIgnoreCase(dateTime) && timeItem.to.equalsIgnoreCase(dateTime)
                ) {
                    return timeItem;
                }
            }
        }
        return null;
    }

    /**
     * Same search, with a separate start and end; the first match in list order wins.
     */
    private TimeItem getTimeItemInterval(WeatherData weatherData, String timeFrom, String timeTo) {
        if (weatherData.product != null && weatherData.product.timeList != null) {
            for (int i = 0; i < weatherData.product.timeList.size(); i++) {
                TimeItem timeItem = weatherData.product.timeList.get(i);
                if (
                        !TextUtils.isEmpty(timeItem.from) && !TextUtils.isEmpty(timeItem.to) &&
                                timeItem.from.equalsIgnoreCase(timeFrom) && timeItem.to.equalsIgnoreCase(timeTo)
                ) {
                    return timeItem;
                }
            }
        }
        return null;
    }

    /**
     * Converts only when the unit text is celsius (case ignored); any other unit, or none, returns
     * the value unchanged.
     */
    private double tryConvertToKelvin(double value, String unit) {
        if (!TextUtils.isEmpty(unit) && unit.equalsIgnoreCase("celsius")) {
            return ConverterUtil.convertCelsiusToKelvinWithPrecision(value);
        }
        return value;
    }

    /**
     * True when the entry is null, or when its first location lacks min or max temperature. An
     * entry with a null or empty location list returns false, so the slide loops accept it.
     */
    private boolean checkNeedToFindNextValue(TimeItem timeItem) {
        //----- checkuje pokud je null, nebo je sice vráceno, ale nemá min,max teplotu
        return (timeItem == null ||
                timeItem != null && timeItem.locationList != null
                        && timeItem.locationList.size() > 0 && (timeItem.locationList.get(0).minTemperature == null
                        || timeItem.locationList.get(0).maxTemperature == null));

    }

    /**
     * Fills the sun and moon fields from the first time entry and first location of the older
     * sunrise format. A never-set or never-rise flag replaces the matching time.
     */
    private void parseSunriseData(Astrodata data, GenericWeatherItem weatherItem) {
        if (weatherItem != null && data != null &&
                data.timeList != null && data.timeList.size() > 0) {
            bribevan.android.watchface.shared.model.weather.yr.sunrise.TimeItem timeItem = data.timeList.get(0);
            if (timeItem != null && timeItem.location != null && timeItem.location.size() > 0) {
                LocationItem location = timeItem.location.get(0);
                if (location != null) {
                    Sun sun = location.sun;
                    Moon moon = location.moon;
                    if (sun != null) {

                        if (!sun.never_set) {
                            weatherItem.sunSet = sun.getSet();
                        } else {
                            weatherItem.sunNeverSet = true;
                        }

                        if (!sun.never_rise) {
                            weatherItem.sunRise = sun.getRise();
                        } else {
                            weatherItem.sunNeverRise = true;
                        }

                        if (sun.noon != null) {
                            weatherItem.sunAltitude = sun.noon.altitude;
                        }
                    }
                    if (moon != null) {

                        if (!moon.never_set) {
                            weatherItem.moonSet = moon.getSet();
                        } else {
                            weatherItem.moonNeverSet = true;
                        }

                        if (!moon.never_rise) {
                            weatherItem.moonRise = moon.getRise();
                        } else {
                            weatherItem.moonNeverRise = true;
                        }

                        weatherItem.moonPhase = moon.phase;
                        weatherItem.moonPhaseId = moon.getMoonPhaseId();
                    }
                }
            }
        }

    }

    /**
     * Fills the sun and moon fields from AstroData. A missing sunset or sunrise sets the never
     * flag instead of a time. Flags are only ever set to true here, never cleared, and altitude
     * comes from the solar noon disc-centre elevation.
     */
    private void parseSunriseData3(AstroData data, GenericWeatherItem weatherItem) {
        if (weatherItem != null && data != null) {

            AstroDataSun sunData = data.getSunData();
            if (sunData != null && sunData.getProperties() != null) {

                if (sunData.getProperties().getSunset() != null) {
                    weatherItem.sunSet = sunData.getProperties().getSunset().getTime();
                } else {
                    weatherItem.sunNeverSet = true;
                }

                if (sunData.getProperties().getSunrise() != null) {
                    weatherItem.sunRise = sunData.getProperties().getSunrise().getTime();
                } else {
                    weatherItem.sunNeverRise = true;
                }

                if (sunData.getProperties().getSolarnoon() != null) {
                    weatherItem.sunAltitude = sunData.getProperties().getSolarnoon().getDiscCentreElevation();
                }
            }

            AstroDataMoon moonData = data.getMoonData();
            if (moonData != null && moonData.getProperties() != null) {
                if (moonData.getProperties().getMoonset() != null) {
                    weatherItem.moonSet = moonData.getProperties().getMoonset().getTime();
                } else {
                    weatherItem.moonNeverSet = true;
                }

                if (moonData.getProperties().getMoonrise() != null) {
                    weatherItem.moonRise = moonData.getProperties().getMoonrise().getTime();
                } else {
                    weatherItem.moonNeverRise = true;
                }

                // Moon phase id is copied whenever properties exist, independent of the rise and
                // set values.
                if (moonData.getProperties() != null) {
                    weatherItem.moonPhaseId = moonData.getProperties().getMoonPhaseId();
                }
            }
        }
    }

    /**
     * Same mapping for the sunrise20 format, using the first time entry of its location; event
     * times are turned into millis by getDateTimeToMillis.
     */
    private void parseSunriseData2(bribevan.android.watchface.shared.model.weather.yr.sunrise20.Astrodata data, GenericWeatherItem weatherItem) {
        if (weatherItem != null && data != null &&
                data.location != null && data.location.timeList != null && data.location.timeList.size() > 0) {

            TimeType timeType = data.location.timeList.get(0);
            if (timeType != null) {

                EventTimeType sunRise = timeType.sunrise;
                EventTimeType sunSet = timeType.sunset;
                EventTimeType moonRise = timeType.moonrise;
                EventTimeType moonSet = timeType.moonset;
                MoonPhaseType moonPhase = timeType.moonphase;
                ElevationTimeType solarnoon = timeType.solarnoon;

                if (sunSet != null) {
                    weatherItem.sunSet = sunSet.getDateTimeToMillis();
                } else {
                    weatherItem.sunNeverSet = true;
                }

                if (sunRise != null) {
                    weatherItem.sunRise = sunRise.getDateTimeToMillis();
                } else {
                    weatherItem.sunNeverRise = true;
                }

                if (solarnoon != null) {
                    weatherItem.sunAltitude = solarnoon.elevation;
                }

                if (moonSet != null) {
                    weatherItem.moonSet = moonSet.getDateTimeToMillis();
                } else {
                    weatherItem.moonNeverSet = true;
                }

                if (moonRise != null) {
                    weatherItem.moonRise = moonRise.getDateTimeToMillis();
                } else {
                    weatherItem.moonNeverRise = true;
                }

                if (moonPhase != null) {
                    weatherItem.moonPhaseId = moonPhase.getMoonPhaseId();
                }


            }
        }

    }

    /**
     * Calls each listener with the same item on the calling background thread. A listener must not
     * add or remove listeners inside the callback, since that changes the HashMap during iteration
     * and throws ConcurrentModificationException.
     */
    private void fireListenerWeatherReadyToSend(GenericWeatherItem weatherItem) {
        if (mListenerMap != null && mListenerMap.size() > 0) {
            Set<String> keys = mListenerMap.keySet();
            for (String key : keys) {
                OnWeatherListener listener = mListenerMap.get(key);
                if (listener != null) {
                    Const.logWeather("fireListenerWeatherReadyToSend() fire callback for class: " + key);
                    listener.onWeatherReadyToSend(weatherItem);
                } else {
                    Const.logWeather("fireListenerWeatherReadyToSend() callback for class: " + key + " not fired item is null");
                }
            }
        }
    }

    /**
     * Iterates the listeners like fireListenerWeatherReadyToSend; entries whose listener is null
     * are only logged.
     */
    private void fireListenerStartGetGeoAddress(Location location, int locProvider) {
        if (mListenerMap != null && mListenerMap.size() > 0) {
            Set<String> keys = mListenerMap.keySet();
            for (String key : keys) {
                OnWeatherListener listener = mListenerMap.get(key);
                if (listener != null) {
                    Const.logWeather("fireListenerStartGetGeoAddress() fire callback for class: " + key);
                    listener.onStartGetGeoAddress(location, locProvider);
                } else {
                    Const.logWeather("fireListenerStartGetGeoAddress() callback for class: " + key + " not fired item is null");
                }
            }
        }
    }

    /**
     * Stores the download time (seconds) and the server update time under two fixed Prefs keys;
     * the item must not be null.
     */
    private void saveWeatherLastUpdate(GenericWeatherItem weatherItem) {
        Prefs.putLong("KEY_WEATHER_LAST_TIME_OF_REFRESH", weatherItem.lastAppDownloadTime);
        Prefs.putLong("KEY_WEATHER_DETAIL_LAST_UPDATE", weatherItem.lastServerUpdate);
    }

    /**
     * Background task for the lookup by place name. params[0] is the raw address, the stored
     * location supplies the sun and moon coordinates, and a missing location sends null to
     * listeners.
     */
    private class OpenWeatherByNameDownloadTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] params) {

            GenericWeatherItem weatherItem = null;
            // Runs before the try block, so its result is ready for every log line inside.
            String strAddress = parseLocationQuery((String) params[0]);
            try {
                Const.logWeather("OpenWeatherByNameDownloadTask finalQuery: " + strAddress);

                WeatherResponse response = getCurrentWeatherInfoByName(strAddress);

                if (mLocation != null) {
                    // A reply that is null or an error still yields an item, because
                    // parseOpenWeatherData only logs those cases.
                    weatherItem = parseOpenWeatherData(response, mLocation.getLatitude(), mLocation.getLongitude());
                    saveWeatherLastUpdate(weatherItem);
                    fireListenerWeatherReadyToSend(weatherItem);
                } else {
                    Const.logWeather("OpenWeatherByNameDownloadTask mLocation is null");
                    fireListenerWeatherReadyToSend(null);
                }
                Const.logWeather("OpenWeatherByNameDownloadTask sending data back after wether update: " + response.getName());

            } catch (Exception e) {
                Const.logWeather("OpenWeatherByNameDownloadTask Task Fail: " + e);
                Log.e(TAG, "OpenWeatherByNameDownloadTask Task Fail: " + e);
                fireListenerWeatherReadyToSend(null);
            } finally {
                // Always runs, so the running flag is cleared on success, on a null location and
                // on exceptions.
                setIsRunning(false);
            }

            return null;
        }

    }

    /**
     * Background task for the met.no forecast. It downloads the XML as a raw string, edits it,
     * parses it with SimpleXML Persister and builds the item with parseYrData, using the address
     * passed in params[0] as the location label.
     */
    private class YrForecastWeatherDownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Const.serviceUrl("https://api.met.no/weatherapi"))
                    .setConverter(new StringConverter())
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("User-Agent", mAppId);
                        }
                    })
                    .build();

            ApiDefinitionClient YRClient = restAdapter.create(ApiDefinitionClient.class);

            GenericWeatherItem weatherItem = null;

            try {
                // A null stored location throws here; the catch below then sends null to
                // listeners.
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();
                // Altitude is cut to whole metres and sent only when positive; 235.7 gives
                // ";altitude=235", and 0 or a negative value sends an empty string.
                int altitude = (int) mLocation.getAltitude();
                String altitudeStr = (";altitude=" + altitude);
                altitudeStr = (altitude <= 0 ? "" : altitudeStr);
                Log.d(TAG, "YrForecastWeatherDownloadTask getForecastData : lat:" + latitude + ", lon:" + longitude);
                String result = YRClient.getForecastData("?", latitude, longitude, altitudeStr);
                if (!TextUtils.isEmpty(result)) {
                    // Every occurrence of the text "class" is replaced, including inside values,
                    // before the XML is read into WeatherData.
                    result = result.replace("class", "classs");
                }
                Persister mySerializer = new Persister();

                // A parse failure throws into the catch below, so listeners receive null and no
                // timestamps are saved.
                WeatherData data = mySerializer.read(WeatherData.class, result);

                weatherItem = parseYrData(params[0].toString(), data, latitude, longitude);
                Log.d(TAG, "YrForecastWeatherDownloadTask after parse data");

                saveWeatherLastUpdate(weatherItem);
                fireListenerWeatherReadyToSend(weatherItem);
                Const.logWeather("YrForecastWeatherDownloadTask weather data: " + result);
            } catch (Exception e) {
                Const.logWeather("YrForecastWeatherDownloadTask Task Fail: " + e);
                Log.e(TAG, "YrForecastWeatherDownloadTask Task Fail: " + e);
                fireListenerWeatherReadyToSend(null);
            } finally {
                setIsRunning(false);
            }

            return null;
        }

    }

    /**
     * Background task for OpenWeather by coordinates; it needs the stored location and sends null
     * when that is missing.
     */
    private class OpenWeatherDownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            GenericWeatherItem weatherItem = null;
            try {
                if (mLocation != null) {
                    WeatherResponse response = getCurrentWeatherInfo(mLocation.getLatitude(), mLocation.getLongitude());

                    // An error code asks the listeners to resolve a geo address (provider 100),
                    // but parsing still goes on. A null reply or a null code does not trigger this
                    // callback.
                    if (response != null && response.getCod() != null && !response.getCod().toString().equals("200")) {

                        //-------------get geo address
                        fireListenerStartGetGeoAddress(mLocation, 100);

                    }
                    // With a non-"200" reply the item only gets the provider, download time and
                    // sun and moon data, and is still saved and sent.
                    weatherItem = parseOpenWeatherData(response, mLocation.getLatitude(), mLocation.getLongitude());

                    saveWeatherLastUpdate(weatherItem);

                    fireListenerWeatherReadyToSend(weatherItem);

                } else {
                    fireListenerWeatherReadyToSend(null);
                    Const.logWeather("OpenWeatherByNameDownloadTask mLocation is null");
                }

            } catch (Exception e) {
                Const.logWeather("OpenWeatherDownloadTask Task Fail: " + e);
                Log.e(TAG, "OpenWeatherDownloadTask Task Fail: " + e);
                fireListenerWeatherReadyToSend(null);
            } finally {
                setIsRunning(false);
            }

            return null;
        }

    }

    /**
     * Public entry point by coordinates. It neither checks nor sets the running flag, but its task
     * still clears the flag in finally. Without a connection no task starts and no listener is
     * called.
     */
    public void runOpenWeatherTask(Location location) {
        mLocation = location;
        if (Util.checkInternetConnection(mContext)) {
            OpenWeatherDownloadTask downloadTask = new OpenWeatherDownloadTask();
            downloadTask.execute();
        }
    }

    /**
     * Stores the location for the task, then starts it only when the connectivity check passes.
     */
    private void runOpenWeatherByNameTask(String address, Location location) {
        mLocation = location;
        if (Util.checkInternetConnection(mContext)) {
            OpenWeatherByNameDownloadTask downloadTask = new OpenWeatherByNameDownloadTask();
            downloadTask.execute(address);
        }
    }

    /**
     * Without a connection no task runs, so listeners receive nothing for this call.
     */
    private void runYrWeatherForecastTask(String address) {
        if (Util.checkInternetConnection(mContext)) {
            YrForecastWeatherDownloadTask downloadTask = new YrForecastWeatherDownloadTask();
            downloadTask.execute(address);
        }
    }

    /**
     * The start time is stamped only on a false-to-true change, so setting true again while
     * running does not extend the 15-second window.
     */
    private void setIsRunning(boolean isRunning) {
        Const.logWeather("setIsRunning() to:" + isRunning);
        if (isRunning) {
            if (!mIsWeatherRequestRunning) {
                mLastRequestIsRunningCheck = System.currentTimeMillis();
            }
        }
        mIsWeatherRequestRunning = isRunning;
    }

    /**
     * A flag older than 15 seconds is cleared before returning: set at t = 0 and checked at t = 16
     * s, it returns false. Checked at t = 10 s, it returns true.
     */
    private boolean isWeatherRequestRunning() {
        Const.logWeather("isWeatherRequestRunning():" + mIsWeatherRequestRunning);
        if (mIsWeatherRequestRunning) {
            if ((System.currentTimeMillis() - mLastRequestIsRunningCheck) > REQUEST_INTERVAL_15_SEC) {
                Const.logWeather("isWeatherRequestRunning() the request is running too long set it back to mIsWeatherRequestRunning: false");
                setIsRunning(false);
            }
        }
        return mIsWeatherRequestRunning;
    }

}
