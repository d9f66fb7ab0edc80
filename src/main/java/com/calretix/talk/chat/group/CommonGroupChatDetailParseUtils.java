/*
 * Turns raw server response strings for group and friend screens into result objects. Each method
 * first hands the string to CommonUtilJson, which fills a fresh map with status fields and returns
 * the data part. The group parser then copies fixed data keys into that same map and uses Gson to
 * decode the "members" array into the result list. The two friend parsers return only the status
 * map, and the friend-detail parser decodes the data into a CommonMyFriendDetailItem, or shows the
 * server message when the status is not "200".
 */
package com.calretix.talk.chat.group;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommonGroupChatDetailParseUtils {
	
	/**
	 * The returned map holds the status fields and, when the data parsed, the group fields too.
	 * The member list is left unset when the data is null, "{}" or malformed.
	 */
	public static CommonJsonResult<CommonGroupChatMemberItem> parseGroupChatDetailData(String str){
		CommonJsonResult<CommonGroupChatMemberItem> result = new CommonJsonResult<CommonGroupChatMemberItem>();
		HashMap<String, String> ret = new HashMap<String, String>();
		String data = CommonUtilJson.parseJsonStatusMaiJia(str, ret);
		if (data != null && !data.equals("{}")) {
			try {
				JSONObject jsObj = new JSONObject(data);
				// Each group field is copied as a string under its JSON key, so callers read
				// status and group fields from one map.
				ret.put("id", CommonUtil.getString(jsObj, "id"));
				ret.put("name", CommonUtil.getString(jsObj, "name"));
				ret.put("im_id", CommonUtil.getString(jsObj, "im_id"));
				ret.put("is_gag", CommonUtil.getString(jsObj, "is_gag"));
				ret.put("created_at", CommonUtil.getString(jsObj, "created_at"));
				ret.put("total", CommonUtil.getString(jsObj, "total"));
				ret.put("admins_count", CommonUtil.getString(jsObj, "admins_count"));
				ret.put("whitelist_count", CommonUtil.getString(jsObj, "whitelist_count"));
				ret.put("current_user_role", CommonUtil.getString(jsObj, "current_user_role"));
				ret.put("qrcode_url", CommonUtil.getString(jsObj, "qrcode_url"));
				ret.put("qrcode_comment", CommonUtil.getString(jsObj, "qrcode_comment"));
				ret.put("is_invite", CommonUtil.getString(jsObj, "is_invite"));
				ret.put("avatar_urls", CommonUtil.getString(jsObj, "avatar_urls"));
				ret.put("notice", CommonUtil.getString(jsObj, "notice"));
				ret.put("set_notice_time", CommonUtil.getString(jsObj, "set_notice_time"));
				Gson gson = new Gson();
				ArrayList<CommonGroupChatMemberItem> list = 
					gson.fromJson(CommonUtil.getString(jsObj, "members"), new TypeToken<ArrayList<CommonGroupChatMemberItem>>() {}.getType());
				TConstants.printLogD(CommonGroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
						"list size = " + list.size());
				if (list != null) {
					result.setList(list);
				}
			} catch (Exception e) {
				TConstants.printLogD(CommonGroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
						"exception = " + e.getMessage());
			}
		}
		// The map is set in every case, so callers get at least the status fields.
		result.setRetMap(ret);
		return result;
	}
	
	public static HashMap<String, String> parseDeleteFriendData(String str){
		HashMap<String, String> ret = new HashMap<String, String>();
		CommonUtilJson.parseJsonStatusMaiJia(str, ret);
		return ret;
	}
	
	public static HashMap<String, String> parseModifyFriendRemarkData(String str){
		HashMap<String, String> ret = new HashMap<String, String>();
		CommonUtilJson.parseJsonStatusMaiJia(str, ret);
		return ret;
	}
	
	/**
	 * Returns null when the status is not "200", when the data is null or "{}", or when Gson
	 * throws. Only the non-200 case shows a dialog.
	 */
	public static CommonMyFriendDetailItem parseMyFriendDetailData(Context context, String str) {
		CommonMyFriendDetailItem item = null;
		HashMap<String, String> ret = new HashMap<String, String>();
		String data = CommonUtilJson.parseJsonStatus(str, ret);
		if ("200".equals(ret.get("status_code"))) {
			if (data != null && !data.equals("{}")) {
				try {
					Gson gson = new Gson();
					item = gson.fromJson(data, new TypeToken<CommonMyFriendDetailItem>() {}.getType());
					TConstants.printLogD(CommonGroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
							"item = " + item);
				} catch (Exception e) {
					e.printStackTrace();
					TConstants.printLogD(CommonGroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
							"exception = " + e.getMessage());
				}
			}
		} else {
			// show_msg is read from the same map that parseJsonStatus filled.
			CommonDialogShow.showMessage(context, ret.get("show_msg"));
		}
		return item;
	}
}
