package com.valvorix.gibravision;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.PackageInfoCompat;

public final class DeviceUtils {

    // Servidores de handshake A y B: apuntan a los sustitutos de stubs/ en esta máquina
    public static String UrlHandshakeServerA = "http://127.0.0.1:8081/handshake";
    public static String UrlHandshakeServerB = "http://127.0.0.1:8082/handshake";

    private DeviceUtils() {}

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static long getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return PackageInfoCompat.getLongVersionCode(
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getExpectedUserAgent() {
        return "GibraVision/" + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }
}
