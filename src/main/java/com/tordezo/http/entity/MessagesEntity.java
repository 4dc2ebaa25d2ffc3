package com.tordezo.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's messages of one kind, newest first. createTime is epoch seconds; display
 * is MESSAGE_IS_READ once the user has read the message.
 */
public class MessagesEntity extends BaseEntity {
    public List<Data> data;

    public static class Data implements Serializable {
        public static final int MESSAGE_IS_READ = 1;
        public String id;
        public int msgType;
        public String title;
        public String content;
        public String url;
        public long createTime;
        public int display;
    }
}
