package com.tordezo.http.entity;

import java.util.ArrayList;

/**
 * A section of textbooks: its name and kind, the books, and stype, the highest book open to the
 * user ("-1" all, empty none locked).
 */
public class TextBookDataEntity {
    public String cName;
    public String type;
    public String stype;
    public ArrayList<TextBookEntity> data;

    public static class TextBookEntity {
        public String tId;
        public String tName;
        public String isRcmd;
        public int count;
        public int totCount;
        public String img_url;
    }
}
