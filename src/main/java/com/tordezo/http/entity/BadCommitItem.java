package com.tordezo.http.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Three levels of nesting: ItemContent holds Item, and Item holds Option. Option is the last level
 * and has no data list.
 */
public class BadCommitItem extends BaseEntity {

    public ArrayList<ItemContent> data;

    public static class ItemContent implements Serializable {
        public String id;
        public String name;
        public String pid;
        public ArrayList<Item> data;
    }

    public static class Item implements Serializable {
        public String id;
        public String name;
        public String pid;
        public ArrayList<Option> data;
    }

    public static class Option implements Serializable {
        public String id;
        public String name;
        public String pid;
    }
}
