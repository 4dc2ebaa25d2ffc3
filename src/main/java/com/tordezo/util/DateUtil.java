package com.tordezo.util;

import android.support.annotation.StringRes;

import com.tordezo.tool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server's times, which are seconds since 1970 as text.
 */
public class DateUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final int[] WEEKDAYS = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    /**
     * "yyyy-MM-dd" of the time in seconds.
     */
    public static String formatDate(String seconds) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(NumberUtil.parseNumber(seconds) * 1000L));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm" of the time in seconds.
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat(DATE_PATTERN + " HH:mm", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * 1 when the time in seconds falls today, 2 tomorrow, 0 any other day.
     */
    public static int getDateIndex(String seconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(NumberUtil.parseNumber(seconds) * 1000L);
        Calendar today = Calendar.getInstance();
        for (int index = 1; index <= 2; index++) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return index;
            }
            today.add(Calendar.DAY_OF_YEAR, 1);
        }
        return 0;
    }

    /**
     * The weekday's name of a "yyyy-MM-dd" date.
     */
    @StringRes
    public static int getWeekdayResId(String date) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            LogUtil.error("DateUtil", "not a date: " + date);
        }
        return WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
