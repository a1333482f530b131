package com.valvorix.gibravision;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valvorix.gibrasectv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 299;
    public static final String VERSION_NAME = "1.0-installer";
}
