package bribevan.android.watchface.shared.model.geo;

import android.text.TextUtils;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * One place found by the GeoName search (the fields of its JSON answer).
 */
public class GeoNameResult {
    public long geonameId;
    public String name;
    public String adminName1;
    public String countryName;
    public String countryCode;
    public String lat;
    public String lng;

    public double getLatitude() {
        return Double.parseDouble(lat);
    }

    public double getLongitude() {
        return Double.parseDouble(lng);
    }

    /**
     * Makes this place the manual location that the weather uses (location type 2).
     */
    public void saveAsManualLocation() {
        Prefs.putInt("KEY_CONFIG_LOCATION_TYPE", 2);
        Prefs.putString("KEY_CONFIG_LOCATION_NAME", name);
        Prefs.putDouble("KEY_CONFIG_LOCATION_LAT", getLatitude());
        Prefs.putDouble("KEY_CONFIG_LOCATION_LON", getLongitude());
    }

    /**
     * The text shown in the search list, e.g. "Prague, Praha, Czechia".
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name == null ? "" : name);
        if (!TextUtils.isEmpty(adminName1) && !adminName1.equals(name)) {
            text.append(", ").append(adminName1);
        }
        if (!TextUtils.isEmpty(countryName)) {
            text.append(", ").append(countryName);
        }
        return text.toString();
    }
}
