/*
 * Converts JSON replies from the server into JsonResult objects that carry parsed rows plus string
 * and object maps; one method returns only the status map. Every method first passes the reply
 * through UtilJson.parseJsonStatus, then reads named keys from the returned data text with
 * org.json. Nested arrays go either to Gson or to hand-written loops. Scalar values are copied
 * into retMap under fixed keys, and rows reach the result list only after the whole reply has been
 * read. The methods are static and share no state, so they can be called in any order.
 */
package com.dorberix.cn.order;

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

/**
 * Turns the server's JSON replies for order screens into JsonResult objects. Each parser first
 * calls UtilJson.parseJsonStatus, which fills retMap and returns the inner data text. A
 * JSONException is printed and retMap is still attached, but callers can get a result whose list
 * was never set.
 */
public class OrderParseDataUtil {


    /**
     * Builds one OrderItem per entry of order_list, each with its own order_goods list, and puts
     * the order count and page count into retMap.
     */
    public static JsonResult<OrderItem> parseAllOrderData(String js) {

        JsonResult<OrderItem> result = new JsonResult<OrderItem>();
        ArrayList<OrderItem> list = new ArrayList<OrderItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);

        try {
            JSONObject jsObj = new JSONObject(data);

            retMap.put("order_num", Util.getString(jsObj, "order_num"));
            // The reply key is "totalPage" but it is stored as "totalpage", so callers must read
            // the lowercase key.
            retMap.put("totalpage", Util.getString(jsObj, "totalPage"));
            // The map is attached before the list is read, so a failure further down still leaves
            // order_num and totalpage visible to the caller.
            result.setRetMap(retMap);

            // Throws JSONException when order_list is absent, so such a reply yields no list at
            // all rather than an empty one.
            String orderListStr = jsObj.getString("order_list");
            if (!StringUtils.isEmpty1(orderListStr)) {
                // The same key is read again, this time as an array; the string read above only
                // serves the emptiness check.
                JSONArray ordersArr = jsObj.getJSONArray("order_list");
                for(int i = 0; i < ordersArr.length(); i++) {
                    JSONObject orderItem = ordersArr.getJSONObject(i);

                    OrderItem oItem = new OrderItem();
                    oItem.setUser_name(Util.getString(orderItem, "user_name"));
                    oItem.setMobile(Util.getString(orderItem, "mobile"));
                    oItem.setWeidian_id(Util.getString(orderItem, "weidian_id"));
                    oItem.setOrder_id(Util.getString(orderItem, "order_id"));
                    oItem.setOrder_sn(Util.getString(orderItem, "order_sn"));
                    oItem.setUser_id(Util.getString(orderItem, "user_id"));
                    oItem.setOrder_status(Util.getString(orderItem, "order_status"));
                    oItem.setShipping_status(Util.getString(orderItem, "shipping_status"));
                    oItem.setPay_status(Util.getString(orderItem, "pay_status"));
                    oItem.setCancel_status(Util.getString(orderItem, "cancel_status"));
                    oItem.setPacking_status(Util.getString(orderItem, "packing_status"));
                    oItem.setConfirm_time(Util.getString(orderItem, "confirm_time"));
                    oItem.setAppraise_time(Util.getString(orderItem, "appraise_time"));
                    oItem.setShipping_fee(Util.getString(orderItem, "shipping_fee"));
                    oItem.setAdd_time(Util.getString(orderItem, "add_time"));
                    oItem.setMoney_paid(Util.getString(orderItem, "money_paid"));
                    oItem.setFinal_status(Util.getString(orderItem, "final_status"));
                    oItem.setFinal_status_text(Util.getString(orderItem, "final_status_text"));
                    oItem.setAmount(Util.getString(orderItem, "amount"));
                    oItem.setGoods_num(Util.getString(orderItem, "goods_num"));
                    oItem.setOrder_type(Util.getString(orderItem, "order_type"));
                    oItem.setAll_goods_weight(Util.getString(orderItem, "all_goods_weight"));
                    oItem.setIs_haitao(Util.getString(orderItem, "is_haitao"));
                    oItem.setCategory(Util.getString(orderItem, "category"));
                    oItem.setLogistic_url(Util.getString(orderItem, "logistic_url"));
                    oItem.setSpell_status(Util.getString(orderItem, "spell_status"));
                    oItem.setConsignee(Util.getString(orderItem, "consignee"));

                    // order_goods is taken as raw text and parsed by Gson. When isEmpty1 rejects
                    // the text, an empty list is used, so the list is not null on that path.
                    String ogStr = orderItem.getString("order_goods");
                    ArrayList<OrderGoodsItem> orderGoods;
                    if (!StringUtils.isEmpty1(ogStr)) {
                        orderGoods = new Gson().fromJson(ogStr, new TypeToken<ArrayList<OrderGoodsItem>>() {
                        }.getType());
                    } else {
                        orderGoods = new ArrayList<OrderGoodsItem>();
                    }
                    oItem.setOrder_goods(orderGoods);
                    list.add(oItem);
                }
            }

            // Reached only after every order has parsed, so one malformed entry drops the whole
            // list, not just that entry.
            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 订单详情
     */
    public static JsonResult<OrderItem> parseOrderDetailData(String js) {

        JsonResult<OrderItem> result = new JsonResult<OrderItem>();
        ArrayList<OrderItem> list = new ArrayList<OrderItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);

        try {
            JSONObject jsObj = new JSONObject(data);
            // No extra keys are added here; retMap holds only what parseJsonStatus put into it.
            result.setRetMap(retMap);

            String orderStr = jsObj.getString("order");
            OrderItem oItem;
            if (!StringUtils.isEmpty1(orderStr)) {
                oItem = new OrderItem();
                // Gson builds its own instance, so the OrderItem created on the line above is
                // replaced. Every field comes from Gson's field mapping, not from the hand-written
                // setters used in parseAllOrderData.
                oItem = new Gson().fromJson(orderStr, new TypeToken<OrderItem>() {
                }.getType());
                list.add(oItem);
            }
            result.setList(list);

            TConstants.printTag("订单个数 ：" + list.size());
            if (list.size() > 0) {
                // Gson leaves a field null when its key is missing from the JSON, so order_goods
                // is checked before its size is read.
                if (list.get(0).getOrder_goods() != null) {
                    TConstants.printTag("第一个订单商品个数 ：" + list.get(0).getOrder_goods().size());
                }
            }

        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns only the status map filled by parseJsonStatus; the data text it returns is
     * discarded, and no JsonResult reaches the caller.
     */
    public static HashMap<String, String> parseDeliveryResponse(String str) {

        JsonResult<Object> jr = new JsonResult<Object>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        UtilJson.parseJsonStatus(str, retMap);
        jr.setRetMap(retMap);
        return retMap;
    }

    /**
     * 获取地址信息
     */
    public static JsonResult<Province> parseAddressMsgData(String js) {
        JsonResult<Province> result = new JsonResult<Province>();
        ArrayList<Province> list = new ArrayList<Province>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        // Holds objects rather than strings; here its only entry is the OrderAddrMsg under
        // "order_info".
        HashMap<String, Object> retMap1 = new HashMap<String, Object>();
        String data = UtilJson.parseJsonStatus(js, retMap);

        try {
            JSONObject jsObj = new JSONObject(data);


            // If order_info is missing or not an object, this throws before any province is read,
            // so only the status map is attached and the list stays unset.
            JSONObject orderInfo = jsObj.getJSONObject("order_info");
            OrderAddrMsg orderAddr = new OrderAddrMsg();
            orderAddr.setConsignee(Util.getString(orderInfo,"consignee"));
            orderAddr.setMobile(Util.getString(orderInfo,"mobile"));
            orderAddr.setProvince(Util.getString(orderInfo,"province"));
            orderAddr.setCity(Util.getString(orderInfo,"city"));
            orderAddr.setDistrict(Util.getString(orderInfo,"district"));
            orderAddr.setAddress(Util.getString(orderInfo,"address"));
            orderAddr.setShipping_fee(Util.getString(orderInfo,"shipping_fee"));
            orderAddr.setZipcode(Util.getString(orderInfo,"zipcode"));
            orderAddr.setProvince_name(Util.getString(orderInfo,"province_name"));
            orderAddr.setCity_name(Util.getString(orderInfo,"city_name"));
            orderAddr.setDistrict_name(Util.getString(orderInfo,"district_name"));

            // retMap1 is attached before the address tree is read, so the consignee data survives
            // a failure in the province loops.
            retMap1.put("order_info", orderAddr);
            result.setRetMap1(retMap1);

            // The raw all_address text is also kept as a string under "address", alongside the
            // parsed tree.
            retMap.put("address", Util.getString(jsObj, "all_address"));
            result.setRetMap(retMap);

            String priArr = Util.getJsonArrayString(jsObj,"all_address");

            // Throws JSONException when the text is not a JSON array, which ends parsing with no
            // list set.
            JSONArray privince = new JSONArray(priArr);
            for(int i = 0; i < privince.length(); i++) {
                JSONObject pObj = privince.getJSONObject(i);

                ArrayList<City> cityList = new ArrayList<City>();
                final Province p = new Province();
                p.setReg_id(Util.getString(pObj,"reg_id"));
                p.setReg_name(Util.getString(pObj,"reg_name"));
                p.setOrder_by(Util.getString(pObj,"order_by"));
                p.setParent(Util.getString(pObj,"parent"));


                // Unlike district_lists, city_lists is read without a has() check, so each
                // province is expected to carry it.
                String cityArr = Util.getJsonArrayString(pObj,"city_lists");

                 JSONArray city = new JSONArray(cityArr);
                    for(int j = 0; j < city.length(); j++) {
                        JSONObject cObj = city.getJSONObject(j);

                        ArrayList<District> districtList = new ArrayList<District>();
                        City c = new City();
                        c.setReg_id(Util.getString(cObj, "reg_id"));
                        c.setReg_name(Util.getString(cObj,"reg_name"));
                        c.setOrder_by(Util.getString(cObj,"order_by"));
                        c.setParent(Util.getString(cObj,"parent"));

                        // district_lists is optional. For example, a province with two cities
                        // where only the first has district_lists gives a city_lists of size 2,
                        // and the second city gets an empty district list instead of null.
                        if(cObj.has("district_lists")){
                            String disArr = Util.getJsonArrayString(cObj,"district_lists");

                            JSONArray district = new JSONArray(disArr);
                            if(district!=null){
                                for(int z = 0; z < district.length(); z++) {
                                    JSONObject dObj = district.getJSONObject(z);

                                    District d = new District();
                                    d.setReg_id(Util.getString(dObj,"reg_id"));
                                    d.setReg_name(Util.getString(dObj,"reg_name"));
                                    d.setOrder_by(Util.getString(dObj,"order_by"));
                                    d.setParent(Util.getString(dObj,"parent"));
                                    districtList.add(d);
                                }
                            }else{
                                TConstants.printTag("地区为空..");
                            }
                        }
                        c.setDistrict_lists(districtList);
                        cityList.add(c);
                    }
                p.setCity_lists(cityList);
                list.add(p);
            }
            result.setList(list);

        } catch (JSONException e) {
            // On failure retMap1 may still be empty if order_info was the part that failed, since
            // it is filled only after that object is read.
            result.setRetMap(retMap);
            result.setRetMap1(retMap1);
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 获取订单快递信息
     */
    public static JsonResult<OrderExpressageItem> parseOrderExpressageData(String js) {

        JsonResult<OrderExpressageItem> result = new JsonResult<OrderExpressageItem>();
        ArrayList<OrderExpressageItem> list = new ArrayList<OrderExpressageItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);

            retMap.put("waybill_num", Util.getString(jsObj, "waybill_num"));
            result.setRetMap(retMap);

            // Throws when waybill_arr is absent; a present value that isEmpty2 rejects leaves the
            // empty list created above.
            String addArrStr = jsObj.getString("waybill_arr");
            if(!StringUtils.isEmpty2(addArrStr)){
                // Gson returns a new list that replaces the empty one, so callers always get the
                // list Gson built when the text passes the check.
                list = new Gson().fromJson(addArrStr, new TypeToken<ArrayList<OrderExpressageItem>>() {
                }.getType());
            }
            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }

        return  result;
    }


    /**
     * 获取订单首页数据
     */
    public static JsonResult<OrderIndexItem> parseOrderIndexData(String js) {

        JsonResult<OrderIndexItem> result = new JsonResult<OrderIndexItem>();
        ArrayList<OrderIndexItem> list = new ArrayList<OrderIndexItem>();
        HashMap<String, String> retMap = new HashMap<String, String>();
        String data = UtilJson.parseJsonStatus(js, retMap);
        try {
            JSONObject jsObj = new JSONObject(data);

            retMap.put("weidian_type", Util.getString(jsObj,"weidian_type"));
            retMap.put("unpay_group_num", Util.getString(jsObj,"unpay_group_num"));
            retMap.put("unpay_crm_order", Util.getString(jsObj,"unpay_crm_order"));
            result.setRetMap(retMap);

            // As with waybill_arr, a missing pic_info throws before setList, leaving the list
            // unset while the three retMap values stay attached.
            String addArrStr = jsObj.getString("pic_info");
            if(!StringUtils.isEmpty2(addArrStr)){
                list = new Gson().fromJson(addArrStr, new TypeToken<ArrayList<OrderIndexItem>>() {
                }.getType());
            }
            result.setList(list);
        } catch (JSONException e) {
            result.setRetMap(retMap);
            e.printStackTrace();
        }

        return  result;
    }

}
