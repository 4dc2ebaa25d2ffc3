package com.tordezo.http.entity;

import java.util.List;

/**
 * A skin of the main screen: its tab icons (file names under the skin's folder), the status bar
 * colour and the navigation image.
 */
public class SkinRes {
    public Home home;

    public static class Home {
        public TabButton tab_button;
        public String stu_color;
        public String nav_image;
    }

    public static class TabButton {
        public List<TabImage> image;
    }

    public static class TabImage {
        public String normal;
        public String selected;
    }
}
