/*
 * Holds the watch's screen and system details for Gson: every field carries @Expose, so a Gson
 * that only takes exposed fields reads and writes all of them. Apart from id, the fields are set
 * once by the constructor and only read afterwards.
 */
package bribevan.android.watchface.shared.model;

import com.google.gson.annotations.Expose;

/**
 * The watch's device info, as the watch sends it in JSON (field names are the JSON names) and as
 * the phone keeps it in prefs.
 */
public class DeviceItem {
    @Expose private String id;
    @Expose private String manufacturer;
    @Expose private String model;
    @Expose private int width;
    @Expose private int height;
    /**
     * scaledDensity stays a float while density is an int, so the JSON keeps both types as they
     * are.
     */
    @Expose private float scaledDensity;
    @Expose private int density;
    @Expose private int sdk;
    @Expose private String androidVersion;
    @Expose private String androidWearVersion;

    /**
     * Leaves id null; it is filled in afterwards through setId.
     */
    public DeviceItem(String manufacturer, String model, int width, int height, float scaledDensity,
                      int density, int sdk, String androidVersion, String androidWearVersion) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.width = width;
        this.height = height;
        this.scaledDensity = scaledDensity;
        this.density = density;
        this.sdk = sdk;
        this.androidVersion = androidVersion;
        this.androidWearVersion = androidWearVersion;
    }

    public String getId() { return id; }
    /**
     * The only setter, so id is the one value that can change after the object is built in code.
     */
    public void setId(String id) { this.id = id; }
    public String getManufacturer() { return manufacturer; }
    public String getModel() { return model; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public float getScaledDensity() { return scaledDensity; }
    public int getDensity() { return density; }
    public int getSdk() { return sdk; }
    public String getAndroidVersion() { return androidVersion; }
    public String getAndroidWearVersion() { return androidWearVersion; }
}
