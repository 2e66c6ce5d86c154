package com.xh.stu_app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xh.ascstu";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 804;
  public static final String VERSION_NAME = "v5.5.15.20260806";
}
