package com.tencent.map.lssupport.internal;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.tencent.map.lssupport";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.6.0";

    public static final Boolean FLAG_FALSE = Boolean.FALSE;
}
