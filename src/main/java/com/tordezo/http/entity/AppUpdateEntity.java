package com.tordezo.http.entity;

import java.util.List;

/**
 * The newest version of the app: its code, name, what it brings, where to download it, and
 * update_status "1" when the update is forced.
 */
public class AppUpdateEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public int version;
        public String versionName;
        public List<String> contents;
        public String url;
        public String update_status;
    }
}
