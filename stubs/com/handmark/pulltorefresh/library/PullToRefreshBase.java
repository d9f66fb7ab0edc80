// Stand-in for handmark's pull-to-refresh com.handmark.pulltorefresh.library.PullToRefreshBase
// (served by no registry): a vertical layout holding the refreshable view between a header and a
// footer line of text, both hidden. Dragging down at the view's start (or up at its end, as the
// mode allows) shows the header (footer); released past its height, it stays shown, reads
// "正在刷新..." ("正在加载...") and the listener's onPullDownToRefresh (onPullUpToRefresh) runs,
// until onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays the header, the refreshable view and the footer out vertically and turns a vertical drag
 * into a scroll of the whole layout: onInterceptTouchEvent claims the gesture once it passes the
 * touch slop in a direction the mode permits and the subclass reports ready for. onTouchEvent then
 * scrolls by half the drag toward that indicator and, on release past the indicator's height,
 * starts refreshing, otherwise resets. While mRefreshing is set, no new pull starts until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** The look of the indicators; this stand-in draws both as a line of text. */
	public enum AnimationStyle {
		ROTATE, FLIP
	}

	/** Only vertical pulling is supported. */
	public enum Orientation {
		VERTICAL
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int INDICATOR_HEIGHT_DP = 50;

	private Mode mMode = Mode.PULL_FROM_START;
	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private int mIndicatorHeight;
	private int mTouchSlop;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/** 0 = none, 1 = pulling from the start, -1 = pulling from the end. */
	private int mPulling;
	private boolean mRefreshing;
	private float mInitialY;
	protected String mPullEndLabel = "上拉加载更多";

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		// The animation style is ignored here, unlike the library, which uses it to choose its
		// loading indicator.
		this(context, mode);
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullEnd();

	protected abstract boolean isReadyForPullStart();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mHeader = newIndicator(context);
		mFooter = newIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addViewInternal(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
		addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
		// the indicators sit outside the layout's bounds until pulled in
		setPadding(0, -mIndicatorHeight, 0, -mIndicatorHeight);
		resetLabels();
	}

	private static TextView newIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private void addViewInternal(View child, LayoutParams params) {
		super.addView(child, -1, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends a refresh: the indicator goes away. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		// Jumps back at once, where the library scrolls back with an animation.
		scrollTo(0, 0);
		resetLabels();
	}

	private void resetLabels() {
		mHeader.setText("下拉刷新");
		mFooter.setText(mPullEndLabel);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mPulling = -1;
			}
			break;
		default:
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPulling == 0 || mRefreshing) {
			return super.onTouchEvent(event);
		}
		int scroll = Math.round((mInitialY - event.getY()) / FRICTION);
		scroll = mPulling > 0 ? Math.min(scroll, 0) : Math.max(scroll, 0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, scroll);
			boolean far = Math.abs(scroll) >= mIndicatorHeight;
			if (mPulling > 0) {
				mHeader.setText(far ? "松开刷新" : "下拉刷新");
			} else {
				mFooter.setText(far ? "松开加载" : mPullEndLabel);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (Math.abs(scroll) >= mIndicatorHeight) {
				startRefreshing();
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	private void startRefreshing() {
		mRefreshing = true;
		if (mPulling > 0) {
			scrollTo(0, -mIndicatorHeight);
			mHeader.setText("正在刷新...");
			if (mOnRefreshListener2 != null) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		} else {
			scrollTo(0, mIndicatorHeight);
			mFooter.setText("正在加载...");
			if (mOnRefreshListener2 != null) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
