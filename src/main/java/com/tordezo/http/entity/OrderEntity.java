package com.tordezo.http.entity;

/**
 * The user's newest order: what it buys, its price, the start date and whether it is paid.
 */
public class OrderEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public String id;
        public String name;
        public String price;
        public String start_date;
        public boolean paid;
    }
}
