package com.kochava.core;

@SuppressWarnings("ALL")
public final class BuildConfig
{
    public static final String SDK_NAME = "Android.Core";
    public static final String SDK_VERSION = "3.1.1";
    public static final String SDK_VERSION_DECLARATION = "!SDK-VERSION-STRING!:com.kochava.core:core:release:3.1.1";
    public static final long SDK_BUILD_TIME_MILLIS = 1718036296666L;
    public static final int SDK_DEFAULT_NETWORK_TIMEOUT_MILLIS = 20000;
    public static final String SDK_COMPANY = "KVA";
    public static final String SDK_MODULE_NAME = "Core";

    public static final boolean DEBUG = false;
    public static final String SDK_CAPABILITIES = "[]";
    public static final String SDK_DEPENDENCIES = "[{\"name\":\"GoogleInstantApps\",\"path\":\"com.google.android.gms.common.wrappers.InstantApps\"}]";

    public static final String LIBRARY_PACKAGE_NAME = "com.kochava.core";
    public static final String BUILD_TYPE = "release";

    public static final String SDK_PERMISSIONS = "[]";
}
