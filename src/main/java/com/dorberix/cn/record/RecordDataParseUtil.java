/*
 * Decodes a member-list server reply into a JsonResult, putting status fields into a map and
 * reading the "members" JSON text into MyStoreVipBean objects with Gson.
 */
package com.dorberix.cn.record;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.UtilJson;
import com.dorberix.cn.vip.MyStoreVipBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RecordDataParseUtil {

	//解析课程成员
	public static JsonResult<MyStoreVipBean> parseGroupMemeberData(String jsStr) {
		JsonResult<MyStoreVipBean> result = new JsonResult<MyStoreVipBean>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
		String data = "";
		// The helper fills retMap from the reply and returns the part that is parsed as a JSON
		// object next.
		data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(data);
			result.setRetMap(retMap);

			// getString throws when "members" is absent, which lands in the catch with no list
			// set.
			String sto = jsObj.getString("members");
			if (!StringUtils.isEmpty1(sto)) {
				Gson gson = new Gson();
				stores = gson.fromJson(sto,
						new TypeToken< ArrayList<MyStoreVipBean>>() {
						}.getType());
			}

			result.setList(stores);

		} catch (Exception e) {
			result.setRetMap(retMap);
			e.printStackTrace();
		}
		return result;
	}
}
