/*
 * Formats dates to, and parses them from, the yyyy-MM-dd and yyyy-MM-dd HH:mm text forms, in the
 * device time zone with Locale.CHINA.
 */
package cn.ralbevel.saigcn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    /** yyyy-MM-dd */
    public static String format(Date date) {
        return formatDate(date, DAY);
    }

    /** yyyy-MM-dd HH:mm */
    public static String fromDate(Date date) {
        return formatDate(date, MINUTE);
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat per call, since instances are not safe to share between threads;
        // a null date throws.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss，按文本排序即按时间排序 */
    public static String getCurrentTime() {
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** 解析 yyyy-MM-dd 或 yyyy-MM-dd HH:mm；为空或无法解析时返回当前时间 */
    public static Calendar toCalendar(String text) {
        Calendar calendar = Calendar.getInstance();
        if (text != null) {
            try {
                // Text longer than ten characters uses MINUTE, else DAY. parse reads only a
                // leading match, so the seconds in getCurrentTime's text are dropped, while ""
                // fails and leaves the current time.
                calendar.setTime(new SimpleDateFormat(text.length() > DAY.length() ? MINUTE : DAY, Locale.CHINA).parse(text));
            } catch (ParseException ignored) {
            }
        }
        return calendar;
    }

    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone that Calendar.getInstance picks.
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
