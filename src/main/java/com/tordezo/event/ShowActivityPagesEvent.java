package com.tordezo.event;

/**
 * Posted on the EventBus; carries no data.
 */
public class ShowActivityPagesEvent {
}
