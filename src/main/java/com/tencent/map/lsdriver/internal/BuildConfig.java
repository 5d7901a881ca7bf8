package com.tencent.map.lsdriver.internal;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.map.lsdriver";
  public static final String BUILD_TYPE = "release";
  public static final java.lang.Boolean DEBUG_FLAG = false;
  public static final String VERSION_NAME = "2.5.2_RC_8d10a61e_2022.08.05";
}
