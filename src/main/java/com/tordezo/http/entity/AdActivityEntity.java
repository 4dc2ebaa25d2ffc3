package com.tordezo.http.entity;

import java.util.List;

/**
 * Promotions for the main screen. show_type 2 is the navigation entry, 3 a dialog over the
 * screen; operationType 1 opens a web page, 2 shares, 3 opens the main promotion.
 */
public class AdActivityEntity extends BaseEntity {
    public List<Activity> data;

    public static class Activity {
        public String operationType;
        public String show_type;
        public String image;
        public Share share;

        @Override
        public String toString() {
            return "Activity{operationType='" + operationType + "', show_type='" + show_type + "', image='" + image + "'}";
        }
    }

    public static class Share {
        public String title;
        public String content;
        public String url;
        public String image;
    }
}
