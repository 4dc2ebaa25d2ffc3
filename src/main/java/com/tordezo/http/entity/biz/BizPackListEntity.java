/*
 * Models the business pack list response: data holds BizPack entries. Each pack is a parent row
 * for the expandable RecyclerView library, with its BizPackItem content entries as children. Both
 * types pair setValue with equals and hashCode. setValue copies from a non-null argument every
 * field that equals compares, plus the titles for items, so after a.setValue(b) the two compare
 * equal and hash alike. Fields that setValue skips, such as items, packCount, index and tch_from
 * on a pack, keep their old values and play no part in equality.
 */
package com.tordezo.http.entity.biz;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.tordezo.http.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BizPackListEntity extends BaseEntity {

    /**
     * One item of a pack's content list. The JSON key steped maps to currentStep.
     */
    public static class BizPackItem {
        public int id;
        @SerializedName("course_pack_id")
        public int coursePackId;

        @SerializedName("title_cn")
        public String titleCn;
        @SerializedName("title_en")
        public String titleEn;
        @SerializedName("steps")
        public int stepCount;

        @SerializedName("steped")
        public int currentStep;
        @SerializedName("steps_finished")
        public int stepsFinished;

        /**
         * A null argument is ignored and leaves this item unchanged.
         */
        public void setValue(BizPackItem entity){
            if(entity != null){
                id = entity.id;
                coursePackId = entity.coursePackId;

                titleCn = entity.titleCn;
                titleEn = entity.titleEn;

                stepCount = entity.stepCount;
                currentStep = entity.currentStep;

                stepsFinished = entity.stepsFinished;
            }
        }

        /**
         * Compares the five int fields only, so two items that differ just in titleCn or titleEn
         * are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BizPackItem that = (BizPackItem) o;

            if (id != that.id) return false;
            if (coursePackId != that.coursePackId) return false;
            if (stepCount != that.stepCount) return false;
            if (stepsFinished != that.stepsFinished) return false;
            return currentStep == that.currentStep;

        }

        /**
         * Combines the same five ints as equals in a multiply-by-31 chain. For example, id 1,
         * coursePackId 2, stepCount 3, currentStep 4 and stepsFinished 5 give the steps 1, 33,
         * 1026, 31810 and finally 986115.
         */
        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + coursePackId;
            result = 31 * result + stepCount;
            result = 31 * result + currentStep;
            result = 31 * result + stepsFinished;
            return result;
        }

    }

    /**
     * getChildItemList returns the items field itself, which has no initializer and stays null
     * when the JSON has no content key. isInitiallyExpanded reports true for every pack.
     */
    public static class BizPack implements ParentListItem{
        public int id;
        /**
         * The JSON level value arrives as a string and is kept as one, despite the name
         * levelCount.
         */
        @SerializedName("level")
        public String levelCount;

        @Override
        public List<BizPackItem> getChildItemList() {
            return items;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return true;
        }

        @SerializedName("unit_count")
        public String unitCount;

        @SerializedName("lesson_count")
        public String lessonCount;
        /** 是否已激活 */
        @SerializedName("is_lsn_active")
        public int isActive;
        @SerializedName("background")
        public String imageUrl;
        public String name;
        @SerializedName("description")
        public String desc;
        @SerializedName("comb_begin_time")
        public long beginTime;
        @SerializedName("left_days")
        public int leftDays;
        @SerializedName("is_level_match")
        public int isLevelMatch;
        @SerializedName("is_time_match")
        public int isTimeMatch;
        @SerializedName("is_pay")
        public int isPay;
        //总进度
        public int percent;
        @SerializedName("content")
        public ArrayList<BizPackItem> items;
        public int packCount;//组品个数
        public int index;
        //教师来源
        public String tch_from;


        /**
         * A null argument is ignored and leaves this pack unchanged.
         */
        public void setValue(BizPack entity){
            if(entity != null){
                id = entity.id;
                levelCount = entity.levelCount;
                unitCount = entity.unitCount;
                lessonCount = entity.lessonCount;
                isActive = entity.isActive;
                imageUrl = entity.imageUrl;
                name = entity.name;
                desc = entity.desc;
                beginTime = entity.beginTime;
                leftDays = entity.leftDays;
                percent = entity.percent;
                isLevelMatch = entity.isLevelMatch;
                isTimeMatch = entity.isTimeMatch;
                isPay = entity.isPay;
            }
        }

        /**
         * String fields use a null-safe comparison: two nulls are equal, while a null and a
         * non-null are not.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BizPack entity = (BizPack) o;

            if (id != entity.id) return false;
            if (beginTime != entity.beginTime) return false;
            if (leftDays != entity.leftDays) return false;
            if (percent != entity.percent) return false;
            if (isLevelMatch != entity.isLevelMatch) return false;
            if (isTimeMatch != entity.isTimeMatch) return false;
            if (isActive != entity.isActive) return false;
            if (isPay != entity.isPay) return false;
            if (levelCount != null ? !levelCount.equals(entity.levelCount) : entity.levelCount != null)
                return false;
            if (unitCount != null ? !unitCount.equals(entity.unitCount) : entity.unitCount != null)
                return false;
            if (lessonCount != null ? !lessonCount.equals(entity.lessonCount) : entity.lessonCount != null)
                return false;
            if (imageUrl != null ? !imageUrl.equals(entity.imageUrl) : entity.imageUrl != null)
                return false;
            if (name != null ? !name.equals(entity.name) : entity.name != null) return false;
            return desc != null ? desc.equals(entity.desc) : entity.desc == null;

        }

        /**
         * beginTime is a long, so it is folded into an int by XOR-ing its high and low halves; for
         * example, 4294967298 (high 1, low 2) contributes 3. A null string contributes 0.
         */
        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + (levelCount != null ? levelCount.hashCode() : 0);
            result = 31 * result + (unitCount != null ? unitCount.hashCode() : 0);
            result = 31 * result + (lessonCount != null ? lessonCount.hashCode() : 0);
            result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (desc != null ? desc.hashCode() : 0);
            result = 31 * result + (int) (beginTime ^ (beginTime >>> 32));
            result = 31 * result + leftDays;
            result = 31 * result + percent;
            result = 31 * result + isActive;
            result = 31 * result + isLevelMatch;
            result = 31 * result + isTimeMatch;
            result = 31 * result + isPay;
            return result;
        }

    }

    public ArrayList<BizPack> data;

}
