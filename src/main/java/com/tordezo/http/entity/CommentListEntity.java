/*
 * Response model whose data list holds one CommentData per comment, with avatar, time, user name
 * and text.
 */
package com.tordezo.http.entity;

import java.util.ArrayList;

public class CommentListEntity extends BaseEntity {

    public static class CommentData {
        // 用户头像
        public String avatar;
        //评论时间
        public String cmt_time;
        //用户名
        public String sname;
        //评论内容
        public String comment;
    }

    public ArrayList<CommentData> data;
}
