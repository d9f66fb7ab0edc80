/*
 * Turns server JSON replies for the shop screens into result objects that callers read. Each
 * method first passes the raw text to UtilJson.parseJsonStatus, which fills a map with status
 * entries and returns the payload text that is parsed here. OpenStoreKeyActivity reads status_code
 * and show_msg from that map. The activation-code parser also adds its four count fields to the
 * same map and fills two row lists. The personal-info parser yields at most one item.
 */
package com.dorberix.cn.myshop;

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

public class MyShopDataParseUtil {

    /**
     * The map is set on the result only after the payload parses as a JSON object, so a payload
     * that will not parse returns a result without it. The list is set only when the personal
     * entry is non-empty. A missing personal key throws JSONException, which is caught and
     * printed, and leaves the list unset.
     */
    public static JsonResult<MyMsgItem> parseMyShopData(String jsStr){
        JsonResult<MyMsgItem> jr = new JsonResult<MyMsgItem>();
        ArrayList<MyMsgItem> list = new ArrayList<MyMsgItem>();
        HashMap<String,String> retMap = new HashMap<String,String>();
        // The returned payload, not the raw jsStr, is what gets parsed below.
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        JSONObject jsObj ;
        try{
            jsObj = new JSONObject(data);
            jr.setRetMap(retMap);
            String personal = jsObj.getString("personal");
            if (!StringUtils.isEmpty1(personal)){
                JSONObject per = jsObj.getJSONObject("personal");
                MyMsgItem msg = new MyMsgItem();
                msg.setUser_name(Util.getString(per, "user_name"));
                msg.setUser_actived_credit(Util.getString(per, "user_actived_credit"));
                msg.setTop_img(Util.getString(per,"top_img"));
                list.add(msg);
                jr.setList(list);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return jr;
    }
    /**
     * Only the status entries are kept; the payload text returned by parseJsonStatus is discarded.
     */
    public static HashMap<String,String> parseUpdateLogFileData(String js){
        HashMap<String,String> result = new HashMap<String, String>();
        UtilJson.parseJsonStatus(js,result);
        return result;
    }

    /**
     * 解析开店激活码数据
     * @param jsStr
     * @return
     */
    public static JsonResult<OpenStoreKeyItem> parseOpenStoreKeyData(String jsStr){
        JsonResult<OpenStoreKeyItem> jr = new JsonResult<OpenStoreKeyItem>();
        ArrayList<OpenStoreKeyItem> list = new ArrayList<OpenStoreKeyItem>();
        ArrayList<OpenStoreKeyItem> list1 = new ArrayList<OpenStoreKeyItem>();
        HashMap<String,String> retMap = new HashMap<String,String>();
        // The count fields are stored in retMap as text next to the status entries. That way a
        // caller reads the status code and the counts from one map.
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        JSONObject jsObj ;
        try{
            jsObj = new JSONObject(data);
            retMap.put("damao_overplus_num",Util.getString(jsObj,"damao_overplus_num"));
            retMap.put("xiaomao_overplus_num",Util.getString(jsObj,"xiaomao_overplus_num"));
            retMap.put("xiaomao_num",Util.getString(jsObj,"xiaomao_num"));
            retMap.put("damao_num", Util.getString(jsObj, "damao_num"));
            jr.setRetMap(retMap);
            // The code_damao_info list becomes getList and code_xiaomao_info becomes getList1.
            // OpenStoreKeyActivity relies on this order. Both lists start empty, so an empty
            // string leaves the matching list empty rather than null. A missing key throws
            // JSONException before setList runs. Gson errors are not caught here and reach the
            // caller.
            String damaoStr = jsObj.getString("code_damao_info");
            Gson gson = new Gson();
            if(!StringUtils.isEmpty1(damaoStr)){
                list = gson.fromJson(damaoStr, new TypeToken<ArrayList<OpenStoreKeyItem>>() {}.getType() ) ;
            }
            String xiaomaoStr = jsObj.getString("code_xiaomao_info");
            if(!StringUtils.isEmpty1(xiaomaoStr)){
                list1 = gson.fromJson(xiaomaoStr, new TypeToken<ArrayList<OpenStoreKeyItem>>() {}.getType() ) ;
            }
            jr.setList(list);
            jr.setList1(list1);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return jr;
    }

}
