/*
 * Decides per gesture whether to scroll or pass the drag to the child, by summing absolute
 * movement on each axis from the moment the finger touches down.
 */
package com.dorberix.cn.materialdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that only takes over vertical drags, so horizontal pagers and lists inside it keep
 * their own swipes.
 */
public class ScrollViewExtend extends ScrollView {

	/**
	 * Running totals of absolute movement since the last ACTION_DOWN, and the previous touch point
	 * each step is measured from.
	 */
	private float xDistance;
	private float yDistance;
	private float xLast;
	private float yLast;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);
				xLast = curX;
				yLast = curY;
				// E.g. moves of (+8,+2) then (-6,+3) give xDistance 14 and yDistance 5, so the
				// child keeps the drag; ties fall through to ScrollView.
				if (xDistance > yDistance) {
					return false;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
