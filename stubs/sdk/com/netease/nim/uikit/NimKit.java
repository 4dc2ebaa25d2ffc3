/*
 * Stand-in for the NetEase NIM UIKit (an IM service, not served by any registry): plain, only the
 * members the app calls. There is no IM server, so sign-in fails.
 */
package com.netease.nim.uikit;

public class NimKit {
    private static final NimKit INSTANCE = new NimKit();
    /** Code of a request that reached no server. */
    private static final int NO_SERVER = 415;

    public static NimKit getInstance() {
        return INSTANCE;
    }

    public void login(String account, String token, LoginCallback callback) {
        callback.onFailed(NO_SERVER);
    }

    public interface LoginCallback {
        void onSuccess(String account, String token);

        void onFailed(int code);

        void onException(Throwable throwable);
    }
}
