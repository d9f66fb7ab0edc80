/*
 * Turns raw JSON response strings from the store-member and chat endpoints into results that
 * callers can use. Every method first passes the raw string and a fresh status map to
 * CommonUtilJson.parseJsonStatus or parseJsonStatusMaiJia. Most methods then parse the string that
 * call returns as the data object. The filled map is returned either alone or inside a
 * CommonJsonResult, and list payloads are turned into bean lists with Gson. The two friend-list
 * parsers also build a letters array whose order follows the list, and most parse failures are
 * caught and printed, so callers get a partly filled result instead of an exception.
 */
package com.calretix.talk.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.chat.group.model.MNewMaoYouList;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and no fields, so the methods can be called in any order with no
 * setup.
 */
public class CommonVipDataParseUtil {

    /**
     * Puts the all_user and month_user counts into the status map and the invi_list array into the
     * list. getString throws when invi_list is absent, which skips setList, so the result then
     * carries the map but no list. When isEmpty1 rejects the invi_list string, the preset empty
     * list is kept.
     */
    public static CommonJsonResult<CommonMyStoreVipBean> parseMyStoreVipData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatus(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);

            retMap.put("all_user", CommonUtil.getString(jsObj, "all_user"));
            retMap.put("month_user", CommonUtil.getString(jsObj, "month_user"));
            result.setRetMap(retMap);

