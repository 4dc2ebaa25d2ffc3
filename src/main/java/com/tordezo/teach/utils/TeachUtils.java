package com.tordezo.teach.utils;

import java.util.List;

/**
 * Helpers of the teaching screens.
 */
public class TeachUtils {

    /**
     * "[a, b]" of the items, "null" for none.
     */
    public static String listToString(List<?> list) {
        return String.valueOf(list);
    }
}
