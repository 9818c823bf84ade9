package top.misalor.patient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "top.misalor.patient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "msuper";
  public static final int VERSION_CODE = 10104;
  public static final String VERSION_NAME = "1.1.4";
  public static final String BUILD_TIMESTAMP = "2023.03.31 17:37";
}
