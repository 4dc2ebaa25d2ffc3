package com.tordezo.teach.event;

/**
 * The IM service's connection came or went.
 */
public class EventNetworkChange {
    public final NetworkLink link;

    public EventNetworkChange(NetworkLink link) {
        this.link = link;
    }

    public enum NetworkLink {
        yes, no
    }
}
