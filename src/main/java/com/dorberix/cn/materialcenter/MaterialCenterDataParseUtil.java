/*
 * Static parsers for material-center responses that all follow one pattern.
 * UtilJson.parseJsonStatus puts the status fields into a map and returns the data part, which is
 * read as a JSONObject. Some parsers copy paging counts into that map under renamed keys. One
 * array-valued key is turned into JSON text by getString and decoded by Gson into a typed list. A
 * JSONException is only logged, so callers get whatever was set before the failing step.
 */
package com.dorberix.cn.materialcenter;

import com.dorberix.cn.model.CategoryItem;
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

public class MaterialCenterDataParseUtil {

	/**
	 * A data string that is not an object leaves both the map and the list unset. A missing
	 * goodsData leaves the map set and the list unset. Malformed goodsData makes Gson throw a
	 * JsonSyntaxException, which is not a JSONException and so leaves this method.
	 */
	public static JsonResult<MaterialItem> parseMaterialCenterData(
			String jsStr) {
		JsonResult<MaterialItem> jr = new JsonResult<MaterialItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			// 获取总数和总页数
			retMap.put("totalnum", Util.getString(jsObj, "totalNum"));
			// Callers must read the lowercase keys totalnum and totalpage, not the response's
			// camelCase names.
			retMap.put("totalpage", Util.getString(jsObj, "totalPage"));

			jr.setRetMap(retMap);

			ArrayList<MaterialItem> list;
			// getString coerces the array value to its JSON text, which Gson then decodes.
			String goodStr = jsObj.getString("goodsData");
			if (!StringUtils.isEmpty1(goodStr)) {
				list = new Gson().fromJson(goodStr,
						new TypeToken<ArrayList<MaterialItem>>() {
						}.getType());
			} else {
				list = new ArrayList<MaterialItem>();
			}
			jr.setList(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jr;

	}

	/**
	 * Same as parseMaterialCenterData for the materials list. It also decodes columns_info into
	 * retMap1 under that key as an ArrayList of MaterialSort2TabItem, so callers must cast it
	 * back.
	 */
	public static JsonResult<MaterialSort2Item> parseMaterialCenterData1(
			String jsStr) {
		JsonResult<MaterialSort2Item> jr = new JsonResult<MaterialSort2Item>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			// 获取总数和总页数
			retMap.put("totalnum", Util.getString(jsObj, "totalNum"));
			retMap.put("totalpage", Util.getString(jsObj, "totalPage"));

			jr.setRetMap(retMap);

			ArrayList<MaterialSort2Item> list;
			String goodStr = jsObj.getString("materials");
			if (!StringUtils.isEmpty2(goodStr)) {
				list = new Gson().fromJson(goodStr,
						new TypeToken<ArrayList<MaterialSort2Item>>() {
						}.getType());
			} else {
				list = new ArrayList<MaterialSort2Item>();
			}
			jr.setList(list);

			// Read after setList, so a missing columns_info keeps the materials list but leaves
			// retMap1 unset.
			String columns = jsObj.getString("columns_info");
			ArrayList<MaterialSort2TabItem> tabItems;
			if (!StringUtils.isEmpty2(columns)) {
				tabItems = new Gson().fromJson(columns,
						new TypeToken<ArrayList<MaterialSort2TabItem>>() {
						}.getType());
			} else {
				tabItems = new ArrayList<MaterialSort2TabItem>();
			}

			retMap1.put("columns_info", tabItems);

			jr.setRetMap1(retMap1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jr;

	}

	/**
	 * No paging keys. The list starts empty, so an empty categoryData yields an empty list. A
	 * missing categoryData leaves the map set and the list unset.
	 */
	public static JsonResult<CategoryItem> parseCategoryData(String jsStr) {
		JsonResult<CategoryItem> jr = new JsonResult<CategoryItem>();
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			jr.setRetMap(retMap);
			String typeStr = jsObj.getString("categoryData");
			if (!StringUtils.isEmpty1(typeStr)) {
				list = new Gson().fromJson(typeStr,
						new TypeToken<ArrayList<CategoryItem>>() {
						}.getType());
			}

			jr.setList(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jr;
	}

	/**
	 * Unlike the other parsers, stores totalPage under total_page and countNum under total_num.
	 */
	public static JsonResult<ZhuanChangItem> parseZhuanChangData(String jsStr) {
		JsonResult<ZhuanChangItem> jr = new JsonResult<ZhuanChangItem>();
		ArrayList<ZhuanChangItem> list = new ArrayList<ZhuanChangItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			retMap.put("total_page", Util.getString(jsObj, "totalPage"));
			retMap.put("total_num", Util.getString(jsObj, "countNum"));
			jr.setRetMap(retMap);
			String conStr = jsObj.getString("special_activity_info");
			if (!StringUtils.isEmpty1(conStr)) {
				list = new Gson().fromJson(conStr,
						new TypeToken<ArrayList<ZhuanChangItem>>() {
						}.getType());
			}
			jr.setList(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jr;
	}

	/**
	 * Decodes the material key into MyWorksItem values. The list starts empty, and no paging keys
	 * are copied.
	 */
	public static JsonResult<MyWorksItem> parseMyWorksData(String jsStr) {
		JsonResult<MyWorksItem> jr = new JsonResult<MyWorksItem>();
		ArrayList<MyWorksItem> list = new ArrayList<MyWorksItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			jr.setRetMap(retMap);
			String conStr = jsObj.getString("material");
			if (!StringUtils.isEmpty1(conStr)) {
				list = new Gson().fromJson(conStr,
						new TypeToken<ArrayList<MyWorksItem>>() {
						}.getType());
			}
			jr.setList(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jr;
	}
}
