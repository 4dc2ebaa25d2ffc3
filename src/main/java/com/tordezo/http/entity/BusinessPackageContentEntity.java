package com.tordezo.http.entity;

import java.util.List;

/**
 * The packages of one business kind for a teacher source and class type.
 */
public class BusinessPackageContentEntity extends BaseEntity {
    public List<BusinessPackageDetail> data;

    public static class BusinessPackageDetail {
        public String id;
        public String name;
        public String pic;
        public String price;
    }
}
