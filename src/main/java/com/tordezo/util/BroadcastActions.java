package com.tordezo.util;

/**
 * Broadcasts the app sends itself when the stored profile changes.
 */
public class BroadcastActions {
    public static final String ACOIN_CHANGED = "com.tordezo.action.ACOIN_CHANGED";
    public static final String AVATAR_CHANGED = "com.tordezo.action.AVATAR_CHANGED";
    public static final String NICKNAME_CHANGED = "com.tordezo.action.NICKNAME_CHANGED";
}
