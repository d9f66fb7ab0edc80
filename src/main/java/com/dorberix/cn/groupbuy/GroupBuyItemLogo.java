/*
 * A GroupBuyParentItem subtype with no state of its own, so only its class sets it apart from
 * other items.
 */
package com.dorberix.cn.groupbuy;

public class GroupBuyItemLogo extends GroupBuyParentItem {
}
