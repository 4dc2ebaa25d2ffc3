package com.tordezo.tool.userdeta;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;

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

    /**
     * Hands the saved cookies of the URL's host to the web views, so a page opened there is the
     * logged-in user's.
     */
    public static void syncCookies(Context context, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : getCookieStore(context).getCookies()) {
            String domain = cookie.getDomain() == null ? "" : cookie.getDomain().replaceFirst("^\\.", "");
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
            }
        }
    }
}
