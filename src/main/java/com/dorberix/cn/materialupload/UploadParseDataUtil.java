/*
 * Turns server responses from the material upload flow into app objects. Each method first passes
 * the raw response to UtilJson.parseJsonStatus, which fills a map and returns a string that is
 * then read as a JSON object. A JSONException is printed and swallowed, so callers always get a
 * result holding whatever was filled in before the failure.
 */
package com.dorberix.cn.materialupload;

import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadParseDataUtil {


    /**
     * Builds the category list: one ClassifyItem per goodsInfo element, with cat_id, cat_name and
     * a goods list decoded by Gson into GoodsNameItem objects.
     */
    public static JsonResult<ClassifyItem> parseUploadBackData(String js){

        JsonResult<ClassifyItem> result = new JsonResult<>();
        ArrayList<ClassifyItem> list = new ArrayList<>();
        HashMap<String, String> retMap = new HashMap<>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        result.setRetMap(retMap);
        try {
            JSONObject jsObj = new JSONObject(data);

            // getString throws when goodsInfo is missing, which skips setList, so the result then
            // carries only the map.
            String goodsInfoStr = jsObj.getString("goodsInfo");
            if (!StringUtils.isEmpty1(goodsInfoStr)) {
                JSONArray cats = jsObj.getJSONArray("goodsInfo");
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject jo = cats.getJSONObject(i);

                    ClassifyItem ci = new ClassifyItem();

                    ci.setCat_id(jo.getString("cat_id"));
                    ci.setCat_name(jo.getString("cat_name"));

                    String goodsStr = jo.getString("goods");
                    ArrayList<GoodsNameItem> goodsNamesList;
                    if(!StringUtils.isEmpty2(goodsStr)){
                        Gson gson = new Gson();//把json字符串转为对象列表
                        goodsNamesList = gson.fromJson(goodsStr, new TypeToken<ArrayList<GoodsNameItem>>() {
                        }.getType());
                    }else{
                        goodsNamesList = new ArrayList<>();
                    }

                    ci.setGoods(goodsNamesList);
                    list.add(ci);
                }
            }
            result.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the map filled by parseJsonStatus, with after_sale_id added only when the response
     * contains it.
     */
    public static HashMap<String, String> parseUploadAllBackData(String js){
        HashMap<String, String> result = new HashMap<>();
        String data = UtilJson.parseJsonStatus(js, result);

        try {
            JSONObject jsObj = new JSONObject(data);
            if(jsObj.has("after_sale_id")){
                result.put("after_sale_id",jsObj.getString("after_sale_id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static HashMap<String, String> parseUploadImgBackData(String js){
        HashMap<String, String> result = new HashMap<>();
        String data = UtilJson.parseJsonStatus(js,result);
        try {
            JSONObject jsObj = new JSONObject(data);
            // The server's image_url value is stored under the key imgurl in the same map as the
            // parsed status entries.
            result.put("imgurl", Util.getString(jsObj,"image_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


}
