/*
 * Turns JSON response strings for the order list, a single order's detail, a delivery submission
 * and the address-editing form into model objects, mostly wrapped in a JsonResult. Each parser
 * builds its result object first, copies the response's "error" and "msg" into a status map, then
 * maps the payload fields one by one. If a JSONException occurs, the stack trace is printed and
 * whatever was filled in so far is returned, so callers may get a result with status but no list.
 * The methods are static and share no state.
 */
package com.dorberix.cn.order1;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParseDataUtil {

    /**
     * 解析所有订单数据
     */
    public static JsonResult<OrderItem> parseAllOrderData(String js) {
        // Created before the try so the method returns a non-null JsonResult even when the input
        // is not valid JSON.
        JsonResult<OrderItem> result = new JsonResult<OrderItem>();
        try {
            JSONObject jsObj = new JSONObject(js);
            ArrayList<OrderItem> list = new ArrayList<OrderItem>();
            HashMap<String, String> retMap = new HashMap<String, String>();
            // getString throws on a missing key, so "error", "msg" and "order_num" are all
            // required; if any is absent, parsing stops before a status map is attached.
            retMap.put("error", jsObj.getString("error"));
            retMap.put("msg", jsObj.getString("msg"));
            retMap.put("order_num", jsObj.getString("order_num"));
            // The status map is attached before the order loop. If a later order is malformed, the
            // caller still gets error and msg, but setList is never reached.
            result.setRetMap(retMap);
            JSONArray ordersArr = jsObj.getJSONArray("order_list");
            // One OrderItem per array element, in array order; an empty "order_list" yields an
            // empty list rather than none.
            for (int i = 0; i < ordersArr.length(); i++) {
                JSONObject orderItem = ordersArr.getJSONObject(i);
                OrderItem oItem = new OrderItem();
                oItem.setUser_name(orderItem.getString("user_name"));
                oItem.setMobile(orderItem.getString("mobile"));
                oItem.setWeidian_id(orderItem.getString("weidian_id"));
                oItem.setOrder_id(orderItem.getString("order_id"));
                oItem.setOrder_sn(orderItem.getString("order_sn"));
                oItem.setUser_id(orderItem.getString("user_id"));
                oItem.setOrder_status(orderItem.getString("order_status"));
                oItem.setShipping_status(orderItem.getString("shipping_status"));
                oItem.setPay_status(orderItem.getString("pay_status"));
                oItem.setCancel_status(orderItem.getString("cancel_status"));
                oItem.setPacking_status(orderItem.getString("packing_status"));
                oItem.setConfirm_time(orderItem.getString("confirm_time"));
                oItem.setAppraise_time(orderItem.getString("appraise_time"));
                oItem.setShipping_fee(orderItem.getString("shipping_fee"));
                oItem.setAdd_time(orderItem.getString("add_time"));
                oItem.setMoney_paid(orderItem.getString("money_paid"));
                oItem.setFinal_status(orderItem.getString("final_status"));
                oItem.setFinal_status_text(orderItem.getString("final_status_text"));
                oItem.setAmount(orderItem.getString("amount"));
                oItem.setGoods_num(orderItem.getString("goods_num"));
                // The goods array's JSON text is handed to Gson, which fills each OrderGoodsItem
                // by matching field names.
                String ogStr = orderItem.getString("order_goods");
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds OrderGoodsItem objects. Only JSONException is caught below, so an
                // exception thrown by Gson reaches the caller.
                ArrayList<OrderGoodsItem> orderGoods = new Gson().fromJson(ogStr,new TypeToken<ArrayList<OrderGoodsItem>>(){}.getType());
                oItem.setOrder_goods(orderGoods);
                list.add(oItem);
            }
            result.setList(list);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解析订单详情信息
     */
    public static JsonResult<OrderItem> parseOrderDetailData(String js) {
         // The detail response carries a single "order" object. It is wrapped in a one-element
         // list so callers read it through the same JsonResult<OrderItem> shape as the list
         // parser.
         JsonResult<OrderItem> result = new JsonResult<OrderItem>();
        try {
            JSONObject jsObj = new JSONObject(js);
            ArrayList<OrderItem> list = new ArrayList<OrderItem>();
            HashMap<String, String> retMap = new HashMap<String, String>();
            // Unlike the list response, no "order_num" is read here.
            retMap.put("error", jsObj.getString("error"));
            retMap.put("msg", jsObj.getString("msg"));
            result.setRetMap(retMap);
            //要解析的数据
            JSONObject orderItem =jsObj.getJSONObject("order");
            OrderItem oItem = new OrderItem();
            oItem.setUser_name(orderItem.getString("user_name"));
            oItem.setMobile(orderItem.getString("mobile"));
            oItem.setWeidian_id(orderItem.getString("weidian_id"));
            oItem.setOrder_id(orderItem.getString("order_id"));
            oItem.setOrder_sn(orderItem.getString("order_sn"));
            oItem.setUser_id(orderItem.getString("user_id"));
            oItem.setShipping_status(orderItem.getString("shipping_status"));
            oItem.setPay_status(orderItem.getString("pay_status"));
            oItem.setConsignee(orderItem.getString("consignee"));
            oItem.setAddress(orderItem.getString("address"));
            oItem.setZipcode(orderItem.getString("zipcode"));
            oItem.setTel(orderItem.getString("tel"));
            oItem.setGoods_amount(orderItem.getString("goods_amount"));
            oItem.setCoupon_fee(orderItem.getString("coupon_fee"));
            oItem.setMoney_paid(orderItem.getString("money_paid"));
            oItem.setOrder_amount(orderItem.getString("order_amount"));
            oItem.setAdd_time(orderItem.getString("add_time"));
            oItem.setPacking_status(orderItem.getString("packing_status"));
            oItem.setCancel_status(orderItem.getString("cancel_status"));
            oItem.setCancel_user(orderItem.getString("cancel_user"));
            oItem.setConfirm_time(orderItem.getString("confirm_time"));
            oItem.setAppraise_time(orderItem.getString("appraise_time"));
            oItem.setShipping_fee(orderItem.getString("shipping_fee"));
            oItem.setFinal_status(orderItem.getString("final_status"));
            oItem.setFinal_status_text(orderItem.getString("final_status_text"));
            oItem.setAll_goods_count(orderItem.getString("all_goods_count"));
            oItem.setAll_goods_amount(orderItem.getString("all_goods_amount"));
            oItem.setOld_shipping_fee(orderItem.getString("old_shipping_fee"));
            oItem.setNew_shipping_fee(orderItem.getString("new_shipping_fee"));
            oItem.setFanli(orderItem.getString("fanli"));
            oItem.setWeidian_name(orderItem.getString("weidian_name"));
            String ogStr = orderItem.getString("order_goods");
            ArrayList<OrderGoodsItem> orderGoods = new Gson().fromJson(ogStr,new TypeToken<ArrayList<OrderGoodsItem>>(){}.getType());
            oItem.setOrder_goods(orderGoods);
            list.add(oItem);
            result.setList(list);
            // The count logged here is always 1, since exactly one order is added above.
            TConstants.printTag("订单个数 ："+list.size());
            // Gson returns null for the text "null", so the goods list is checked before its size
            // is read.
            if(list.size()>0 && list.get(0).getOrder_goods() != null){
                TConstants.printTag("第一个订单商品个数 ："+list.get(0).getOrder_goods().size());
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解析去发货页面提交返回的响应结果
     */
    public static HashMap<String, String> parseDeliveryResponse(
            String str) {
        JsonResult<Object> jr = new JsonResult<Object>();
        // The has() checks make both keys optional, so a response without "msg" still yields a map
        // holding just "error". Invalid JSON yields an empty map, never null.
        HashMap<String, String> retMap = new HashMap<String, String>();
        try {
            JSONObject jsObj = new JSONObject(str);
            if(jsObj.has("error")){
                retMap.put("error", jsObj.getString("error"));
            }
            if(jsObj.has("msg")){
                retMap.put("msg", jsObj.getString("msg"));
            }
            jr.setRetMap(retMap);
            return retMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }

    /**
     * 解析订单收货地址信息 (order_info) 以及省、市、区三级地址列表 (all_address)
     */
    public static JsonResult<Province> parseAddressMsgData(String js) {
        JsonResult<Province> result = new JsonResult<Province>();
        try {
            JSONObject jsObj = new JSONObject(js);
            ArrayList<Province> list = new ArrayList<Province>();
            // The map is Object-valued because it holds the OrderAddrMsg alongside the status
            // strings. It goes to setRetMap1, not setRetMap.
            HashMap<String, Object> retMap = new HashMap<String, Object>();
            retMap.put("error", jsObj.getString("error"));
            retMap.put("msg", jsObj.getString("msg"));
            // All eleven address fields are required; a missing one aborts before the region lists
            // are read.
            JSONObject orderInfo = jsObj.getJSONObject("order_info");
            OrderAddrMsg orderAddr =new OrderAddrMsg();
            orderAddr.setConsignee(orderInfo.getString("consignee"));
            orderAddr.setMobile(orderInfo.getString("mobile"));
            orderAddr.setProvince(orderInfo.getString("province"));
            orderAddr.setCity(orderInfo.getString("city"));
            orderAddr.setDistrict(orderInfo.getString("district"));
            orderAddr.setAddress(orderInfo.getString("address"));
            orderAddr.setShipping_fee(orderInfo.getString("shipping_fee"));
            orderAddr.setZipcode(orderInfo.getString("zipcode"));
            orderAddr.setProvince_name(orderInfo.getString("province_name"));
            orderAddr.setCity_name(orderInfo.getString("city_name"));
            orderAddr.setDistrict_name(orderInfo.getString("district_name"));
            retMap.put("order_info",orderAddr);
            // Attached before the region lists are parsed, so a fault in "all_address" still
            // leaves the order's address available to the caller.
            result.setRetMap1(retMap);
            JSONArray privince = jsObj.getJSONArray("all_address");
            // Builds a three-level tree, province to "city_lists" to "district_lists". For
            // example, 2 provinces with 3 cities each give 2 Province objects holding 3 City
            // objects apiece.
            for(int i=0;i<privince.length();i++){
                JSONObject pObj = privince.getJSONObject(i);
                ArrayList<City> cityList=new ArrayList<City>();
                Province p=new Province();
                p.setReg_id(pObj.getString("reg_id"));
                p.setReg_name(pObj.getString("reg_name"));
                p.setOrder_by(pObj.getString("order_by"));
                p.setParent(pObj.getString("parent"));
                JSONArray city = pObj.getJSONArray("city_lists");
                for(int j=0;j<city.length();j++){
                    JSONObject cObj = city.getJSONObject(j);
                    //存放地区集合
                    ArrayList<District> districtList=new ArrayList<District>();
                    City c= new City();
                    c.setReg_id(cObj.getString("reg_id"));
                    c.setReg_name(cObj.getString("reg_name"));
                    c.setOrder_by(cObj.getString("order_by"));
                    c.setParent(cObj.getString("parent"));
                    // Districts are optional. A city without "district_lists", or with an empty
                    // value for it, keeps the empty list created above.
                    if(cObj.has("district_lists")&&!StringUtils.isEmpty(cObj.getString("district_lists"))){
                        JSONArray district = cObj.getJSONArray("district_lists");
                        if(district!=null){
                            for(int z=0;z<district.length();z++){
                                JSONObject dObj = district.getJSONObject(z);
                                District d=new District();
                                d.setReg_id(dObj.getString("reg_id"));
                                d.setReg_name(dObj.getString("reg_name"));
                                d.setOrder_by(dObj.getString("order_by"));
                                d.setParent(dObj.getString("parent"));
                                //添加地区
                                districtList.add(d);
                            }
                        }else{
                            TConstants.printTag("地区为空..");
                        }
                    }
                    // Always set, so a city's district list is empty rather than null when none
                    // were parsed.
                    c.setDistrict_lists(districtList);
                    //添加城市
                    cityList.add(c);
                }
                p.setCity_lists(cityList);
                list.add(p);
            }
            result.setList(list);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
