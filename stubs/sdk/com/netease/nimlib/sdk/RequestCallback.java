/*
 * Stand-in for the NetEase NIM SDK (an IM service, not served by any registry): plain, only the
 * members the app calls. There is no IM server, so every request fails.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
