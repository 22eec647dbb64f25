/*
 * Writes a pref or config value whose type is known only at run time into a Wear DataMap, choosing
 * the typed put by the value's class.
 */
package bribevan.android.watchface.base.utils;

import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

/**
 * Puts a value of any supported type into a DataMap with the matching typed put.
 */
public class DataMapUtil {

    /**
     * Matches exact boxed classes, so a Short, a Byte, a null or any other object falls through to
     * the log.
     */
    public static void putObject(DataMap dataMap, String key, Object value) {
        if (value instanceof Boolean) {
            dataMap.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            dataMap.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            dataMap.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            dataMap.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            dataMap.putDouble(key, (Double) value);
        } else if (value instanceof String) {
            dataMap.putString(key, (String) value);
        } else if (value instanceof Asset) {
            dataMap.putAsset(key, (Asset) value);
        } else if (value instanceof DataMap) {
            dataMap.putDataMap(key, (DataMap) value);
        } else {
            // Nothing is put in that case, so the map keeps whatever it already held for the key.
            Log.e("H_WF", "DataMapUtil.putObject unsupported value of " + key + ": " + value);
        }
    }
}
