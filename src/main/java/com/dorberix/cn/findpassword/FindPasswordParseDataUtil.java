/*
 * Wraps a server reply string in a JsonResult whose retMap holds whatever status fields
 * UtilJson.parseJsonStatus copies from it. The three methods share one body, each building a fresh
 * map per call, so callers never share a result map.
 */
package com.dorberix.cn.findpassword;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.UtilJson;

import java.util.HashMap;

public class FindPasswordParseDataUtil {

	public static JsonResult<Object> parseGetCheckNum(String json) {
		JsonResult<Object> jr = new JsonResult<Object>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		// The reply string goes into parseJsonStatus, which fills retMap; callers then read keys
		// such as status_code, msg and show_msg from it.
		UtilJson.parseJsonStatus(json, retMap);
		jr.setRetMap(retMap);
		return jr;
	}

	public static JsonResult<Object> parseCheckCheckNum(String json) {
		JsonResult<Object> jr = new JsonResult<Object>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		UtilJson.parseJsonStatus(json, retMap);
		jr.setRetMap(retMap);
		return jr;
	}

	public static JsonResult<Object> parseModifyPassword(String json) {
		JsonResult<Object> jr = new JsonResult<Object>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		UtilJson.parseJsonStatus(json, retMap);
		jr.setRetMap(retMap);
		return jr;
	}
}
