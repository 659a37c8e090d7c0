package com.elvezo.dailystyle.buyer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.elvezo.dailystyle.buyer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "腾讯应用宝";
  public static final int VERSION_CODE = 30150;
  public static final String VERSION_NAME = "3.1.5";
}
