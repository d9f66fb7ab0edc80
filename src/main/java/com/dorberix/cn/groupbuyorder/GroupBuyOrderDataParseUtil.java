/*
 * Turns server JSON replies about group-buy orders into result objects: order lists, the
 * recycle-bin list, a temporary order, one order's details, and the replies to cancel and commit.
 * Each parser first passes the raw string to UtilJson.parseJsonStatus, which fills a status map
 * and returns the data part. The data part is parsed further only when status_code is "200"; the
 * temporary-order parser also accepts error_code "30097". On failure several parsers pass show_msg
 * to DialogShow.showMessage, which is why they take a Context.
 */
package com.dorberix.cn.groupbuyorder;

import android.content.Context;
import android.util.Log;

import com.dorberix.cn.address.MyAddressItem;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.temporder.GroupBuyNoShippingData;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderInfo;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyOrderDataParseUtil {

	// 解析我的全部订单
	public static JsonResult<GroupBuyOrderListItem> parseGroupBuyAllOrderData(
			Context context, String js) {

		JsonResult<GroupBuyOrderListItem> result = new JsonResult<GroupBuyOrderListItem>();
		try {
			HashMap<String, String> retMap = new HashMap<String, String>();
			result.setRetMap(retMap);
			result.setList(new ArrayList<GroupBuyOrderListItem>());

			// dataJsStr is the data part of the reply, and retMap now holds status_code and, when
			// the server sent one, show_msg.
			String dataJsStr = UtilJson.parseJsonStatus(js, retMap);

			if ("200".equals(retMap.get("status_code"))) {

				JSONObject jsObj = new JSONObject(dataJsStr);

				retMap.put("order_num",
						Util.getString(jsObj, "order_num"));
				// The server key is totalPage but it is stored as totalpage, so readers of the map
				// must use the lowercase key.
				retMap.put("totalpage",
						Util.getString(jsObj, "totalPage"));

				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the ArrayList element type for Gson,
				// which erasure would otherwise lose. getString throws JSONException when
				// order_list is absent, which leaves the empty list that was set earlier.
				ArrayList<GroupBuyOrderListItem> list = gson.fromJson(
						jsObj.getString("order_list"),
						new TypeToken<ArrayList<GroupBuyOrderListItem>>() {
						}.getType());
				result.setList(list);

			} else if (retMap.containsKey("show_msg")) {
				DialogShow.showMessage(context, retMap.get("show_msg"));
			}

			// Reached on both success and failure, so callers can read status_code and show_msg. The
			// map and an empty list are also set before parsing, so a JSONException still leaves
			// them set. Gson syntax errors are not JSONExceptions and propagate to the caller.
			result.setRetMap(retMap);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 解析订单回收站列表
	public static JsonResult<OrderTrashListItem> parseOrderTrashListData(Context context,
			String js) {
		
		// Same flow as the all-orders parser, with OrderTrashListItem entries, the same order_num
		// and totalpage keys and the same exception behaviour.
		JsonResult<OrderTrashListItem> result = new JsonResult<OrderTrashListItem>();
		try {
			HashMap<String, String> retMap = new HashMap<String, String>();
			result.setRetMap(retMap);
			result.setList(new ArrayList<OrderTrashListItem>());

			String dataJsStr = UtilJson.parseJsonStatus(js, retMap);

			if ("200".equals(retMap.get("status_code"))) {

				JSONObject jsObj = new JSONObject(dataJsStr);

				retMap.put("order_num",
						Util.getString(jsObj, "order_num"));
				retMap.put("totalpage",
						Util.getString(jsObj, "totalPage"));

				Gson gson = new Gson();
				ArrayList<OrderTrashListItem> list = gson.fromJson(
						jsObj.getString("order_list"),
						new TypeToken<ArrayList<OrderTrashListItem>>() {
						}.getType());
				result.setList(list);

			} else if (retMap.containsKey("show_msg")) {
				DialogShow.showMessage(context, retMap.get("show_msg"));
			}

			result.setRetMap(retMap);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 解析处理临时订单详情
	public static GroupBuyTempOrderItem parseTempOrderDetailData(Context context, String js, HashMap<String, String> statusMap) {

		// Created before the try, so a failure partway through still returns an object holding the
		// fields set before the failing read.
		GroupBuyTempOrderItem tempOrderItem = new GroupBuyTempOrderItem();
		
		TConstants.printLogD("robson", "parseTempOrderDetailData", "js = " + js);
		// statusMap belongs to the caller, so it keeps status_code and error_code even when this
		// method returns null.
		String dataJsStr = UtilJson.parseJsonStatus(js, statusMap);
		String errorCode = statusMap.get("error_code");

		// A reply with error_code 30097 goes through the same parsing as a success, so its data
		// part must carry the same fields.
		if ("200".equals(statusMap.get("status_code")) || 
				"30097".equals(errorCode)) {

			try {
				JSONObject dataJsObj = new JSONObject(dataJsStr);
				
				// getString throws for a missing key, so each field read this way is required, and
				// the first missing one leaves the rest unset.
				tempOrderItem.setOverplus_time(dataJsObj.getString("overplus_time"));
				tempOrderItem.setOrder_total_price(dataJsObj.getString("order_total_price"));
				tempOrderItem.setDiscount_amount(dataJsObj.getString("discount_amount"));
				tempOrderItem.setWithdraw(dataJsObj.getString("withdraw"));
				tempOrderItem.setUser_vquan(dataJsObj.getString("user_vquan"));
				tempOrderItem.setVquan_pay(dataJsObj.getString("vquan_pay"));
				tempOrderItem.setShipping_fee(dataJsObj.getString("shipping_fee"));
				tempOrderItem.setOnly_virtual(dataJsObj.getString("only_virtual"));
				tempOrderItem.setSupposition(Util.getString(dataJsObj, "supposition"));
			
				// 虚拟品总价
				tempOrderItem.setGoods_virtual(Util.getString(dataJsObj, "goods_virtual"));
				// 总价
				tempOrderItem.setAll_goods_amount(Util.getString(dataJsObj, "all_goods_amount"));
				tempOrderItem.setBargin_money(Util.getString(dataJsObj, "bargin_money"));
				
				// An empty or "[]" address is skipped, because Gson cannot turn an empty JSON
				// array into a MyAddressItem object. In that case the address stays unset.
				if (!StringUtils.isEmpty(dataJsObj.getString("address")) && 
						!"[]".equals(dataJsObj.getString("address"))) {

					Gson addressGson = new Gson();
					MyAddressItem addressItem = addressGson.fromJson(dataJsObj.getString("address"), 
							new TypeToken<MyAddressItem>() {}.getType());
					tempOrderItem.setAddress(addressItem);
				}
				
				Log.d("robson", "parseTempOrderDetailData(), address = " + dataJsObj.getString("address"));
				
				Gson orderInfoGson = new Gson();
				GroupBuyTempOrderInfo tempOrderInfo = orderInfoGson.fromJson(dataJsObj.getString("tmp_order_info"), new TypeToken<GroupBuyTempOrderInfo>(){}.getType());
				Log.d("robson", "parseTempOrderDetailData(), tempOrderInfo = " + tempOrderInfo);
				
				tempOrderItem.setTmp_order_info(tempOrderInfo);
				
				// no_shipping_point is optional, unlike tmp_order_info, which is read with
				// getString and so is required.
				if (dataJsObj.has("no_shipping_point")) {
					Gson noShippingGson = new Gson();
					GroupBuyNoShippingData noShippingData = noShippingGson.fromJson(dataJsObj.getString("no_shipping_point"), new TypeToken<GroupBuyNoShippingData>(){}.getType());
					tempOrderItem.setNo_shipping_point(noShippingData);
				}

			} catch (Exception e) {
				// Every Exception is caught here, Gson errors included, so this method does not
				// throw and the caller gets the partly filled item.
				TConstants.printLogD("robson", "parseTempOrderDetailData", "error, message = " + e.getMessage());
			}
		} else {
			// Callers must check for null, which means the status was not 200 and error_code was
			// not 30097.
			tempOrderItem = null;
		}

		return tempOrderItem;
	}

	// 解析我的订单详情
	public static JsonResult<GroupBuyOrderItem> parseGroupOrderDetailData(Context context, String js) {

		JsonResult<GroupBuyOrderItem> result = new JsonResult<GroupBuyOrderItem>();
		
		TConstants.printLogD("robson", "parseGroupOrderDetailData", "js = " + js);

		HashMap<String, String> statusMap = new HashMap<String, String>();
		String dataJsStr = UtilJson.parseJsonStatus(js, statusMap);
		// The map is attached before parsing, so status_code can be read even when the list is
		// never set.
		result.setRetMap(statusMap);

		if ("200".equals(statusMap.get("status_code"))) {

			try {
				JSONObject dataJsObj = new JSONObject(dataJsStr);

				ArrayList<GroupBuyOrderItem> list = new ArrayList<GroupBuyOrderItem>();
				Gson gson = new Gson();
				// order_info is one object, wrapped in a one-element list to fit JsonResult's list
				// shape.
				GroupBuyOrderItem orderItem = gson.fromJson(
						dataJsObj.getString("order_info"),
						new TypeToken<GroupBuyOrderItem>() {
						}.getType());
				list.add(orderItem);

				result.setList(list);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<String, String> parseCancelOrderResponse(Context context, String json) {
		
		Log.d("robson", "parseCancelOrderResponse(), str = " + json);

		HashMap<String, String> statusMap = new HashMap<String, String>();
		UtilJson.parseJsonStatus(json, statusMap);

		// A dialog is shown only on failure; a successful cancel shows nothing and the caller
		// decides from status_code.
		if (!"200".equals(statusMap.get("status_code")) &&
				statusMap.containsKey("show_msg")) {
			DialogShow.showMessage(context, statusMap.get("show_msg"));
		}

		return statusMap;
	}
	
	public static HashMap<String, String> parseCommitOrderResponse(Context context, String json) {
		
		Log.d("robson", "parseCommitOrderResponse(), json = " + json);

		HashMap<String, String> retMap = new HashMap<String, String>();
		String dataJsStr = UtilJson.parseJsonStatus(json, retMap);
		
		if ("200".equals(retMap.get("status_code"))) {
			
			// Unlike the other parsers, this one shows the server's msg on success.
			DialogShow.showMessage(context, retMap.get("msg"));

			try {
				JSONObject dataJsObj = new JSONObject(dataJsStr);
				// order_id is added only when present, so callers should check containsKey before
				// using it.
				if (dataJsObj.has("order_id")) {
					retMap.put("order_id", Util.getString(dataJsObj, "order_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return retMap;
	}
}
