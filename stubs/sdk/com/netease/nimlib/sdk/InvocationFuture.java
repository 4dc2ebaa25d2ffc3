/*
 * Stand-in for the NetEase NIM SDK (an IM service, not served by any registry): plain, only the
 * members the app calls. There is no IM server, so every request fails.
 */
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    /** Code of a request that reached no server. */
    private static final int NO_SERVER = 415;

    public void setCallback(RequestCallback<T> callback) {
        callback.onFailed(NO_SERVER);
    }
}
