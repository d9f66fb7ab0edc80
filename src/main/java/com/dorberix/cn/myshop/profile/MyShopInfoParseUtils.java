/*
 * Turns shop-info JSON replies into flat string maps in the same way as MyPersonalInfoParseUtils:
 * parseJsonStatus supplies the status entries and the data part, and parseMyShopInfo copies the
 * named shop fields when status_code is "200".
 */
package com.dorberix.cn.myshop.profile;

import com.dorberix.cn.util.UtilJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopInfoParseUtils {
	/**
	 * Each constant serves both as the JSON field name and as the result-map key; KEY_WEIXIN has
	 * the same value, weixin, as MyPersonalInfoParseUtils.KEY_WECHAT.
	 */
	public static final String KEY_SHOP_IMAGE = "top_img";
	public static final String KEY_SHOP_NAME = "shop_name";
	public static final String KEY_SHOW_TYPE = "shop_type";
	public static final String KEY_JIFEN = "task_point";
	public static final String KEY_WEIXIN = "weixin";
	public static final String KEY_PHONE = "tel";
	public static final String user_status = "user_status";
	public static final String weidian_type = "weidian_type";
	public final static String user_mobile = "user_mobile";

	public static HashMap<String, String> parseMyShopInfo(String jsStr) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String dataStr = UtilJson.parseJsonStatus(jsStr, resultMap);
		if ("200".equals(resultMap.get("status_code"))
				&& dataStr != "{}") {
			JSONObject json;
			try {
				json = new JSONObject(dataStr);
				// A missing field stops the copying at that point because the JSONException is
				// caught and ignored; unlike parsePersonalInfo, no data entry is added here.
				resultMap.put(KEY_SHOP_IMAGE, json.getString(KEY_SHOP_IMAGE));
				resultMap.put(KEY_SHOP_NAME, json.getString(KEY_SHOP_NAME));
				resultMap.put(KEY_SHOW_TYPE, json.getString(KEY_SHOW_TYPE));
				resultMap.put(KEY_JIFEN, json.getString(KEY_JIFEN));
				resultMap.put(KEY_WEIXIN, json.getString(KEY_WEIXIN));
				resultMap.put(KEY_PHONE, json.getString(KEY_PHONE));
				resultMap.put(user_status, json.getString(user_status));
				resultMap.put(weidian_type, json.getString(weidian_type));
				resultMap.put(user_mobile, json.getString(user_mobile));
			} catch (JSONException e) {
			}
		}
		return resultMap;
	}

	public static HashMap<String, String> parseMyShopInfoEdit(String jsStr) {
		// Returns only the status entries of an edit reply.
		HashMap<String, String> resultMap = new HashMap<String, String>();

		UtilJson.parseJsonStatus(jsStr, resultMap);

		return resultMap;
	}

}
