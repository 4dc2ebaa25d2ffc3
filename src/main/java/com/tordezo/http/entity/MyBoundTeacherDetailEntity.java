package com.tordezo.http.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The teachers bound to the user: catalog 1 a Philippine teacher, else one from Europe or America;
 * times in epoch seconds, "-1" for none; lsn the bound weekly time slots.
 */
public class MyBoundTeacherDetailEntity extends BaseEntity {
    public ArrayList<BoundTeacherDetail> data;

    public static class BoundTeacherDetail implements Serializable {
        public String tid;
        public String nickname;
        public String avatar;
        public String catalog;
        public String left_days;
        public String isMyFave;
        public String good_cmt_rate;
        public String fav;
        public String begin_time;
        public String end_time;
        public String days;
        public String voice;
        public ArrayList<BoundTime> lsn;
    }

    public static class BoundTime implements Serializable {
        public String id;
        public String just_time;

        @Override
        public boolean equals(Object o) {
            return o instanceof BoundTime && String.valueOf(id).equals(((BoundTime) o).id);
        }

        @Override
        public int hashCode() {
            return String.valueOf(id).hashCode();
        }
    }
}
