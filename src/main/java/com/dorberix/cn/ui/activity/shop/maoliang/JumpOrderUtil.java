/*
 * Opens order-detail screens by passing order ids and flags as Intent extras. It keeps one lazily
 * created instance that holds no state. The three gotoOrderDetail overloads share one switch on a
 * type code. Type 1 opens GroupBuyDetailActivity in order-detail mode with the is_xiao_mao flag.
 * Type 2 goes through gotoLingShuoOrderDetial and type 3 through gotoMiaoHuoZhuanOrderDetail. Any
 * other value starts nothing. The remaining methods each open a single screen.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.content.Context;
import android.content.Intent;

import com.dorberix.cn.aftersale.activity.AfterSaleProgressActivity;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.order.OrderDetailActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MDongJie;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.warehouse.activity.CrmOrderDetailActivity;
import com.dorberix.cn.xiaomaoupdate.activity.UpgradeOrderDetailActivity;

public class JumpOrderUtil {
    /**
     * Created on the first getInstants call and reused after that; the methods read only their
     * arguments.
     */
    private static JumpOrderUtil instants ;

    private JumpOrderUtil() {
    }
    public static JumpOrderUtil getInstants() {
        if(instants==null){
            instants = new JumpOrderUtil();
        }
        return instants ;
    }

    /**
     * 跳转到订单详情
     */
    public void gotoOrderDetail(Context mActivity, MWithDrawDetail.DetailBean item, Boolean isXiaoMao){
        // The item's is_order value chooses the screen. For example, is_order 3 sends its order_id
        // and order_sn to the CRM order detail screen.
        int type =  item.getIs_order();
        String orderId = item.getOrder_id();
        String orderSn = item.getOrder_sn();
        // Values other than 1, 2 and 3 fall through the switch silently, with no screen and no
        // message.
        switch (type){
            case 1:
                Intent intent = new Intent();
                intent.setClass(mActivity, GroupBuyDetailActivity.class);
                intent.putExtra("pagetype", GroupBuyDetailActivity.PAGE_TYPE_ORDER_DETAIL);
                intent.putExtra("order_id", orderId);
                intent.putExtra("order_sn", orderSn);
                intent.putExtra("is_xiao_mao",isXiaoMao);
                mActivity.startActivity(intent);
                break;
            case 2:
                getInstants().gotoLingShuoOrderDetial(mActivity,orderId,orderSn);
                break;
            case 3:
                getInstants().gotoMiaoHuoZhuanOrderDetail(mActivity,orderId,orderSn);
                break;
        }
    }

    /**
     * 跳转到订单详情
     */
    public void gotoOrderDetail(Context mActivity, MDongJie.RetailDetailBean item, Boolean isXiaoMao){
        // Same mapping as the MWithDrawDetail overload, applied to a frozen-list retail item.
        int type =  item.getIs_order();
        String orderId = item.getOrder_id();
        String orderSn = item.getOrder_sn();
        switch (type){
            case 1:
                Intent intent = new Intent();
                intent.setClass(mActivity, GroupBuyDetailActivity.class);
                intent.putExtra("pagetype", GroupBuyDetailActivity.PAGE_TYPE_ORDER_DETAIL);
                intent.putExtra("order_id", orderId);
                intent.putExtra("order_sn", orderSn);
                intent.putExtra("is_xiao_mao",isXiaoMao);
                mActivity.startActivity(intent);
                break;
            case 2:
                getInstants().gotoLingShuoOrderDetial(mActivity,orderId,orderSn);
                break;
            case 3:
                getInstants().gotoMiaoHuoZhuanOrderDetail(mActivity,orderId,orderSn);
                break;
        }
    }
    /**
     * 跳转到订单详情
     */
    public void gotoOrderDetail(Context mActivity, String orderId,String orderSn ,int type, Boolean isXiaoMao){
        // Here the caller passes the type code and ids directly instead of a list item.
        switch (type){
            case 1:
                Intent intent = new Intent();
                intent.setClass(mActivity, GroupBuyDetailActivity.class);
                intent.putExtra("pagetype", GroupBuyDetailActivity.PAGE_TYPE_ORDER_DETAIL);
                intent.putExtra("order_id", orderId);
                intent.putExtra("order_sn", orderSn);
                intent.putExtra("is_xiao_mao",isXiaoMao);
                mActivity.startActivity(intent);
                break;
            case 2:
                getInstants().gotoLingShuoOrderDetial(mActivity,orderId,orderSn);
                break;
            case 3:
                getInstants().gotoMiaoHuoZhuanOrderDetail(mActivity,orderId,orderSn);
                break;
        }
    }

    /**
     * Target for type 2; only order_id and order_sn are passed, with no page type or flag.
     */
    public void gotoLingShuoOrderDetial(Context context,String orderid,String orderSn){
        Intent intent = new Intent();
        intent.setClass(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderid);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }
    public void gotoYiXingOrderDetail(Context context,String orderType,String orderid,String orderSn, boolean isXiaoMao){
        // When orderType is exactly "97", UpgradeOrderDetailActivity opens with only order_id.
        // Every other value opens the group-buy detail screen with the same extras as type 1.
        if(orderType.equals("97")){
            Intent intent =new Intent(context, UpgradeOrderDetailActivity.class);
            intent.putExtra("order_id", orderid);
            context.startActivity(intent);
        }else {
            //详情
            Intent intent = new Intent();
            intent.setClass(context, GroupBuyDetailActivity.class);
            intent.putExtra("pagetype", GroupBuyDetailActivity.PAGE_TYPE_ORDER_DETAIL);
            intent.putExtra("order_id", orderid);
            intent.putExtra("order_sn", orderSn);
            intent.putExtra("is_xiao_mao", isXiaoMao);
            context.startActivity(intent);
        }
    }

    public void gotoMiaoHuoZhuanOrderDetail(Context context,String orderid,String orderSn){
        Intent intent = new Intent();
        intent.setClass(context, CrmOrderDetailActivity.class);
        intent.putExtra("order_id", orderid);
        intent.putExtra("order_sn", orderSn);
        // The page type and the crm_order flag are set in addition to the ids, so this screen
        // receives four extras.
        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        intent.putExtra("crm_order", true);
        context.startActivity(intent) ;
    }

    /**
     * Opens after-sale progress keyed by the after-sale id, and also carries the order id.
     */
    public void gotoShuoHuOrderDetail(Context context,String afterSaleId,String orderId){
        Intent intent = new Intent(context,
                AfterSaleProgressActivity.class);
        intent.putExtra("after_sale_id", afterSaleId);
        intent.putExtra("order_id",orderId);
        context.startActivity(intent);
    }

}
