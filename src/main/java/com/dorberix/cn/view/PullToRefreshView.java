/*
 * A vertical LinearLayout whose first child is a header built in init and hidden above the top by
 * a negative top margin equal to its height. The inflated content comes after it, and a footer is
 * added after that in onFinishInflate. All pulling works by changing that one header margin: a
 * pull down raises it toward 0 to reveal the header, and a pull up lowers it further, so the whole
 * column moves up and the footer comes into view. onInterceptTouchEvent decides from the content's
 * scroll position whether a drag belongs here and sets mPullState. onTouchEvent moves the margin
 * and, on release, either starts a refresh or restores the hidden position.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one list or scroll view: pulling down at the top of the
 * content shows the header and, when let go far enough, calls OnHeaderRefreshListener; pulling
 * up at the end calls OnFooterRefreshListener (load more). The screen calls
 * onHeaderRefreshComplete / onFooterRefreshComplete when its request is done.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * The header and footer each go PULL_TO_REFRESH → RELEASE_TO_REFRESH while dragging, then
	 * REFRESHING on release past the threshold, and back to PULL_TO_REFRESH only in the matching
	 * complete method.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Direction of the current drag, set only in isRefreshViewScroll; before the first drag it
	 * holds 0, which equals PULL_UP_STATE.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private TextView mHeaderUpdateTextView;
	/**
	 * 60dp converted to pixels; these heights are the thresholds for triggering a refresh or a
	 * load.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	/**
	 * Found among the children after inflation; if there are several, the last AdapterView and the
	 * last ScrollView are kept.
	 */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	/**
	 * Raw screen Y, so the value is not thrown off when this view's content shifts as the header
	 * margin changes.
	 */
	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Runs in the constructor, before any XML children are added, so the header always becomes
	 * child 0.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mHeaderViewHeight = dp(60);
		mFooterViewHeight = dp(60);

		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		header.addView(mHeaderProgress);
		LinearLayout headerTexts = new LinearLayout(getContext());
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER);
		mHeaderTextView = new TextView(getContext());
		mHeaderTextView.setText("下拉刷新");
		mHeaderTextView.setTextColor(0xFF666666);
		mHeaderUpdateTextView = new TextView(getContext());
		mHeaderUpdateTextView.setTextColor(0xFF999999);
		mHeaderUpdateTextView.setVisibility(View.GONE);
		headerTexts.addView(mHeaderTextView);
		headerTexts.addView(mHeaderUpdateTextView);
		header.addView(headerTexts);
		mHeaderView = header;
		LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A margin of minus the header's height places it just above the visible area.
		hp.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, hp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after the inflated children so it comes last, and the content search
		// runs once all of them are present.
		addFooterView();
		initContentAdapterView();
	}

	private void addFooterView() {
		LinearLayout footer = new LinearLayout(getContext());
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		footer.addView(mFooterProgress);
		mFooterTextView = new TextView(getContext());
		mFooterTextView.setText("上拉加载更多");
		mFooterTextView.setTextColor(0xFF666666);
		footer.addView(mFooterTextView);
		mFooterView = footer;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private void initContentAdapterView() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down event is only recorded and never intercepted, so the content still gets
				// it and can scroll normally.
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastMotionY;
				// Once this returns true, the rest of the gesture goes to onTouchEvent. Because
				// mLastMotionY was not updated here, the first move there counts the whole
				// distance since the down.
				if (isRefreshViewScroll(deltaY)) {
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastMotionY;
				if (mPullState == PULL_DOWN_STATE) {
					headerPrepareToRefresh(deltaY);
				} else if (mPullState == PULL_UP_STATE) {
					footerPrepareToRefresh(deltaY);
				}
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Pull down refreshes only if the header is fully shown (margin at least 0). Pull
				// up loads only if the column moved a footer's height further. Example: header and
				// footer 120px each, so it needs margin ≤ −240. Otherwise the margin goes back to
				// minus the header's height.
				int topMargin = getHeaderTopMargin();
				if (mPullState == PULL_DOWN_STATE) {
					if (topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				} else if (mPullState == PULL_UP_STATE) {
					if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
						footerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 内容到顶部并下拉, 或到底部并上拉时由本控件处理
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull is taken while either end is refreshing.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				View child = mAdapterView.getChildAt(0);
				if (child == null) {
					return false;
				}
				// The list is at its top only when item 0 is the first visible one and its top
				// sits exactly at the list's top padding.
				if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == mAdapterView.getPaddingTop()) {
					mPullState = PULL_DOWN_STATE;
					// mPullState is set even with no listener, but the drag is only taken over
					// when a header listener exists.
					return mOnHeaderRefreshListener != null;
				}
			} else if (deltaY < 0) {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				// At the end when the last row's bottom fits within this view's height and the
				// adapter's last item is visible.
				if (lastChild.getBottom() <= getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return mOnFooterRefreshListener != null;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// For a ScrollView, the top is scrollY 0 and the end is reached when the content
			// height is no more than this view's height plus scrollY.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return mOnHeaderRefreshListener != null;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return mOnFooterRefreshListener != null;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The label switches to release once the margin reaches 0 (header fully visible), and is
		// set only on the transition.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight) && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Damped to 30% of the finger movement, truncated. Example: 100px of finger travel moves
		// the margin by 30px.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// Moving back the other way stops once the margin returns to the hidden position. The
		// check runs before the step, so the last step can overshoot slightly.
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/**
	 * Pins the header fully visible before calling the listener, and stays so until
	 * onHeaderRefreshComplete.
	 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// A margin of −(header + footer) holds the column raised so the footer stays fully visible
		// while loading.
		int top = mHeaderViewHeight + mFooterViewHeight;
		setHeaderTopMargin(-top);
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 下拉刷新完成; lastUpdated 不为空时显示为最近更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// An empty or null text hides the second header line.
		if (lastUpdated != null && lastUpdated.length() > 0) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
		// Hides the header again and resets its label and state so a new pull down is accepted.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 上拉加载完成
	 */
	public void onFooterRefreshComplete() {
		// Restores the resting margin, which brings the column back down over the footer.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgress.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * Pulls in a direction are only taken over when that direction's listener is set.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
