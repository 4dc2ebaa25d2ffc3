package com.tordezo.teach.entity;

import com.tordezo.teach.protocol.Message.UserMessageText;

import java.util.ArrayList;

/**
 * The chat kept of a class's room.
 */
public class ChatHistoryEntity {
    public ArrayList<UserMessageText> messages;
}
