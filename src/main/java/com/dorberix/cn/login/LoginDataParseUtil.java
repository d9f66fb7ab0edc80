/*
 * Turns the login and identity responses into maps and objects. UtilJson.parseJsonStatus puts the
 * status fields into a map and returns the data part. parseLoginData then copies the named login
 * fields from that data object into the same map and turns an optional weidianInfo object into a
 * UserMessageItem. parseIdentityMsgData keeps only the status map.
 */
package com.dorberix.cn.login;

import com.dorberix.cn.login.bean.UserMessageItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.calretix.talk.json.JsonFuncMgr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataParseUtil {

	/**
	 * The list holds at most one item. If data is not a JSON object, the result has its map,
	 * holding only the status fields, and no list is set.
	 */
	public static JsonResult<UserMessageItem> parseLoginData(String js) {
		JsonResult<UserMessageItem> jr = new JsonResult<UserMessageItem>();
		ArrayList<UserMessageItem> msgs = new ArrayList<UserMessageItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		UserMessageItem item = null;
		String data = UtilJson.parseJsonStatus(js, retMap);
		// Set before parsing data, so the status keys reach the caller even when data cannot be
		// read as an object.
		jr.setRetMap(retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			retMap.put("is_completed", Util.getString(jsObj, "is_completed"));
			retMap.put("complete_url", Util.getString(jsObj, "complete_url"));
			retMap.put("user_status", Util.getString(jsObj, "user_status"));
			retMap.put("user_token", Util.getString(jsObj, "user_token"));
			retMap.put("im_token", Util.getString(jsObj, "im_token"));
			retMap.put("im_id", Util.getString(jsObj, "im_id"));
			retMap.put("face_img", Util.getString(jsObj, "face_img"));
			retMap.put("nick_name", Util.getString(jsObj, "nick_name"));
			retMap.put("user_identity", Util.getString(jsObj, "user_identity"));
			retMap.put("invite_token", Util.getString(jsObj, "invite_token"));
			retMap.put("send_video", Util.getString(jsObj, "send_video"));
			retMap.put("url_regular", Util.getString(jsObj, "url_regular"));
			retMap.put("web_task_url", Util.getString(jsObj, "web_task_url"));
			retMap.put("fail_count", Util.getString(jsObj, "fail_count"));
			retMap.put("new_im_id", Util.getString(jsObj, "new_im_id"));
			retMap.put("new_im_password", Util.getString(jsObj, "new_im_password"));

			// Attached before weidianInfo is read, so the fields above and an empty list survive
			// when that key is missing and getString throws JSONException.
			jr.setRetMap(retMap);
			jr.setList(msgs);
			String weidianstr = jsObj.getString("weidianInfo");
			if (!StringUtils.isEmpty2(weidianstr)) {
				try {
					// A weidianInfo that cannot be mapped is only logged; login parsing goes on
					// with an empty list.
					item = JsonFuncMgr.getInstance().fromJsonDate(weidianstr,
							UserMessageItem.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (item != null) {
					msgs.add(item);
				}

			}

			jr.setList(msgs);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jr;

	}

	/**
	 * Reads only the status part of the response and ignores any data.
	 */
	public static HashMap<String, String> parseIdentityMsgData(String js) {
		HashMap<String, String> retMap = new HashMap<String, String>();
		UtilJson.parseJsonStatus(js, retMap);
		return retMap;
	}

}
