/*
 * Converts between Date and text for a pattern the caller gives. A new SimpleDateFormat is created
 * on each call, and str2Long builds on str2Date.
 */
package com.norsavan.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtil {

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 无法解析时返回null
     */
    public static Date str2Date(String str, String format) {
        try {
            // A DateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text that cannot be parsed, or a bad pattern, falls to the catch.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 毫秒时间戳，无法解析时返回0
     */
    public static Long str2Long(String str, String format) {
        Date date = str2Date(str, format);
        // 0L is also the epoch instant, so a caller cannot tell a failed parse from that date.
        return date == null ? 0L : date.getTime();
    }
}
