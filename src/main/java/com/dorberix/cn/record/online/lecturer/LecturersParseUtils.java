/*
 * Turns the lecturer-list response text into a JsonResult. UtilJson.parseJsonStatus splits the
 * status fields into a map and returns the data part. From the data part, total_num is added to
 * that map and lectures_info is decoded by Gson into LecturerListItem objects.
 */
package com.dorberix.cn.record.online.lecturer;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表数据解析
 */
public class LecturersParseUtils {
	
	/**
	 * 
	 * 方法描述：解析讲师列表
	 * @param jsonStr
	 * @return 讲师列表
	 */
	public static JsonResult<LecturerListItem> parseLecturerData(String jsonStr){
		JsonResult<LecturerListItem> result = new JsonResult<LecturerListItem>();
		HashMap<String, String> statusMap = new HashMap<String, String>();
		// statusMap is filled as a side effect, while the returned string is the data section
		// parsed below.
		String jsonData = UtilJson.parseJsonStatus(jsonStr, statusMap);

		if (jsonData != "{}") {
			try {
				JSONObject dataJsonObject = new JSONObject(jsonData);
				// Storing total_num in the same map lets the activity read status_code and
				// total_num from one place.
				statusMap.put("total_num", Util.getString(dataJsonObject, "total_num"));
				result.setRetMap(statusMap);
				String array_info = Util.getString(dataJsonObject, "lectures_info");
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type for Gson. When lectures_info is
				// absent, Gson yields null and the list is left unset.
				ArrayList<LecturerListItem> list = gson.fromJson(array_info,
						new TypeToken<ArrayList<LecturerListItem>>() {
						}.getType());
				if(list != null)
				result.setList(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
