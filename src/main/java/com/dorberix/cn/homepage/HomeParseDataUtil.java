/*
 * Turns JSON response text from the home-page requests into plain maps, or into a JsonResult
 * holding update info. Each method first passes the raw text and its own map to
 * UtilJson.parseJsonStatus. It then parses the returned string as a JSON object and copies chosen
 * fields into the map under its own keys. When the JSON cannot be parsed, the exception is printed
 * and swallowed, and the caller still gets the result object back, holding only what was stored
 * before the failure.
 */
package com.dorberix.cn.homepage;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.model.UpdateItem;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParseDataUtil {
	
	/**
	 * The output keys differ from the JSON names: storeUrl is stored as url, while the JSON url
	 * field goes under showurl, so a caller reading url gets the store address. parseJsonStatus
	 * writes into this same map, so any entry it adds sits beside these fields, and a field key
	 * used here replaces an entry with the same name.
	 */
	public static HashMap<String, String> parseUserShopData(String js){
		HashMap<String, String> result = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(js, result);
		try {
			JSONObject jsObj = new JSONObject(data);
			result.put("url", Util.getString(jsObj, "storeUrl"));
			result.put("shopname", Util.getString(jsObj, "shop_name"));
			result.put("topimg", Util.getString(jsObj, "top_img"));
			result.put("token", Util.getString(jsObj, "token"));
			result.put("showurl", Util.getString(jsObj, "url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Produces a map with the status entries plus the force flag, and a list with at most one
	 * UpdateItem built from the nested version object. The map is attached before version is read,
	 * so a missing or non-object version still returns the map. In that case the exception is
	 * printed and setList is skipped.
	 */
	public static JsonResult<UpdateItem>  getUpdateData(String jsv){
		JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
		ArrayList<UpdateItem> upList = new ArrayList<UpdateItem>();
		HashMap<String,String> valueMap = new HashMap<String,String>();
		String data = UtilJson.parseJsonStatus(jsv, valueMap);
		try {
			JSONObject object = new JSONObject(data);
			// The flag is stored under "force" and read from "force_update". Callers must look it
			// up by those exact names.
			valueMap.put("force", Util.getString(object, "force_update"));
			
			result.setRetMap(valueMap);
			
			// This reads version as text only to test whether it is empty; the same key is then
			// read again as an object.
			String version = object.getString("version");

			// An empty version skips the item, but the list is still set, and it is empty.
			if (!StringUtils.isEmpty1(version)) {
				JSONObject item = object.getJSONObject("version");
				UpdateItem uItem = new UpdateItem();
				
				uItem.setId(Util.getString(item, "version_id"));
				uItem.setVersionNo(Util.getString(item, "version_num"));
				uItem.setSize(Util.getString(item, "size"));
				uItem.setDownUrl(Util.getString(item, "download_url"));
				uItem.setUpdateDesc(Util.getString(item, "update_desc"));
				uItem.setPlatform(Util.getString(item, "platform"));
				uItem.setDes(Util.getString(item, "des"));
				upList.add(uItem);				
			}
			result.setList(upList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Works like getUpdateData, except the map keeps the JSON names force_update and need_update,
	 * so callers of the two methods must look up different keys.
	 */
	public static JsonResult<UpdateItem>  getUpdateData1(String jsv){
		JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
		ArrayList<UpdateItem> upList = new ArrayList<UpdateItem>();
		HashMap<String,String> valueMap = new HashMap<String,String>();
		String data = UtilJson.parseJsonStatus(jsv, valueMap);
		try {
			JSONObject object = new JSONObject(data);
			valueMap.put("force_update", Util.getString(object, "force_update"));
			valueMap.put("need_update", Util.getString(object, "need_update"));
			result.setRetMap(valueMap);
			
			String version = object.getString("version");

			if (!StringUtils.isEmpty1(version)) {
				JSONObject item = object.getJSONObject("version");
				UpdateItem uItem = new UpdateItem();
				
				uItem.setId(Util.getString(item, "version_id"));
				uItem.setVersionNo(Util.getString(item, "version_num"));
				uItem.setSize(Util.getString(item, "size"));
				uItem.setDownUrl(Util.getString(item, "download_url"));
				uItem.setUpdateDesc(Util.getString(item, "update_desc"));
				uItem.setPlatform(Util.getString(item, "platform"));
				uItem.setDes(Util.getString(item, "des"));
				upList.add(uItem);				
			}
			result.setList(upList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Copies the five work-platform fields under their JSON names; on invalid data the map holds
	 * only what parseJsonStatus left in it.
	 */
	public static HashMap<String, String> parseWorkPlatformData(String js) {
		HashMap<String, String> result = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(js, result);
		try {
			JSONObject jsObj = new JSONObject(data);
			result.put("day_income", Util.getString(jsObj, "day_income"));
			result.put("withdraw", Util.getString(jsObj, "withdraw"));
			result.put("point_center", Util.getString(jsObj, "point_center"));
			result.put("point_explain", Util.getString(jsObj, "point_explain"));
			result.put("web_task_url",
					Util.getString(jsObj, "web_task_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static HashMap<String, String> parseTaskPopupData(String js) {
		HashMap<String, String> result = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(js, result);
		try {
			JSONObject jsObj = new JSONObject(data); 
			// up_info is taken as text and parsed a second time, so it must itself hold a JSON
			// object; if it does not, the JSONException skips all three popup fields.
			String upInfoStr = Util.getString(jsObj, "up_info");
			
			JSONObject upInfoJs = new JSONObject(upInfoStr);
			result.put("is_show", Util.getString(upInfoJs, "is_show"));
			result.put("web_url", Util.getString(upInfoJs, "web_url"));
			result.put("web_task_url", Util.getString(upInfoJs, "web_task_url"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
