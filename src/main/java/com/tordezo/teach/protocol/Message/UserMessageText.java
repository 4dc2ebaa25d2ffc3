package com.tordezo.teach.protocol.Message;

/**
 * A text someone wrote in a class's room.
 */
public class UserMessageText extends MessageHead {
    public Data data;

    public static class Data {
        public String content;
    }
}
