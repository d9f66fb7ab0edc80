/*
 * Turns a group-member JSON response into a CommonJsonResult of CommonMyStoreVipBean. Both methods
 * pass the raw string to CommonUtilJson.parseJsonStatusMaiJia, which fills retMap and returns the
 * payload, then read the payload's "members" entry. The first method expects an object keyed by
 * index letter and flattens it in sorted key order; the second expects a flat array. On any
 * exception the stack trace is printed and the result carries retMap but no list is set.
 */
package com.calretix.talk.chat.record;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonPinyinComparator2;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CommonRecordDataParseUtil {

    public static CommonJsonResult<CommonMyStoreVipBean> parseGroupMemeberData(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<CommonMyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<>();
        // retMap is filled by this call and attached to the result both here and in the catch
        // block, so callers get the status fields even when parsing the payload fails.
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            result.setRetMap(retMap);
            ArrayList<String> remarkGroups = new ArrayList<String>();
            // members is itself a JSON object whose keys are group letters and whose values are
            // arrays of members.
            String sto = jsObj.getString("members");
            JSONObject userJson = new JSONObject(sto);
            Iterator<String> iteratorRemarks = userJson.keys();
            while (iteratorRemarks.hasNext()) {
                if (iteratorRemarks != null && iteratorRemarks.hasNext()) {
                    String remarkKey = iteratorRemarks.next();
                    remarkGroups.add(remarkKey);
                }
            }
            // CommonPinyinComparator2 orders the keys, and that order becomes the order of the
            // returned list.
            Collections.sort(remarkGroups, new CommonPinyinComparator2());

            for (int i = 0; i < remarkGroups.size(); i++) {
                // An empty key ends the loop, so any groups sorted after it are not read.
                if (StringUtils.isEmpty(remarkGroups.get(i))) {
                    break;
                }
                String remarkKey = remarkGroups.get(i);
                if (userJson.has(remarkKey)) {
                    String remarkValues = CommonUtil.getString(userJson, remarkKey);
                    if (!StringUtils.isEmpty(remarkValues)) {
                        ArrayList<CommonMyStoreVipBean> currentRemarkUsers = new Gson().fromJson(remarkValues, new TypeToken<ArrayList<CommonMyStoreVipBean>>() {
                        }.getType());
                        for (int j = 0; j < currentRemarkUsers.size(); j++) {
                            // Each bean takes its group key upper-cased as its sort letter; e.g.
                            // {"a":[m1,m2],"b":[m3]}, with "a" sorted first, yields m1 "A", m2
                            // "A", m3 "B".
                            currentRemarkUsers.get(j).setSortLetters(remarkKey.toUpperCase());
                        }
                        stores.addAll(currentRemarkUsers);
                    }
                }
            }
            result.setList(stores);
        } catch (Exception e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    public static CommonJsonResult<CommonMyStoreVipBean> parseGroupMemeberData2(String jsStr) {
        CommonJsonResult<CommonMyStoreVipBean> result = new CommonJsonResult<CommonMyStoreVipBean>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        ArrayList<CommonMyStoreVipBean> stores = new ArrayList<>();
        String data = CommonUtilJson.parseJsonStatusMaiJia(jsStr, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            result.setRetMap(retMap);
            String sto = jsObj.getString("members");
            // An empty members string leaves stores as the empty list; this method never sets sort
            // letters.
            if (!StringUtils.isEmpty1(sto)) {
                stores = new Gson().fromJson(sto, new TypeToken<ArrayList<CommonMyStoreVipBean>>() {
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
