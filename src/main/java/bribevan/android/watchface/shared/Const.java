/*
 * Gathers fixed data that the phone app's config screen and sync code share: setting defaults, and
 * the shortcut, language, time zone and date format lists that the screen offers. It also holds
 * the settings keys synced with the watch, the service URLs and the log helpers. Service URLs pass
 * through serviceUrl, which rewrites them when a system property is set. Each list is built fresh
 * on every call, so a caller may change what it gets back. Permission states live in a static map
 * for the life of the process.
 */
package bribevan.android.watchface.shared;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import bribevan.android.watchface.shared.model.CustomTimeZone;
import bribevan.android.watchface.shared.model.DateFormatItem;
import bribevan.android.watchface.shared.model.LauncherItem;
import bribevan.android.watchface.shared.model.LocaleItem;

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
    /**
     * getConfigKeyList uses these as the defaults of the temperature and speed unit keys, so
     * Boolean is also the type ConfigManager converts watch values for those keys to.
     */
    public static final boolean DEFAULT_UNIT_IN_CELSIUS = true;
    public static final boolean DEFAULT_SPEED_UNIT_IN_METRIC = true;
    /**
     * Neither tester default is among the synced keys of getConfigKeyList.
     */
    public static final boolean DEFAULT_VALID_TESTER = false;
    public static final boolean DEFAULT_VALID_TESTER_PREMIUM_UNLOCKED = false;

    // ---- outside services ----
    /**
     * The one setting that points every outside service at another server (the local replacement
     * of the README): a base URL such as http://127.0.0.1:8080. Unset, each URL stays as the code
     * names it; set, scheme://host[:port] of the URL becomes base/host.
     */
    public static final String SERVICES_BASE_URL_PROPERTY = "watchface.services.base.url";

    /**
     * Reads the property on every call, so setting it at run time redirects later calls. The rest
     * of the URL is found by locating the host in the text: with the https scheme the host starts
     * at index 8, and everything after it, path and query, is kept. A port is then cut off by the
     * length of ":" plus its digits, 5 characters for port 8443. An empty or unset property, or a
     * null URL, returns the URL unchanged.
     */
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
        // These seven shortcuts cover every default in getConfigKeyList of the quick action keys
        // (the first four) and of the launch bar keys (the last three and the first two), so each
        // default has a name to show.
        List<LauncherItem> list = new ArrayList<>();
        list.add(new LauncherItem("PHONE_ACTION_DECREASE_VOLUME", null, null, "volume_down", iconPrefix));
        list.add(new LauncherItem("PHONE_ACTION_INCREASE_VOLUME", null, null, "volume_up", iconPrefix));
        list.add(new LauncherItem("VIEW_MY_DEVICE_USAGE", null, null, "device_usage", iconPrefix));
        list.add(new LauncherItem("WATCH_APP_FLASHLIGHT", null, null, "flashlight", iconPrefix));
        list.add(new LauncherItem("WATCH_ACTION_WATCH_FACE_SETTINGS", null, null, "watch_face_settings", iconPrefix));
        list.add(new LauncherItem("WATCH_APP_MY_PHONE_DIALER", null, null, "phone_dialer", iconPrefix));
        list.add(new LauncherItem("VIEW_MY_TOGGLES", null, null, "toggles", iconPrefix));
        // Names are filled in before the list is returned, which is why a Context is needed even
        // though the entries are fixed.
        setAppNames(list, context);
        return list;
    }

    /**
     * These twelve entries cover every indicator shortcut default in getConfigKeyList, including
     * MY_BATTERY_1 and MY_FIT_STEPS, the defaults of the old left and mid keys. MY_BATTERY_1 and
     * _3 share one icon name, as do _2 and _4.
     */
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
            // For example, VIEW_MY_TOGGLES looks up the string resource view_my_toggles in the
            // app's own package.
            String name = item.getIdentifier().toLowerCase();
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // getIdentifier returns 0 when no such resource exists; the lower-cased identifier is
            // then shown as it is, so a shortcut is not left without a name.
            item.setAppName(id != 0 ? context.getString(id) : name);
        }
    }

    // ---- runtime permission states: 0 granted, -1 being asked, -2 rejected ----
    private static final Map<String, Integer> sPermissionStates = new HashMap<>();

    public static void setPermissionState(String permission, int state) {
        // States are held only in this static map, so they are lost when the process ends and a
        // new process starts with none.
        sPermissionStates.put(permission, state);
    }

    public static int getPermissionState(String permission) {
        Integer state = sPermissionStates.get(permission);
        // A permission that was never set reads as -1, the same as one being asked, not as
        // granted.
        return state == null ? -1 : state;
    }

    // ---- config screen ----
    /** Languages the watch face can show its texts in (one list for this app, whatever its id). */
    public static List<LocaleItem> getAvailableLanguagesForApp(int appId) {
        // appId is not read: every app id gets these ten entries, in this order, each named in its
        // own language. The code en is also the default of KEY_CONFIG_SELECTED_LOCALIZATION.
        List<LocaleItem> list = new ArrayList<>();
        list.add(new LocaleItem("en", "English"));
        list.add(new LocaleItem("cs", "\u010ce\u0161tina"));
        list.add(new LocaleItem("de", "Deutsch"));
        list.add(new LocaleItem("es", "Espa\u00f1ol"));
        list.add(new LocaleItem("fr", "Fran\u00e7ais"));
        list.add(new LocaleItem("it", "Italiano"));
        list.add(new LocaleItem("nl", "Nederlands"));
        list.add(new LocaleItem("pl", "Polski"));
        list.add(new LocaleItem("pt", "Portugu\u00eas"));
        list.add(new LocaleItem("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439"));
        return list;
    }

    /** The names of getAvailableLanguagesForApp, comma separated, for the screen's note. */
    public static String getSupportedLanguages(int appId) {
        // Builds a fresh language list on each call. The separator goes only before the second and
        // later names, so there is no leading or trailing comma; ten entries give nine separators.
        StringBuilder names = new StringBuilder();
        for (LocaleItem item : getAvailableLanguagesForApp(appId)) {
            if (names.length() > 0) names.append(", ");
            names.append(item.getName());
        }
        return names.toString();
    }

    /** Ambient mode draws on a black background unless the user turns it off. */
    public static boolean getDefaultBgAmbient(int appId) {
        // appId is not read. This value is the default of KEY_CONFIG_AMBIENT_BG_COLOR_DARK in
        // getConfigKeyList, so changing it changes that key's default in the synced settings list.
        return true;
    }

    /**
     * Time zones offered for the digital time, by standard offset; the id is what the settings
     * store (15 = GMT, the default), the abbreviation is the zone's label on the watch face.
     */
    public static List<CustomTimeZone> getTimeZoneList() {
        // The minute offsets follow the GMT labels: the hours times 60, plus the minutes, with the
        // label's sign, so GMT-09:30 is -570 and GMT+05:45 is 345. The ids run from 1 to 35 in
        // order of offset. Id 15 and its abbreviation GMT are the defaults of
        // KEY_CONFIG_TIMEZONE_SELECTED and KEY_CONFIG_TIMEZONE_LABEL_VALUE. Abbreviations repeat
        // (CST for ids 8 and 28), so only the id picks a zone.
        List<CustomTimeZone> list = new ArrayList<>();
        // Etc/GMT+12 is the zone at offset -720, because names in the Etc area of the IANA
        // database carry the inverted sign.
        list.add(new CustomTimeZone(1, "Etc/GMT+12", -720, "GMT-12:00", "Baker Island", "AoE"));
        list.add(new CustomTimeZone(2, "Pacific/Pago_Pago", -660, "GMT-11:00", "Pago Pago", "SST"));
        list.add(new CustomTimeZone(3, "Pacific/Honolulu", -600, "GMT-10:00", "Honolulu", "HST"));
        list.add(new CustomTimeZone(4, "Pacific/Marquesas", -570, "GMT-09:30", "Marquesas Islands", "MART"));
        list.add(new CustomTimeZone(5, "America/Anchorage", -540, "GMT-09:00", "Anchorage", "AKST"));
        list.add(new CustomTimeZone(6, "America/Los_Angeles", -480, "GMT-08:00", "Los Angeles", "PST"));
        list.add(new CustomTimeZone(7, "America/Denver", -420, "GMT-07:00", "Denver", "MST"));
        list.add(new CustomTimeZone(8, "America/Chicago", -360, "GMT-06:00", "Chicago", "CST"));
        list.add(new CustomTimeZone(9, "America/New_York", -300, "GMT-05:00", "New York", "EST"));
        list.add(new CustomTimeZone(10, "America/Halifax", -240, "GMT-04:00", "Halifax", "AST"));
        list.add(new CustomTimeZone(11, "America/St_Johns", -210, "GMT-03:30", "St. John's", "NST"));
        list.add(new CustomTimeZone(12, "America/Sao_Paulo", -180, "GMT-03:00", "Sao Paulo", "BRT"));
        list.add(new CustomTimeZone(13, "America/Noronha", -120, "GMT-02:00", "Fernando de Noronha", "FNT"));
        list.add(new CustomTimeZone(14, "Atlantic/Azores", -60, "GMT-01:00", "Azores", "AZOT"));
        list.add(new CustomTimeZone(15, "Europe/London", 0, "GMT+00:00", "London", "GMT"));
        list.add(new CustomTimeZone(16, "Europe/Paris", 60, "GMT+01:00", "Paris", "CET"));
        list.add(new CustomTimeZone(17, "Europe/Athens", 120, "GMT+02:00", "Athens", "EET"));
        list.add(new CustomTimeZone(18, "Europe/Moscow", 180, "GMT+03:00", "Moscow", "MSK"));
        list.add(new CustomTimeZone(19, "Asia/Tehran", 210, "GMT+03:30", "Tehran", "IRST"));
        list.add(new CustomTimeZone(20, "Asia/Dubai", 240, "GMT+04:00", "Dubai", "GST"));
        list.add(new CustomTimeZone(21, "Asia/Kabul", 270, "GMT+04:30", "Kabul", "AFT"));
        list.add(new CustomTimeZone(22, "Asia/Karachi", 300, "GMT+05:00", "Karachi", "PKT"));
        list.add(new CustomTimeZone(23, "Asia/Kolkata", 330, "GMT+05:30", "Kolkata", "IST"));
        list.add(new CustomTimeZone(24, "Asia/Kathmandu", 345, "GMT+05:45", "Kathmandu", "NPT"));
        list.add(new CustomTimeZone(25, "Asia/Dhaka", 360, "GMT+06:00", "Dhaka", "BST"));
        list.add(new CustomTimeZone(26, "Asia/Yangon", 390, "GMT+06:30", "Yangon", "MMT"));
        list.add(new CustomTimeZone(27, "Asia/Bangkok", 420, "GMT+07:00", "Bangkok", "ICT"));
        list.add(new CustomTimeZone(28, "Asia/Shanghai", 480, "GMT+08:00", "Beijing", "CST"));
        list.add(new CustomTimeZone(29, "Asia/Tokyo", 540, "GMT+09:00", "Tokyo", "JST"));
        list.add(new CustomTimeZone(30, "Australia/Darwin", 570, "GMT+09:30", "Darwin", "ACST"));
        list.add(new CustomTimeZone(31, "Australia/Sydney", 600, "GMT+10:00", "Sydney", "AEST"));
        list.add(new CustomTimeZone(32, "Pacific/Noumea", 660, "GMT+11:00", "Noumea", "NCT"));
        list.add(new CustomTimeZone(33, "Pacific/Auckland", 720, "GMT+12:00", "Auckland", "NZST"));
        list.add(new CustomTimeZone(34, "Pacific/Tongatapu", 780, "GMT+13:00", "Nuku'alofa", "TOT"));
        list.add(new CustomTimeZone(35, "Pacific/Kiritimati", 840, "GMT+14:00", "Kiritimati", "LINT"));
        return list;
    }

    /** Date formats (SimpleDateFormat patterns, English names); the id is what the settings store (1 = default). */
    public static List<DateFormatItem> getDateFormatList() {
        // In these patterns EEE is the short weekday, EEEE the full one, MMM the short month name
        // and yyyy the four-digit year; the dots and slashes are literal. Id 1 matches the default
        // of KEY_CONFIG_DATE_FORMAT. A stored id keeps its meaning only while its pattern stays at
        // that id.
        List<DateFormatItem> list = new ArrayList<>();
        list.add(new DateFormatItem(1, "EEE dd"));
        list.add(new DateFormatItem(2, "EEE d MMM"));
        list.add(new DateFormatItem(3, "EEEE"));
        list.add(new DateFormatItem(4, "dd.MM."));
        list.add(new DateFormatItem(5, "MM/dd"));
        list.add(new DateFormatItem(6, "d MMM"));
        list.add(new DateFormatItem(7, "MMM d"));
        list.add(new DateFormatItem(8, "dd.MM.yyyy"));
        list.add(new DateFormatItem(9, "MM/dd/yyyy"));
        list.add(new DateFormatItem(10, "yyyy-MM-dd"));
        return list;
    }

    // ---- extras ----
    /** The mediation feed (promoted watch faces, translation prompt, map settings); the test feed when debug. */
    public static String getMediationUrl(boolean debug) {
        // Both URLs go through serviceUrl, so when the base property is set the feed is fetched
        // from the base followed by the host name and the feed path.
        return serviceUrl(debug ? "https://mediation.example.com/watchface/feed-debug.json" : "https://mediation.example.com/watchface/feed.json");
    }

    /** The app's code in push topic names ("app_" + code): its numeric id. */
    public static String getAppCode(int appId) {
        // For appId 42 this gives "42", and so the topic app_42.
        return String.valueOf(appId);
    }

    // ---- photosmap ----
    /** The photo catalogue (JSON) the watch's photos are chosen from; a debug build marks its request. */
    public static String getPhotoApiUrl(boolean debug) {
        // The debug query survives serviceUrl, since everything after the host, the query
        // included, is kept.
        return serviceUrl(debug ? "https://photos.example.org/api/v1/catalogue?debug=1" : "https://photos.example.org/api/v1/catalogue");
    }

    // ---- watch-link ----
    /**
     * Every setting shared with the watch (config sync, presets), with the default of the Java
     * type the config screen stores it with. KEY_CONFIG_PREMIUM_UNLOCKED is the watch's copy of
     * the premium state: presets neither save nor reset it.
     */
    public static List<bribevan.android.watchface.shared.model.ConfigItem> getConfigKeyList(int appId) {
        List<bribevan.android.watchface.shared.model.ConfigItem> list = new ArrayList<>();
        // Each row holds a key and its default. ConfigManager.setConfigUpdate converts watch
        // values to the default's class, so keys with an L suffix are Long and plain numbers are
        // Integer. KEY_CONFIG_EVENT_MARKER_STYLE has a null default, so a watch value for it is
        // stored with whatever type it arrives as. Changed keys are reported in row order.
        Object[][] items = {
                {"CONFIG_TEMPERATURE_UNIT_IN_CELSIUS", DEFAULT_UNIT_IN_CELSIUS},
                {"CONFIG_SPEED_UNIT_IN_METRIC", DEFAULT_SPEED_UNIT_IN_METRIC},
                {"CONFIG_WEATHER_UPDATE_INTERVAL", 14400000L},
                {"CONFIG_SCREEN_TIME_INTERVAL", 0L},
                {"CONFIG_ACCENT_COLOR", 3471289},
                {"KEY_CONFIG_LAUNCHER_MODE", 1},
                {"KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 500},
                {"KEY_CONFIG_INDICATOR_SIZE", 1},
                {"KEY_CONFIG_DATE_FORMAT", 1},
                {"KEY_CONFIG_EVENT_MARKER_STYLE", null},
                {"KEY_CONFIG_ENABLE_TOUCH_FEEDBACK", DEFAULT_ENABLE_TOUCH_FEEDBACK},
                {"KEY_CONFIG_ENABLE_LOCALIZATION", false},
                {"KEY_CONFIG_SELECTED_LOCALIZATION", "en"},
                {"KEY_CONFIG_TIMEZONE_SELECTED", 15},
                {"KEY_CONFIG_TIMEZONE_LABEL_VALUE", "GMT"},
                {"KEY_CONFIG_TIMEZONE_CUSTOM_LABEL_VALUE", "GMT"},
                {"KEY_CONFIG_TIMEZONE_USE_FOR_DIGI_TIME", false},
                {"KEY_CONFIG_TIMEZONE_SHOW_LABEL", true},
                {"KEY_CONFIG_TIMEZONE_IS_CUSTOM_LABEL", false},
                {"KEY_CONFIG_TIMEZONE_IGNORE_DST", false},
                {"KEY_CONFIG_FIT_ROUNDING_ENABLED", true},
                {"KEY_CONFIG_COMPLICATION_NO_DATA_RENDER_ENABLED", true},
                {"KEY_CONFIG_EXTENDED_CUSTOM_RUN", true},
                {"KEY_CONFIG_FULL_HOUR_ENABLED", false},
                {"KEY_CONFIG_FULL_HOUR_SOUND_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_VIBRATION_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_SOUND_DND_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_SOUND_NM_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_SOUND_CHARGER_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_VIBRATION_DND_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_VIBRATION_NM_ENABLED", true},
                {"KEY_CONFIG_FULL_HOUR_VIBRATION_CHARGER_ENABLED", true},
                {"KEY_CONFIG_LOST_CONN_ENABLED", false},
                {"KEY_CONFIG_LOST_CONN_VIBRATION_ENABLED", true},
                {"KEY_CONFIG_LOST_CONN_VIBRATION_NM_ENABLED", true},
                {"KEY_CONFIG_LOST_CONN_WITH_NOTIFICATION", true},
                {"KEY_CONFIG_QA_MIDDLE_ENABLED", true},
                {"KEY_CONFIG_AUTO_LOCK_ENABLED", false},
                {"KEY_CONFIG_AUTO_LOCK_ICON_SHOWN", true},
                {"KEY_CONFIG_AMBIENT_MENU_ICON_SHOWN", true},
                {"KEY_CONFIG_BURN_IN_PROTECTION_ENABLED", false},
                {"KEY_CONFIG_AMBIENT_BG_COLOR_DARK", getDefaultBgAmbient(appId)},
                {"KEY_CONFIG_NIGHT_MODE_AUTOMATIC", false},
                {"KEY_CONFIG_NIGHT_MODE_AUTOMATIC_FROM", 21600000L},
                {"KEY_CONFIG_NIGHT_MODE_AUTOMATIC_TO", 72000000L},
                {"KEY_CONFIG_NIGHT_MODE_DECREASE_BRIGHTNESS", true},
                {"KEY_CONFIG_SHOW_INDICATOR_1", true},
                {"KEY_CONFIG_SHOW_INDICATOR_3", true},
                {"KEY_CONFIG_SHOW_INDICATOR_4", true},
                {"KEY_CONFIG_SHOW_INDICATOR_8", true},
                {"KEY_CONFIG_SHOW_INDICATOR_9", true},
                {"KEY_CONFIG_SHOW_INDICATOR_11", true},
                {"KEY_CONFIG_SHOW_INDICATOR_CAPSULE", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_1", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_3", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_4", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_8", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_9", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_11", true},
                {"KEY_CONFIG_SHOW_INDICATOR_AMBIENT_CAPSULE", true},
                {"KEY_CONFIG_QA_SHORTCUT_1", "PHONE_ACTION_DECREASE_VOLUME"},
                {"KEY_CONFIG_QA_SHORTCUT_2", "PHONE_ACTION_INCREASE_VOLUME"},
                {"KEY_CONFIG_QA_SHORTCUT_3", "VIEW_MY_DEVICE_USAGE"},
                {"KEY_CONFIG_QA_SHORTCUT_4", "WATCH_APP_FLASHLIGHT"},
                {"KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_LEFT", "WATCH_ACTION_WATCH_FACE_SETTINGS"},
                {"KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_MID", "WATCH_APP_MY_PHONE_DIALER"},
                {"KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_RIGHT", "VIEW_MY_TOGGLES"},
                {"KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_LEFT", "PHONE_ACTION_DECREASE_VOLUME"},
                {"KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_RIGHT", "PHONE_ACTION_INCREASE_VOLUME"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_1", "VIEW_MY_TOGGLES"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_3", "VIEW_MY_DAY_WEEK_STATS"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_4", "WATCH_APP_FLASHLIGHT"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_8", "MY_BATTERY_1"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_9", "MY_FIT_STEPS"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_11", "WATCH_ACTION_SETTINGS"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_CAPSULE", "VIEW_MY_WEATHER"},
                // targets of the old indicator keys' migration
                {"KEY_CONFIG_INDICATOR_SHORTCUT_LEFT", "MY_BATTERY_1"},
                {"KEY_CONFIG_INDICATOR_SHORTCUT_MID", "MY_FIT_STEPS"},
                {"KEY_CONFIG_SHOW_LEFT_INDICATOR", true},
                {"KEY_CONFIG_SHOW_MID_INDICATOR", true},
                {"KEY_CONFIG_SHOW_RIGHT_INDICATOR", true},
                {"KEY_CONFIG_AMBIENT_SHOW_LEFT_INDICATOR", true},
                {"KEY_CONFIG_AMBIENT_SHOW_MID_INDICATOR", true},
                {"KEY_CONFIG_AMBIENT_SHOW_RIGHT_INDICATOR", true},
        };
        // item[0] is cast to String, so a row whose first entry is not a String throws
        // ClassCastException here.
        for (Object[] item : items) {
            list.add(new bribevan.android.watchface.shared.model.ConfigItem((String) item[0], item[1]));
        }
        // This item is added after the loop with a third argument, false, that the two-value rows
        // do not pass. ConfigManager.setConfigUpdate also skips this key by name, so a config
        // update from the watch does not overwrite it.
        list.add(new bribevan.android.watchface.shared.model.ConfigItem("KEY_CONFIG_PREMIUM_UNLOCKED", false, false));
        return list;
    }

    // ---- logs ----
    public static void logD(String msg) { Log.d("H_WF", msg); }
    /**
     * Each helper fixes the tag of one area, so that area's lines can be filtered by tag; the
     * error variants log under the same tag as their debug counterpart.
     */
    public static void logSync(String msg) { Log.d("H_WF_SYNC", msg); }
    public static void logLocation(String msg) { Log.d("H_WF_LOCATION", msg); }
    public static void logWeather(String msg) { Log.d("H_WF_WEATHER", msg); }
    public static void logWeatherE(String msg) { Log.e("H_WF_WEATHER", msg); }
    public static void logMap(String msg) { Log.d("H_WF_MAP", msg); }
    public static void logPhotoPush(String msg) { Log.d("H_WF_PHOTO", msg); }
    public static void logPhotoPushError(String msg) { Log.e("H_WF_PHOTO", msg); }
    public static void logBilling(String msg) { Log.d("H_WF_BILLING", msg); }
    /**
     * These three take the message first and the tag second, the reverse of the Log methods they
     * call.
     */
    public static void logE(String msg, String tag) { Log.e(tag, msg); }
    public static void logI(String msg, String tag) { Log.i(tag, msg); }
    public static void logW(String msg, String tag) { Log.w(tag, msg); }
}
