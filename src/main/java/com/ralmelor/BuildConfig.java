package com.ralmelor;

public final class BuildConfig {
  /** Whether the build is debuggable. */
  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
  public static final String FLAVOR = "comFashionGirlsColoringGames";
  public static final String APPLICATION_ID = "com.FashionGirlsColoringGames";
  public static final String BUILD_TYPE = "release";

}
