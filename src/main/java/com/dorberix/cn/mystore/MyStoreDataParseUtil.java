/*
 * Static helpers that turn server JSON strings for the store screens into maps and JsonResult
 * objects. Each method first hands the raw string and its result map to UtilJson.parseJsonStatus,
 * which can add entries to that map and returns the string then parsed as the data object. Field
 * values are copied under app-side keys, some renamed, and nested arrays become MyStoreItem and
 * MyStoreCategoryItem lists through Gson. Parse errors are printed and swallowed, so callers
 * receive whatever was filled in before the error instead of an exception.
 */
package com.dorberix.cn.mystore;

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

public class MyStoreDataParseUtil {
    /**
     * Returns store header fields under renamed keys, for example storeUrl is stored as url while
     * the server's url is stored as showurl.
     */
    public static HashMap<String, String> parseUserShopData(String js) {
        HashMap<String, String> result = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, result);
        try {
            JSONObject jsObj = new JSONObject(data);
            result.put("url", Util.getString(jsObj, "storeUrl"));
            result.put("shopname", Util.getString(jsObj, "shop_name"));
            result.put("topimg", Util.getString(jsObj, "top_img"));
            result.put("token", Util.getString(jsObj, "token"));
            result.put("showurl", Util.getString(jsObj, "url"));
            result.put("invite_qrcode", Util.getString(jsObj, "invite_qrcode"));
            result.put("guanyu_url", Util.getString(jsObj, "guanyu_url"));
            result.put("fankui_url", Util.getString(jsObj, "fankui_url"));
            // maozhu_keep and task_info are nested JSON strings sharing the field names pic_url
            // and is_show, so task_info values go under task_pic_url and is_task_show to avoid
            // overwriting the maozhu_keep ones. Each block is skipped when its string counts as
            // empty per StringUtils.
            String maozhu = Util.getString(jsObj, "maozhu_keep");
            if (!StringUtils.isEmpty1(maozhu)) {
                JSONObject maozhu_keep = new JSONObject(maozhu);
                result.put("pic_url",Util.getString(maozhu_keep, "pic_url"));
                result.put("is_show",Util.getString(maozhu_keep, "is_show"));
                result.put("web_url",Util.getString(maozhu_keep, "web_url"));
            }
            String taskInfo = Util.getString(jsObj, "task_info");
            if (!StringUtils.isEmpty(taskInfo)) {
                JSONObject taskInfoJS = new JSONObject(taskInfo);
                result.put("task_pic_url",Util.getString(taskInfoJS, "pic_url"));
                result.put("is_task_show",Util.getString(taskInfoJS, "is_show"));
                result.put("web_task_url",Util.getString(taskInfoJS, "web_task_url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds one page of goods: status and paging counts go in retMap, the goods in the result
     * list, and the categories under category in retMap1.
     */
    public static JsonResult<MyStoreItem> parseMyStoreData(String jsStr) {
        JsonResult<MyStoreItem> result = new JsonResult<MyStoreItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        HashMap<String, Object> retMap1 = new HashMap<String, Object>();
        ArrayList<MyStoreItem> stores = new ArrayList<MyStoreItem>();
        ArrayList<MyStoreCategoryItem> cate = new ArrayList<MyStoreCategoryItem>();
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        try{
        	JSONObject jsObj = new JSONObject(data);
            //代表总的数据总条数
            retMap.put("total_num", Util.getString(jsObj, "total_num"));
            retMap.put("totalPage",Util.getString(jsObj, "totalPage"));
            result.setRetMap(retMap);
            // getString throws when goods_data is missing, so the catch below leaves the list and
            // retMap1 unset on the result.
            String sto  = jsObj.getString("goods_data");
            if(!StringUtils.isEmpty2(sto)){
            	 Gson gson = new Gson();
            	 // The anonymous TypeToken subclass keeps the ArrayList element type at runtime,
            	 // which Gson needs to build MyStoreItem objects instead of generic maps.
            	 stores = gson.fromJson(sto, new TypeToken<ArrayList<MyStoreItem>>(){}.getType());
            }
            result.setList(stores);
            String categore = jsObj.getString("category_data");
            if(!StringUtils.isEmpty2(categore)){
            	 Gson gson = new Gson();
            	 cate = gson.fromJson(categore, new TypeToken<ArrayList<MyStoreCategoryItem>>(){}.getType());
            }
            retMap1.put("category", cate);
            result.setRetMap1(retMap1);
        }catch(Exception e){
        	// Attaches retMap again so the status entries reach the caller even when the data
        	// string itself could not be parsed.
        	result.setRetMap(retMap);
        	e.printStackTrace();
        }
        return result;
    }
    /**
     * Same shape as parseMyStoreData for turnover, adding trade_total; the map's goods_num is read
     * from the server's record_num and its record_num from goods_num.
     */
    public static JsonResult<MyStoreItem> parseMyStoreTurnoverData(String jsStr) {
        JsonResult<MyStoreItem> result = new JsonResult<MyStoreItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        HashMap<String, Object> retMap1 = new HashMap<String, Object>();
        ArrayList<MyStoreItem> stores = new ArrayList<MyStoreItem>();
        ArrayList<MyStoreCategoryItem> cate = new ArrayList<MyStoreCategoryItem>();
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        try{
        	JSONObject jsObj = new JSONObject(data);
            retMap.put("goods_num", Util.getString(jsObj, "record_num"));
            retMap.put("totalPage",Util.getString(jsObj, "totalPage"));
            retMap.put("record_num", Util.getString(jsObj, "goods_num"));
            retMap.put("trade_total", Util.getString(jsObj, "trade_total"));
            result.setRetMap(retMap);
            String sto  = jsObj.getString("goods_data");
            if(!StringUtils.isEmpty2(sto)){
            	 Gson gson = new Gson();
            	 stores = gson.fromJson(sto, new TypeToken<ArrayList<MyStoreItem>>(){}.getType());
            }
            result.setList(stores);
            String categore = jsObj.getString("category_data");
            if(!StringUtils.isEmpty2(categore)){
            	 Gson gson = new Gson();
            	 cate = gson.fromJson(categore, new TypeToken<ArrayList<MyStoreCategoryItem>>(){}.getType());
            }
            retMap1.put("category", cate);
            result.setRetMap1(retMap1);
        }catch(Exception e){
        	result.setRetMap(retMap);
        	e.printStackTrace();
        }
        return result;
    }
    /**
     * Used where only the status outcome matters; the data string returned by parseJsonStatus is
     * ignored.
     */
    public static HashMap<String, String> parseDownOrUpData(String jsStr) {
        HashMap<String, String> result = new HashMap<String, String>();
        UtilJson.parseJsonStatus(jsStr, result);
        return result;
    }
    public static HashMap<String, String> parseSharePageData(String jsStr) {
        HashMap<String, String> result = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(jsStr, result);
        try {
			JSONObject jsObj = new JSONObject(data);
			// img_addr is exposed as imgurl, while shop_name and url keep their names.
			result.put("imgurl", Util.getString(jsObj, "img_addr"));
			result.put("shop_name", Util.getString(jsObj, "shop_name"));
			result.put("url", Util.getString(jsObj, "url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
        return result;
    }
    public static HashMap<String, String> parseSalesData(String jsStr) {
        HashMap<String, String> result = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(jsStr, result);
        try {
			JSONObject jsObj = new JSONObject(data);
			// The withdraw key carries the server's year_income value.
			result.put("withdraw", Util.getString(jsObj, "year_income"));
			//我的订单数
			result.put("orderNum", Util.getString(jsObj, "orderNum"));
			//售后订单数
			result.put("orderAfterSaleNum", Util.getString(jsObj, "orderAfterSaleNum"));
			//代表有商品在出售的个数
			result.put("wdgoodsSaleNum", Util.getString(jsObj, "wdgoodsSaleNum"));
		}catch(Exception e){
			e.printStackTrace();
		}
        return result;
    }
}
