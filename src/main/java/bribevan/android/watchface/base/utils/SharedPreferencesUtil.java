package bribevan.android.watchface.base.utils;

import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * Reads and writes a pref as a plain Object, keeping its Java type (Boolean, Integer, Long,
 * Float, Double, String); a null value removes the pref.
 */
public class SharedPreferencesUtil {

    public static void putObject(String key, Object value) {
        if (value == null) {
            Prefs.remove(key);
        } else if (value instanceof Boolean) {
            Prefs.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            Prefs.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            Prefs.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            Prefs.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            Prefs.putDouble(key, (Double) value);
        } else if (value instanceof String) {
            Prefs.putString(key, (String) value);
        } else {
            Log.e("H_WF", "SharedPreferencesUtil.putObject unsupported type of " + key + ": " + value.getClass().getName());
        }
    }

    /**
     * The stored value, or null when the key is unset. Doubles come back as the Long that
     * EasyPrefs stores them as.
     */
    public static Object getObject(String key) {
        return Prefs.getAll().get(key);
    }
}
