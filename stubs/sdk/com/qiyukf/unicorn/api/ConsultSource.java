/*
 * Stand-in for the Qiyu customer-service SDK (an outside chat service, not served by any
 * registry): plain, only the members the app calls. The chat opens as a plain dialog that names
 * the service and the user it was given; no message is ever sent or received.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