            String sto = jsObj.getString("invi_list");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto, new TypeToken<ArrayList<CommonMyStoreVipBean>>() {
                }.getType());
            }

            result.setList(stores);
        } catch (Exception e) {
            // The map is attached again here because the JSONObject constructor can fail before
            // the map was first attached above.
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 解析店铺vip成员
     * @param jsStr
     * @return
     */
    public static CommonJsonResult<CommonMyStoreVipBean> parseMyStoreVipDetailData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatus(jsStr, retMap);
        // Attached before parsing, so a payload that fails to parse still returns the status map.
        result.setRetMap(retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The paging counts go into the map after it is attached to the result, and they are
            // skipped entirely if data is not valid JSON.
            retMap.put("total_num", CommonUtil.getString(jsObj, "total_num"));
            retMap.put("totalPage", CommonUtil.getString(jsObj, "totalPage"));
            // goods_data holds the member array; if the key is missing, control jumps to the catch
            // and the list is left unset.
            String sto = jsObj.getString("goods_data");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto, new TypeToken<ArrayList<CommonMyStoreVipBean>>() {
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

    /*
    解析我的猫友
     */
    public static CommonJsonResult<CommonMyStoreVipBean> parseMaoYouData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        ArrayList<String> remarkGroups = new ArrayList<String>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            retMap.put("new_friends_count", CommonUtil.getString(jsObj, "new_friends_count"));
            retMap.put("chat_groups_count", CommonUtil.getString(jsObj, "chat_groups_count"));
            result.setRetMap(retMap);
            String sto = jsObj.getString("users");  //所有好友列表
            // users is an object keyed by remark letter, with each value a JSON array of friends,
            // for example {"a":[...],"b":[...]}.
            JSONObject userJson = new JSONObject(sto);

            //1.遍历出所有的备注名到一个ArrayList
            Iterator<String> iteratorRemarks = userJson.keys();
            while (iteratorRemarks != null && iteratorRemarks.hasNext()) {
                String remarkKey = iteratorRemarks.next();
                remarkGroups.add(remarkKey);
            }
            //2.排序
            Collections.sort(remarkGroups,new CommonPinyinComparator2());
            //3.遍历所有的字母,按照规则组装数据
            for (int i = 0;i < remarkGroups.size(); i++) {
                String remarkKey = remarkGroups.get(i);
                if(userJson.has(remarkKey)) {
                    String remarkValues = CommonUtil.getString(userJson, remarkKey);
                    // A key whose value is empty adds no users, but its letter still stays in
                    // remarkGroups and so appears in the letters array.
                    if (!StringUtils.isEmpty(remarkValues)){
                        //备注字母不为空
                        ArrayList<CommonMyStoreVipBean> currentRemarkUsers = new Gson().fromJson(remarkValues, new TypeToken<ArrayList<CommonMyStoreVipBean>>() {
                        }.getType());
                        for (int j = 0; j < currentRemarkUsers.size(); j++) {
                            // Each user is tagged with the upper-cased key, so key "a" gives "A",
                            // while remarkGroups keeps the key's original case for the letters
                            // array.
                            currentRemarkUsers.get(j).setSortLetters(remarkKey.toUpperCase());
                        }
                        stores.addAll(currentRemarkUsers);
                    }
                }
            }

            //推荐人单独返回，在排序后拼接好数据
            String recommender = jsObj.getString("recommender");
            // The recommender bean may come back null, and the checks below allow for that.
            CommonMyStoreVipBean recommenderValues = JsonFuncMgr.getInstance().fromJsonDate(recommender, CommonMyStoreVipBean.class);
            if (recommenderValues != null) recommenderValues.setSortLetters("推荐人");
            // The 推荐人 label is prepended to the letters only when the recommender has a user_id,
            // the same condition under which it is added to stores.
            if (recommenderValues !=null &&!BaseComFunc.isNull(recommenderValues.getUser_id())){
                remarkGroups.add(0,"推荐人");
            }
            // The letters array is built after the optional insert. With a recommender it reads
            // 推荐人 followed by the sorted keys, which matches stores, where the recommender sits at
            // index 0.
            result.setLetters(remarkGroups.toArray(new String[remarkGroups.size()]));  //拼接字母排序
            if (recommenderValues !=null &&!BaseComFunc.isNull(recommenderValues.getUser_id())){
                //添加推荐人
                stores.add(0,recommenderValues);
            }
            result.setList(stores); //拼接所有数据
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /*
        解析我的猫友（按键值分组）
         */
    public static CommonJsonResult<CommonMyStoreVipBean> parseMaoYouKeyValuesData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        ArrayList<String> remarkGroups = new ArrayList<String>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            retMap.put("new_friends_count", CommonUtil.getString(jsObj, "new_friends_count"));
            retMap.put("chat_groups_count", CommonUtil.getString(jsObj, "chat_groups_count"));
            result.setRetMap(retMap);
            // Here the whole data object is mapped onto MNewMaoYouList, and its users arrive as
            // key/value beans in response order, with no sorting.
            MNewMaoYouList listNew = JsonFuncMgr.getInstance().fromJsonDate(data, MNewMaoYouList.class);
            // A null listNew or a null users list throws into the catch, which leaves letters and
            // list unset.
            for (MNewMaoYouList.UsersBean bean : listNew.getUsers()) {
                if (bean.getValue() != null) {
                    for (int j = 0; j < bean.getValue().size(); j++) {
                        // For the recommender key, 推荐人 is put at the front of remarkGroups once
                        // for each user, so two recommender entries give two leading 推荐人 labels;
                        // other users get the upper-cased key.
                        if (bean.getKey().equals("recommender")){
                            bean.getValue().get(j).setSortLetters("推荐人");
                            remarkGroups.add(0,"推荐人");
                        }else {
                            bean.getValue().get(j).setSortLetters(bean.getKey().toUpperCase());
                        }
                    }
                    stores.addAll(bean.getValue());
                }
                // Every key is recorded, even one whose value is null, so the letters array can
                // list keys that have no users.
                remarkGroups.add(bean.getKey());
            }
            // remove(Object) drops only the first raw recommender key and leaves the 推荐人 labels
            // inserted above.
            remarkGroups.remove("recommender");
            result.setLetters(remarkGroups.toArray(new String[remarkGroups.size()]));
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /*
    新建聊天群
     */
    public static HashMap<String, String> parseCreateGroupChatData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The response id is stored as group_req_id. On any failure the map holds only what
            // the status step put there.
            retMap.put("group_req_id", CommonUtil.getString(jsObj, "id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

    /*
     轮询创建群的状态，获取群id
     */
    public static HashMap<String, String> parseGetGroupChatIdData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // id and name are renamed to group_id and group_name, while im_id keeps its key.
            retMap.put("group_id", CommonUtil.getString(jsObj, "id"));
            retMap.put("group_name", CommonUtil.getString(jsObj, "name"));
            retMap.put("im_id", CommonUtil.getString(jsObj, "im_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }

    /*
    获取聊天群列表
     */
    public static CommonJsonResult<CommonGroupChatListItem> parseGroupChatListData(String jsStr) {
        CommonJsonResult<CommonGroupChatListItem> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonGroupChatListItem> stores = new ArrayList<CommonGroupChatListItem>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The paging fields go into the map before chat_groups is read, so they survive a
            // failure while reading that array.
            retMap.put("current_page",CommonUtil.getString(jsObj,"current_page"));
            retMap.put("pages",CommonUtil.getString(jsObj,"pages"));
            retMap.put("total",CommonUtil.getString(jsObj,"total"));
            result.setRetMap(retMap);
            String sto = jsObj.getString("chat_groups");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto, new TypeToken<ArrayList<CommonGroupChatListItem>>() {}.getType());
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /*
    新增猫友解析
     */
    public static CommonJsonResult<CommonMyStoreVipBean> parseNewMaoYouData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            // The map is attached before parsing, so the status is still returned if data is not
            // JSON or lacks friend_requests.
            result.setRetMap(retMap);
            JSONObject jsonObject = new JSONObject(data);
            String sto = jsonObject.getString("friend_requests");
            if (!StringUtils.isEmpty1(sto)) {
                Gson gson = new Gson();
                stores = gson.fromJson(sto, new TypeToken<ArrayList<CommonMyStoreVipBean>>() {
                }.getType());
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }


    /*
     解析搜到猫友返回
      */
    public static CommonJsonResult<CommonMyStoreVipBean> parseSearchMaoYouData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        result.setRetMap(retMap);
        try {
            // The data string is itself a single user object and is wrapped as a one-element list.
            // When isEmpty1 rejects it, the list stays empty.
            if (!StringUtils.isEmpty1(data)) {
                CommonMyStoreVipBean item = new Gson().fromJson(data, new TypeToken<CommonMyStoreVipBean>() {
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

    /*
   发送申请猫友数据解析
    */
    public static HashMap<String, String> parseApplyMaoYouData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        // Only the status entries are produced here, and the returned data string is not read.
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        return retMap;
    }

    /*
    删除猫友数据解析
     */
    public static HashMap<String, String> parseDeleteMaoYouData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        // As with the apply parser, only the status map is produced.
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        return retMap;
    }

    /*
    应答猫友数据解析
     */
    public static HashMap<String, String> parseYingDaMaoYouData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        // Adds the remark from the data object. Only JSONException is caught here, unlike the
        // other parsers, which catch Exception.
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            String remark = CommonUtil.getString(jsObj, "remark");
            retMap.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }


    /*
    获取聊天服务器token接口
     */
    public static HashMap<String, String> getUserTokenData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<CommonMyStoreVipBean>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The chat server token is returned under im_token. If data is not JSON, the map
            // carries only the status entries.
            retMap.put("im_token", CommonUtil.getString(jsonObject, "im_token"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMap;
    }
}
