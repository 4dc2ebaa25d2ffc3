package com.tordezo.util;

/**
 * Numbers the server sends as text.
 */
public class NumberUtil {

    /**
     * The whole number in the text, 0 when there is none.
     */
    /**
     * The whole number in the text, or the default when there is none.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Milliseconds since 1970 of a "yyyy-MM-dd" date.
     */
    public static long parseTime(String date) throws java.text.ParseException {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date).getTime();
    }

    public static int parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
