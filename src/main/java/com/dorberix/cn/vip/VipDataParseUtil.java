/*
 * Turns raw server response strings into the objects the VIP and chat screens use. Every method
 * first passes the raw string and a fresh map to a UtilJson status call and gets back the string
 * it goes on to read. Summary fields from that string are added to the same map with org.json. A
 * nested array is decoded with Gson into a list, and the map and list are returned together in a
 * JsonResult. Some methods return only the map. Parse errors are caught and printed, so callers
 * always get a result, which may be partly filled.
 */
package com.dorberix.cn.vip;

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

public class VipDataParseUtil {

    /**
     * 解析秘友数据
     */
    public static JsonResult<MyStoreVipBean> parseMyStoreVipData(String jsStr) {
        JsonResult<MyStoreVipBean> result = new JsonResult<MyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        // The status call is handed retMap before anything else, so its entries are present even
        // when the data string below fails to parse.
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The summary counts are stored under the same key names the response uses, next to
            // the status entries in one map.
            retMap.put("all_user", Util.getString(jsObj, "all_user"));
            retMap.put("month_user", Util.getString(jsObj, "month_user"));
            result.setRetMap(retMap);
            // org.json's getString throws when invi_list is absent, which skips setList, so the
            // caller gets the map with no list set by this method.
            String sto = jsObj.getString("invi_list");
            // An empty value leaves the pre-built empty list, so a present but empty invi_list
            // still yields a non-null list.
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds MyStoreVipBean objects rather than plain maps.
                stores = gson.fromJson(sto,
                        new TypeToken<ArrayList<MyStoreVipBean>>() {
                        }.getType());
            }
            result.setList(stores);
        } catch (Exception e) {
            // Covers failures at the JSONObject constructor, which happen before the map was
            // attached above.
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 解析秘友详情数据
     */
    public static JsonResult<MyStoreVipBean> parseMyStoreVipDetailData(
            String jsStr) {
        JsonResult<MyStoreVipBean> result = new JsonResult<MyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        // Attached before parsing, so a payload that fails to parse still returns the status map.
        result.setRetMap(retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // Paging values are kept as strings, in whatever form Util.getString returns them.
            retMap.put("total_num", Util.getString(jsObj, "total_num"));
            retMap.put("totalPage", Util.getString(jsObj, "totalPage"));
            // The detail list sits under goods_data, unlike invi_list in the summary method,
            // though both decode to MyStoreVipBean.
            String sto = jsObj.getString("goods_data");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto,
                        new TypeToken<ArrayList<MyStoreVipBean>>() {
                        }.getType());
            }
            result.setList(stores);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析猫友聊天数据
     */
    public static JsonResult<MyStoreVipBean> parseMaoYouData(String jsStr) {
        JsonResult<MyStoreVipBean> result = new JsonResult<MyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        // Uses the parseJsonStatusMaiJia variant, as do all the chat-related methods below.
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The two counters share the map with the status entries, so callers read them by
            // these exact keys.
            retMap.put("new_friends_count", Util.getString(jsObj, "new_friends_count"));
            retMap.put("chat_groups_count", Util.getString(jsObj, "chat_groups_count"));
            result.setRetMap(retMap);
            // If users is missing, the thrown exception leaves the list unset while the map
            // already attached above keeps the counters.
            String sto = jsObj.getString("users");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto,
                        new TypeToken<ArrayList<MyStoreVipBean>>() {
                        }.getType());
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;

    }
    /**
     * 生成群聊id
     */
    public static HashMap<String, String> parseCreateGroupChatData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The server's id is stored under group_req_id, so callers must read that key, not id.
            retMap.put("group_req_id", Util.getString(jsObj, "id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;

    }

    /**
     * 获取群聊id
     */
    public static HashMap<String,String> parseGetGroupChatIdData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // Here the same id field is stored under group_id, a different key from
            // parseCreateGroupChatData, and im_id keeps its name.
            retMap.put("group_id", Util.getString(jsObj, "id"));
            retMap.put("group_name", Util.getString(jsObj, "name"));
            retMap.put("im_id", Util.getString(jsObj, "im_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;

    }

    /**
     * 群聊列表
     */
    public static JsonResult<GroupChatListItem> parseGroupChatListData(String jsStr) {
        JsonResult<GroupChatListItem> result = new JsonResult<>();
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<GroupChatListItem> stores = new ArrayList<>();
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // current_page, pages and total are copied as strings for the caller's paging logic.
            retMap.put("current_page", Util.getString(jsObj, "current_page"));
            retMap.put("pages", Util.getString(jsObj, "pages"));
            retMap.put("total", Util.getString(jsObj, "total"));
            result.setRetMap(retMap);
            String sto = jsObj.getString("chat_groups");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto,
                        new TypeToken<ArrayList<GroupChatListItem>>() {}.getType());
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 解析猫友带申请状态聊天数据
     */
    public static JsonResult<MyStoreVipBean> parseNewMaoYouData(String jsStr) {
        JsonResult<MyStoreVipBean> result = new JsonResult<MyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            // The map is attached before parsing and gets no summary fields, so on any failure it
            // holds only the status call's entries.
            result.setRetMap(retMap);
            JSONObject jsObj = new JSONObject(data);
            // A missing friend_requests key throws, and the catch returns the status map with the
            // list unset.
            String sto = jsObj.getString("friend_requests");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto,
                        new TypeToken<ArrayList<MyStoreVipBean>>() {
                        }.getType());
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 解析猫友搜索聊天数据
     */
    public static JsonResult<MyStoreVipBean> parseSearchMaoYouData(String jsStr) {
        JsonResult<MyStoreVipBean> result = new JsonResult<MyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        MyStoreVipBean item;
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        // Attached before parsing, so a malformed search result still returns the status map.
        result.setRetMap(retMap);
        try {
            // The data string is one user object, not an array. For example, a single found user
            // becomes a one-element list, and empty data gives an empty list.
            if (!StringUtils.isEmpty1(data)) {
                Gson gson = new Gson();
                // If Gson cannot decode the object, nothing is added and setList is skipped.
                item = gson.fromJson(data,
                        new TypeToken<MyStoreVipBean>() {
                        }.getType());
                stores.add(item);
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 解析发送申请猫友聊天数据
     */
    public static HashMap<String, String> parseApplyMaoYouData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        // Only the map filled by the status call is returned, which is how callers learn whether
        // the friend request was accepted by the server.
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        return retMap;
    }

    /**
     * 解析解除猫友关系数据
     */
    public static HashMap<String, String> parseDeleteMaoYouData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        // As with the friend request, the caller sees only the status call's map entries.
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        return retMap;
    }

    /**
     * 解析应答猫友申请数据
     */
    public static HashMap<String, String> parseYingDaMaoYouData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<>();
        // The caller learns the outcome of answering a request from the status map alone.
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        return retMap;
    }
    /**
     * 获取TOKEN
     */
    public static HashMap<String,String> getUserTokenData(String jsStr){
        HashMap<String, String> retMap = new HashMap<>();
        ArrayList<MyStoreVipBean> stores = new ArrayList<MyStoreVipBean>();
        String data = UtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The token is read from im_token. If data is not a JSON object, the map keeps only
            // the status entries and has no im_token key.
            retMap.put("im_token", Util.getString(jsObj, "im_token"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

}
