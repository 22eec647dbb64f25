package bribevan.android.watchface.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.model.ConfigItem;
import config.FlavorConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the phone's side of the config sync: the last sync timestamp and the settings that come
 * from the watch. Changed keys are reported to the OnConfigChangedListener on the main thread.
 */
public class ConfigManager {

    private static final String KEY_SYNC_LAST_TIMESTAMP = "KEY_CONFIG_SYNC_LAST_TIMESTAMP";

    public interface OnConfigChangedListener {
        void onConfigChanged(List<String> changedKeys);
    }

    private static ConfigManager sInstance;
    private OnConfigChangedListener mOnConfigChangedListener;

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public void setOnConfigChangedListener(OnConfigChangedListener listener) {
        mOnConfigChangedListener = listener;
    }

    public void removeOnConfigChangedListener(OnConfigChangedListener listener) {
        if (mOnConfigChangedListener == listener) {
            mOnConfigChangedListener = null;
        }
    }

    public long getSyncLastTimestamp() {
        return Prefs.getLong(KEY_SYNC_LAST_TIMESTAMP, 0L);
    }

    public void setSyncLastTimestamp(long timestamp) {
        Prefs.putLong(KEY_SYNC_LAST_TIMESTAMP, timestamp);
    }

    /**
     * Stamps a local config change with the current time.
     */
    public void setSyncLastTimestamp() {
        setSyncLastTimestamp(System.currentTimeMillis());
    }

    /**
     * Stores the settings the watch sent. Only keys of the config list are taken, each with the
     * Java type of its default (numbers are converted); KEY_CONFIG_PREMIUM_UNLOCKED stays the
     * phone's, as with presets.
     */
    public void setConfigUpdate(DataMap prefs) {
        if (prefs == null) {
            return;
        }
        final List<String> changedKeys = new ArrayList<>();
        for (ConfigItem item : Const.getConfigKeyList(FlavorConfig.APP_ID)) {
            String key = item.getKey();
            if (!prefs.containsKey(key) || "KEY_CONFIG_PREMIUM_UNLOCKED".equalsIgnoreCase(key)) {
                continue;
            }
            Object value = toTypeOf(item.getDefaultValue(), prefs.get(key));
            if (value == null) {
                Log.e("H_WF", "ConfigManager.setConfigUpdate value of " + key + " has a wrong type: " + prefs.get(key));
                continue;
            }
            if (!value.equals(SharedPreferencesUtil.getObject(key))) {
                SharedPreferencesUtil.putObject(key, value);
                changedKeys.add(key);
            }
        }
        Log.d("H_WF", "ConfigManager.setConfigUpdate changed keys: " + changedKeys);
        final OnConfigChangedListener listener = mOnConfigChangedListener;
        if (listener != null && !changedKeys.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConfigChanged(changedKeys);
                }
            });
        }
    }

    // The value converted to the class of the default; with no default it is taken as it is.
    private static Object toTypeOf(Object defaultValue, Object value) {
        if (defaultValue == null || value == null || defaultValue.getClass() == value.getClass()) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) {
                return number.intValue();
            } else if (defaultValue instanceof Long) {
                return number.longValue();
            } else if (defaultValue instanceof Double) {
                return number.doubleValue();
            } else if (defaultValue instanceof Float) {
                return number.floatValue();
            }
        }
        return null;
    }
}
