/*
 * Stand-in for the NetEase NIM SDK (an IM service, not served by any registry): plain, only the
 * members the app calls. There is no IM server, so every request fails.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgService {

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return new InvocationFuture<>();
    }
}
