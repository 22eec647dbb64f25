/*
 * Compile-time constants that turn features on or off for one product flavor and hold the billing
 * and upgrade settings it uses; other code reads them as static fields.
 */
package config;

public class FlavorConfig {
    /**
     * Numeric id of this flavor's app.
     */
    public static final int APP_ID = 13;

    public static final String GA_ID = "UA-00000000-0";
    public static final boolean APP_INTRO_EXISTS = true;
    /**
     * Feature flags: true enables the named feature, false leaves it out of this flavor.
     */
    public static final boolean APP_FEATURE_CUSTOM_PHOTO = false;

    public static final boolean APP_FEATURE_HAS_LIVE_EDIT = true;
    public static final boolean APP_FEATURE_RATING = true;
    public static final boolean APP_FEATURE_SEND_LOG = true;
    public static final boolean APP_FEATURE_QUICK_ACTIONS = true;
    public static final boolean APP_FEATURE_WHAT_IS_NEW = true;

    public static final boolean APP_FEATURE_BRIGHTNESS_CONTROL_APP = true;

    public static final boolean APP_FEATURE_MAP = false;

    public static final boolean APP_FEATURE_AD = true;
    /**
     * False with in-app billing true, so premium features are bought in the app rather than
     * through a paid install.
     */
    public static final boolean APP_FEATURE_IS_PAID_APPLICATION = false;
    public static final boolean APP_FEATURE_IN_APP_BILLING = true;
    public static final boolean APP_FEATURE_GOOGLE_FIT_CONTAIN = true;

    /**
     * Product id of the premium upgrade purchase.
     */
    public static final String PRODUCTION_SKU_PREMIUM_UPGRADE = "premium_upgrade";


    /**
     * Day, month and year of one calendar date, held as three separate ints.
     */
    public static final int BILLING_4_UPGRADE_DAY = 17;
    public static final int BILLING_4_UPGRADE_MONTH = 5;
    public static final int BILLING_4_UPGRADE_YEAR = 2022;
    /**
     * Numeric value tied to the premium upgrade, stored as a double.
     */
    public static final double UPGRADE_VALUE = 2d;


    public static final String K="zvBNfitV1ACaM48iBIJgFLXAysvkTGopPIUDR8RFM6IUo/uLb";
    public static final String KK="t8ZAJRbpQnsZxaNOZTMo2ShNqx0pzwwxzth1WsRk9ipCh5rhr";

    public static final String E="6Kv1E06Iore8J+xIoSZOmnsOU9sMfUc2w1Ts7Z2d1UhbokdTi";
    public static final String R="wl0zFhfBbGIExWUPjrB7rEVTWIkykzoaP4yoQjK0CK8yU/mbO";
    public static final String M="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkNTm1";
    public static final String T="KeuYT6j6Z2eIO5JgTbThzbHqdSwHoD0NBEHgh/WylRh+OmANn";
    public static final String A="AjobJkD37x8a5lRbofeoGfArG6GEHUEaFlncixP9dFsJTSDum";
    public static final String AA="9iNnKwaOjeEwwhSorQZiqSt8XLkEGaBNLgutpJnRd1wIDAQAB";

}
