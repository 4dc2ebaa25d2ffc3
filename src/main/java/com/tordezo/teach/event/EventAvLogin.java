package com.tordezo.teach.event;

/**
 * The AV sign-in ended; success tells how.
 */
public class EventAvLogin {
    public final boolean success;

    public EventAvLogin(boolean success) {
        this.success = success;
    }
}
