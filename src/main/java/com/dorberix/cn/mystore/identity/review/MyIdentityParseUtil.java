/*
 * Maps a JSON reply to a MyIdentityInfoItem. UtilJson.parseJsonStatus fills a map that supplies
 * status_code and show_msg, and returns the data string. Gson maps that string only when
 * status_code is "200".
 */
package com.dorberix.cn.mystore.identity.review;

import android.content.Context;

import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyIdentityParseUtil {

    public static MyIdentityInfoItem parseIdentitInfo(Context context, String jsStr){
        MyIdentityInfoItem info = null;
        HashMap<String, String> statusMap = new HashMap<String, String>();
        String dataStr = UtilJson.parseJsonStatus(jsStr, statusMap);
        if ("200".equals(statusMap.get("status_code"))) {
            // Null or "{}" data returns null with no message shown.
            if (dataStr == null || "{}".equals(dataStr)) {
            } else {
                try{
                    Gson gson = new Gson();
                    Type type = new TypeToken<MyIdentityInfoItem>(){}.getType();  
                    info = gson.fromJson(dataStr, type);
                }catch(Exception e){
                }
            }
        } else {
            DialogShow.showMessage(context, statusMap.get("show_msg"));
        }
        return info;
    }
}
