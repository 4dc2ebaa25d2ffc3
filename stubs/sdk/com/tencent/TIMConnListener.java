/*
 * Stand-in for the Tencent IM SDK (a device and server service, not served by any registry):
 * plain, only the members the app calls. Sign-in always succeeds at once and connects.
 */
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String message);
}
