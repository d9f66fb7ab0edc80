/*
 * Static helpers that turn warehouse-related server responses into result objects. Each method
 * first passes the raw JSON to UtilJson.parseJsonStatus, which fills a string map with status
 * entries (callers here read status_code from it) and returns the payload text. The method then
 * reads payload fields with org.json and Util.getString and maps nested arrays or objects onto
 * beans with Gson. Extra payload fields are often written into that same map beside the status
 * entries. Failure handling differs per method: two return null, the rest return partly filled
 * results.
 */
package com.dorberix.cn.warehouse.bean;

import android.content.Context;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.temporder.GroupBuyNoShippingData;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WareHouseDataParseUtil {
    /**
     * 解析 仓库首页数据
     * @param jsonStr
     * @return
     */
    public static JsonResult<WareHouseItem> parseWareHouseIndexData(String jsonStr) {
        JsonResult<WareHouseItem> result = new JsonResult<WareHouseItem>();
        HashMap<String, String> statusMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(jsonStr, statusMap);
        // The index parser does not check status_code; it needs only a non-empty payload.
        // unpay_order_num, total_num and total_stock are stored beside the status entries in
        // statusMap, so a payload key with the same name as a status key would overwrite it.
        if (data != null && !StringUtils.isEmpty(data)) {
            try {
                JSONObject jsObject = new JSONObject(data);
                String upPayOrderNum = Util.getString(jsObject, "unpay_order_num");
                statusMap.put("unpay_order_num", upPayOrderNum);

                String total_num = Util.getString(jsObject, "total_num");
                statusMap.put("total_num", total_num);

                String total_stock = Util.getString(jsObject, "total_stock");
                statusMap.put("total_stock", total_stock);

                // 仓库商品
                String goodListStr = Util.getString(jsObject, "goods_info");
                Gson gson = new Gson();
                // Only JSONException is caught, so a malformed goods_info array raises Gson's
                // JsonSyntaxException to the caller.
                ArrayList<WareHouseItem> items = gson.fromJson(goodListStr, new TypeToken<ArrayList<WareHouseItem>>() {
                }.getType());
                // An empty array leaves the result list unset instead of setting an empty list.
                if (items != null && items.size() != 0) result.setList(items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The map is attached on every path, including an empty or unparsable payload, so the
        // status can always be read.
        result.setRetMap(statusMap);
        return result;
    }

    /**
     * 仓库申请提货订单详情
     *
     * @param context
     * @param js
     * @param retMap
     * @return
     */
    public static PickoutOrder parseCrmCommitOrderDetailData(
            Context context, String js, HashMap<String, String> retMap) {
        PickoutOrder result = new PickoutOrder();
        TConstants.printLogD("robson", "parseCrmCommitOrderDetailData", "js = " + js);
        // retMap comes from the caller and gets the status entries as a side effect. The returned
        // order is null unless status_code is exactly "200" and the whole payload parses.
        String dataJsStr = UtilJson.parseJsonStatus(js, retMap);
        if ("200".equals(retMap.get("status_code"))) {
            try {
                JSONObject dataJsObject = new JSONObject(dataJsStr);

                String have_address = Util.getString(dataJsObject, "have_address");
                result.setHave_address(have_address);

                String remind_text = Util.getString(dataJsObject, "remind_text");
                result.setRemind_text(remind_text);

                String shipping_fee = Util.getString(dataJsObject, "shipping_fee");
                result.setShipping_fee(shipping_fee);


                String total_num = Util.getString(dataJsObject, "total_num");
                result.setTotal_num(total_num);

                String goodsInfoStr = Util.getString(dataJsObject, "goods_info");
                Gson gson = new Gson();
                ArrayList<WareHouseItem> goodsInfos = gson.fromJson(goodsInfoStr, new TypeToken<ArrayList<WareHouseItem>>() {
                }.getType());
                if (goodsInfos != null) {
                    result.setGoods_info(goodsInfos);
                }


                String addressInfoStr = Util.getString(dataJsObject, "address_info");
                // An address sent as the empty array "[]" is skipped because Gson cannot read an
                // array into a PickoutAddressInfo object. Any other syntax error is swallowed
                // below, so address_info stays null in both cases instead of failing the order.
                if (addressInfoStr != null && !addressInfoStr.equals("[]")) {
                    try {
                        PickoutAddressInfo addressInfo = gson.fromJson(addressInfoStr, new TypeToken<PickoutAddressInfo>() {
                        }.getType());
                        if (addressInfo != null) {
                            result.setAddress_info(addressInfo);
                        }
                    } catch (JsonSyntaxException e) {

                    }
                }

                // When no_shipping_point is absent the field stays null. An error while reading it
                // goes to the outer catch and turns the whole result into null.
                if (dataJsObject.has("no_shipping_point")) {
                    GroupBuyNoShippingData noShippingData = gson.fromJson(dataJsObject.getString("no_shipping_point"),
                            new TypeToken<GroupBuyNoShippingData>() {
                            }.getType());
                    result.setNo_shipping_point(noShippingData);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The catch covers Exception, not only JSONException, so Gson errors in goods_info
                // or no_shipping_point also give a null result.
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * 解析 申请提货
     *
     * @param context
     * @param js
     * @return
     */
    public static JsonResult<CrmOrderDetailItem> parseCrmOrderDetailData(Context context, String js) {
        JsonResult<CrmOrderDetailItem> result = new JsonResult<CrmOrderDetailItem>();
        TConstants.printLogD("robson", "parseCrmOrderDetailData", "js = " + js);
        HashMap<String, String> statusMap = new HashMap<String, String>();
        String dataJsStr = UtilJson.parseJsonStatus(js, statusMap);
        // The status map is attached before the check, but any non-200 status replaces the result
        // with null, so the caller gets no map back in that case.
        result.setRetMap(statusMap);
        if ("200".equals(statusMap.get("status_code"))) {
            try {
                JSONObject dataJsObject = new JSONObject(dataJsStr);

                String orderInfoStr = Util.getString(dataJsObject, "order_info");
                Gson gson = new Gson();
                CrmOrderDetailItem item = gson.fromJson(orderInfoStr, new TypeToken<CrmOrderDetailItem>() {
                }.getType());
                // The single order_info object is wrapped in a one-element list to fit the
                // list-based JsonResult.
                ArrayList<CrmOrderDetailItem> list = new ArrayList<CrmOrderDetailItem>();
                list.add(item);
                result.setList(list);

            } catch (JSONException e) {
                e.printStackTrace();
                // Only JSONException becomes null here; a JsonSyntaxException from Gson is not
                // caught and reaches the caller.
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 解析 生成订单
     *
     * @param context
     * @param js
     * @return
     */
    public static HashMap<String, String> parseCrmGenerateOrderDetailData(Context context, String js) {
        TConstants.printLogD("robson", "parseCrmGenerateOrderDetailData", "js = " + js);
        HashMap<String, String> statusMap = new HashMap<String, String>();
        // There is no status check. The payload fields are copied whenever the payload parses, and
        // a parse error returns the map with status entries only.
        String dataJsStr = UtilJson.parseJsonStatus(js, statusMap);

        try {
            JSONObject dataJsObject = new JSONObject(dataJsStr);

            statusMap.put("order_id", Util.getString(dataJsObject, "order_id"));
            statusMap.put("withdraw ", Util.getString(dataJsObject, "withdraw "));
            statusMap.put("user_vquan", Util.getString(dataJsObject, "user_vquan"));
            statusMap.put("use_maoliang", Util.getString(dataJsObject, "use_maoliang"));
            statusMap.put("vquan_pay", Util.getString(dataJsObject, "vquan_pay"));

            statusMap.put("withdraw_part", Util.getString(dataJsObject, "withdraw_part"));
            statusMap.put("vquan_part", Util.getString(dataJsObject, "vquan_part"));

            statusMap.put("order_amount", Util.getString(dataJsObject, "order_amount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusMap;
    }

    /**
     * 解析 预转售商品提交
     *
     * @param js
     * @return
     */
    public static HashMap<String, String> parsePresendGoodSubData(String js) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        // Same pattern as the order-generation parser: payload keys are copied under their own
        // names into the status map, and a parse failure leaves only the status entries.
        String dataJsStr = UtilJson.parseJsonStatus(js, retMap);

        try {
            JSONObject dataJsonObject = new JSONObject(dataJsStr);
            retMap.put("transpond_face_pic", Util.getString(dataJsonObject, "transpond_face_pic"));
            retMap.put("transpond_dec", Util.getString(dataJsonObject, "transpond_dec"));
            retMap.put("transpond_url", Util.getString(dataJsonObject, "transpond_url"));
            retMap.put("transpond_title", Util.getString(dataJsonObject, "transpond_title"));
            retMap.put("give_id", Util.getString(dataJsonObject, "give_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }

    /**
     * 解析 预转售商品 取消
     *
     * @param js
     * @return
     */
    public static HashMap<String, String> parseCancelPresendGoodSubData(String js) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        // Only the status is needed, so the returned payload text is ignored.
        UtilJson.parseJsonStatus(js, retMap);
        return retMap;
    }

    /**
     * 库存履历
     *
     * @param js
     * @return
     */
    public static JsonResult<StockHistoryItem> parseStockHistoryData(String js) {
        JsonResult<StockHistoryItem> result = new JsonResult<StockHistoryItem>();
        ArrayList<StockHistoryItem> list = new ArrayList<StockHistoryItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            String total_num = Util.getString(jsObj, "total_num");
            retMap.put("total_num", total_num);
            // getString throws JSONException when goods_info or log_info is missing, which ends
            // parsing early. The catch still attaches retMap, so the status and any fields read so
            // far reach the caller, but the list is not set.
            String goods = jsObj.getString("goods_info");
            JSONObject goodsObj = new JSONObject(goods);
            // Keys are renamed on the way into retMap: goods_pic becomes img, goods_name becomes
            // name and goods_number becomes stock_num. Readers of this map must use the new names.
            String img = Util.getString(goodsObj, "goods_pic");
            retMap.put("img", img);
            String name = Util.getString(goodsObj, "goods_name");
            retMap.put("name", name);
            String stock_num = Util.getString(goodsObj, "goods_number");
            retMap.put("stock_num", stock_num);
            String source = Util.getString(goodsObj, "source");
            retMap.put("source", source);
            String pic = Util.getString(goodsObj, "pic");
            retMap.put("pic", pic);
            String original_img = Util.getString(goodsObj, "original_img");
            retMap.put("original_img", original_img);

            result.setRetMap(retMap);

            String addArrStr = jsObj.getString("log_info");
            // When isEmpty2 treats log_info as empty, the list built above is kept, so callers get
            // an empty list instead of null.
            if (!StringUtils.isEmpty2(addArrStr)) {
                Gson gson = new Gson();
                list = gson.fromJson(addArrStr, new TypeToken<ArrayList<StockHistoryItem>>() {
                }.getType());
            }
            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析 购买履历
     *
     * @param js
     * @return
     */
    public static JsonResult<BuyHistoryItem> parseBuyHistoryData(String js) {
        JsonResult<BuyHistoryItem> result = new JsonResult<BuyHistoryItem>();
        ArrayList<BuyHistoryItem> list = new ArrayList<BuyHistoryItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            String total_num = Util.getString(jsObj, "total_num");
            // Same shape as the stock history parser, without the goods header. total_num goes
            // into retMap, and goods_info is mapped to BuyHistoryItem objects, falling back to the
            // empty list.
            retMap.put("total_num", total_num);
            result.setRetMap(retMap);

            String addArrStr = jsObj.getString("goods_info");
            if (!StringUtils.isEmpty2(addArrStr)) {
                Gson gson = new Gson();
                list = gson.fromJson(addArrStr, new TypeToken<ArrayList<BuyHistoryItem>>() {
                }.getType());
            }
            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 订单列表
     *
     * @param js
     * @return
     */
    public static JsonResult<InvoiceListItem> parseOrderListData(String js) {
        JsonResult<InvoiceListItem> result = new JsonResult<InvoiceListItem>();
        ArrayList<InvoiceListItem> list = new ArrayList<InvoiceListItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            String total_num = Util.getString(jsObj, "total_num");
            retMap.put("total_num", total_num);
            result.setRetMap(retMap);

            // Here order_info is an array of InvoiceListItem, while parseCrmOrderDetailData reads
            // order_info as a single object.
            String addArrStr = jsObj.getString("order_info");
            if (!StringUtils.isEmpty2(addArrStr)) {
                Gson gson = new Gson();
                list = gson.fromJson(addArrStr, new TypeToken<ArrayList<InvoiceListItem>>() {
                }.getType());
            }
            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析 取消订单
     *
     * @param js
     * @return
     */
    public static HashMap<String, String> parseCancelOrderData(String js) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        // As in parseCancelPresendGoodSubData, only the status entries are returned.
        UtilJson.parseJsonStatus(js, retMap);
        return retMap;
    }

    /**
     * 赠送履历
     *
     * @param js
     * @return
     */
    public static JsonResult<ExchangeItem> parseExchangeData(String js) {
        JsonResult<ExchangeItem> result = new JsonResult<ExchangeItem>();
        ArrayList<ExchangeItem> list = new ArrayList<ExchangeItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);
            String total_num = Util.getString(jsObj, "total_num");
            retMap.put("total_num", total_num);
            result.setRetMap(retMap);

            // Gson maps each give_list entry onto ExchangeItem by field name; a missing give_list
            // key ends in the catch with the list unset.
            String addArrStr = jsObj.getString("give_list");
            if (!StringUtils.isEmpty2(addArrStr)) {
                Gson gson = new Gson();
                list = gson.fromJson(addArrStr, new TypeToken<ArrayList<ExchangeItem>>() {
                }.getType());
            }

            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取消预转
     *
     * @param jsStr
     * @return
     */
    public static HashMap<String, String> parseCancelTransferData(String jsStr) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(jsStr, retMap);
        // Unlike the history parsers, an empty payload returns the status map at once, without
        // trying to parse it.
        if (data == null || StringUtils.isEmpty(data)) return retMap;
        try {
            JSONObject jsObj = new JSONObject(data);
            String collect_num = Util.getString(jsObj, "collect_num");
            // collect_num is the only payload field taken, stored beside the status entries.
            retMap.put("collect_num", collect_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }
}
