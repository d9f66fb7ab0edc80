/*
 * Shared constants for the address screens: list-type codes read by the adapter, keys for intent
 * extras, stored preferences and request fields, and the id that marks the virtual address entry.
 */
package com.dorberix.cn.address;

/**
 * 用户地址相关常量类
 */
public class MyAddressConstants {
	
	/**
	 * 我的收货地址列表所属类型
	 */
	public static final int TYPE_GROUPBUY_ADDRESS_LIST = 1;
	/**
	 * MyAddressAdapter shows its selection column only for this type.
	 */
	public static final int TYPE_SELECT_GROUPBUY_ADDRESS = 2;
	public static final int TYPE_SELECT_WAREHOUSE_ADDRESS = 3;
	
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_ADDRESS_ID = "address_id";
	public static final String KEY_ADDRESS_TYPE = "address_type";
	public static final String KEY_SELECTED_ADDRESS_ID = "selected_address_id";
	/**
	 * 是否是默认地址
	 */
	public static final String KEY_DEFAULT_ADDRESS = "default_use";
	/**
	 * 收货人
	 */
	public static final String KEY_CONSIGNEE = "consignee";
	public static final String KEY_CONSIGNEE_MOBILE = "mobile";
	public static final String KEY_CONSIGNEE_ADDRESS = "address";
	public static final String KEY_CONSIGNEE_PROVINCE_ID = "province";
	public static final String KEY_CONSIGNEE_CITY_ID = "city";
	public static final String KEY_CONSIGNEE_DISTRICT_ID = "district";
	
	/**
	 * This is matched against an item's address id, not its name.
	 */
	public static final String VIRTUAL_ADDRESS_NAME = "virtual";
}
