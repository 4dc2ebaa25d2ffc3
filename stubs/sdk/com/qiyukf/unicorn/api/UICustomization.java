/*
 * Stand-in for the Qiyu customer-service SDK (an outside chat service, not served by any
 * registry): plain, only the members the app calls. The chat opens as a plain dialog that names
 * the service and the user it was given; no message is ever sent or received.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean hideKeyboardOnEnterConsult;
    public String rightAvatar;
}
