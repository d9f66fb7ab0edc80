/*
 * Pages an Adapter horizontally one full width at a time while holding at most three children: the
 * current item and its neighbours. resetFocus rebuilds that window around an adapter position,
 * touches drag the scroll offset, and on release snapToScreen starts a Scroller animation. When it
 * ends, computeScroll shifts the adapter position by the number of children the snap moved and
 * rebuilds the window, which notifies the switch listener and the indicator. Pages appear only
 * after setAdapter or setSelection with a non-empty adapter.
 */
package com.dorberix.cn.view.tab_ad;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal flow of full-width pages taken from an Adapter (banner pictures): swiping moves to
 * the previous or next page and the page snaps into place. Only the current page and its two
 * neighbours are kept as child views. A FlowIndicator and a ViewSwitchListener are told where the
 * flow is.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 翻页完成的回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in px per second above which a release turns the page however short the drag
	 * was.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	protected Adapter mAdapter;
	/** 实际的页数, 指示器按它画点 */
	protected int mSideBuffer = 0;
	/** 当前页在适配器中的位置 */
	protected int mCurrentAdapterIndex = 0;
	/** 当前页在子控件中的位置 */
	private int mCurrentBufferIndex = 0;
	/**
	 * Child index a snap is heading to, or -1 when none is pending; computeScroll acts on it once
	 * the Scroller stops.
	 */
	private int mNextScreen = -1;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	/**
	 * Set by each rebuild so the next measure scrolls straight to the current child.
	 */
	private boolean mFirstLayout = true;

	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change rebuilds the window at the same adapter position, which resetFocus
			// clamps if the list shrank.
			resetFocus(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator gets this flow at once so it can read getViewsCount when it draws.
		mIndicator.setViewFlow(this);
	}

	/** 实际的页数 */
	public int getViewsCount() {
		// A positive mSideBuffer overrides the adapter count, so an adapter longer than the real
		// page set still shows one dot per page.
		return mSideBuffer > 0 ? mSideBuffer : (mAdapter == null ? 0 : mAdapter.getCount());
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (mAdapter != null) {
			// The observer moves to the new adapter so changes in the old one no longer rebuild
			// this view.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A null or empty adapter clears the children and leaves the indices unchanged.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			removeAllViewsInLayout();
			return;
		}
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		// Null when the window is empty, e.g. after an empty adapter was set.
		return mCurrentBufferIndex < getChildCount() ? getChildAt(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * 跳到第 position 页 (超出页数时取余)
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mNextScreen = -1;
		// A pending snap is dropped so computeScroll does not move the page again after the jump.
		mScroller.forceFinished(true);
		int count = mAdapter.getCount();
		// Wraps any position into range: with 5 items, 7 gives 2 and -1 gives 4.
		position = ((position % count) + count) % count;
		resetFocus(position);
	}

	private void resetFocus(int position) {
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		// Clamps rather than wraps, so a position past a shrunk list lands on the last item.
		position = Math.max(0, Math.min(position, count - 1));
		mCurrentAdapterIndex = position;
		// The window is position-1 to position+1 within bounds: with 5 items, position 0 gives
		// children 0 and 1 with current child 0; position 2 gives 1, 2, 3 with current child 1.
		int first = Math.max(0, position - 1);
		int last = Math.min(count - 1, position + 1);
		for (int i = first; i <= last; i++) {
			// Each view is built anew from the adapter; no convertView is passed.
			addChild(mAdapter.getView(i, null, this), false);
		}
		mCurrentBufferIndex = position - first;
		requestLayout();
		mFirstLayout = true;
		notifySwitched();
	}

	private void addChild(View child, boolean addToEnd) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Appends in adapter order; with preventRequestLayout set no layout is requested per
		// child, and resetFocus requests one afterwards.
		addViewInLayout(child, addToEnd ? -1 : getChildCount(), params, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is measured to exactly the flow's own size, so each page is one full
			// width.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (mFirstLayout) {
			// Moves to the current child once per rebuild: current child 1 at width 720 scrolls to
			// x 720.
			scrollTo(mCurrentBufferIndex * width, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Re-anchors the scroll on every layout so a size change keeps the current child in view.
		scrollTo(mCurrentBufferIndex * (r - l), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		final float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal movement past the touch slop takes the gesture from the child
				// page; a tap passes through to it.
				if ((int) Math.abs(x - mLastMotionX) > mTouchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchState = TOUCH_STATE_REST;
				break;
			default:
				break;
		}
		// Returning true cancels the gesture for the child and sends the rest of it to
		// onTouchEvent.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moved left, which scrolls toward the next child.
				final int deltaX = (int) (mLastMotionX - x);
				if (Math.abs(deltaX) > mTouchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					mLastMotionX = x;
					final int scrollX = getScrollX();
					// Dragging back stops at x 0, the left edge of the first child.
					if (deltaX < 0 && scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					} else if (deltaX > 0) {
						// Room before the last child's right edge meets the view's right edge;
						// dragging forward never passes it.
						final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					// Velocity in px per second, capped at the system maximum fling speed.
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocityX = (int) mVelocityTracker.getXVelocity();
					// A fast rightward fling goes to the previous child and a fast leftward one to
					// the next; slower releases snap to whichever child covers more of the view.
					if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
						snapToScreen(mCurrentBufferIndex - 1);
					} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
						snapToScreen(mCurrentBufferIndex + 1);
					} else {
						snapToDestination();
					}
				} else {
					// A release with no drag beyond the slop counts as a tap.
					onTapped();
				}
				releaseTracker();
				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_CANCEL:
				snapToDestination();
				releaseTracker();
				mTouchState = TOUCH_STATE_REST;
				break;
			default:
				break;
		}
		return true;
	}

	private void releaseTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** 点击(没有拖动)时调用 */
	protected void onTapped() {
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the nearest child: at width 720, scrollX 1000 gives 1360/720 = 1 and scrollX
		// 1100 gives 1460/720 = 2.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// The animation lasts twice the distance in ms: 720 px takes 1440 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	/**
	 * 滑到下一页; 已是最后一页时回到第一页
	 */
	protected void showNext() {
		// Needs at least two items.
		if (mAdapter == null || mAdapter.getCount() < 2) {
			return;
		}
		if (mCurrentAdapterIndex + 1 >= mAdapter.getCount()) {
			// From the last item it jumps to the first without animation.
			setSelection(0);
		} else if (mCurrentBufferIndex < getChildCount() - 1) {
			snapToScreen(mCurrentBufferIndex + 1);
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its position and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			// Once it stops, the child offset of the snap becomes an adapter offset: from child 1
			// at adapter 4, a snap to child 2 moves to adapter 5.
			int diff = mNextScreen - mCurrentBufferIndex;
			mNextScreen = -1;
			if (diff != 0) {
				moveTo(mCurrentAdapterIndex + diff);
			}
		}
	}

	/** 翻页完成后以新页为中心重建左右两页 */
	private void moveTo(int adapterIndex) {
		resetFocus(adapterIndex);
		// Scrolls to the new current child at once, so the rebuilt window shows the same page
		// without a jump.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		int width = getWidth();
		// Turns the scroll into a position on all pages laid side by side: width 720, adapter
		// index 3, current child 1 and scrollX 800 give 3*720 + 80 = 2240.
		int offset = width == 0 ? 0 : h - mCurrentBufferIndex * width;
		onFlowScrolled(mCurrentAdapterIndex * width + offset, v, oldh, oldv);
	}

	private void notifySwitched() {
		View current = getSelectedView();
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(current, mCurrentAdapterIndex);
		}
		onFlowSwitched(current, mCurrentAdapterIndex);
	}

	/** 通知指示器滚动位置 (按所有页排开计算的横向位置) */
	protected void onFlowScrolled(int h, int v, int oldh, int oldv) {
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	/** 通知指示器翻页完成 */
	protected void onFlowSwitched(View view, int position) {
		if (mIndicator != null) {
			mIndicator.onSwitched(view, position);
		}
	}
}
