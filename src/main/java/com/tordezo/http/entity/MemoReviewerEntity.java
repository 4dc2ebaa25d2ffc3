package com.tordezo.http.entity;

/**
 * The teacher's notes of a class: the material, the words, phrases and advice written down, the
 * voice note, and whether the student may still rate the class.
 */
public class MemoReviewerEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public String id;
        public String mname;
        public String tname;
        public String pic;
        public String pdf;
        public String freeTry;
        public String memoWords;
        public String memoPhrases;
        public String memoAdvice;
        public String memoVoice;
        public boolean canCom;
        public int choice;
    }
}
