package com.tordezo.util;

/**
 * Numbers the server sends as text.
 */
public class NumberUtil {

    /**
     * The whole number in the text, 0 when there is none.
     */
    public static int parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
