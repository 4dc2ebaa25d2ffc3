/*
 * Bundles a unit entity and a lesson into one Serializable object that moves between Android
 * components as an Intent extra under LESSON_ENTITY_KEY; addToIntent writes it and fromIntent
 * reads it back.
 */
package com.tordezo.business.entity;

import android.content.Intent;

import com.tordezo.http.entity.biz.BizLessonListEntity;
import com.tordezo.http.entity.biz.BizUnitListEntity;

import java.io.Serializable;

public class BizLessonBaseEntity implements Serializable{
    public static final String LESSON_ENTITY_KEY = "lesson_entity";
    public BizLessonListEntity.Lesson lesson;
    public BizUnitListEntity.UnitEntity unitEntity;
    /**
     * Returns null when the intent carries no extra under this key; a different Serializable
     * stored under it makes the cast throw ClassCastException.
     */
    public static BizLessonBaseEntity fromIntent(Intent intent) {
        return (BizLessonBaseEntity) intent.getSerializableExtra(LESSON_ENTITY_KEY);
    }
    public BizLessonBaseEntity(BizUnitListEntity.UnitEntity unitEntity, BizLessonListEntity.Lesson lesson) {
        this.unitEntity = unitEntity;
        this.lesson = lesson;
    }

    public void addToIntent(Intent i) {
        i.putExtra(LESSON_ENTITY_KEY, this);
    }
}
