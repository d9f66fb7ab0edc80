package com.dorberix.cn.view.pull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of the shop screens: the same list as the chat module's XListView1.
 */
public class XListView1 extends com.calretix.talk.view.XListView1 {

	public interface IXListViewListener extends com.calretix.talk.view.XListView1.IXListViewListener {
	}

	public XListView1(Context context) {
		super(context);
	}

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
