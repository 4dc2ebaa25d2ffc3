/*
 * Stand-in for the Umeng social SDK (sign-in and share services, not served by any registry):
 * plain, only the members the app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
