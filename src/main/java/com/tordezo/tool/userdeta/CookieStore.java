package com.tordezo.tool.userdeta;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

/**
 * The cookies the backend sets, kept across starts; ApiClient sends them with each call.
 */
public class CookieStore {
    /**
     * The store over the app's saved cookies; every instance reads and writes the same ones.
     */
    public static PersistentCookieStore getCookieStore(Context context) {
        return new PersistentCookieStore(context.getApplicationContext());
    }
}
