package com.calretix.talk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class StringUtils. 字符串的工具类
 * 
 */
public class StringUtils {

    public StringUtils() {
    }

    /**
     * Checks if is empty. 判断字符串是否为null或为空
     * 
     * @param mstr
     *            the str
     * @return true, if is empty
     */
    public static boolean isEmpty(String mstr) {
        // Whitespace-only counts as empty, e.g. "  " gives true.
        if (mstr != null) {
            mstr = mstr.trim();
        }
        return mstr == null || mstr.equals("") ? true : false;
    }

    public static boolean isEmpty1(String mstr) {
        if (mstr != null) {
            mstr = mstr.trim();
        }
        // Only "null" and "NULL" match; "Null" counts as non-empty.
        return mstr == null || mstr.equals("") || "null".equals(mstr)
                || "NULL".equals(mstr) ? true : false;
    }



    public static boolean isEmpty2(String mstr) {
        if (mstr != null) {
            mstr = mstr.trim();
        }
        // "[ ]" matches only with exactly one space; "[  ]" does not.
        return mstr == null || mstr.equals("") || "null".equals(mstr)
                || "NULL".equals(mstr) || "[]".equals(mstr) || "[ ]".equals(mstr) ? true : false;
    }


    /**
     * Compare two strings ,判断两个string相等
     * 
     * @param str1
     *            first string
     * @param str2
     *            second string
     * @return {@code true} if str1 and str2 are both empty or equal;
     *         {@code false} otherwise
     */
    public static boolean stringsEquals(String str1, String str2) {
        // Two strings that both fail isNotEmpty count as equal, so null, "" and "null" all match
        // each other.
        return !isNotEmpty(str1) && !isNotEmpty(str2) ? true
                : isNotEmpty(str1) ? str1.equals(str2) : false;
    }

    public static boolean isNotEmpty(String string) {
        // Does not trim, so "  " counts as not empty here, unlike isEmpty. "(null)" counts as
        // empty.
        return string != null && string.length() > 0 && !"".equals(string)
                && !"null".equals(string) && !"(null)".equals(string);
    }

    /**
     * 将Date类型的时间转化成yyyy-MM-dd格式的时间
     * @param date
     * @return
     */
    public static String formatNowYMD(Date date) {
        String strFormat = "yyyy-MM-dd";
        // Uses the default locale and time zone, with a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        String dateTime = sdf.format(date);
        return dateTime;
    }

    public static String formatNowYMD1(long time) {
        Date date = new Date(time);
        String strFormat = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        String dateTime = sdf.format(date);
        return dateTime;
    }
    public static String showNull(String str, boolean showZero) {
        // Non-empty input is returned untrimmed; e.g. "NULL" with showZero true gives "0".
        if (isEmpty1(str)) {
            str = showZero ? "0" : "";
        }
        return str;
    }


}
