/*
 * Adds no behaviour of its own: the constructor passes the context and list straight to
 * CommonMyStoreVipAdapter.
 */
package com.calretix.talk.chat;

import android.content.Context;

import java.util.ArrayList;

/**
 * 我邀请的人：与会员列表相同的行（字母分组、身份、昵称）
 */
public class CommonMyStoreInviteAdapter extends CommonMyStoreVipAdapter {

	public CommonMyStoreInviteAdapter(Context context, ArrayList<CommonMyStoreVipBean> list) {
		super(context, list);
	}
}
