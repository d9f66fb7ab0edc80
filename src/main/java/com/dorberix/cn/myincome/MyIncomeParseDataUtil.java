/*
 * Turns server response strings for the income screens into JsonResult objects or plain maps. Each
 * parser first passes the raw string and a fresh HashMap to UtilJson.parseJsonStatus, then uses
 * the string that call returns as the payload. Three parsers read that payload as a JSON object,
 * the day-detail parser reads it as a JSON array, and the three map-only parsers don't read it.
 * Scalar fields go into the same map, which becomes the result's ret map, and Gson decodes nested
 * arrays into list (income) and list1 (expense). All methods are static and the class holds no
 * state between calls.
 */
package com.dorberix.cn.myincome;

import android.util.Log;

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

public class MyIncomeParseDataUtil {
	/**
	 * Thin wrapper over JSONObject.has; jsObj must not be null, and a key that holds JSON null
	 * still counts as present.
	 */
	public static boolean hasElement(JSONObject jsObj, String key) {
		return jsObj.has(key);
	}

	/**
	 * 我的收益首页数据
	 */
	public static JsonResult<MyDayIncomeTypeItem> parseInComeHomePageData(String jsStr) {
		// Writes the whole raw response to the debug log before any parsing.
		Log.d("robson", "parseInComeHomePageData(), jsStr = " + jsStr);
		JsonResult<MyDayIncomeTypeItem> result = new JsonResult<MyDayIncomeTypeItem>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// Whatever this call puts in the map comes first, and the puts below run after it, so a
		// field with the same key would overwrite it.
		String state = UtilJson.parseJsonStatus(jsStr, hashmap);

		// A JSONException, such as getString finding a key missing, is printed and the partly
		// built result is returned. Gson's parse errors are unchecked and are not caught here.
		try {
			JSONObject jsObj = new JSONObject(state);
			hashmap.put("withdraw", Util.getString(jsObj, "withdraw"));
			hashmap.put("year_income", Util.getString(jsObj, "year_income"));
			hashmap.put("year_expense", Util.getString(jsObj, "year_expense"));
			hashmap.put("month_income", Util.getString(jsObj, "month_income"));
			hashmap.put("month_expense", Util.getString(jsObj, "month_expense"));
			hashmap.put("day_income", Util.getString(jsObj, "day_income"));
			hashmap.put("day_expense", Util.getString(jsObj, "day_expense"));
			hashmap.put("is_completed", Util.getString(jsObj, "is_completed"));
			hashmap.put("user_status", Util.getString(jsObj, "user_status"));
			// The map is set before the detail keys are read, so it survives even if one of those
			// keys is missing.
			result.setRetMap(hashmap);

			// Android's getString turns a nested array into its JSON text, which Gson then reads
			// back. A JSON null comes back as the text null.
			String day_income_detail = jsObj.getString("day_income_detail");
			if (!"".equals(day_income_detail)) {
				Gson g = new Gson();
				ArrayList<MyDayIncomeTypeItem> incomeList = g.fromJson(day_income_detail, new TypeToken<ArrayList<MyDayIncomeTypeItem>>() {
				}.getType());
				// Gson returns null for the text null, so the list stays unset in that case, just
				// as it does for an empty string.
				if (incomeList != null)
					result.setList(incomeList);
			}
			String day_expense_detail = jsObj.getString("day_expense_detail");
			if (!"".equals(day_expense_detail)) {
				Gson g = new Gson();
				ArrayList<MyDayIncomeTypeItem> expenseList = g.fromJson(day_expense_detail, new TypeToken<ArrayList<MyDayIncomeTypeItem>>() {
				}.getType());
				if (expenseList != null)
					result.setList1(expenseList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 我的收益详情页 收入，支出
	 */
	public static JsonResult<MyIncomeItem> parseInComeData(String jsStr) {
		JsonResult<MyIncomeItem> result = new JsonResult<MyIncomeItem>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String state = UtilJson.parseJsonStatus(jsStr, hashmap);
		try {
			JSONObject jsObj = new JSONObject(state);
			hashmap.put("type", Util.getString(jsObj, "type"));
			result.setRetMap(hashmap);

			ArrayList<MyIncomeItem> incomeList = new ArrayList<MyIncomeItem>();
			String incomestr = jsObj.getString("income");
			// Unlike the home-page parser, a list is always set here. When StringUtils.isEmpty1
			// reports incomestr empty, the fresh empty ArrayList is what callers get.
			if (!StringUtils.isEmpty1(incomestr)) {
				Gson g = new Gson();
				incomeList = g.fromJson(incomestr, new TypeToken<ArrayList<MyIncomeItem>>() {
				}.getType());
			}
			result.setList(incomeList);

			ArrayList<MyIncomeItem> expenseList = new ArrayList<MyIncomeItem>();
			String expensestr = jsObj.getString("expense");
			if (!StringUtils.isEmpty1(expensestr)) {
				Gson g = new Gson();
				expenseList = g.fromJson(expensestr, new TypeToken<ArrayList<MyIncomeItem>>() {
				}.getType());
			}
			result.setList1(expenseList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 按日收入 ，支出 的 数据
	 */
	public static JsonResult<MyDayIncomeTypeItem> parseDayIncomeData(String jsStr) {
		// Same flow as parseInComeData, with MyDayIncomeTypeItem as the element type.
		JsonResult<MyDayIncomeTypeItem> result = new JsonResult<MyDayIncomeTypeItem>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String state = UtilJson.parseJsonStatus(jsStr, hashmap);
		try {
			JSONObject jsObj = new JSONObject(state);
			hashmap.put("type", Util.getString(jsObj, "type"));
			result.setRetMap(hashmap);

			ArrayList<MyDayIncomeTypeItem> incomeList = new ArrayList<MyDayIncomeTypeItem>();
			String incomestr = jsObj.getString("income");
			if (!StringUtils.isEmpty1(incomestr)) {
				Gson g = new Gson();
				incomeList = g.fromJson(incomestr, new TypeToken<ArrayList<MyDayIncomeTypeItem>>() {
				}.getType());
			}
			result.setList(incomeList);

			ArrayList<MyDayIncomeTypeItem> expenseList = new ArrayList<MyDayIncomeTypeItem>();
			String expensestr = jsObj.getString("expense");
			if (!StringUtils.isEmpty1(expensestr)) {
				Gson g = new Gson();
				expenseList = g.fromJson(expensestr, new TypeToken<ArrayList<MyDayIncomeTypeItem>>() {
				}.getType());
			}
			result.setList1(expenseList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 点击按日 收入的某一天统计
	 */
	public static JsonResult<MyDayIncomeDetailItem> parseDayIncomeDetailData(String jsStr) {
		JsonResult<MyDayIncomeDetailItem> result = new JsonResult<MyDayIncomeDetailItem>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// Here the returned string is the whole payload, read as a JSON array, and there is no try
		// block. Malformed array text makes Gson throw to the caller.
		String state = UtilJson.parseJsonStatus(jsStr, hashmap);
		result.setRetMap(hashmap);

		ArrayList<MyDayIncomeDetailItem> detailList = new ArrayList<MyDayIncomeDetailItem>();
		// A null payload, the literal {} and anything StringUtils.isEmpty1 treats as empty all
		// leave detailList empty. For example, a payload of {} gives the status map with zero
		// items.
		if (state != null && !"{}".equals(state)) {
			if (!StringUtils.isEmpty1(state)) {
				Gson g = new Gson();
				detailList = g.fromJson(state, new TypeToken<ArrayList<MyDayIncomeDetailItem>>() {
				}.getType());
			}
		}
		result.setList(detailList);

		return result;
	}

	/**
	 * 获取验证码
	 */
	public static HashMap<String, String> parseGetCheckNum(String jsStr) {
		new JsonResult<>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// Only the map is returned, and the string from parseJsonStatus is not read. Callers see
		// just what that call stores in the map.
		UtilJson.parseJsonStatus(jsStr, hashmap);

		return hashmap;
	}

	/**
	 * 验证用户信息
	 */
	public static HashMap<String, String> parseCheckNumResponse(String jsStr) {
		new JsonResult<>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// Same as parseGetCheckNum: the result is the map after parseJsonStatus has run on it.
		UtilJson.parseJsonStatus(jsStr, hashmap);

		return hashmap;
	}

	/**
	 * 提现后相应
	 */
	public static HashMap<String, String> parseExtractResponse(String jsStr) {
		new JsonResult<>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// Same as parseGetCheckNum: the result is the map after parseJsonStatus has run on it.
		UtilJson.parseJsonStatus(jsStr, hashmap);

		return hashmap;
	}

}
