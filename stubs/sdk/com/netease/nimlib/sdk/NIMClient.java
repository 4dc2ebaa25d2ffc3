/*
 * Stand-in for the NetEase NIM SDK (an IM service, not served by any registry): plain, only the
 * members the app calls. There is no IM server, so every request fails.
 */
package com.netease.nimlib.sdk;

public class NIMClient {

    public static <T> T getService(Class<T> service) {
        try {
            return service.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
