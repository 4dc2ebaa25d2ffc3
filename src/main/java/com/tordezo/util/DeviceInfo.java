/*
 * Reads device facts from the application instance, Build and system services; each fact is read
 * anew on every call.
 */
package com.tordezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tordezo.MyApplication;
import com.tordezo.config.BuildConfigHelper;

/**
 * Facts of the device the app runs on.
 */
public class DeviceInfo {

    public static int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * The installation id from BootstrapHelper, not a hardware id, so it stays the same only as
     * long as its preferences are kept.
     */
    public static String getDeviceId() {
        return BootstrapHelper.getBootstrapId();
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        // The version code as a number in text, not the version name.
        return String.valueOf(BuildConfigHelper.getVersionCode());
    }

    /** The store the app came from; this build's own. */
    public static String getChannel() {
        return "self";
    }

    public static String getScreenInfo() {
        // Width first, for example "1080x1920".
        return getScreenWidth() + "x" + getScreenHeight();
    }

    public static String getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives "none"; otherwise the connection type's name, such as "WIFI" or
        // "MOBILE".
        return info == null ? "none" : info.getTypeName();
    }

    public static String getCarrier() {
        // Empty when the telephony service is absent.
        TelephonyManager manager = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
