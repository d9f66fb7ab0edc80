/*
 * Turns raw server reply strings into JsonResult objects for the new-product screen. Each method
 * lets UtilJson.parseJsonStatus fill a status map and return the data part, then maps one array
 * field to a typed list with Gson. A JSONException is printed, and the partly filled result is
 * still returned.
 */
package com.dorberix.cn.newproduct;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductNewDataParseUtil
{

	public static JsonResult<ProductNewItem> parseProductNewData(String jsStr)
	{
		ArrayList<ProductNewItem> list;
		JsonResult<ProductNewItem> jr = new JsonResult<ProductNewItem>();

		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		try
		{
			JSONObject jsObj = new JSONObject(data);
			// The totals are stored under the lower-case keys "totalnum" and "totalpage"; the
			// activity reads "totalnum".
			retMap.put("totalnum", Util.getString(jsObj, "totalNum"));
			retMap.put("totalpage", Util.getString(jsObj, "totalPage"));
			// The map is attached here only after data has parsed as a JSON object.
			jr.setRetMap(retMap);
			String news = jsObj.getString("newGoods");
			// Gson runs only when StringUtils.isEmpty1 rejects the text; otherwise an empty list
			// is used.
			if (!StringUtils.isEmpty1(news))
			{
				list = new Gson().fromJson(news, new TypeToken<ArrayList<ProductNewItem>>()
				{
				}.getType());
			}
			else
			{
				list = new ArrayList<ProductNewItem>();
			}
			jr.setList(list);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jr;
	}

	public static JsonResult<BannerItem> parseProductNewBannerData(String jsStr)
	{
		JsonResult<BannerItem> result = new JsonResult<BannerItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		// Attached before parsing, so the status map is available even when data is not a valid
		// JSON object.
		result.setRetMap(retMap);

		String news;
		ArrayList<BannerItem> list;
		try
		{
			JSONObject jsObj = new JSONObject(data);
			news = jsObj.getString("rec_list");
			list = new ArrayList<BannerItem>();
			if (!StringUtils.isEmpty2(news))
			{
				list = new Gson().fromJson(news, new TypeToken<ArrayList<BannerItem>>()
				{
				}.getType());
			}
			result.setList(list);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
