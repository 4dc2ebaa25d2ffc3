package com.tordezo.util;

import android.os.Build;

import com.tordezo.MyApplication;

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
}
