package com.tordezo.http.entity;

import com.google.gson.JsonObject;

/**
 * The app's settings from the server; skin is a SkinRes, or null.
 */
public class ConfigEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public JsonObject skin;
    }
}
