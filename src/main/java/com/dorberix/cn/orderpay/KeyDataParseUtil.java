/*
 * Turns server JSON responses into payment data. Each parser first passes the raw string and its
 * own retMap to UtilJson.parseJsonStatusMaiJia, then parses the returned string as a JSONObject to
 * take out the payment field. The retMap given to that call is the map handed back to the caller.
 */
package com.dorberix.cn.orderpay;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class KeyDataParseUtil {

	/**
	 * Returns retMap with "req_data" added; if the returned string does not parse as JSON, the
	 * exception is printed and the map comes back without that key.
	 */
	public static HashMap<String, String> parseAliKeyData(String jsStr) {

		HashMap<String, String> retMap = new HashMap<String, String>();
		new ArrayList<>();
		// 服务器返回状态数据解析
		JSONObject jb = null;
		String data = null;

		data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
		try {
			jb = new JSONObject(data);
			String req_data = com.dorberix.cn.util.Util.getString(jb, "req_data");
			retMap.put("req_data",req_data);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return retMap;
	}

	/**
	 * Puts at most one WeChatPay item into the result list, built by Gson from the JSON text held
	 * in "pay_params". The retMap is attached before parsing, so callers get it even on failure.
	 */
	public static JsonResult<WeiXinPayItem> parseWeiXinData(String jsStr) {

		JsonResult<WeiXinPayItem> result = new JsonResult<WeiXinPayItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		ArrayList<WeiXinPayItem> stores = new ArrayList<WeiXinPayItem>();
		WeiXinPayItem sti = null;
		// 服务器返回状态数据解析
		JSONObject jb = null;
		String data = null;

		data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
		result.setRetMap(retMap);
		try {
			jb = new JSONObject(data);
			// getString throws when "pay_params" is missing, which skips setList, so the result
			// then carries no list.
			String  sto = jb.getString("pay_params");
			// An empty "pay_params" still reaches setList, which then gets an empty list rather
			// than none.
			if (!StringUtils.isEmpty1(sto)) {
				Gson gson = new Gson();
				Type type = new TypeToken<WeiXinPayItem>() {
				}.getType();
				sti = gson.fromJson(sto, type);
				stores.add(sti);
			}

			result.setList(stores);

		} catch (Exception e) {
			result.setRetMap(retMap);
			e.printStackTrace();

		}
		return result;
	}

}
