package bribevan.android.watchface.shared.model.geo;

import android.text.TextUtils;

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
