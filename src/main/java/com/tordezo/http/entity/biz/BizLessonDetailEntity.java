/*
 * Models the detail response of one business-course lesson. data carries the lesson's ids, titles
 * and background, plus two lists: list holds LessonDetail steps, and materialsList (JSON key mts)
 * holds LessonMts entries. The step type codes FILM to FILM_TIPS run from 1 to 10, and
 * LessonDetail.type holds one of them. LessonMts adds two completion checks, one on the lesson
 * status and one on the step status.
 */
package com.tordezo.http.entity.biz;

import com.tordezo.http.entity.BaseEntity;
import com.tordezo.teach.utils.TeachUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 记录商务课一课的信息。
 */

public class BizLessonDetailEntity extends BaseEntity {

    public static final int FILM = 1;
    public static final int KEY_WORDS = 2;
    public static final int LISTEN = 3;
    public static final int ROLE_PLAY = 4;
    //一对一课程类型
    public static final int T1ON1_CLASS = 5;
    //组系课程类型
    public static final int VIDEO_CLASS = 6;
    public static final int DUB_SHOW = 7;
    public static final int EXTEND_VIDEO = 8;
    public static final int EXERCISE = 9;
    public static final int FILM_TIPS = 10;

    public LessonDetailData data;


    public static class LessonDetailData implements Serializable {

        public int id;
        public int mid;
        public int stype;
        @SerializedName("class_type")
        public int type;
        @SerializedName("course_pack_id")
        public int coursePackId;
        public int std_cmb_id;

        @SerializedName("title_cn")
        public String titleCn;
        @SerializedName("title_en")
        public String titleEn;
        public String name;

        public int unit;
        public int lesson;
        public ArrayList<LessonDetail> list;
        @SerializedName("mts")
        public ArrayList<LessonMts> materialsList;
        public String background;

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public ArrayList<LessonDetail> getList() {
            return list;
        }

        public void setList(ArrayList<LessonDetail> list) {
            this.list = list;
        }

        /**
         * Renders only id, background and the step list, with the list formatted by
         * TeachUtils.listToString; the other fields are left out.
         */
        @Override
        public String toString() {
            return "LessonDetailData{" +
                    "id=" + id +
                    ", background='" + background + '\'' +
                    ", list=" + TeachUtils.listToString(list) +
                    '}';
        }
    }

    public static class LessonDetail implements Serializable {
        @SerializedName("step_type")
        //组系课类型。 含义见常量 FILM 和 KEY_WORDS 等
        public int type;
        @SerializedName("class_id")
        //商务课的课号
        public int classId;
        @SerializedName("lsn_status")
        //同对应的lessondetail的lessonStatus含义一样，表示这一步所对应课程所处的状态。
        public int lessonStatus;

        @SerializedName("cname")
        public String titleCn;

        @SerializedName("ename")
        public String titleEn;
        @SerializedName("image")
        public String iconUrl;

        //步骤是否完成
        public int status;
        public int lsn_step_id;

        /**
         * Includes only type and status; class id, titles and icon are left out.
         */
        @Override
        public String toString() {
            return "LessonDetail{" +
                    "type=" + type +
                    ", status=" + status +
                    '}';
        }
    }

    public static class LessonMts implements Serializable {

        /**
         * These are the lsn_status values that isFinished() treats as finished: 3 for done and 4
         * for absent.
         */
        public static final int LESSON_STATUS_DONE = 3;
        public static final int LESSON_STATUS_ABSENT = 4;

        public int mid;
        public int stype;
        public String title;
        @SerializedName("class_id")
        //商务课的课号
        public int classId;
        @SerializedName("lsn_step_id")
        public int lsnStepId;
        //同对应的lessondetail的lessonStatus含义一样，表示这一步所对应课程所处的状态。
        @SerializedName("lsn_status")
        public int lessonStatus;
        //步骤是否完成
        @SerializedName("status")
        public int status;

        /**
         * Returns true for both done (3) and absent (4), so a lesson the student missed also
         * counts as finished. Any other status is false, including 0 when the key is missing from
         * the JSON.
         */
        public boolean isFinished(){
            return lessonStatus == LESSON_STATUS_ABSENT || lessonStatus == LESSON_STATUS_DONE;
        }

        /**
         * Checks the step's own status field, not lessonStatus, against the literal 3. For
         * example, status 3 with lessonStatus 1 is true here but false in isFinished().
         */
        public boolean isStepFinished(){
            return status == 3;
        }
    }

    /**
     * Annotation with no members and SOURCE retention, so it leaves nothing in compiled classes
     * and can only be seen at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepType {
    }
}
