package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed inside a scroll view: with setSetCountH(true) it is as tall as all its rows;
 * otherwise a height given by setCurheight is used.
 */
public class MyListView extends ListView {

	private int curHeight = 0;
	private boolean setCountH = false;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 列表的高度(px) */
	public void setCurheight(int height) {
		this.curHeight = height;
		requestLayout();
	}

	/** 是否按所有行的高度显示 */
	public void setSetCountH(boolean setCountH) {
		this.setCountH = setCountH;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (setCountH) {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else if (curHeight > 0) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(curHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
