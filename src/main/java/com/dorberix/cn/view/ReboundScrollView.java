/*
 * Lets the single content child be dragged past the top or bottom by re-laying it out with an
 * offset from the rect saved in onLayout. On release it lays the child back at that rect and plays
 * a TranslateAnimation so the return looks like a spring. All of this happens in
 * dispatchTouchEvent, which still passes every event on to ScrollView so normal scrolling
 * continues.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past its top or bottom edge and springs back when let
 * go.
 */
public class ReboundScrollView extends ScrollView {

	/** 拉动距离与手指移动距离之比 */
	private static final float MOVE_FACTOR = 0.5f;
	/**
	 * Spring-back duration in milliseconds.
	 */
	private static final int ANIM_TIME = 300;

	private View contentView;
	private float startY;
	/**
	 * The content's position from the last layout, in this view's coordinates; every drag offset
	 * and reset is measured from it.
	 */
	private final Rect originalRect = new Rect();
	private boolean canPullDown = false;
	private boolean canPullUp = false;
	private boolean isMoved = false;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Also picks up a child added from code rather than inflated.
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		if (contentView != null) {
			originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Which edges allow a pull is decided from the scroll position at the moment the
				// finger goes down.
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isMoved) {
					// The animation starts from the dragged top, read before the layout below puts
					// the content back at originalRect.
					TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
					anim.setDuration(ANIM_TIME);
					contentView.startAnimation(anim);
					contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
					canPullDown = false;
					canPullUp = false;
					isMoved = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While no edge allows a pull, each move re-checks and restarts startY, so a pull
				// that begins after scrolling to an edge is measured from that point.
				if (!canPullDown && !canPullUp) {
					startY = ev.getY();
					canPullDown = isCanPullDown();
					canPullUp = isCanPullUp();
					break;
				}
				float nowY = ev.getY();
				int deltaY = (int) (nowY - startY);
				// Both flags are true when the content fits inside the view, and then a drag in
				// either direction moves it.
				boolean shouldMove = (canPullDown && deltaY > 0) || (canPullUp && deltaY < 0)
						|| (canPullUp && canPullDown);
				if (shouldMove) {
					// Half the finger travel; for example, 100px down moves the content 50px.
					int offset = (int) (deltaY * MOVE_FACTOR);
					contentView.layout(originalRect.left, originalRect.top + offset,
							originalRect.right, originalRect.bottom + offset);
					isMoved = true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isCanPullDown() {
		return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
	}

	private boolean isCanPullUp() {
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
}
