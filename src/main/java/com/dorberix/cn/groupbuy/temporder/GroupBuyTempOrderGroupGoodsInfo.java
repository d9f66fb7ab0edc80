package com.dorberix.cn.groupbuy.temporder;

/**
 * The group a temporary order line belongs to.
 */
public class GroupBuyTempOrderGroupGoodsInfo {
}
