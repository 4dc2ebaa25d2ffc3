package com.tordezo.http.entity;

import java.util.ArrayList;

/**
 * One page of the user's feedback. Times are epoch seconds; pic and reply may be empty.
 */
public class FeedbackListEntity extends BaseEntity {
    public ArrayList<Data> data;

    public static class Data {
        public String type;
        public String content;
        public String pic;
        public long create_time;
        public String reply;
        public long reply_time;
    }
}
