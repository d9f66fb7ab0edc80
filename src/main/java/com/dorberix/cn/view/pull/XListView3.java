/*
 * Lets a pull-to-refresh list sit inside a scrolling parent: a height set through setCurHeight
 * replaces the parent's height spec with an exact one, and each touch the list gets is first shown
 * to the handler given to setLVHE.
 */
package com.dorberix.cn.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * XListView1 placed inside a scroll view: its height can be fixed (setCurHeight) and its touches
 * are also handed to the screen (setLVHE).
 */
public class XListView3 extends XListView1 {

	public interface IXListViewListener extends XListView1.IXListViewListener {
	}

	public interface ListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}

	/**
	 * 0 or less means no fixed height, and onMeasure keeps the parent's spec.
	 */
	private int curHeight = 0;
	private ListViewHandleEvent lvhe;

	public XListView3(Context context) {
		super(context);
	}

	public XListView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 列表的高度(px) */
	public void setCurHeight(int height) {
		curHeight = height;
		requestLayout();
	}

	public void setLVHE(ListViewHandleEvent lvhe) {
		this.lvhe = lvhe;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (curHeight > 0) {
			// An EXACTLY spec forces the height: 600 gives a 600 px list even when the parent
			// offers an unbounded height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(curHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The handler only observes the event; its result is ignored and the list still handles
		// the touch.
		if (lvhe != null) {
			lvhe.handleTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
