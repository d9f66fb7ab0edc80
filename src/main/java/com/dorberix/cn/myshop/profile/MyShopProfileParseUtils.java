/*
 * Reads the shop profile reply: parseMyShopProfileInfo adds the shop image, shop name and user
 * mobile to the status map when status_code is "200", and parseMyShopProfileEdit returns the
 * status map alone.
 */
package com.dorberix.cn.myshop.profile;

import com.dorberix.cn.util.UtilJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopProfileParseUtils {
	public static final String KEY_SHOP_IMAGE = "top_img";
	public static final String KEY_SHOP_NAME = "shop_name";
	public static final String KEY_USER_MOBILE = "user_mobile";
	
	public static HashMap<String, String> parseMyShopProfileInfo(String jsStr) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String dataStr = UtilJson.parseJsonStatus(jsStr, resultMap);
		if ("200".equals(resultMap.get("status_code"))
				&& dataStr != "{}") {
			JSONObject json;
			try {
				json = new JSONObject(dataStr);
				// If any of the three fields is missing, getString throws and the fields after it
				// are left out of the map.
				resultMap.put(KEY_SHOP_IMAGE, json.getString(KEY_SHOP_IMAGE));
				resultMap.put(KEY_SHOP_NAME, json.getString(KEY_SHOP_NAME));
				resultMap.put(KEY_USER_MOBILE, json.getString(KEY_USER_MOBILE));
			} catch (JSONException e) {
			}		
		}
		return resultMap;
	}
	
	public static HashMap<String, String> parseMyShopProfileEdit(String jsStr) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		
		UtilJson.parseJsonStatus(jsStr, resultMap);

		return resultMap;
	}
}
