package com.tordezo.config;

import android.content.pm.PackageManager;

import com.tordezo.MyApplication;

/**
 * Facts of the installed build. Version codes below 6 are test builds.
 */
public class BuildConfigHelper {

    /**
     * The environment the build is for, told by its version code: below 6 a test environment.
     */
    public static int getEnvironment() {
        return getVersionCode();
    }

    /**
     * The kind of build, told by its version code: below 6 a test build, which sends no logs.
     */
    public static int getVersionType() {
        return getVersionCode();
    }

    public static int getVersionCode() {
        MyApplication app = MyApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
