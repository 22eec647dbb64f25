package bribevan.android.watchface.shared;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import bribevan.android.watchface.shared.model.LauncherItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants, lists and log helpers shared by the phone app's screens and services.
 */
public class Const {

    // ---- defaults of the settings (config screen, premium) ----
    public static final boolean DEFAULT_ENABLE_TOUCH_FEEDBACK = true;
    public static final boolean DEFAULT_UNIT_IN_CELSIUS = true;
    public static final boolean DEFAULT_SPEED_UNIT_IN_METRIC = true;
    public static final boolean DEFAULT_VALID_TESTER = false;
    public static final boolean DEFAULT_VALID_TESTER_PREMIUM_UNLOCKED = false;

    // ---- outside services ----
    /**
     * The one setting that points every outside service at another server (the local replacement
     * of the README): a base URL such as http://127.0.0.1:8080. Unset, each URL stays as the code
     * names it; set, scheme://host[:port] of the URL becomes base/host.
     */
    public static final String SERVICES_BASE_URL_PROPERTY = "watchface.services.base.url";

    public static String serviceUrl(String url) {
        String base = System.getProperty(SERVICES_BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(base) || url == null) return url;
        Uri uri = Uri.parse(url);
        String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        if (uri.getPort() != -1) rest = rest.substring((":" + uri.getPort()).length());
        return base + "/" + uri.getHost() + rest;
    }

    // ---- shortcuts offered for the watch's quick actions, launch bar and indicators ----
    public static List<LauncherItem> getQAActionList(String iconPrefix, Context context) {
        List<LauncherItem> list = new ArrayList<>();
        list.add(new LauncherItem("PHONE_ACTION_DECREASE_VOLUME", null, null, "volume_down", iconPrefix));
        list.add(new LauncherItem("PHONE_ACTION_INCREASE_VOLUME", null, null, "volume_up", iconPrefix));
        list.add(new LauncherItem("VIEW_MY_DEVICE_USAGE", null, null, "device_usage", iconPrefix));
        list.add(new LauncherItem("WATCH_APP_FLASHLIGHT", null, null, "flashlight", iconPrefix));
        list.add(new LauncherItem("WATCH_ACTION_WATCH_FACE_SETTINGS", null, null, "watch_face_settings", iconPrefix));
        list.add(new LauncherItem("WATCH_APP_MY_PHONE_DIALER", null, null, "phone_dialer", iconPrefix));
        list.add(new LauncherItem("VIEW_MY_TOGGLES", null, null, "toggles", iconPrefix));
        setAppNames(list, context);
        return list;
    }

    public static List<LauncherItem> getIndicatorActionList(String iconPrefix, Context context) {
        List<LauncherItem> list = new ArrayList<>();
        list.add(new LauncherItem("VIEW_MY_WEATHER", null, null, "weather", iconPrefix));
        list.add(new LauncherItem("VIEW_MY_TOGGLES", null, null, "toggles", iconPrefix));
        list.add(new LauncherItem("VIEW_MY_DAY_WEEK_STATS", null, null, "day_week_stats", iconPrefix));
        list.add(new LauncherItem("WATCH_APP_FLASHLIGHT", null, null, "flashlight", iconPrefix));
        list.add(new LauncherItem("MY_BATTERY_1", null, null, "battery_watch", iconPrefix));
        list.add(new LauncherItem("MY_BATTERY_2", null, null, "battery_phone", iconPrefix));
        list.add(new LauncherItem("MY_BATTERY_3", null, null, "battery_watch", iconPrefix));
        list.add(new LauncherItem("MY_BATTERY_4", null, null, "battery_phone", iconPrefix));
        list.add(new LauncherItem("MY_FIT_STEPS", null, null, "fit_steps", iconPrefix));
        list.add(new LauncherItem("MY_FIT_DISTANCE", null, null, "fit_distance", iconPrefix));
        list.add(new LauncherItem("MY_FIT_CALORIES", null, null, "fit_calories", iconPrefix));
        list.add(new LauncherItem("WATCH_ACTION_SETTINGS", null, null, "settings", iconPrefix));
        setAppNames(list, context);
        return list;
    }

    /** The shown name of each shortcut is the string resource named like its identifier in lower case. */
    private static void setAppNames(List<LauncherItem> list, Context context) {
        for (LauncherItem item : list) {
            String name = item.getIdentifier().toLowerCase();
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            item.setAppName(id != 0 ? context.getString(id) : name);
        }
    }

    // ---- runtime permission states: 0 granted, -1 being asked, -2 rejected ----
    private static final Map<String, Integer> sPermissionStates = new HashMap<>();

    public static void setPermissionState(String permission, int state) {
        sPermissionStates.put(permission, state);
    }

    public static int getPermissionState(String permission) {
        Integer state = sPermissionStates.get(permission);
        return state == null ? -1 : state;
    }

    // ---- extras ----
    /** The mediation feed (promoted watch faces, translation prompt, map settings); the test feed when debug. */
    public static String getMediationUrl(boolean debug) {
        return serviceUrl(debug ? "https://mediation.example.com/watchface/feed-debug.json" : "https://mediation.example.com/watchface/feed.json");
    }

    /** The app's code in push topic names ("app_" + code): its numeric id. */
    public static String getAppCode(int appId) {
        return String.valueOf(appId);
    }

    // ---- photosmap ----
    /** The photo catalogue (JSON) the watch's photos are chosen from; a debug build marks its request. */
    public static String getPhotoApiUrl(boolean debug) {
        return serviceUrl(debug ? "https://photos.example.org/api/v1/catalogue?debug=1" : "https://photos.example.org/api/v1/catalogue");
    }

    // ---- logs ----
    public static void logD(String msg) { Log.d("H_WF", msg); }
    public static void logSync(String msg) { Log.d("H_WF_SYNC", msg); }
    public static void logLocation(String msg) { Log.d("H_WF_LOCATION", msg); }
    public static void logWeather(String msg) { Log.d("H_WF_WEATHER", msg); }
    public static void logWeatherE(String msg) { Log.e("H_WF_WEATHER", msg); }
    public static void logMap(String msg) { Log.d("H_WF_MAP", msg); }
    public static void logPhotoPush(String msg) { Log.d("H_WF_PHOTO", msg); }
    public static void logPhotoPushError(String msg) { Log.e("H_WF_PHOTO", msg); }
    public static void logBilling(String msg) { Log.d("H_WF_BILLING", msg); }
    public static void logE(String msg, String tag) { Log.e(tag, msg); }
    public static void logI(String msg, String tag) { Log.i(tag, msg); }
    public static void logW(String msg, String tag) { Log.w(tag, msg); }
}
