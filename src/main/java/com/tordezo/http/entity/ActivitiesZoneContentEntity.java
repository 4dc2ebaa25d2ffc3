/*
 * Response model for the activity-zone content list. Gson fills data with Data entries, and each
 * entry's msg_type value can be matched against the MSG_TYPE constants declared here.
 */
package com.tordezo.http.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 活动专区内容
 */

public class ActivitiesZoneContentEntity extends BaseEntity {
    public List<Data> data;

    /**
     * msgType : 1 sns单条消息圈  2 H5活动页 3 课程助教
     */
    public static final int MSG_TYPE_SNS_HOME = 1;
    public static final int MSG_TYPE_ACTIVITY_WEB = 2;
    public static final int MSG_TYPE_COURSE_ASSISTANT = 3;
    /**
     * Values 4 and 5 go beyond the comment above, which explains only 1 to 3.
     */
    public static final int MSG_TYPE_BULLETIN_LIST = 4;
    public static final int MSG_TYPE_ONLY_WEB_LINK = 5;

    public static class Data {
        // 创建时间
        public long create_time;
        // 文章 ID
        public String id;
        //文章标题
        public String title;
        // 文章图片
        public String image;
        // 跳转的链接地址
        public String url;
        // 文章简介
        public String description;
        // 消息类型
        @SerializedName("msg_type")
        public int type;

        /**
         * Renders every field and quotes the strings, so a null string shows as 'null' inside
         * quotes.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "create_time=" + create_time +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    ", description='" + description + '\'' +
                    ", type=" + type +
                    '}';
        }
    }



}
