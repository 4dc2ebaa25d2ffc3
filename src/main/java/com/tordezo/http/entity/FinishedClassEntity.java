/*
 * Response model for finished classes. data holds one Data per class with its teacher, times,
 * textbook, recordings and fee, and the trial-lesson flag is read from the JSON key is_unit_test.
 * Teacher carries the teacher's nickname, id and picture.
 */
package com.tordezo.http.entity;

import com.tordezo.tool.entity.SoundFile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FinishedClassEntity extends BaseEntity {

    public List<Data> data;

    public static class Data {
        public String id;
        //非会员，是否是试听课程
        @SerializedName("is_unit_test")
        public int isTestLesson;
        public int course;

        public String tname;
        public String cname;
        public String mname;
        public String begin_time;
        public Teacher teacher;
        public int isAttend;
        public String textbook;
        public String voice_url;
        public int comment;
        public boolean canCom;
        public ArrayList<SoundFile> soundFiles;
        //课时缴费金额
        public String pay;

    }

    public static class Teacher {
        public String nickname;
        public String tid;
        public String pic;
    }
}
