package com.tordezo.http.entity;

import com.tordezo.tool.entity.SoundFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's booked classes, soonest first. begin_time is epoch seconds; course 0 is a
 * trial class and 2 a business class; use_tool is the teaching method.
 */
public class BookedClassEntity extends BaseEntity {
    public List<BookedClass> data;

    public static class BookedClass {
        public String id;
        public String less_id;
        public Teacher teacher;
        public String voiceUrl;
        public String begin_time;
        public String use_tool;
        public String mid;
        public String cname;
        public String tname;
        public String mname;
        public int course;
        public String free_try;
        public int class_type;
        public String pdf;
        public String acoin;
        public String acoin_free;
        public String preview_status;
        public String levelId;
        public String stype;
        public int is_unit_test;
        public ArrayList<SoundFile> soundFiles;
    }

    public static class Teacher {
        public String tid;
        public String nickname;
        public String pic;
        public String tx_identifier;
        public String qq;
        public String skype;
    }
}
