/*
 * Adds nothing to RecyclerView; the three constructors only pass through, and the two-argument one
 * lets a layout file name this class in place of RecyclerView.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal category bar of the group-buy pages.
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
