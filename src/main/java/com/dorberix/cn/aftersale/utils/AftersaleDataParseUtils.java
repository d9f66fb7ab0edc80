package com.dorberix.cn.aftersale.utils;

import android.content.Context;

import com.dorberix.cn.aftersale.bean.AftersaleOrderListItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleDataParseUtils {
    /**
     * Builds the after-sale list result. The list stays empty unless status_code is "200"; retMap
     * is set on every path that throws no JSONException.
     */
    public static JsonResult<AftersaleOrderListItem> parsAftersaleAllOrderData(Context context, String js) {
        JsonResult<AftersaleOrderListItem> jsonResult = new JsonResult<>();
        jsonResult.setList(new ArrayList<AftersaleOrderListItem>());
        try {
            HashMap<String, String> retMap = new HashMap<>();
            String dataJsStr = UtilJson.parseJsonStatus(js, retMap);
            // Any other status code leaves the list empty and shows show_msg in a dialog when the
            // server sent one.
            if ("200".equals(retMap.get("status_code"))) {
                JSONObject jsObj = new JSONObject(dataJsStr);
                // Paging values are added to retMap as strings, next to the status fields.
                retMap.put("after_count",Util.getString(jsObj,"after_count"));
                retMap.put("total_page",Util.getString(jsObj,"total_page"));
                retMap.put("explain_url",Util.getString(jsObj,"explain_url"));
                // getString throws when afterList is missing, which skips setRetMap as well.
                ArrayList<AftersaleOrderListItem> list = new Gson().fromJson(
                        jsObj.getString("afterList"),
                        new TypeToken<ArrayList<AftersaleOrderListItem>>() {
                        }.getType());
                jsonResult.setList(list);
            } else {
                if(retMap.containsKey("show_msg"))
                    DialogShow.showMessage(context,retMap.get("show_msg"));
            }
            jsonResult.setRetMap(retMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }


}
