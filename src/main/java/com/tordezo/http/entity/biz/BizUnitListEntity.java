/*
 * Models the business unit list response. data is one Data combo holding its UnitEntity units in
 * list, and each UnitEntity can in turn hold the BizLessonListEntity.Lesson entries beneath it.
 * Both nested types implement the expandable RecyclerView library's ParentListItem. Only
 * UnitEntity hands out children, taken from lessonList, and its initial expansion follows a
 * settable flag. Data and UnitEntity each define equals and hashCode over one matching set of
 * fields. UnitEntity.setValues copies one unit into another in place.
 */
package com.tordezo.http.entity.biz;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.tordezo.http.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BizUnitListEntity extends BaseEntity {

    public static final int TYPE_UNIT = 0;
    public Data data;


    public static class Data implements ParentListItem,Serializable {

        public int id;
        public String name;
        public String description;
        public String level;
        @SerializedName("unit_count")
        public int unitCount;
        @SerializedName("lesson_count")
        public int lessonCount;
        /**
         * Starts as an empty list, so the field is not null when the response has no content key;
         * a parsed content array replaces it.
         */
        @SerializedName("content")
        public ArrayList<UnitEntity> list = new ArrayList<>();
        @SerializedName("std_cmb_id")
        public int studentCombosId;
        @SerializedName("is_pay")
        public int isPay;
        @SerializedName("cur_unit")
        public int curUnit;
        @SerializedName("cur_lesson")
        public int curLesson;
        public int is_time_match;
        public long comb_begin_time;
        public int is_level_match;
        public String background;
        public String report_url;
        //可试听的课程数
        @SerializedName("free_try")
        public int freeTry;


        /**
         * isPay equal to 1 means paid. Any other value, including the default 0, makes isPaid()
         * false.
         */
        public static final int HAS_PAID = 1;
        public boolean isPaid(){
            return isPay == HAS_PAID;
        }

        /**
         * Returns null, not list, so the units in list are not exposed as this combo's children.
         */
        @Override
        public List<?> getChildItemList() {
            return null;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }

        /**
         * Compares the two match flags, start time, counts, current unit and lesson, payment, and
         * four strings. id, studentCombosId, list, report_url and freeTry are left out, so two
         * combos that differ only in those are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Data data = (Data) o;

            if (is_time_match != data.is_time_match) return false;
            if (comb_begin_time != data.comb_begin_time) return false;
            if (is_level_match != data.is_level_match) return false;
            if (unitCount != data.unitCount) return false;
            if (lessonCount != data.lessonCount) return false;
            if (curUnit != data.curUnit) return false;
            if (curLesson != data.curLesson) return false;
            if (isPay != data.isPay) return false;
            if (name != null ? !name.equals(data.name) : data.name != null) return false;
            if (description != null ? !description.equals(data.description) : data.description != null)
                return false;
            if (background != null ? !background.equals(data.background) : data.background != null)
                return false;
            return level != null ? level.equals(data.level) : data.level == null;

        }

        /**
         * Hashes exactly the fields that equals compares, starting from name's hash (0 when null),
         * so equal combos hash alike.
         */
        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + (background != null ? background.hashCode() : 0);
            result = 31 * result + (level != null ? level.hashCode() : 0);
            result = 31 * result + is_time_match;
            result = 31 * result + (int) (comb_begin_time ^ (comb_begin_time >>> 32));
            result = 31 * result + is_level_match;
            result = 31 * result + unitCount;
            result = 31 * result + lessonCount;
            result = 31 * result + curUnit;
            result = 31 * result + curLesson;
            result = 31 * result + isPay;
            return result;
        }
    }

    public static class UnitEntity implements ParentListItem,Serializable {
        /**
         * position 表示每个unit所处位置。例如：2个unit的时候，取值为：1、2
         **/
        public int position;
        /**
         * currentUnitPosition表示combos当前unit的位置
         **/
        public int currentUnitPosition;

        /**
         * Starts at -1 and stays -1 when the JSON has no sort key.
         */
        @SerializedName("sort")
        public int index = -1;

        public int id;
        public int status;
        @SerializedName("lesson_id")
        public int lessonId;
        @SerializedName("class_type")
        public int type;
        @SerializedName("class_id")
        // 已预约或已学习课程的classId
        public int classId;
        // 某一lesson是否已学习
        @SerializedName("is_learn")
        public int isLearn;
        @SerializedName("image")
        public String imageUrl;

        // 有展开图标的Unit item展开信息。
        @SerializedName("count")
        public int lessonCnt;
        @SerializedName("cur_lesson")
        public int currentLesson;
        public boolean isInitiallyExpanded;
        @SerializedName("list")
        public List<BizLessonListEntity.Lesson> lessonList;
        public String title_cn;
        public String title_en;
        public String name;
        public String description;


        // 关卡模式的字段
        @SerializedName("lsn_status")
        public int lessonStatus;
        @SerializedName("lsn_step_id")
        public int lessonStepId;
        @SerializedName("std_cmb_id")
        public int studentCombosId;
        public int mid;
        public int stype;


        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        /**
         * Only the value 1 counts as learned; 0 and any other value return false.
         */
        public boolean isLearn() {
            // 0:未预约或预约未结束，1:预约已结束
            return this.isLearn == 1;
        }

        /**
         * True only for a positive classId: 57 counts as booked, while 0 (the default) and -1 do
         * not.
         */
        public boolean isBooked(){
            return this.classId > 0 && this.classId != -1;
        }

        public int getIsLearn() {
            return isLearn;
        }

        public void setIsLearn(int isLearn) {
            this.isLearn = isLearn;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLessonId() {
            return lessonId;
        }

        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
        }

        /**
         * Only class_type 3 qualifies; every other type, including the default 0, returns false.
         */
        public boolean isCertificateTestUnit(){
            return type == 3;
        }

        /**
         * Returns lessonList itself. It stays null until Gson fills it from the list key or
         * setLessonList assigns it.
         */
        @Override
        public List<?> getChildItemList() {
            return lessonList;
        }


        public List<BizLessonListEntity.Lesson> getLessonList() {
            return lessonList;
        }

        public void setLessonList(List<BizLessonListEntity.Lesson> lessonList) {
            this.lessonList = lessonList;
        }

        /**
         * setValues also copies this flag, and it is part of equals and hashCode, so toggling it
         * changes the unit's equality and hash while the unit sits in a hash-based collection.
         */
        public void setIsInitiallyExpanded(boolean expanded) {
            isInitiallyExpanded = expanded;
        }

        /**
         * Returns the flag set by setIsInitiallyExpanded or copied by setValues. It is false by
         * default.
         */
        @Override
        public boolean isInitiallyExpanded() {
            return isInitiallyExpanded;
        }

        /**
         * A null argument is ignored. Otherwise identity, status, booking, learning, expansion and
         * display fields are copied from unit. lessonList, lessonStatus, lessonStepId,
         * studentCombosId, mid and stype are not copied.
         */
        public void setValues(UnitEntity unit){
            if(unit != null){
                position = unit.position;
                currentUnitPosition = unit.position;

                index = unit.index;
                id = unit.id;
                status = unit.status;
                lessonId = unit.lessonId;
                type = unit.type;
                classId = unit.classId;
                isLearn = unit.isLearn;
                lessonCnt = unit.lessonCnt;
                currentLesson = unit.currentLesson;
                isInitiallyExpanded = unit.isInitiallyExpanded;
                name = unit.name;
                title_cn = unit.title_cn;
                title_en = unit.title_en;
                imageUrl = unit.imageUrl;
                description = unit.description;
            }
        }

        /**
         * Compares seventeen fields. lessonList and the fields under the stage-mode comment
         * (lessonStatus, lessonStepId, studentCombosId, mid, stype) are left out.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UnitEntity that = (UnitEntity) o;

            if (position != that.position) return false;
            if (currentUnitPosition != that.currentUnitPosition) return false;
            if (index != that.index) return false;
            if (id != that.id) return false;
            if (status != that.status) return false;
            if (lessonId != that.lessonId) return false;
            if (type != that.type) return false;
            if (classId != that.classId) return false;
            if (isLearn != that.isLearn) return false;
            if (lessonCnt != that.lessonCnt) return false;
            if (currentLesson != that.currentLesson) return false;
            if (isInitiallyExpanded != that.isInitiallyExpanded) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (title_en != null ? !title_en.equals(that.title_en) : that.title_en != null)
                return false;
            if (title_cn != null ? !title_cn.equals(that.title_cn) : that.title_cn != null)
                return false;
            if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
                return false;
            return description != null ? description.equals(that.description) : that.description == null;

        }

        /**
         * Hashes the same seventeen fields as equals, in a different order, which changes only the
         * resulting number and not the agreement with equals. The boolean flag adds 1 or 0.
         */
        @Override
        public int hashCode() {
            int result = position;
            result = 31 * result + currentUnitPosition;
            result = 31 * result + index;
            result = 31 * result + id;
            result = 31 * result + status;
            result = 31 * result + lessonId;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (title_en != null ? title_en.hashCode() : 0);
            result = 31 * result + (title_cn != null ? title_cn.hashCode() : 0);
            result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + type;
            result = 31 * result + classId;
            result = 31 * result + isLearn;
            result = 31 * result + lessonCnt;
            result = 31 * result + currentLesson;
            result = 31 * result + (isInitiallyExpanded ? 1 : 0);
            return result;
        }
    }


}
