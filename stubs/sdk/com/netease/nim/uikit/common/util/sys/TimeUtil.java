/*
 * Stand-in for the NetEase NIM UIKit's time formatter (not served by any registry): only the
 * member the app calls, written from its callers.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    /**
     * A time for a list: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year,
     * "yyyy年M月d日 HH:mm" before. abbreviate drops the hour from days other than today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        String day;
        if (!time.before(today)) {
            return format("HH:mm", milliseconds);
        } else if (!time.before(yesterday)) {
            day = "昨天";
        } else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            day = format("M月d日", milliseconds);
        } else {
            day = format("yyyy年M月d日", milliseconds);
        }
        return abbreviate ? day : day + " " + format("HH:mm", milliseconds);
    }

    private static String format(String pattern, long milliseconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(milliseconds);
    }
}
