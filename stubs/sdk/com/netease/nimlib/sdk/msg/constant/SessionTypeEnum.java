/*
 * Stand-in for the NetEase NIM SDK (an IM service, not served by any registry): plain, only the
 * members the app calls. There is no IM server, so every request fails.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
