/*
 * Shared string codes and intent keys for the group-buy order screens: order type codes compared
 * with a record's order type, extra keys for starting the detail activity, and the receipt value
 * that hides confirm-receipt.
 */
package com.dorberix.cn.groupbuyorder;

public class GroupBuyOrderConstants {
	
	public static final String TYPE_GROUP_ORDER = "1";//团购订单
	/**
	 * The adapter compares this with the order type to hide the cancel button.
	 */
	public static final String TYPE_EXCHANGE_ORDER = "96";//兑换订单
	
	public static final String KEY_ORDER_ID = "order_id";
	public static final String KEY_ORDER_SN = "order_sn";
	public static final String KEY_GOODS_ID = "goods_id";
	public static final String KEY_GOODS_SN = "goods_sn";
	public static final String KEY_PAGE_TYPE = "pagetype";
	public static final String KEY_PAY_MONEY = "money";
	public static final String KEY_IS_XIAO_MAO = "is_xiao_mao";
	public static final String KEY_MONEY_PAID = "money_paid";
	public static final String KEY_BENIFIT = "over_benifit";
	public static final String KEY_CRM_ORDER = "crm_order";
	public static final String KEY_AFTERSALE_ORDER_ID = "aftersale_order_id";
	public static final String KEY_TICKET_NUM = "ticket_num";
	public static final String KEY_TEM_ORDER_ID = "tem_order_id";
	public static final String KEY_ORDER_TYPE = "order_type";
	
	/**
	 * A record whose default_receipt equals this never shows confirm-receipt.
	 */
	public static final String DEFAULT_RECEIPT = "1";
}
