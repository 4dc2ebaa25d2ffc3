/*
 * Stand-in for the Qiyu customer-service SDK (an outside chat service, not served by any
 * registry): plain, only the members the app calls. The chat opens as a plain dialog that names
 * the service and the user it was given; no message is ever sent or received.
 */
package com.qiyukf.unicorn.api;

import android.app.AlertDialog;
import android.content.Context;

import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static final List<UnreadCountChangeListener> LISTENERS = new ArrayList<>();
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        options = ysfOptions;
        return true;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            LISTENERS.add(listener);
        } else {
            LISTENERS.remove(listener);
        }
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("user " + (userInfo == null ? "" : userInfo.userId) + "\n" + (userInfo == null ? "" : userInfo.data))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void clearCache() {
    }

    public static void logout() {
        userInfo = null;
    }

    /** No message has come in. */
    public static UnicornMessage queryLastMessage() {
        return null;
    }

    public static int getUnreadCount() {
        return 0;
    }
}
