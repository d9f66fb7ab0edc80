/*
 * Turns server JSON responses for group chat and friend screens into app objects. Each method
 * first passes the response to a UtilJson status parser, which fills a map with status fields and
 * returns the data section as a string. The group-detail parser adds top-level group fields to
 * that map and converts the members array with Gson; the friend-detail parser maps the whole data
 * section to one item. Parse errors are logged and swallowed, so callers get partial or null
 * results rather than exceptions.
 */
package com.dorberix.cn.chat.group;

import android.content.Context;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupChatDetailParseUtils {

	/**
	 * The result carries the status map even when data is null, "{}" or fails to parse; the member
	 * list is set only after a successful Gson conversion.
	 */
	public static JsonResult<GroupChatMemberItem> parseGroupChatDetailData(String responseString) {
		JsonResult<GroupChatMemberItem> result = new JsonResult<GroupChatMemberItem>();
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String dataString = UtilJson.parseJsonStatusMaiJia(responseString, resultMap);
		if (dataString != null && !"{}".equals(dataString)) {
			try {

				JSONObject dataObj = new JSONObject(dataString);
				// Group fields are stored as strings in the same map as the status fields, so
				// callers read both through the result's map.
				resultMap.put("name", Util.getString(dataObj, "name"));
				resultMap.put("im_id", Util.getString(dataObj, "im_id"));
				resultMap.put("is_gag", Util.getString(dataObj, "is_gag"));
				resultMap.put("total", Util.getString(dataObj, "total"));
				
				Gson gson = new Gson();
				ArrayList<GroupChatMemberItem> list = gson.fromJson(Util.getString(dataObj, "members"),
						new TypeToken<ArrayList<GroupChatMemberItem>>() {
						}.getType());
				TConstants.printLogD(GroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
						"list size = "+list.size());
				if (list != null) {
					result.setList(list);
				}
			} catch (Exception e) {
				TConstants.printLogD(GroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
						"exception = "+e.getMessage());
			}

		}
		result.setRetMap(resultMap);
		return result;
	}	
	
	/**
	 * Delete and remark responses are read only for their status, so the filled map is returned
	 * and the data string is dropped.
	 */
	public static HashMap<String, String> parseDeleteFriendData(String responseString) {
		HashMap<String, String> retMap = new HashMap<String, String>();
		UtilJson.parseJsonStatusMaiJia(responseString, retMap);
		return retMap;
	}
	
	public static HashMap<String, String> parseModifyFriendRemarkData(String responseString) {
		HashMap<String, String> retMap = new HashMap<String, String>();
		UtilJson.parseJsonStatusMaiJia(responseString, retMap);
		return retMap;		
	}

	/**
	 * Returns null when status_code is not "200" (after showing the server's show_msg to the
	 * user), when data is null or "{}", or when Gson throws.
	 */
	public static MyFriendDetailItem parseMyFriendDetailData(Context context, String responseString) {
		boolean ret = false;
		MyFriendDetailItem friendDetailItem = null;
		HashMap<String, String> retMap = new HashMap<String, String>();
		String dataString = UtilJson.parseJsonStatus(responseString, retMap);
		if ("200".equals(retMap.get("status_code"))) {
			ret = true;
		}else {
			DialogShow.showMessage(context, retMap.get("show_msg"));
		}
		if (ret) {
			if (dataString != null && !"{}".equals(dataString)) {
				try {
					Gson gson = new Gson();
					friendDetailItem = gson.fromJson(dataString,	new TypeToken<MyFriendDetailItem>() {
					}.getType());
					TConstants.printLogD(GroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
							"item = "+friendDetailItem);
				} catch (Exception e) {
					e.printStackTrace();
					TConstants.printLogD(GroupChatDetailParseUtils.class.getSimpleName(), "parseGroupChatDetailData", 
							"exception = "+e.getMessage());
				}
			}
		}
		return friendDetailItem;
	}

}
