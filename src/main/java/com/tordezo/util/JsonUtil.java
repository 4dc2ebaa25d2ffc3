package com.tordezo.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON through Gson. Text that does not parse gives null, as the callers check.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
