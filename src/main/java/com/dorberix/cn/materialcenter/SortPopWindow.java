/*
 * Reuses TypePopWindow's list popup and click handling, but takes a SortSpinerAdapter.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;

/**
 * 素材中心的排序下拉框：与分类下拉框相同，列表换成排序项。
 */
public class SortPopWindow extends TypePopWindow {

	public SortPopWindow(Context context) {
		super(context);
	}

	public void setAdatper(SortSpinerAdapter adapter) {
		setListAdapter(adapter);
	}
}
