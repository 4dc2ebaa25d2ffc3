package com.tordezo.event;

/**
 * Posted on the EventBus when the messages changed; refresh is false when a message was only
 * read.
 */
public class ActivitiesRefreshEvent {
    public boolean refresh = true;
}
