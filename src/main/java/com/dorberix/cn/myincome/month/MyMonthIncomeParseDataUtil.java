/*
 * Turns server JSON responses for the month-income screens into JsonResult objects holding a
 * status map and an item list. Each parser first hands the raw string to UtilJson.parseJsonStatus,
 * which fills the map and returns the payload string. The parsers then add extra summary keys to
 * the map and convert a JSON array to a typed list with Gson. When parsing fails partway, the
 * result comes back with whatever map and list were set before the failure.
 */
package com.dorberix.cn.myincome.month;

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

/**
 * 我的收入->本月收入-》解析数据工具类
 */
public class MyMonthIncomeParseDataUtil {

	/**
	 *解析对账单数据（本月收入）.
	 * @param jsStr 解析字符串
	 * @return 结果集
	 */
	public static JsonResult<MyMonthIncomeStatementItem> parseMonthStatementData(String jsStr) {
		
		JsonResult<MyMonthIncomeStatementItem> result = new JsonResult<MyMonthIncomeStatementItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		
		// The map is attached before parsing, so status values survive a JSONException below.
		result.setRetMap(retMap);
		
		try {
			JSONObject jsObj = new JSONObject(data);

			ArrayList<MyMonthIncomeStatementItem> list = new ArrayList<MyMonthIncomeStatementItem>();
			// getString throws when the key is missing, which skips setList and leaves the result
			// with only its status map.
			String statementData = jsObj.getString("month_income_baobiao");
			if (StringUtils.isEmpty1(statementData)) {
				
			} else {
				// The anonymous TypeToken keeps the generic element type, so Gson builds
				// MyMonthIncomeStatementItem objects rather than maps.
				list = new Gson().fromJson(statementData, new TypeToken<ArrayList<MyMonthIncomeStatementItem>>(){}.getType());
			}
			
			result.setList(list);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 解析我的收入，本月收入数据.
	 * @param jsStr 解析字符串
	 * @return 本月收入详细数据
	 */
	public static JsonResult<MyMonthIncomeDetailItem> parseMonthIncomeDetailData(String jsStr) {
		
		JsonResult<MyMonthIncomeDetailItem> result = new JsonResult<MyMonthIncomeDetailItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		
		// This early return happens before setRetMap, so an empty payload yields a result without
		// the status map.
		if (data == null || data.equals("{}") || data.equals("[]")) {
			return result;
		}
		
		try {
			JSONObject jsonData = new JSONObject(data);
			
			// Summary figures are stored as strings in the same map as the status keys, so they
			// share one key space.
			retMap.put("withdraw", Util.getString(jsonData, "withdraw"));
			retMap.put("month_income", Util.getString(jsonData, "month_income"));
			retMap.put("no_receive_url", Util.getString(jsonData, "no_receive_url"));
			retMap.put("month_expense", Util.getString(jsonData, "month_expense"));
			retMap.put("is_completed", Util.getString(jsonData, "is_completed"));
			retMap.put("user_status", Util.getString(jsonData, "user_status"));
			
			result.setRetMap(retMap);
			
			String monthIncomeDetail = Util.getString(jsonData, "withdraw_month_detail");
			ArrayList<MyMonthIncomeDetailItem> list = new ArrayList<MyMonthIncomeDetailItem>();
			if (StringUtils.isEmpty1(monthIncomeDetail)) {
				
			} else {
				// Builds the typed list from the nested withdraw_month_detail array; when that
				// field is empty the empty list built above is kept.
				list = new Gson().fromJson(monthIncomeDetail, new TypeToken<ArrayList<MyMonthIncomeDetailItem>>(){}.getType());
			}
			
			result.setList(list);
			
		 } catch (Exception e) {
			 // Catching Exception also covers Gson's unchecked parse errors; in that case the
			 // status map may be attached but no list is set.
			 e.printStackTrace();
		}
		
		 return result;
	}
	
	
	/**
	 * 毛利顶线收入\支出详细解析.
	 * @param jsStr 解析字符串
	 * @return 毛利顶线收入\支出实体列表
	 */
	public static JsonResult<MyMonthIncomeDetailItem> parseMonthIncomeItemDetailData(String jsStr) {
		
		JsonResult<MyMonthIncomeDetailItem> result = new JsonResult<MyMonthIncomeDetailItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		// Unlike the detail parser, the status map is attached before the empty-payload check, so
		// callers see it even with no items.
		result.setRetMap(retMap);
		
		if (data == null || data.equals("{}") || data.equals("[]")) {
			return result;
		}
			
			ArrayList<MyMonthIncomeDetailItem> list = new ArrayList<MyMonthIncomeDetailItem>();
			if (StringUtils.isEmpty1(data)) {
				
			} else {
				// Here the payload itself is the array, and no try block surrounds it, so a Gson
				// parse error propagates to the caller.
				list = new Gson().fromJson(data, new TypeToken<ArrayList<MyMonthIncomeDetailItem>>(){}.getType());
			}
			
			result.setList(list);
			
		 return result;
	}
	
	
	/**
	 * 判断是否有元素.
	 * @param jsObj 解析根对象
	 * @param nodeName 元素名称
	 * @return 是否有此元素
	 */
	public static boolean hasElement(JSONObject jsObj, String nodeName) {
		// JSONObject.has returns true even when the key maps to JSON null.
		return jsObj.has(nodeName);
	}
	
}
