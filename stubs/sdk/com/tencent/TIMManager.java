/*
 * Stand-in for the Tencent IM SDK (a device and server service, not served by any registry):
 * plain, only the members the app calls. Sign-in always succeeds at once and connects.
 */
package com.tencent;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMUser user;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableCrashReport() {
    }

    public void init(Context context) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        this.user = user;
        if (connectionListener != null) {
            connectionListener.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout() {
        user = null;
    }
}
