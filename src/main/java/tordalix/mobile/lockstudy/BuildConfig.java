package tordalix.mobile.lockstudy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tordalix.mobile.lockstudycn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cngoogle";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.8";
}
