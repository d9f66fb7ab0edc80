/*
 * Turns personal-info JSON replies into flat string maps. UtilJson.parseJsonStatus fills the map
 * with the status entries and returns the data part, and parsePersonalInfo then copies the listed
 * fields out of that data when status_code is "200".
 */
package com.dorberix.cn.myshop.profile;

import com.dorberix.cn.util.UtilJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonalInfoParseUtils {
	/**
	 * Each key is both the JSON field name read from the data object and the key written into the
	 * result map.
	 */
	public static final String KEY_USER_PIC = "user_pic";
	public static final String KEY_NICK_NAME = "nick_name";
	public static final String KEY_USER_MOBILE = "user_mobile";
	public static final String KEY_CONTACT_MOBILE = "contact_mobile";
	public static final String KEY_WECHAT = "weixin";
	public static final String KEY_CAN_EDIT_REAL_NAME = "can_edit_real_name";
	public static final String KEY_REAL_NAME = "real_name";
	public static final String KEY_SEX = "sex";
	public static final String KEY_LOCATION = "location_area";
	public static final String KEY_REGISTER_PHONE = "register_phone";
	
	public static HashMap<String, String> parsePersonalInfo(String jsStr) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String dataStr = UtilJson.parseJsonStatus(jsStr, resultMap);
		// On any other status the map holds only what parseJsonStatus put in it.
		if ("200".equals(resultMap.get("status_code"))
				&& dataStr != "{}") {
			JSONObject json;
			try {
				json = new JSONObject(dataStr);
				// JSONObject.getString throws JSONException on a missing field and the catch
				// swallows it, so fields read before the missing one stay in the map while later
				// ones, including data, are absent.
				resultMap.put(KEY_USER_PIC, json.getString(KEY_USER_PIC));
				resultMap.put(KEY_NICK_NAME, json.getString(KEY_NICK_NAME));
				resultMap.put(KEY_USER_MOBILE, json.getString(KEY_USER_MOBILE));
				resultMap.put(KEY_CONTACT_MOBILE, json.getString(KEY_CONTACT_MOBILE));
				resultMap.put(KEY_WECHAT, json.getString(KEY_WECHAT));
				resultMap.put(KEY_CAN_EDIT_REAL_NAME, json.getString(KEY_CAN_EDIT_REAL_NAME));
				resultMap.put(KEY_REAL_NAME, json.getString(KEY_REAL_NAME));
				resultMap.put(KEY_SEX, json.getString(KEY_SEX));
				resultMap.put(KEY_LOCATION, json.getString(KEY_LOCATION));
				resultMap.put(KEY_REGISTER_PHONE, json.getString(KEY_REGISTER_PHONE));
				resultMap.put("data", dataStr);
			} catch (JSONException e) {
			}		
		}
		return resultMap;
	}
	
	public static HashMap<String, String> parsePersonalInfoEdit(String jsStr) {
		// Fills only the status entries; ModifyPasswordActivity reads status_code, msg and
		// show_msg from this map.
		HashMap<String, String> resultMap = new HashMap<String, String>();
		
		UtilJson.parseJsonStatus(jsStr, resultMap);

		return resultMap;
	}

}
