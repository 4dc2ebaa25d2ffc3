package com.tordezo.http.entity;

/**
 * The user's important message not read yet, if any.
 */
public class MessageEntity extends BaseEntity {
    public MessagesEntity.Data data;
}
