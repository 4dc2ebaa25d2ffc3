package com.tordezo.http.entity;

/**
 * What one share of a promotion says.
 */
public class ShareContentItem extends BaseEntity {
    public Item data;

    public static class Item {
        public String title;
        public String content;
        public String images;
        public String url;
    }
}
