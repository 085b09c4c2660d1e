package com.gt.track;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.gt.track";
  
  public static final String BUILD_TYPE = "release";
  
  public static final Boolean enableCrashlytics = Boolean.valueOf(true);
  
  public static final boolean DEBUG = false;
  
  public static final int VERSION_CODE = 240703;
  
  public static final String VERSION_NAME = "3.3.5";
}
