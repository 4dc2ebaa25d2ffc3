package com.tordezo.http.entity;

import java.util.List;

/**
 * The business packages: pictures that introduce them (content) and their kinds (data), each
 * with its packages and prices. A kind's type is 1 for a normal package, 2 for a time card.
 */
public class BuyBusinessDetailEntity extends BaseEntity {
    public BusinessDetail data;

    public static class BusinessDetail {
        public List<String> content;
        public List<BusinessData> data;

        public static class BusinessData {
            public String id;
            public String name;
            public String type;
            public List<Price> data;

            public static class Price {
                public String id;
                public String name;
                public String pic;
                public String price;
            }
        }
    }
}
