package com.zennomex.applicationsb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zennomex.applicationsb";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.zennomex.applicationsb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from build type: release
  public static final String bannerMargin = "10";
  // Field from build type: release
  public static final String bannerConfig = "1";
  // Field from build type: release
  public static final String applayout = "[banner, commonFuntions,subMenuArea]";
  // Field from build type: release
  public static final String commonMenuAreaRow = "2";
  // Field from build type: release
  public static final String topNavbarFunction = "[switch, search]";
  // Field from build type: release
  public static final String commonMenuAreaNum = "5";
  // Field from build type: release
  public static final String mainMenu = "1";
  // Field from build type: release
  public static final String commonMenuConfig = "vertical";
  // Field from build type: release
  public static final String bannerAspectRatio = "3";
  // Field from build type: release
  public static final String topNavbar = "icon-style";
  // Field from build type: release
  public static final String corpChannelExpressSize = "small";
  // Field from build type: release
  public static final String subMenuAreaRow = "-1";
  // Field from build type: release
  public static final String corpChannelExpress = "1";
}
