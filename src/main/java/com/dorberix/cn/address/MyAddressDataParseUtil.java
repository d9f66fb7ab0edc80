/*
 * Turns address-related server responses into model objects. Each method passes the raw text and a
 * fresh status map to UtilJson.parseJsonStatus, then parses the returned text as the data object.
 * The status map goes back inside a JsonResult or as the return value itself. The user, CRM and
 * region parsers accept only a status_code of "200" and otherwise show the server's show_msg in a
 * dialog, while the warehouse parsers check no status. The region parser builds the province, city
 * and district tree by hand with org.json, and the others map JSON text to beans with Gson.
 */
package com.dorberix.cn.address;

import android.content.Context;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.City;
import com.dorberix.cn.order.District;
import com.dorberix.cn.order.Province;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.dorberix.cn.warehouse.bean.PickoutAddressInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址及全国省市区数据解析
 */
public class MyAddressDataParseUtil {

	private static final String TAG = "MyAddressDataParseUtil";
	
	/**
	 * 获取用户的所有地址列表
	 * 
	 * @param con
	 * @param js
	 * @return
	 */
	public static JsonResult<MyAddressItem> parseMyAddressListData(Context con,
			String js) {
		JsonResult<MyAddressItem> result = new JsonResult<MyAddressItem>();
		HashMap<String, String> status = new HashMap<String, String>();
		// The status map is attached before any parsing, so the caller gets status fields even
		// when the data part fails.
		String jsStr = UtilJson.parseJsonStatus(js, status);
		
		result.setRetMap(status);
		
		try {
			// The JSONObject is built before the status check, so text that is not a JSON object
			// skips the show_msg dialog as well and lands in the catch.
			JSONObject jsObjData = new JSONObject(jsStr);
			if (status.containsKey("status_code")) {
				// String.valueOf turns a null value into "null", which never equals "200".
				if ("200".equals(String.valueOf(status.get("status_code")))
						) {
					// If "address_list" is missing, getString throws, the exception is caught and
					// setList is never called.
					String news = jsObjData.getString("address_list");
					Gson gson = new Gson();
					ArrayList<MyAddressItem> list = gson.fromJson(
							news,
							new TypeToken<ArrayList<MyAddressItem>>() {
							}.getType());

					result.setList(list);
				} else {
					if (status.containsKey("show_msg")) {
						DialogShow.showMessage(con, status.get("show_msg"));
					}
				}
			}
		} catch (Exception e) {
			TConstants.printLogD(TAG, "parseMyAddressData", "parse failed, message = " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取用户的所有仓库地址列表
	 * 
	 * @param con
	 * @param js
	 * @return
	 */
	public static JsonResult<WarehouseAddressItem> parseWarehouseAddressListData(Context con,
			String js) {
		JsonResult<WarehouseAddressItem> result = new JsonResult<WarehouseAddressItem>();
		// The list starts empty, so an empty "address_info" still yields an empty list rather than
		// none.
		ArrayList<WarehouseAddressItem> list = new ArrayList<WarehouseAddressItem>();
		HashMap<String, String> status = new HashMap<String, String>();
		String jsStr = UtilJson.parseJsonStatus(js, status);
		
		try {
			JSONObject jsObjData = new JSONObject(jsStr);
			// "total_num" is copied into the status map so callers can read the total next to the
			// status fields.
			status.put("total_num", Util.getString(jsObjData, "total_num"));
			// This runs only after jsStr parses as JSON, so a malformed response returns without
			// any status map.
			result.setRetMap(status);
			
			String news = jsObjData.getString("address_info");
			// Gson runs only when StringUtils.isEmpty2 reports the text non-empty; otherwise the
			// empty list is kept.
			if (!StringUtils.isEmpty2(news)) {
				Gson gson = new Gson();
				list = gson.fromJson(
						news,
						new TypeToken<ArrayList<WarehouseAddressItem>>() {
						}.getType());
			}
			
			result.setList(list);
		} catch (Exception e) {
			TConstants.printLogD(TAG, "parseWarehouseAddressListData", "parse failed, message = " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Wraps one warehouse address in a one-element list so callers can handle it like the list
	 * result.
	 */
	public static JsonResult<WarehouseAddressItem> parseWarehouseSingleAddressData(Context con,
			String js) {
		// This blank item is what gets added when "address_info" is empty. Once that key is read,
		// the list always holds exactly one element.
		WarehouseAddressItem item = new WarehouseAddressItem();
		JsonResult<WarehouseAddressItem> result = new JsonResult<WarehouseAddressItem>();
		ArrayList<WarehouseAddressItem> list = new ArrayList<WarehouseAddressItem>();
		HashMap<String, String> status = new HashMap<String, String>();
		String jsStr = UtilJson.parseJsonStatus(js, status);
		
		try {
			// Set first so the status map is returned even if the JSON parse below throws.
			result.setRetMap(status);
			JSONObject jsObjData = new JSONObject(jsStr);
			String news = jsObjData.getString("address_info");
			if (!StringUtils.isEmpty2(news)) {
				Gson gson = new Gson();
				item = gson.fromJson(
						news,
						new TypeToken<WarehouseAddressItem>() {
						}.getType());
			}
			list.add(item);
					
			result.setList(list);
		} catch (Exception e) {
			TConstants.printLogD(TAG, "parseWarehouseSingleAddressData", "parse failed, message = " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 从JSON数据中解析地址
	 * 
	 * @param con
	 * @param js
	 * @return
	 */
	public static MyAddressItem parseMyAddressData(Context con, String js) {
		// On a non-200 status or a caught parse error, this blank item is returned instead of
		// null.
		MyAddressItem address = new MyAddressItem();
		try {
			HashMap<String, String> status = new HashMap<String, String>();
			String jsStr = UtilJson.parseJsonStatus(js, status);
			if (status.containsKey("status_code")) {
				if ("200".equals(String.valueOf(status.get("status_code")))
						) {
					JSONObject jsObjData = new JSONObject(jsStr);
					String news = jsObjData.getString("address");
					Gson gson = new Gson();
					address = gson.fromJson(news,
							new TypeToken<MyAddressItem>() {
							}.getType());
				} else {
					if (status.containsKey("show_msg")) {
						DialogShow.showMessage(con, status.get("show_msg"));
					}
				}
			}

		} catch (Exception e) {
			TConstants.printLogD(TAG, "parseMyAddressData", "parse failed, message = " + e.getMessage());
			e.printStackTrace();
		}
		return address;
	}
	
	/**
	 * 解析添加，修改，删除收货地址时返回的结果
	 * 
	 * @param con
	 * @param js
	 * @return
	 */
	public static HashMap<String, String> parseOperateAddressResponse(
			Context con, String js) {

		new JsonResult<MyAddressItem>();
		HashMap<String, String> status = new HashMap<String, String>();
		try {
			// Only the status map is used; the returned data text is ignored, and any exception
			// here is caught, leaving the map as far as it was filled.
			UtilJson.parseJsonStatus(js, status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * 解析添加，修改，删除仓库收货地址时返回的结果
	 * 
	 * @param con
	 * @param js
	 * @return
	 */
	public static HashMap<String, String> parseWarehouseOperateAddressResponse(
			Context con, String js) {

		new JsonResult<MyAddressItem>();
		HashMap<String, String> status = new HashMap<String, String>();
		// No try block here, so any exception from parseJsonStatus reaches the caller.
		UtilJson.parseJsonStatus(js, status);
		
		return status;
	}

	/**
	 * Expects "all_address" to be an array of provinces, each with "city_lists", and each city
	 * with an optional "district_lists", all carrying reg_id, reg_name, order_by and parent.
	 */
	public static JsonResult<Province> parseAddressMsgData(Context con,
			String js) {
		JsonResult<Province> result = new JsonResult<Province>();
		try {
			ArrayList<Province> list = new ArrayList<Province>();
			HashMap<String, String> status = new HashMap<String, String>();
			String jsStr = UtilJson.parseJsonStatus(js, status);
			// The map value is compared directly, so a missing status_code gives null and falls to
			// the else branch.
			if ("200".equals(status.get("status_code"))) {

				JSONObject jsObjData = new JSONObject(jsStr);
				// The raw region text is kept in the status map under "address", and that map is
				// attached only on a 200 response.
				status.put("address", Util.getString(jsObjData, "all_address"));
				result.setRetMap(status);
				JSONArray privince = jsObjData.getJSONArray("all_address");
				for (int i = 0; i < privince.length(); i++) {
					JSONObject pObj = privince.getJSONObject(i);
					ArrayList<City> cityList = new ArrayList<City>();
					Province p = new Province();
					p.setReg_id(Util.getString(pObj, "reg_id"));
					p.setReg_name(Util.getString(pObj, "reg_name"));
					p.setOrder_by(Util.getString(pObj, "order_by"));
					p.setParent(Util.getString(pObj, "parent"));
					JSONArray city = pObj.getJSONArray("city_lists");
					for (int j = 0; j < city.length(); j++) {
						JSONObject cObj = city.getJSONObject(j);
						ArrayList<District> districtList = new ArrayList<District>();
						City c = new City();
						c.setReg_id(Util.getString(cObj, "reg_id"));
						c.setReg_name(Util.getString(cObj, "reg_name"));
						c.setOrder_by(Util.getString(cObj, "order_by"));
						c.setParent(Util.getString(cObj, "parent"));
						// A missing or empty "district_lists" still gives the city an empty list,
						// never null.
						if (!cObj.has("district_lists")
								|| StringUtils.isEmpty(cObj
										.getString("district_lists"))) {
							// 没有区县数据，保留空列表
						} else {
							JSONArray district = cObj
									.getJSONArray("district_lists");
							if (district != null) {
								for (int z = 0; z < district.length(); z++) {
									JSONObject dObj = district.getJSONObject(z);
									District d = new District();
									d.setReg_id(Util.getString(dObj, "reg_id"));
									d.setReg_name(Util.getString(dObj,
											"reg_name"));
									d.setOrder_by(Util.getString(dObj,
											"order_by"));
									d.setParent(Util.getString(dObj, "parent"));
									districtList.add(d);
								}
							} else {
								TConstants.printTag("地区为空..");
							}
						}
						c.setDistrict_lists(districtList);
						cityList.add(c);
					}
					p.setCity_lists(cityList);
					list.add(p);
				}
				result.setList(list);
			} else {
				if (status.containsKey("show_msg")) {
					DialogShow.showMessage(con, status.get("show_msg"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取用户CRM的所有地址列表
	 * 
	 * @param con
	 * @param js
	 * @return
	 */
	public static JsonResult<PickoutAddressInfo> parseMyCRMAddressListData(Context con,
			String js) {
		JsonResult<PickoutAddressInfo> result = new JsonResult<PickoutAddressInfo>();
		HashMap<String, String> status = new HashMap<String, String>();
		String jsStr = UtilJson.parseJsonStatus(js, status);
		
		// This follows parseMyAddressListData, with a different data key and PickoutAddressInfo as
		// the element type.
		result.setRetMap(status);
		
		try {
			JSONObject jsObjData = new JSONObject(jsStr);
			if (status.containsKey("status_code")) {
				if ("200".equals(String.valueOf(status.get("status_code")))
						) {
					String news = jsObjData.getString("ddress_info");
					Gson gson = new Gson();
					ArrayList<PickoutAddressInfo> list = gson.fromJson(
							news,
							new TypeToken<ArrayList<PickoutAddressInfo>>() {
							}.getType());

					result.setList(list);
				} else {
					if (status.containsKey("show_msg")) {
						DialogShow.showMessage(con, status.get("show_msg"));
					}
				}
			}
		} catch (Exception e) {
			TConstants.printLogD(TAG, "PickoutAddressInfo", "parse failed, message = " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
