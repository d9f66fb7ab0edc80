/*
 * Measures each child to this view's full size and stacks them vertically, so page i starts at i ×
 * height and changing pages means scrolling by one height. onInterceptTouchEvent takes a vertical
 * drag past the touch slop only when the current page reports it is at the edge in that direction.
 * onTouchEvent then scrolls with the finger, clamped between the first and last page. On release,
 * snapToScreen animates through the Scroller, which computeScroll advances frame by frame.
 * mCurrentScreen holds the page index, and the listener hears each change.
 */
package com.dorberix.cn.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages one above the other (goods summary on top, goods detail below). Pulling
 * up at the bottom of the top page snaps to the lower page; pulling down at the top of the lower
 * page snaps back. A hosting Context that implements PageSnapedListener is told the page.
 */
public class SnapPageLayout extends ViewGroup {

	/** 一页内容 */
	public interface McoySnapPage {
		/**
		 * The page's view, which setSnapPages adds as a child of this layout.
		 */
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}

	public interface PageSnapedListener {
		/**
		 * Receives the new page index; it is called as the snap starts, not when the animation
		 * ends.
		 */
		void onSnapedCompleted(int derection);
	}

	private static final int SNAP_DURATION = 400;

	private McoySnapPage mPageTop;
	private McoySnapPage mPageBottom;
	private int mCurrentScreen = 0;
	private final Scroller mScroller;
	/**
	 * Minimum movement in pixels before a drag is taken from the child page.
	 */
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	private PageSnapedListener mPageSnapedListener;

	public SnapPageLayout(Context context) {
		this(context, null);
	}

	public SnapPageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SnapPageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A hosting Context that implements the listener is picked up automatically;
		// setPageSnapListener replaces it.
		if (context instanceof PageSnapedListener) {
			mPageSnapedListener = (PageSnapedListener) context;
		}
	}

	public void setPageSnapListener(PageSnapedListener listener) {
		mPageSnapedListener = listener;
	}

	/**
	 * 设置上下两页
	 */
	public void setSnapPages(McoySnapPage pageTop, McoySnapPage pageBottom) {
		removeAllView();
		mPageTop = pageTop;
		mPageBottom = pageBottom;
		// A view can have only one parent, so each root is first removed from wherever it is;
		// afterwards the layout jumps back to the top page without animating.
		if (pageTop != null && pageTop.getRootView() != null) {
			detachFromParent(pageTop.getRootView());
			addView(pageTop.getRootView());
		}
		if (pageBottom != null && pageBottom.getRootView() != null) {
			detachFromParent(pageBottom.getRootView());
			addView(pageBottom.getRootView());
		}
		mCurrentScreen = 0;
		scrollTo(0, 0);
	}

	private void detachFromParent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public void removeAllView() {
		removeAllViews();
		mPageTop = null;
		mPageBottom = null;
	}

	/**
	 * 滑到第 whichScreen 页 (0 上页, 1 下页)
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps to the existing pages. Example: 5 with two children gives 1, and with no children
		// it falls back to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Distance left to scroll. Example: height 800, scrollY 200, target page 1 gives 600.
		int delta = whichScreen * getHeight() - getScrollY();
		mScroller.startScroll(0, getScrollY(), 0, delta, SNAP_DURATION);
		boolean changed = whichScreen != mCurrentScreen;
		mCurrentScreen = whichScreen;
		invalidate();
		// Re-snapping to the same page animates back but does not notify the listener.
		if (changed && mPageSnapedListener != null) {
			mPageSnapedListener.onSnapedCompleted(whichScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		// After a size change the scroll is realigned to the current page, unless a snap is still
		// running.
		if (changed && mScroller.isFinished()) {
			scrollTo(0, mCurrentScreen * (b - t));
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and asks for another frame until the scroll
		// finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private boolean canPullUp() {
		// Moving down needs a second child as well as the top page being scrolled to its bottom.
		return mCurrentScreen == 0 && mPageTop != null && mPageTop.isAtBottom() && getChildCount() > 1;
	}

	private boolean canPullDown() {
		return mCurrentScreen == 1 && mPageBottom != null && mPageBottom.isAtTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				// Negative dy means the finger moved up, which is a pull toward the lower page.
				if ((dy < -mTouchSlop && canPullUp()) || (dy > mTouchSlop && canPullDown())) {
					mDragging = true;
					// Resetting mLastY here makes onTouchEvent scroll from the point of take-over
					// instead of jumping by the slop.
					mLastY = ev.getY();
				}
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the down when no child took it, so the rest of the gesture comes here.
				mDownY = mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				int scrollBy = (int) (mLastY - y);
				// Keeps the scroll between the first page's top and the last page's top.
				int target = Math.max(0, Math.min(getScrollY() + scrollBy, (getChildCount() - 1) * getHeight()));
				scrollTo(0, target);
				mLastY = y;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				int height = getHeight();
				int offset = getScrollY() - mCurrentScreen * height;
				// A drag of more than a sixth of the height switches page. Example: height 800
				// needs more than 133px; anything less snaps back to the current page.
				if (mCurrentScreen == 0 && offset > height / 6) {
					snapToScreen(1);
				} else if (mCurrentScreen == 1 && offset < -height / 6) {
					snapToScreen(0);
				} else {
					snapToScreen(mCurrentScreen);
				}
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}
}
