package bribevan.android.watchface.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "bribevan.android.watchface.thermo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "thermoWear1";
  public static final int VERSION_CODE = 18020;
  public static final String VERSION_NAME = "1.16";
  // Fields from product flavor: thermo
  public static final String FLAVOR_flavors = "thermo";
  // Fields from product flavor: wear1
  public static final String FLAVOR_api = "wear1";
}
