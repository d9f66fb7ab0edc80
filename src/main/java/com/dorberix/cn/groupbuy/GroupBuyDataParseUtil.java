/*
 * Turns group-buy server responses into JsonResult objects or plain string maps. Each parser first
 * passes the raw text and a fresh retMap to UtilJson.parseJsonStatus and parses the string it
 * returns with org.json. It then copies scalar fields into retMap under app-side keys and hands
 * nested JSON arrays or objects to Gson with a TypeToken for the target type. Every parser catches
 * the failure, prints the stack trace and still returns its result, so a caller may get a result
 * holding only the parts set before the first missing key or bad JSON. The class holds no fields;
 * each call builds its own maps.
 */
package com.dorberix.cn.groupbuy;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.detail_bean.GroupBuyDetailNewItem;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDataParseUtil {
	/**
	 * 团购数据解析
	 * 
	 * @param jsStr
	 * @return
	 */

	public static JsonResult<GroupBuyItem> parseGroupBuyData(String jsStr) {

		// retMap carries string fields such as counts and status text, while retMap1 carries the
		// parsed banner and menu lists under "acts" and "menus"; both end up attached to result.
		JsonResult<GroupBuyItem> result = new JsonResult<GroupBuyItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		// The returned string, not the argument, is what gets parsed below; retMap is handed over
		// before any field is added, so an entry placed there under one of the keys below would be
		// overwritten.
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			// The server's "num" is stored as "totalnum", the same app-side key the newer parsers
			// fill from "total_num".
			retMap.put("totalnum", Util.getString(jsObj, "num"));
			retMap.put("totalpage", Util.getString(jsObj, "totalPage"));
			retMap.put("weidian_status", Util.getString(jsObj, "weidian_status"));
			retMap.put("weidian_text", Util.getString(jsObj, "weidian_text"));
			retMap.put("cart_goods_num", Util.getString(jsObj,"cart_goods_num"));
			retMap.put("total_order",Util.getString(jsObj,"total_order"));
			// Set before the arrays are read, so a later JSONException still leaves the counts and
			// status fields on result.
			result.setRetMap(retMap);
			// getString throws JSONException when "category_data" is absent, which skips
			// everything below and leaves types and list unset; the catch block still attaches the
			// empty retMap1.
			String category = jsObj.getString("category_data");
			// Decoding is only for the log line; Gson below parses the raw category string.
			TConstants.printTag("团购分类：" + URLDecoder.decode(category));
			ArrayList<CategoryItem> types;
			// Empty input becomes a new empty list instead of going to Gson, so types is not left
			// unset for that case.
			if (!StringUtils.isEmpty1(category)) {
				types = new Gson().fromJson(category,
						new TypeToken<ArrayList<CategoryItem>>() {
						}.getType());
			} else {
				types = new ArrayList<CategoryItem>();
			}
			result.setTypes(types);
			String news = jsObj.getString("goods_data");
			ArrayList<GroupBuyItem> list;
			if (!StringUtils.isEmpty1(news)) {
				list = new Gson().fromJson(news,
						new TypeToken<ArrayList<GroupBuyItem>>() {
						}.getType());
			} else {
				list = new ArrayList<GroupBuyItem>();
			}
			// Unlike category_data and goods_data, pics and menu_list are read through
			// Util.getString rather than JSONObject.getString.
			String acts =  Util.getString(jsObj, "pics");
			ArrayList<GroupBannerItem> actList ;
			if (!StringUtils.isEmpty1(acts)) {
				actList = new Gson().fromJson(acts,
						new TypeToken<ArrayList<GroupBannerItem>>() {
						}.getType());
			}else {
				actList = new ArrayList<GroupBannerItem>();
			}
			retMap1.put("acts", actList);
			
			
			String menuItem =  Util.getString(jsObj, "menu_list");
			ArrayList<MenuItem> menuList ;
			if (!StringUtils.isEmpty1(menuItem)) {
				menuList = new Gson().fromJson(menuItem,
						new TypeToken<ArrayList<MenuItem>>() {
						}.getType());
			}else {
				menuList = new ArrayList<MenuItem>();
			}
			retMap1.put("menus", menuList);
			result.setRetMap1(retMap1);
			// list is attached last, after both retMap1 lists, so a bad pics or menu_list value
			// leaves result without a list even when goods_data parsed.
			result.setList(list);
		} catch (Exception e) {
			// Attach whatever retMap1 holds at the failure point, so callers reading retMap1 get a
			// map, possibly empty, rather than none.
			result.setRetMap1(retMap1);
			e.printStackTrace();
		}

		return result;

	}
	/**
	 * Newer list format: reads "total_num", a task_list object stored in retMap1 under
	 * "task_list", categories from "category_info" and items from "spu_list". A missing key among
	 * these three throws and ends parsing; for example a missing category_info leaves retMap and
	 * retMap1 set but types and list unset.
	 */
	public static JsonResult<GroupBuyItem1> parseGroupBuyNewData(String jsStr) {
		
		JsonResult<GroupBuyItem1> result = new JsonResult<GroupBuyItem1>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			retMap.put("totalnum", Util.getString(jsObj, "total_num"));
			retMap.put("totalpage", Util.getString(jsObj, "totalPage"));
			retMap.put("cart_goods_num", Util.getString(jsObj,"cart_goods_num"));
			result.setRetMap(retMap);
			String taskList = jsObj.getString("task_list");
			TaskListItems ti;
			if (!StringUtils.isEmpty1(taskList)) {
				ti = new Gson().fromJson(taskList,
						new TypeToken<TaskListItems>() {
						}.getType());
			} else {
				// An empty task_list still yields a new TaskListItems, so on this path retMap1
				// gets an object under "task_list" rather than nothing.
				ti = new TaskListItems();
			}
			retMap1.put("task_list", ti);
			result.setRetMap1(retMap1);
			String category = jsObj.getString("category_info");
			TConstants.printTag("团购分类：" + URLDecoder.decode(category));
			ArrayList<CategoryItem> types;
			if (!StringUtils.isEmpty1(category)) {
				types = new Gson().fromJson(category,
						new TypeToken<ArrayList<CategoryItem>>() {
						}.getType());
			} else {
				types = new ArrayList<CategoryItem>();
			}
			result.setTypes(types);
			String news = jsObj.getString("spu_list");
			ArrayList<GroupBuyItem1> list;
			if (!StringUtils.isEmpty1(news)) {
				list = new Gson().fromJson(news,
						new TypeToken<ArrayList<GroupBuyItem1>>() {
						}.getType());
			} else {
				list = new ArrayList<GroupBuyItem1>();
			}
			result.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	/**
	 * Reads a single TaskListItems from the key spelled "tsak_list" and returns it as the only
	 * element of result's list. The key is read with getString, so a response lacking it throws,
	 * and result keeps retMap but gets no list.
	 */
	public static JsonResult<TaskListItems> parseGroupBuyTaskData(String jsStr) {
		
		JsonResult<TaskListItems> result = new JsonResult<TaskListItems>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		ArrayList<TaskListItems> list = new ArrayList<TaskListItems>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			result.setRetMap(retMap);
			
			String category = jsObj.getString("tsak_list");
			TConstants.printTag("团购专栏：" + URLDecoder.decode(category));
			TaskListItems ti;
			if (!StringUtils.isEmpty1(category)) {
				ti = new Gson().fromJson(category,
						new TypeToken<TaskListItems>() {
						}.getType());
			} else {
				ti = new TaskListItems();
			}
		
			list.add(ti);
			
			result.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * Cart list in the older format: status fields and "totalPage" go to retMap and goods_data
	 * items to the list; no category, banner or menu data is read.
	 */
	public static JsonResult<GroupBuyItem> parseGroupBuyShoppingCarData(String jsStr) {
		
		JsonResult<GroupBuyItem> result = new JsonResult<GroupBuyItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			retMap.put("weidian_status", Util.getString(jsObj, "weidian_status"));
			retMap.put("weidian_text", Util.getString(jsObj, "weidian_text"));
			retMap.put("totalpage", Util.getString(jsObj, "totalPage"));
			result.setRetMap(retMap);
			String news = jsObj.getString("goods_data");
			ArrayList<GroupBuyItem> list;
			if (!StringUtils.isEmpty1(news)) {
				list = new Gson().fromJson(news,
						new TypeToken<ArrayList<GroupBuyItem>>() {
						}.getType());
			} else {
				list = new ArrayList<GroupBuyItem>();
			}
			result.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * Newer cart format: each key is checked with has() first, so a missing tem_order_id,
	 * ration_list or goods_data is simply skipped, and an absent goods_data gives an empty list
	 * instead of an exception.
	 */
	public static JsonResult<GroupBuyTypeItem> parseGroupBuyShoppingCarNewData(String jsStr) {
		
		JsonResult<GroupBuyTypeItem> result = new JsonResult<GroupBuyTypeItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			if (jsObj.has("tem_order_id")) {
				retMap.put("tem_order_id",  Util.getString(jsObj, "tem_order_id"));
				
			}
			if (jsObj.has("ration_list")) {
				// ration_list is kept as its raw JSON text in retMap and not parsed here, so
				// callers must parse it themselves.
				String ration_list = jsObj.getString("ration_list");
				retMap.put("ration_list", ration_list);
			}
			
			result.setRetMap(retMap);
			
			String news = "";
			if (jsObj.has("goods_data")) {
				news = jsObj.getString("goods_data");
			}

			ArrayList<GroupBuyTypeItem> list;
			if (!StringUtils.isEmpty1(news)) {
				list = new Gson().fromJson(news,
						new TypeToken<ArrayList<GroupBuyTypeItem>>() {
						}.getType());
			} else {
				list = new ArrayList<GroupBuyTypeItem>();
			}
			result.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}

	
	/**
	 * 加购物车返回
	 * @param str
	 * @return
	 */
	public static HashMap<String, String> parseAddShoppingCarResponse(
			String str) {
		JsonResult<Object> jr = new JsonResult<Object>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		// Only JSONException is caught here, so any other runtime exception from the helpers
		// reaches the caller.
		str = UtilJson.parseJsonStatus(str, retMap);
		
		try {
			JSONObject jsObj = new JSONObject(str);
			if (jsObj.has("tem_order_id")) {
				retMap.put("tem_order_id", Util.getString(jsObj, "tem_order_id"));
			}
			// Unlike tem_order_id, these keys are written without a has() check, taking whatever
			// Util.getString yields for an absent key.
			retMap.put("pay_finish",  Util.getString(jsObj, "pay_finish"));
			retMap.put("money_paid",  Util.getString(jsObj, "money_paid"));
			retMap.put("wait_pay_money", Util.getString(jsObj, "wait_pay_money"));
			retMap.put("order_sn",  Util.getString(jsObj, "order_sn"));
			retMap.put("order_goods_name",  Util.getString(jsObj, "order_goods_name"));
			retMap.put("order_goods_description",  Util.getString(jsObj, "order_goods_description"));
			retMap.put("alipay_url",  Util.getString(jsObj, "alipay_url"));
			retMap.put("wxpay_url",  Util.getString(jsObj, "wxpay_url"));
			
			
			jr.setRetMap(retMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retMap;
		

	}

	/**
	 * Only the status step runs; nothing from the body beyond what parseJsonStatus puts into
	 * retMap reaches the caller.
	 */
	public static HashMap<String, String> parseChangeNumResponse(
			String str) {
		JsonResult<Object> jr = new JsonResult<Object>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		str = UtilJson.parseJsonStatus(str, retMap);
		jr.setRetMap(retMap);
		return retMap;
	}
	
	/**
	 * Detail view: goods_data is parsed as one object and placed as the sole element of result's
	 * list, so callers read it at index 0.
	 */
	public static JsonResult<GroupBuyDetailItem> parseGroupBuyDetialData(String jsStr) {
		
		JsonResult<GroupBuyDetailItem> result = new JsonResult<GroupBuyDetailItem>();
		ArrayList<GroupBuyDetailItem> list = new ArrayList<GroupBuyDetailItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);

			retMap.put("weidian_status", Util.getString(jsObj, "weidian_status"));
			retMap.put("weidian_text", Util.getString(jsObj, "weidian_text"));
			// goods_supply is exposed to callers under the key "origin".
			retMap.put("origin", Util.getString(jsObj, "goods_supply"));
			retMap.put("teacher", Util.getString(jsObj, "teacher"));
			result.setRetMap(retMap);


			String news = jsObj.getString("goods_data");
			GroupBuyDetailItem item = null;
			// When goods_data is empty, item stays null and is still added, so index 0 exists but
			// may hold null.
			if (!StringUtils.isEmpty1(news)) {
				item = new Gson().fromJson(news,
						new TypeToken<GroupBuyDetailItem>() {
						}.getType());
			}
			list.add(item);
			result.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * Same shape as parseGroupBuyDetialData, with identical retMap keys, but the item comes from
	 * "spu_info" and is built as GroupBuyDetailNewItem.
	 */
	public static JsonResult<GroupBuyDetailNewItem> parseGroupBuyDetialNewData(String jsStr) {
		
		JsonResult<GroupBuyDetailNewItem> result = new JsonResult<GroupBuyDetailNewItem>();
		ArrayList<GroupBuyDetailNewItem> list = new ArrayList<GroupBuyDetailNewItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			
			retMap.put("weidian_status", Util.getString(jsObj, "weidian_status"));
			retMap.put("weidian_text", Util.getString(jsObj, "weidian_text"));
			retMap.put("origin", Util.getString(jsObj, "goods_supply"));
			retMap.put("teacher", Util.getString(jsObj, "teacher"));
			result.setRetMap(retMap);
			
			
			String news = jsObj.getString("spu_info");
			GroupBuyDetailNewItem item = null;
			if (!StringUtils.isEmpty1(news)) {
				item = new Gson().fromJson(news,
						new TypeToken<GroupBuyDetailNewItem>() {
						}.getType());
			}
			list.add(item);
			result.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	/**
	 * Coupon goods list: the same spu_list parsing as parseGroupBuyNewData, but the page count
	 * comes from "total_page" rather than "totalPage", and no categories or tasks are read.
	 */
	public static JsonResult<GroupBuyItem1> parseCouponGoodsData(String jsStr) {
		
		JsonResult<GroupBuyItem1> result = new JsonResult<GroupBuyItem1>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		jsStr = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			retMap.put("totalnum", Util.getString(jsObj, "total_num"));
			retMap.put("totalpage", Util.getString(jsObj, "total_page"));
			result.setRetMap(retMap);
			String news = jsObj.getString("spu_list");
			ArrayList<GroupBuyItem1> list;
			if (!StringUtils.isEmpty1(news)) {
				list = new Gson().fromJson(news,
						new TypeToken<ArrayList<GroupBuyItem1>>() {
						}.getType());
			} else {
				list = new ArrayList<GroupBuyItem1>();
			}
			result.setList(list);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
}
