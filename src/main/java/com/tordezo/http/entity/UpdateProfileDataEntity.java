/*
 * Response model for a profile update. data is a non-static inner class, so each Data instance
 * belongs to an enclosing UpdateProfileDataEntity, and every value except level is kept as a
 * string.
 */
package com.tordezo.http.entity;

import java.io.Serializable;

/**
 *  上传profile数据model
 */
public class UpdateProfileDataEntity  extends  BaseEntity{

    public Data data;

    public class Data implements Serializable{
        public String avatar;
        public String nickname;
        public String sub_level;
        public String study_level;
        public String acoin;
        public String lsns_per_day;
        public String lsns_per_day_eu;
        public String days_per_week;
        public String days_per_week_eu;
        public String use_tool;
        public String id;
        public int level;

    }
}
