package bribevan.android.watchface.shared.model;

import com.google.gson.annotations.Expose;

/**
 * The phone's make and Android version, sent to the watch as JSON (/WatchFace/PhoneInfo).
 */
public class PhoneInfoItem {
    @Expose
    public String manufacturer;
    @Expose
    public String model;
    @Expose
    public int sdkInt;
    @Expose
    public String release;

    public PhoneInfoItem(String manufacturer, String model, int sdkInt, String release) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.sdkInt = sdkInt;
        this.release = release;
    }
}
