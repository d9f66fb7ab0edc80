package com.dorberix.cn.groupbuy;

/**
 * Told when the group-buy page switches its category tab (HomeActivity2 keeps the index).
 */
public interface IGroupBugChangeTab {
	public void changeTab(int pos);
}
