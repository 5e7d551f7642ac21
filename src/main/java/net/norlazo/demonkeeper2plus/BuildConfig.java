package net.norlazo.demonkeeper2plus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.net.norlazo.demonkeeper2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1002130;
  public static final String VERSION_NAME = "2.13";
}
