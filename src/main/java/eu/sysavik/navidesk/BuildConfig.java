package eu.sysavik.navidesk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "eu.sysavik.navidesk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.2.2";
  public static final String ANALYTICS_BASE_URL = "http://203.0.113.10:4747";
  public static final boolean USE_GPS_ONLY = false;
}
