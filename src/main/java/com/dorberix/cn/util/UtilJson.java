/*
 * Reads a server JSON reply, copies its header and status fields into the caller's map under fixed
 * keys, and returns the raw "data" value as a string for later parsing. Two reply shapes are
 * handled: one with a nested "status" object that may carry an "error" object, and a flat seller
 * reply whose biz and return fields are mapped onto the same key names.
 */
package com.dorberix.cn.util;

import com.dorberix.cn.constants.TConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilJson
{
	/**
	 * 取json返回结果中的所有>>status信息，返回data数据
	 * 
	 * @param jsStr
	 *            json数据
	 * @return data数据
	 */
	public static String parseJsonStatus(String jsStr,
			HashMap<String, String> ret)
	{
		TConstants.printTag("json 返回："+jsStr);
		// Stays empty if parsing fails before "data" is read, so callers get "" rather than "{}"
		// on a malformed reply.
		String data = "";
		try
		{
			JSONObject jsObj = new JSONObject(jsStr);
			ret.put("host", Util.getString(jsObj, "host"));
			ret.put("action", Util.getString(jsObj, "action"));
			ret.put("version", Util.getString(jsObj, "version"));
			JSONObject status = jsObj.getJSONObject("status");
			JSONObject error;
			ret.put("status_code", Util.getString(status, "status_code"));
			ret.put("msg", Util.getString(status, "msg"));
			// A missing "status" or "error" key throws JSONException here, which the catch below
			// absorbs, leaving ret only partly filled.
			String errStr = status.getString("error");
			if (!StringUtils.isEmpty(errStr))
			{
				error = status.getJSONObject("error");
				ret.put("error_code", Util.getString(error, "error_code"));
				ret.put("error_msg", Util.getString(error, "error_msg"));
				ret.put("show_msg", Util.getString(error, "show_msg"));
			} else
			{
				// Blank error keys keep the map shape the same as in the error branch, so callers
				// can read them without null checks.
				ret.put("error_code", "");
				ret.put("error_msg", "");
				ret.put("show_msg", "");
			}

			data = jsObj.getString("data");
			if (StringUtils.isEmpty1(data))
			{
				data = "{}";
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 取json返回结果中的所有>>status信息，返回data数据(卖家)
	 */
	public static String parseJsonStatusMaiJia(String jsStr,
			HashMap<String, String> ret)
	{
		TConstants.printTag("json 返回："+jsStr);
		String data = "";
		try
		{
			JSONObject jsObj = new JSONObject(jsStr);
			// biz_msg feeds both show_msg and error_msg, and return_status feeds both
			// return_status and error_code, so callers of either parser read the same keys.
			ret.put("status_code", Util.getString(jsObj, "biz_action"));
			ret.put("show_msg", Util.getString(jsObj, "biz_msg"));
			
			ret.put("return_status", Util.getString(jsObj, "return_status"));
			ret.put("error_code", Util.getString(jsObj, "return_status"));
			ret.put("error_msg", Util.getString(jsObj, "biz_msg"));
			data = jsObj.getString("data");
			if (StringUtils.isEmpty1(data))
			{
				data = "{}";
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return data;
	}

}
