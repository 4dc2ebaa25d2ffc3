package com.tordezo.teach.entity;

/**
 * Someone in a live class's room.
 */
public class RoomMember {
    public final String identifier;

    public RoomMember(String identifier) {
        this.identifier = identifier;
    }
}
