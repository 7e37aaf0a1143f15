package com.taldavel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobile.app4fJxaLr8W9";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "branded";
  public static final int VERSION_CODE = 1500100;
  public static final String VERSION_NAME = "1.50.1 (1.128.1)";
  public static final String CVENT_VERSION = "1.128.1";
  public static final String VERSION = "1.50.1";
  public static final boolean JAILBREAK_PROTECTIONS_DISABLED = false;
  public static final boolean CERTIFICATE_TRANSPARENCY_DISABLED = false;
  public static final String ANDROID_DEEP_LINK_URI_SCHEME = "cvent252d0bd6";
  public static final String SESSION_SAMPLING_RATE = "30";
  public static final String RESOURCE_TRACING_SAMPLING_RATE = "30";
  public static final String LAUNCH_DARKLY_KEY = "YOUR_LAUNCH_DARKLY_MOBILE_KEY";
  public static final boolean BRANCH_IO_ENABLED = false;
  public static final String RUM_APPLICATION_ID = "YOUR_RUM_APPLICATION_ID";
  public static final String DD_CLIENT_TOKEN = "YOUR_DATADOG_CLIENT_TOKEN";
  public static final String DD_SITE = "US";
  public static final String MOBILE_CENTER_APP_ID = "YOUR_MOBILE_CENTER_APP_ID";
  public static final boolean DATADOG_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final String DISPLAY_NAME = "Example Conference";
  public static final String IS_MULTI_ENVIRONMENT_SEARCH = "false";
  public static final boolean PUSH_NOTIFICATIONS_ENABLED = true;
  public static final String EVENT_SEARCH_HEADER_TYPE = "wave";
  public static final String THEME_PRIMARY_COLOR = "#003593";
  public static final String THEME_SECONDARY_COLOR = "#66cef5";
  public static final String THEME_PREFER_FORMULA = "default";
  public static final boolean IS_DEFAULT_APP = false;
  public static final String DEFAULT_HOGAN_ENVIRONMENT = "pr50";
  public static final String DEEP_LINK_DOMAIN = "null";
  public static final boolean THEME_SAFE_MODE = true;
}
