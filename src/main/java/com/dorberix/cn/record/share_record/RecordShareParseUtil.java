/*
 * Turns server JSON strings into JsonResult objects holding RecordShareItem lists and a map of
 * status and paging values. Both methods first hand the raw string and their map to
 * UtilJson.parseJsonStatusMaiJia and parse the string it returns as a JSON object. If any
 * exception occurs, the map is still attached to the result, but no list is set.
 */
package com.dorberix.cn.record.share_record;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretix.talk.chat.CommonPinyinComparator2;
import com.calretix.talk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RecordShareParseUtil {
	public static JsonResult<RecordShareItem> parseGroupChatListData(
			String jsStr) {
		JsonResult<RecordShareItem> result = new JsonResult<RecordShareItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		ArrayList<RecordShareItem> stores = new ArrayList<RecordShareItem>();
		String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);

			// Paging values are copied into the map as strings, before the group array is parsed.
			retMap.put("current_page", Util.getString(jsObj, "current_page"));
			retMap.put("pages", Util.getString(jsObj, "pages"));
			retMap.put("total", Util.getString(jsObj, "total"));
			result.setRetMap(retMap);

			String sto = jsObj.getString("chat_groups");
			// An empty "chat_groups" string leaves the list as the empty ArrayList, not null.
			if (!StringUtils.isEmpty1(sto)) {
				stores = (ArrayList<RecordShareItem>) new Gson().fromJson(sto,
						new TypeToken<ArrayList<RecordShareItem>>() {
						}.getType());
			}
			result.setList(stores);

		} catch (Exception e) {
			result.setRetMap(retMap);
			e.printStackTrace();
		}
		return result;
	}

	public static JsonResult<RecordShareItem> parseMaoYouData(String jsStr) {
		JsonResult<RecordShareItem> result = new JsonResult<RecordShareItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		ArrayList<RecordShareItem> stores = new ArrayList<RecordShareItem>();
		ArrayList<String> remarkGroups = new ArrayList<String>();
		String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);

			retMap.put("new_friends_count",
					Util.getString(jsObj, "new_friends_count"));
			retMap.put("chat_groups_count",
					Util.getString(jsObj, "chat_groups_count"));
			result.setRetMap(retMap);

			// "users" is an object whose keys are group labels; each label maps to an array of
			// users.
			String sto = jsObj.getString("users");
			JSONObject userJson = new JSONObject(sto);

			Iterator<String> iteratorRemarks = userJson.keys();
			while (iteratorRemarks.hasNext()) {
				if (iteratorRemarks != null && iteratorRemarks.hasNext()) {
					String remarkKey = iteratorRemarks.next();
					remarkGroups.add(remarkKey);
				}
			}
			// The labels are sorted first, so users are appended label by label in that
			// comparator's order.
			Collections.sort(remarkGroups, new CommonPinyinComparator2());

			for (int i = 0; i < remarkGroups.size(); i++) {
				String remarkKey = remarkGroups.get(i);
				if (userJson.has(remarkKey)) {
					// Labels with an empty value are skipped, so they add no items.
					String remarkValues = CommonUtil.getString(userJson, remarkKey);
					if (!com.calretix.talk.utils.StringUtils.isEmpty(remarkValues)) {
						ArrayList<RecordShareItem> currentRemarkUsers = (ArrayList<RecordShareItem>) new Gson()
								.fromJson(remarkValues,
										new TypeToken<ArrayList<RecordShareItem>>() {
										}.getType());

						for (int j = 0; j < currentRemarkUsers.size(); j++) {
							// Each user gets its label in upper case as sortLetters. Example: two
							// users under "a" both get "A", and the main adapter uses this value
							// to group them under one header.
							currentRemarkUsers.get(j).setSortLetters(
									remarkKey.toUpperCase());
						}
						stores.addAll(currentRemarkUsers);
					}
				}
			}

			result.setList(stores);

		} catch (Exception e) {
			result.setRetMap(retMap);
			e.printStackTrace();
		}

		return result;
	}
	
	
}
