package com.tordezo.http.entity.biz;

import com.tordezo.http.entity.BaseEntity;

import java.io.Serializable;

/**
 * Lessons of a business unit.
 */
public class BizLessonListEntity extends BaseEntity {

    public static class Lesson implements Serializable {
    }
}
