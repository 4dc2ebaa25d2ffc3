package com.tordezo.teach.protocol.Message;

/**
 * A message of a class's room: who sent it.
 */
public class MessageHead {
    public String sender;
}
