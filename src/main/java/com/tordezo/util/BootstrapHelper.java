/*
 * Gives this installation's id: a random UUID made on the first call, stored under "id" in the
 * private "bootstrap" preferences and returned as is from then on; getDeviceId returns the same
 * value.
 */
package com.tordezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordezo.MyApplication;

import java.util.UUID;

/**
 * The id of this installation, made at the first start and kept.
 */
public class BootstrapHelper {

    public static String getBootstrapId() {
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("bootstrap", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    public static String getDeviceId() {
        return getBootstrapId();
    }
}
