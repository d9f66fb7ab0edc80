/*
 * Static helpers that turn server JSON text into model objects. parseMaterialDetailData and
 * parseMyMaterialData pass the raw text through UtilJson.parseJsonStatus, which fills retMap and
 * returns the payload text. They then copy top-level fields into that same map and build one
 * MaterialDetailItem per entry of "materials", decoding each entry's "images" string with Gson.
 * parseMenuItemPressData uses the same status step and adds one flag, while parseShareSinaData
 * reads an error object straight from the raw text. A JSONException is caught and printed, so
 * every method returns a value that may be only partly filled.
 */
package com.dorberix.cn.materialdetail;

import com.dorberix.cn.constants.TConstants;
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

public class MaterialDetailParseUtil {

    /**
     * 解析返回数据
     */
    public static JsonResult<MaterialDetailItem> parseMaterialDetailData(String js) {
        // Returned in every case. retMap is attached only once all top-level fields are read, and
        // the list only once the materials step completes, so a JSON error leaves whichever of
        // these had not been set yet.
        JsonResult<MaterialDetailItem> jr = new JsonResult<MaterialDetailItem>();
        ArrayList<MaterialDetailItem> list = new ArrayList<MaterialDetailItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(data);
            retMap.put("good_url", Util.getString(jsObj, "good_url"));
            retMap.put("good_short_url", Util.getString(jsObj, "good_short_url"));
            retMap.put("goods_name", Util.getString(jsObj, "goods_name"));
            // The value is stored under "icon_image" even though the JSON key is "icon_img".
            retMap.put("icon_image", Util.getString(jsObj, "icon_img"));
            retMap.put("square_img", Util.getString(jsObj, "square_img"));
            retMap.put("num", Util.getString(jsObj, "num"));
            retMap.put("original_img", Util.getString(jsObj, "original_img"));
            retMap.put("top_cat_id", Util.getString(jsObj, "top_cat_id"));
            jr.setRetMap(retMap);
            // getString throws when "materials" is absent, which jumps to the catch and leaves the
            // list unset. When the value is an array, getString returns its JSON text, which is
            // then tested for emptiness.
            String materialsStr = jsObj.getString("materials");
            if (!StringUtils.isEmpty1(materialsStr)) {
                // The value is read again as an array; a non-array value throws and ends the
                // parse.
                JSONArray materials = jsObj.getJSONArray("materials");

                TConstants.printTag("返回素材个数：" + materials.length());

                for (int i = 0; i < materials.length(); i++) {
                    JSONObject item = materials.getJSONObject(i);

                    MaterialDetailItem mItem = new MaterialDetailItem();
                    mItem.setMaterial_id(Util.getString(item, "material_id"));
                    mItem.setGoods_id(Util.getString(item, "goods_id"));

                    mItem.setTitle(Util.getString(item, "title"));
                    mItem.setDescription(Util.getString(item, "description"));
                    mItem.setUser_id(Util.getString(item, "user_id"));
                    mItem.setCreate_time(Util.getString(item, "create_time"));
                    mItem.setDownloads_times(Util.getString(item, "downloads_times"));
                    mItem.setTranspond_times(Util.getString(item, "transpond_times"));
                    mItem.setPraise_times(Util.getString(item, "praise_times"));
                    mItem.setUser_name(Util.getString(item, "user_name"));
                    mItem.setReal_name(Util.getString(item, "real_name"));
                    mItem.setTop_img(Util.getString(item, "top_img"));
                    mItem.setShop_name(Util.getString(item, "shop_name"));
                    mItem.setApraise_status(Util.getString(item, "apraise_status"));

                    mItem.setApraise_text(Util.getString(item, "apraise_text"));

                    // getString throws if an entry has no "images" key. That aborts the whole
                    // parse, and the items built so far are never attached to jr.
                    String imgs = item.getString("images");
                    ArrayList<MaterialDetailGridViewItem> imgsArray = null;
                    if (!StringUtils.isEmpty1(imgs)) {
                        Gson gson = new Gson();
                        imgsArray = gson.fromJson(imgs, new TypeToken<ArrayList<MaterialDetailGridViewItem>>() {
                        }.getType());
                    }

                    // Gson yields null for JSON null input, and the branch above leaves null for
                    // empty text. Both cases become an empty list so that callers can iterate
                    // without checking.
                    if (imgsArray == null) {
                        imgsArray = new ArrayList<MaterialDetailGridViewItem>();
                    }
                    mItem.setImages(imgsArray);
                    list.add(mItem);
                }
                // Both branches attach the same list, which stays empty when materials is empty.
                jr.setList(list);
            } else {
                jr.setList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jr;
    }

    /**
     * 菜单分享，点赞，下载通用
     */
    public static HashMap<String, String> parseMenuItemPressData(String js) {
        // Beyond the status fields filled by parseJsonStatus, the map gains only "isaddnum". A
        // JSON error leaves the status fields alone.
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(data);
            retMap.put("isaddnum", Util.getString(jsObj, "isaddnum"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;

    }

    /**
     * 解析我的素材
     */
    public static JsonResult<MaterialDetailItem> parseMyMaterialData(String js) {
        // Reads a paged list. Top-level "num" is stored as "good_num" and "totalPage" keeps its
        // name. Each item also carries the operate, goods-name, URL, status, type, cover and
        // reject fields that the detail parser skips.
        JsonResult<MaterialDetailItem> jr = new JsonResult<MaterialDetailItem>();
        ArrayList<MaterialDetailItem> list = new ArrayList<MaterialDetailItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(data);
            retMap.put("good_num", Util.getString(jsObj, "num"));
            retMap.put("totalPage", Util.getString(jsObj, "totalPage"));
            jr.setRetMap(retMap);
            String materialsStr = jsObj.getString("materials");

            if (!StringUtils.isEmpty1(materialsStr)) {
                JSONArray materials = jsObj.getJSONArray("materials");
                for (int i = 0; i < materials.length(); i++) {
                    JSONObject item = materials.getJSONObject(i);
                    MaterialDetailItem mItem = new MaterialDetailItem();
                    mItem.setOperate_id(Util.getString(item, "operate_id"));

                    mItem.setMaterial_id(Util.getString(item, "material_id"));
                    mItem.setGoods_id(Util.getString(item, "goods_id"));
                    mItem.setGoods_name(Util.getString(item, "goods_name"));
                    mItem.setTitle(Util.getString(item, "title"));
                    mItem.setDescription(Util.getString(item, "description"));
                    mItem.setUser_id(Util.getString(item, "user_id"));
                    mItem.setCreate_time(Util.getString(item, "create_time"));
                    mItem.setDownloads_times(Util.getString(item, "downloads_times"));
                    mItem.setTranspond_times(Util.getString(item, "transpond_times"));
                    mItem.setPraise_times(Util.getString(item, "praise_times"));
                    mItem.setUser_name(Util.getString(item, "user_name"));
                    mItem.setReal_name(Util.getString(item, "real_name"));
                    mItem.setTop_img(Util.getString(item, "top_img"));
                    mItem.setShop_name(Util.getString(item, "shop_name"));
                    mItem.setApraise_status(Util.getString(item, "apraise_status"));

                    mItem.setApraise_text(Util.getString(item, "apraise_text"));

                    mItem.setGood_url(Util.getString(item, "good_url"));
                    mItem.setGood_short_url(Util.getString(item, "good_short_url"));
                    mItem.setStatus(Util.getString(item, "status"));
                    mItem.setType(Util.getString(item, "type"));
                    mItem.setCover_pic(Util.getString(item, "cover_pic"));
                    mItem.setReject_info(Util.getString(item, "reject_info"));

                    String imgs = item.getString("images");
                    ArrayList<MaterialDetailGridViewItem> imgsArray = null;
                    if (!StringUtils.isEmpty1(imgs)) {
                        Gson gson = new Gson();
                        imgsArray = gson.fromJson(imgs, new TypeToken<ArrayList<MaterialDetailGridViewItem>>() {
                        }.getType());
                    }

                    if (imgsArray == null) {
                        imgsArray = new ArrayList<MaterialDetailGridViewItem>();
                    }
                    mItem.setImages(imgsArray);
                    list.add(mItem);
                }
            }
            // The list is attached after the materials step whether or not that step found
            // entries, so an empty response still yields an empty, non-null list.
            jr.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jr;
    }

    /**
     * Parses the raw text directly, with no status step. The result is true only when "error"
     * holds JSON text that itself parses to an object whose "error_code", read as a string, equals
     * "10014". For example, {"error":{"error_code":"10014"}} gives true, because getString returns
     * the nested object's JSON text, which is then parsed again. Any other shape, a missing key or
     * malformed text gives false.
     */
    public static boolean parseShareSinaData(String js) {
        // The raw response is logged on every call, before any parsing.
        TConstants.printTag1("微博分享返回错误：" + js);
        boolean result = false;
        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(js);
            if (jsObj.has("error")) {
                String js1 = jsObj.getString("error");
                JSONObject jsObj1 = new JSONObject(js1);
                if (jsObj1.has("error_code")) {
                    String errorCode = jsObj1.getString("error_code");
                    if ("10014".equals(errorCode)) {
                        result = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
