/*
 * Turns server reply strings into JsonResult objects or plain string maps for the course pages.
 * Each method first hands the raw reply and a fresh retMap to UtilJson.parseJsonStatus, then
 * parses the string it returns as a JSONObject. Scalar fields such as total_num go into retMap,
 * and a nested field is read as text and given to Gson to build the typed list or bean. A missing
 * or empty nested field yields an empty list rather than null. The methods share no state, so each
 * call builds its result from scratch.
 */
package com.dorberix.cn.record.index;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.classify.ClassifyTypeItem;
import com.dorberix.cn.record.classify.CoursewareItem;
import com.dorberix.cn.record.classify_detail.ClassifyDetailItem;
import com.dorberix.cn.record.course_collect.CollectCourseItem;
import com.dorberix.cn.record.model.PCourseAllBean;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeIndexParseDataUtil {
    /**
     * Besides the course list from primary_info, the banner entries from pics go into retMap1
     * under the key "pics" and are stored as an Object, so a reader must cast them back to
     * ArrayList<CourseMenuItem>.
     */
    public static JsonResult<CourseItem> parseCollegeIndexData(String jsStr) {
		JsonResult<CourseItem> jr = new JsonResult<CourseItem>();
		ArrayList<CourseItem> list = new ArrayList<CourseItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		ArrayList<CourseMenuItem> picList = new ArrayList<CourseMenuItem>();
		// parseJsonStatus receives retMap, so anything it records there stays alongside the fields
		// added below; its return value is what gets parsed as the payload.
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
            retMap.put("load_time", Util.getString(jsObj, "load_time"));

			String msg = "";
			// getString returns the field's JSON text, which is then given to Gson with a
			// TypeToken so that the generic list type is kept.
			if (jsObj.has("pics"))
				msg = jsObj.getString("pics");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				picList = gson.fromJson(msg,
		                new TypeToken<ArrayList<CourseMenuItem>>() {
		                }.getType());
			}else{
				picList = new ArrayList<CourseMenuItem>();
			}
			retMap1.put("pics", picList);
			
			msg = "";
			if (jsObj.has("primary_info"))
				msg = jsObj.getString("primary_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<CourseItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<CourseItem>();
			}
			
			// All three parts are set only after both nested fields parse. On a JSONException only
			// retMap is set, so list and retMap1 stay as JsonResult leaves them.
			jr.setRetMap(retMap);
			jr.setRetMap1(retMap1);
			jr.setList(list);
		} catch (JSONException e) {
			jr.setRetMap(retMap);
			e.printStackTrace();
		} 
		return jr;
	}
    
	/**
	 * Reads data_info as a single PCourseAllBean object, not an array, and wraps it in a
	 * one-element list; the list is empty when data_info is absent or empty. This catch takes any
	 * Exception, so a Gson failure on data_info is also logged, and the result is returned with
	 * retMap but with no list set.
	 */
	public static JsonResult<PCourseAllBean> parseCollegeIndexNewData(String jsStr) {
		JsonResult<PCourseAllBean> jr = new JsonResult<PCourseAllBean>();
		ArrayList<PCourseAllBean> list = new ArrayList<PCourseAllBean>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		PCourseAllBean sb = new PCourseAllBean();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
            retMap.put("load_time", Util.getString(jsObj, "load_time"));
			// retMap is attached before data_info is read, so the counts reach the caller even if
			// the later parse fails.
			jr.setRetMap(retMap);

			String msg = "";
			if (jsObj.has("data_info"))
				msg = jsObj.getString("data_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				sb = gson.fromJson(msg,
		                new TypeToken<PCourseAllBean>() {
		                }.getType());
				list.add(sb);
			}else{
				list = new ArrayList<PCourseAllBean>();
			}
			jr.setList(list);
		} catch (Exception e) {
			jr.setRetMap(retMap);
			e.printStackTrace();
		} 
		return jr;
	}

	/**
	 * Search results follow the same flow as the index parse, but with ClassifyDetailItem entries
	 * from primary_info and only total_num in retMap.
	 */
	public static JsonResult<ClassifyDetailItem> parseCoursewareSearchData(String jsStr) {
		JsonResult<ClassifyDetailItem> jr = new JsonResult<ClassifyDetailItem>();
		ArrayList<ClassifyDetailItem> list = new ArrayList<ClassifyDetailItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
			
			String msg = "";
			if (jsObj.has("primary_info"))
				msg = jsObj.getString("primary_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<ClassifyDetailItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<ClassifyDetailItem>();
			}
			
			jr.setRetMap(retMap);
			jr.setList(list);
		} catch (JSONException e) {
			jr.setRetMap(retMap);
			e.printStackTrace();
		} 
		return jr;
	}

	/**
	 * Same one-bean list from data_info as parseCollegeIndexNewData, but only a JSONException is
	 * caught here. An error thrown by Gson is therefore not handled in this method and reaches the
	 * caller.
	 */
	public static JsonResult<PCourseAllBean> parseCoursewareSearchNewData(String jsStr) {
		JsonResult<PCourseAllBean> jr = new JsonResult<PCourseAllBean>();
		ArrayList<PCourseAllBean> list = new ArrayList<PCourseAllBean>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		HashMap<String, Object> retMap1 = new HashMap<String, Object>();
		PCourseAllBean sb = new PCourseAllBean();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
            retMap.put("load_time", Util.getString(jsObj, "load_time"));
			jr.setRetMap(retMap);
			String msg = "";
			if (jsObj.has("data_info"))
				msg = jsObj.getString("data_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				sb = gson.fromJson(msg,
		                new TypeToken<PCourseAllBean>() {
		                }.getType());
				list.add(sb);
			}else{
				list = new ArrayList<PCourseAllBean>();
			}
			jr.setList(list);
		} catch (JSONException e) {
			jr.setRetMap(retMap);
			e.printStackTrace();
		} 
		return jr;
	}
	
	/**
	 * Reads the category list from class_info. No scalar fields are added, so retMap carries only
	 * what parseJsonStatus put there.
	 */
	public static JsonResult<CoursewareItem> parseCoursewareClassifyData(String jsStr) {
		JsonResult<CoursewareItem> jr = new JsonResult<CoursewareItem>();
		ArrayList<CoursewareItem> list = new ArrayList<CoursewareItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			
			String msg = "";
			if (jsObj.has("class_info"))
				msg = jsObj.getString("class_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<CoursewareItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<CoursewareItem>();
			}
			
			jr.setRetMap(retMap);
			jr.setList(list);
		} catch (JSONException e) {
			// On this path neither retMap nor list is set on the returned result.
			e.printStackTrace();
		} 
		return jr;
	}
	/**
	 * Same as parseCoursewareClassifyData but with ClassifyTypeItem entries. retMap is attached
	 * before parsing, so it survives a JSONException.
	 */
	public static JsonResult<ClassifyTypeItem> parseCoursewareClassifyNewData(String jsStr) {
		JsonResult<ClassifyTypeItem> jr = new JsonResult<ClassifyTypeItem>();
		ArrayList<ClassifyTypeItem> list = new ArrayList<ClassifyTypeItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			jr.setRetMap(retMap);
			JSONObject jsObj = new JSONObject(js);
			String msg = "";
			if (jsObj.has("class_info"))
				msg = jsObj.getString("class_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<ClassifyTypeItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<ClassifyTypeItem>();
			}
			jr.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jr;
	}

	/**
	 * Category detail: courses come from class_course_info, plus total_num and liveness. As with
	 * the classify parsers, a JSONException leaves retMap and list unset on the result.
	 */
	public static JsonResult<ClassifyDetailItem> parseCoursewareDetailData(String jsStr) {
		JsonResult<ClassifyDetailItem> jr = new JsonResult<ClassifyDetailItem>();
		ArrayList<ClassifyDetailItem> list = new ArrayList<ClassifyDetailItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		
		try {
			JSONObject jsObj = new JSONObject(js);
			
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
			retMap.put("liveness", Util.getString(jsObj, "liveness"));
            
			String msg = "";
			if (jsObj.has("class_course_info"))
				msg = jsObj.getString("class_course_info");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<ClassifyDetailItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<ClassifyDetailItem>();
			}
			
			jr.setRetMap(retMap);
			jr.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jr;
	}

	
	/**
	 * Tag detail: courses come from tag_course, and the tag's id and name are copied into retMap
	 * together with total_num and liveness.
	 */
	public static JsonResult<ClassifyDetailItem> parseCoursewareDetailTagData(String jsStr) {
		JsonResult<ClassifyDetailItem> jr = new JsonResult<ClassifyDetailItem>();
		ArrayList<ClassifyDetailItem> list = new ArrayList<ClassifyDetailItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
			retMap.put("tag_id", Util.getString(jsObj, "tag_id"));
			retMap.put("tag_name", Util.getString(jsObj, "tag_name"));
			retMap.put("liveness", Util.getString(jsObj, "liveness"));
			
			String msg = "";
			if (jsObj.has("tag_course"))
				msg = jsObj.getString("tag_course");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<ClassifyDetailItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<ClassifyDetailItem>();
			}
			
			jr.setRetMap(retMap);
			jr.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jr;
	}

	
    /**
     * Returns just the status map when the payload is null or empty; otherwise it adds
     * collect_num. A malformed payload is logged, and the map is returned with whatever
     * parseJsonStatus recorded.
     */
    public static HashMap<String, String> parseCollectData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        String msg = UtilJson.parseJsonStatus(jsStr, retMap);
        if (msg == null || StringUtils.isEmpty(msg))
            return retMap;
        try {
            JSONObject jsObj = new JSONObject(msg);
            retMap.put("collect_num", Util.getString(jsObj, "collect_num"));
        } catch (JSONException e) {
            e.printStackTrace();
		}
		return retMap;
    }
    
    /**
     * Reads the same single key, collect_num, with the same early return as parseCollectData.
     */
    public static HashMap<String, String> parseCountJiFenData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        String msg = UtilJson.parseJsonStatus(jsStr, retMap);
        if (msg == null || StringUtils.isEmpty(msg))
            return retMap;
        try {
            JSONObject jsObj = new JSONObject(msg);
            retMap.put("collect_num", Util.getString(jsObj, "collect_num"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }
    
	/**
	 * Collected courses come from my_collect_course, with total_num and liveness; failure handling
	 * matches parseCoursewareDetailData.
	 */
	public static JsonResult<CollectCourseItem> parseCourseCollectData(String jsStr) {
		JsonResult<CollectCourseItem> jr = new JsonResult<CollectCourseItem>();
		ArrayList<CollectCourseItem> list = new ArrayList<CollectCourseItem>();
		HashMap<String, String> retMap = new HashMap<String, String>();
		String js = UtilJson.parseJsonStatus(jsStr, retMap);
		try {
			JSONObject jsObj = new JSONObject(js);
			
			retMap.put("total_num", Util.getString(jsObj, "total_num"));
			retMap.put("liveness", Util.getString(jsObj, "liveness"));
            
			String msg = "";
			if (jsObj.has("my_collect_course"))
				msg = jsObj.getString("my_collect_course");
			if(!StringUtils.isEmpty(msg)){
				Gson gson = new Gson();
				list = gson.fromJson(msg,
		                new TypeToken<ArrayList<CollectCourseItem>>() {
		                }.getType());
			}else{
				list = new ArrayList<CollectCourseItem>();
			}
			
			jr.setRetMap(retMap);
			jr.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jr;
	}

	/**
	 * Sign-in status: copies sign_count, user_can_sign and sign_msg into the map, and returns just
	 * the status map when the payload is null or empty.
	 */
	public static HashMap<String, String> parseSignInData(String jsStr) {
		HashMap<String, String> retMap = new HashMap<String, String>();
		String data = UtilJson.parseJsonStatus(jsStr, retMap);
		if (data == null || StringUtils.isEmpty(data))
			return retMap;
		try {
			JSONObject dataJson = new JSONObject(data);
			retMap.put("sign_count", Util.getString(dataJson, "sign_count"));
			retMap.put("user_can_sign", Util.getString(dataJson, "user_can_sign"));
			retMap.put("sign_msg", Util.getString(dataJson, "sign_msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return retMap;
	}
}
