package com.melletro.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melletro.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1029;
  public static final String VERSION_NAME = "1.0.29";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "30424632373131";
}
