package com.tordezo.http.entity;

import java.util.List;

/**
 * The course store's packages for sale. buy_type BUY_TYPE is a business package; catalog tells
 * the teachers (PHILIPPINES_CATALOG, EUROPE_CATALOG) and type COURSE_TYPE_PACKAGE a package of
 * lessons rather than single ones.
 */
public class BuyCoursePriceListEntity extends BaseEntity {
    public static final String BUY_TYPE = "3";
    public static final String PHILIPPINES_CATALOG = "1";
    public static final String EUROPE_CATALOG = "2";
    public static final String COURSE_TYPE_PACKAGE = "2";

    public List<CoursePriceData> data;

    public static class CoursePriceData {
        public String image;
        public String title;
        public String catalog;
        public String type;
        public String buy_type;
    }
}
