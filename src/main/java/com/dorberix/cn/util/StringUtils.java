/*
 * Null-safe string tests that treat blank or placeholder text such as "null" as empty, plus date
 * formatting and a fallback that swaps empty values for "0" or "".
 */
package com.dorberix.cn.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static boolean isEmpty(String str) {
        // Trimming first makes whitespace-only input count as empty, e.g. "  " gives true.
        if ( str != null ) str = str.trim();
        return str == null || str.equals("");
    }
    public static boolean isEmpty1(String str) {
        if ( str != null ) str = str.trim();
        // Only "null" and "NULL" are matched after trimming; "Null" counts as not empty.
        return str == null || str.equals("") || "null".equals(str) || "NULL".equals(str);
    }

    public static boolean isEmpty2(String str) {
        if ( str != null ) str = str.trim();
        return str == null || str.equals("") || "null".equals(str) || "NULL".equals(str)|| "[]".equals(str)|| "[ ]".equals(str);
    }

    public static boolean stringsEquals(String str1, String str2) {
        // Two values that both fail isNotEmpty are equal, e.g. null and "null"; an empty str1 with
        // a non-empty str2 gives false.
        if (!isNotEmpty(str1) && !isNotEmpty(str2)) {
            return true;
        } else if (isNotEmpty(str1)) {
            return str1.equals(str2);
        }
        return false;
    }

    public static boolean isNotEmpty(String string) {
        // Does not trim, so " " counts as not empty, while "null" and "(null)" count as empty,
        // unlike isEmpty.
        return string != null && string.length() > 0 && !"".equals(string) && !"null".equals(string) && !"(null)".equals(string);
    }

    /**
     * 获得格式化后的日期
     */
    public static String formatNowYMD(Date date){
        // A new formatter per call keeps instances unshared; it uses the device's default time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(date);
    }
    
    /**
     * 获得格式化后的日期时间
     */
    public static String formatNowYMD1(long min){
    	Date date = new Date(min);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");//设置日期格式
        return df.format(date);
    }

    /**
     * 判断null以及null字符串
     */
    public static String showNull(String str, boolean isNum) {
        // Tested with isEmpty1, so " null " becomes "0" for numbers and "" otherwise; a non-empty
        // str is returned untrimmed.
        if (isEmpty1(str)) {
            // 0 还是空
            if (isNum) {
                str = "0";
            } else {
                str = "";
            }
        }
        return str;
    }

}
