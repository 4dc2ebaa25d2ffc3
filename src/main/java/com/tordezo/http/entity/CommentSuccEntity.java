package com.tordezo.http.entity;

/**
 * Posted when the student rated a class: the class and the rating given.
 */
public class CommentSuccEntity {
    public final String classId;
    public final int comment;

    public CommentSuccEntity(String classId, int comment) {
        this.classId = classId;
        this.comment = comment;
    }
}
