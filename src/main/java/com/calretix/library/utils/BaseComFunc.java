/*
 * Static helpers for blank-string checks, dip-to-pixel conversion, network state, date formatting
 * and parsing, and ListView sizing. All date text uses patterns under Locale.CHINA.
 * getPopularDateDay builds relative labels and falls back to GetStringByDate. fixListViewHeight
 * totals the row heights through getfixListViewHeight and getRowsHeight and writes the result into
 * the list's layout params.
 */
package com.calretix.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的公共方法
 */
public class BaseComFunc {

    /**
     * 字符串为 null、空白或 "null" 时返回 true
     */
    public static boolean isNull(String str) {
        // The text is trimmed before both checks, so "  NULL " counts as null while "nul" does
        // not.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static int DipToPixels(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when the service is missing, when no network is active, or when the active
        // network is not connected.
        return info != null && info.isConnected();
    }

    /**
     * 秒数转成指定格式的时间
     */
    public static String transferLongToDate(String dateFormat, long seconds) {
        // seconds is a long, so the multiply to milliseconds stays in long range: 1 becomes 1000
        // ms.
        return GetStringByDate(new Date(seconds * 1000), dateFormat);
    }

    public static String GetStringByDate(Date date, String dateFormat) {
        // A new SimpleDateFormat on each call means no formatter state is shared between threads.
        return new SimpleDateFormat(dateFormat, Locale.CHINA).format(date);
    }

    /**
     * 按格式解析时间，解析不了时返回 null
     */
    public static Date GetDateByString(String date, String dateFormat) {
        // Blank or "null" text returns null without attempting a parse.
        if (isNull(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(dateFormat, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 不足两位时前面补 0，例如 5 -> "05"
     */
    public static String get0DataFix(int num) {
        return get2Date(String.valueOf(num));
    }

    public static String get2Date(String num) {
        // Only one-character text is padded: "5" becomes "05", while "12" and "" stay as they are
        // and null comes back as null. So get0DataFix(-5) gives "-5".
        return num != null && num.length() == 1 ? "0" + num : num;
    }

    /**
     * 友好的时间：刚刚、N分钟前、N小时前、昨天、MM-dd、yyyy-MM-dd
     */
    public static String getPopularDateDay(Date date, Context context) {
        // date must not be null. A date in the future gives a negative diff and lands in the first
        // branch.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Counts whole minutes, truncated: 125000 ms gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Needs both under 24 hours and the same day of year. So 23:50 yesterday, seen at 00:10
        // today, skips this branch and reaches the yesterday check.
        if (diff < 24 * 60 * 60 * 1000L && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // now moves to the same clock time one day earlier, and the year checks below compare
        // against that shifted year. So on 1 January, a date from 15 December of the previous year
        // gives "12-15".
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return GetStringByDate(date, "MM-dd");
        }
        return GetStringByDate(date, "yyyy-MM-dd");
    }

    /**
     * 列表所有行加分隔线的高度
     */
    public static int getfixListViewHeight(ListView listView) {
        return getRowsHeight(listView, 1);
    }

    /**
     * 每行 perRow 项时，所有行（按每行第一项的高度）加分隔线的高度
     */
    public static int getRowsHeight(ListView listView, int perRow) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // A perRow below 1 is treated as 1, since a step of 0 would never end the loop.
        int step = Math.max(perRow, 1);
        int rows = 0;
        int totalHeight = 0;
        // Only the first item of each row is measured: 7 items with perRow 3 measures items 0, 3
        // and 6, giving 3 rows and 2 dividers.
        for (int i = 0; i < adapter.getCount(); i += step) {
            // Passing null for convertView makes the adapter build a fresh view for each measured
            // item.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
            rows++;
        }
        // An empty adapter gives 0 rows and 0 height; the max keeps the divider count from going
        // negative.
        return totalHeight + listView.getDividerHeight() * Math.max(rows - 1, 0);
    }

    /**
     * 让嵌在 ScrollView 里的列表显示全部行
     */
    public static void fixListViewHeight(ListView listView) {
        if (listView.getAdapter() == null) {
            return;
        }
        // The list must already have layout params here.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getfixListViewHeight(listView);
        listView.setLayoutParams(params);
    }
}
