package com.tordezo.http.entity;

import java.util.List;

/**
 * A page of the study circle's posts, newest first; create_time is epoch seconds.
 */
public class StudyCircleContentEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String title;
        public String content;
        public String image;
        public String url;
        public String create_time;
    }
}
