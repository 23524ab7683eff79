/*
 * Parses and formats dates with a new SimpleDateFormat on each call, and steps a date one calendar
 * day back or forward.
 */
package com.veltatro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateNewUtil {

    /**
     * 按格式解析时间，无法解析时返回 null
     */
    public static Date getDateByString(String text, String pattern) {
        try {
            // Only ParseException is caught; an invalid pattern still throws
            // IllegalArgumentException.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 前一天的同一时刻
     */
    public static Date getLastDay(Date date) {
        return addDays(date, -1);
    }

    /**
     * 后一天的同一时刻
     */
    public static Date getNextDay(Date date) {
        return addDays(date, 1);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DATE rolls months and years over and keeps the wall-clock time, even across a
        // daylight-saving change.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
