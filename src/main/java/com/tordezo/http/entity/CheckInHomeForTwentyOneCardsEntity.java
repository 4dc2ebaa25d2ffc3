/*
 * Response entity that adds a nested data object holding a url string and an integer type.
 */
package com.tordezo.http.entity;

public class CheckInHomeForTwentyOneCardsEntity extends BaseEntity {
    public Data data;

    public class Data {
        public String url;
        public int type;
    }
}
