/*
 * Formats times as strings in several fixed patterns and parses one pattern back into epoch
 * seconds. Every method builds its own SimpleDateFormat with the China locale, so no formatter is
 * shared between calls, and times are read in the default time zone.
 */
package org.dordanor.frame.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * rdate is milliseconds since the epoch, rendered as yyyy-MM-dd HH:mm:ss.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long rdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(rdate));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate() {
        // Produces today's date as yyyy/M/d, with no zero padding on month and day, followed by
        // the weekday suffix chosen below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Each branch maps one day of the week to a suffix that starts with a space.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d", Locale.CHINA);
        String week = "";
        if (Calendar.MONDAY == weekDay) {
            week = " 星期一";
        } else if (Calendar.TUESDAY == weekDay) {
            week = " 星期二";
        } else if (Calendar.WEDNESDAY == weekDay) {
            week = " 星期三";
        } else if (Calendar.THURSDAY == weekDay) {
            week = " 星期四";
        } else if (Calendar.FRIDAY == weekDay) {
            week = " 星期五";
        } else if (Calendar.SATURDAY == weekDay) {
            week = " 星期六";
        } else if (Calendar.SUNDAY == weekDay) {
            week = " 星期天";
        }
        return new StringBuilder(sdf.format(new Date())).append(week).toString();
    }

    /**
     * Parses user_time as yyyy-MM-dd HH:mm:ss and returns epoch seconds as a string, dropping
     * milliseconds by integer division; for example 1500000000123 ms gives "1500000000". On a
     * ParseException the stack trace is printed and null is returned.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(user_time);
            // epoch seconds
            re_time = String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
        return sf.format(d);
    }

    /**
     * Today's date as eight digits with no separators, in yyyyMMdd order.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getString4Date() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return sf.format(new Date());
    }
}
