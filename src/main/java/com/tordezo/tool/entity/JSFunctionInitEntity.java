package com.tordezo.tool.entity;

/**
 * A web page's "init" call: whether the page may be shared, and to which channels.
 */
public class JSFunctionInitEntity extends JSFunctionEntity {
    public Data data;

    public static class Data {
        public boolean sharable;
        public int[] channels;
    }
}
