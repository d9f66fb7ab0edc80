/*
 * Serializable type with no fields of its own.
 */
package com.dorberix.cn.groupbuy;

import java.io.Serializable;

public class GroupBuyParentItem implements Serializable{
	private static final long serialVersionUID = 7174377846255198676L;
}
