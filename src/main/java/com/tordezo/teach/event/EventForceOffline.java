package com.tordezo.teach.event;

/**
 * The IM service signed the user out because the account signed in elsewhere.
 */
public class EventForceOffline {
}
