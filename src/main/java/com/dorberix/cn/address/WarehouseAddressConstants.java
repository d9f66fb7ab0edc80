/*
 * Request codes for the add, modify and search screens, and context-menu item ids for delete and
 * edit.
 */
package com.dorberix.cn.address;

public class WarehouseAddressConstants {
	
	public static final int ADD_ADDRESS_REQUEST_CODE = 0x01;
	
	public static final int MODIFY_ADDRESS_REQUEST_CODE = 0x02;
	
	public static final int SEARCH_ADDRESS_REQUEST_CODE = 0x03;
	
	public static final int MENU_DELETE_ITEM = 0x01;
	public static final int MENU_EDIT_ITEM = 0x02;
	
}
