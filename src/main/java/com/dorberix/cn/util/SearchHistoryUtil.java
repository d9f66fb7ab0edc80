/*
 * Keeps, per key, a most-recent-first list of at most ten search terms as one comma-separated
 * SharedPreferences string such as "b,a,". saveSearchHistory moves a term to the front,
 * initSearchHistory splits the string back into a list, and clearSearchHistory empties it. All
 * three share one SharedPreferences handle, opened from whichever Context calls first.
 */
package com.dorberix.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorberix.cn.constants.TConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchHistoryUtil {
	public static final String SEARCH_HISTORY = "search_history";
	
	private static SharedPreferences sp = null;
	
	public static void saveSearchHistory(Context context,String searchHistoryKey, String history ) {
        // Commas inside the term become full-width commas so one term can't split into two
        // entries.
        String longhistory = history.trim().replace(",", "，");

        if (longhistory == null || longhistory.length() < 1) {
            return;
        }

        if (sp == null) {
            sp = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        }

        // split drops trailing empty strings, so "b,a," gives [b, a]; an empty stored string gives
        // one empty element, which is skipped when writing.
        String[] tmpHistory = sp.getString(searchHistoryKey, "").split(",");
        ArrayList<String> history_arr = new ArrayList<String>(
                Arrays.asList(tmpHistory));
        if (history_arr != null && history_arr.size() > 0) {
            // 查看已经存在就删除
            for (int i = 0; i < history_arr.size(); i++) {
                // Only the first equal entry is removed before the term goes to index 0, so "b,a,"
                // plus a becomes "a,b,".
                if (longhistory.equals(history_arr.get(i))) {
                    history_arr.remove(i);
                    break;
                }
            }
            // 保存到第一位置
            history_arr.add(0, longhistory);
        }

        if (history_arr != null && history_arr.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Only indexes 0 to 9 are written, dropping older terms past ten; blank entries are
            // skipped but still use up an index.
            for (int i = 0; i < history_arr.size() && i < 10; i++) {
                String his = history_arr.get(i);
                if (his == null || StringUtils.isEmpty(his)) {
                    continue;
                }
                sb.append(history_arr.get(i) + ",");
            }
            // apply writes to disk in the background while the in-memory preferences change at
            // once.
            sp.edit().putString(searchHistoryKey, sb.toString()).apply();
        } else {
            sp.edit().putString(searchHistoryKey, longhistory + ",").apply();
        }
    }

    public static ArrayList<String> initSearchHistory(Context context,String searchHistoryKey) {
        if (sp == null) {
            sp = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        }
        ArrayList<String> historyList = new ArrayList<String>();
        String longhistory = sp.getString(searchHistoryKey, "");
        TConstants.printLogD(SearchHistoryUtil.class.getSimpleName(), "initSearchHistory", "history = " + longhistory);
        String[] hisArrays = longhistory.split(",");
        TConstants.printLogD(SearchHistoryUtil.class.getSimpleName(), "initSearchHistory", "hisArrays = " + Arrays.toString(hisArrays));
        if (hisArrays != null && hisArrays.length >= 1) {
            for (int i = 0; i < hisArrays.length; i++) {
                String his = hisArrays[i];
                if (his == null || StringUtils.isEmpty(his)) {
                    continue;
                }
                historyList.add(his);
            }
        }
        return historyList;
    }

    public static void clearSearchHistory(Context context,String searchHistoryKey) {
        if (sp == null) {
            sp = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        }
        // Writes "" instead of removing the key; initSearchHistory then returns an empty list.
        sp.edit().putString(searchHistoryKey, "").apply();
    }
}
