/*
 * Behaves like CommonMyStoreVipAdapter, except that setShowLetter(false) is applied once, right
 * after the parent constructor runs.
 */
package com.calretix.talk.chat;

import android.content.Context;

import java.util.ArrayList;

/**
 * 店铺会员搜索结果：与会员列表相同的行，但不显示字母分组标题
 */
public class CommonMyStoreVipSearchAdapter extends CommonMyStoreVipAdapter {

	public CommonMyStoreVipSearchAdapter(Context mContext, ArrayList<CommonMyStoreVipBean> list) {
		super(mContext, list);
		setShowLetter(false);
	}
}
