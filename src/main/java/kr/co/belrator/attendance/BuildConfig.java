package kr.co.belrator.attendance;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "kr.co.belrator.attendance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "attendance";
  public static final int VERSION_CODE = 104;
  public static final String VERSION_NAME = "2.0.4";
}
