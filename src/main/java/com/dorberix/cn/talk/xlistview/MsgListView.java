/*
 * Extends ListView with a pull-down header and a footer built in code. onTouchEvent follows the
 * finger's vertical movement: at the top of the list it grows the header by the movement divided
 * by 1.8, and on release starts a refresh if the header passed 50 dp, otherwise collapses it.
 * Refresh and load-more each set a busy flag that only stopRefresh or stopLoadMore clears, so
 * repeated gestures do not call the listener twice. The footer shows only after
 * setPullLoadEnable(true).
 */
package com.dorberix.cn.talk.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Message list: pulling down at the top of the list and letting go calls onRefresh() (earlier
 * messages); with pull-load enabled, the row at the end loads more (onLoadMore()) when tapped or
 * pulled up. The screen ends each with stopRefresh() / stopLoadMore(hasMore).
 */
public class MsgListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel per pixel of header height: 90 px of drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private final LinearLayout mHeaderView;
	private final TextView mHeaderText;
	private final TextView mFooterView;
	/**
	 * 50 dp in pixels: the release threshold and the height the header holds while refreshing.
	 */
	private final int mHeaderHeight;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;
	/**
	 * Mirrors the header's layout height; never below 0.
	 */
	private int mHeaderVisible = 0;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mHasMore = true;

	public MsgListView(Context context) {
		this(context, null);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉加载");
		mHeaderText.setTextColor(0xFF999999);
		mHeaderView.addView(mHeaderText);
		// Starts at height 0, so the header takes no space until pulled.
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the list does not treat it as a selectable item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(0xFF999999);
		mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mFooterView.setText("点击加载更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Also not selectable; its own click listener starts loading.
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 是否可以在列表末尾加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling also resets mHasMore, so a list that had reported no more can load again.
		mHasMore = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setText("点击加载更多");
	}

	/** 下拉加载结束 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderVisibleHeight(0);
		mHeaderText.setText("下拉加载");
	}

	/** 加载更多结束; hasMore 为 false 时不再加载 */
	public void stopLoadMore(boolean hasMore) {
		mPullLoading = false;
		// False makes startLoadMore return early until setPullLoadEnable(true) resets it.
		mHasMore = hasMore;
		if (mEnablePullLoad) {
			mFooterView.setText(hasMore ? "点击加载更多" : "没有更多了");
		}
	}

	private void startLoadMore() {
		// Ignored when disabled, when nothing more exists or while a load is running.
		if (!mEnablePullLoad || !mHasMore || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped so an upward drag past closed leaves the header at 0 instead of a negative
		// height.
		mHeaderVisible = Math.max(0, height);
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = mHeaderVisible;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No position tracked yet: take this event's position as the start of the gesture.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Only while not refreshing and with the first row visible; once the header is
				// open, upward moves give a negative deltaY and shrink it again.
				if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
					setHeaderVisibleHeight((int) (mHeaderVisible + deltaY / OFFSET_RADIO));
					mHeaderText.setText(mHeaderVisible > mHeaderHeight ? "松开加载" : "下拉加载");
					// Holds the list at its top so the drag resizes the header instead of
					// scrolling.
					setSelection(0);
				} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					startLoadMore();
				}
				break;
			// Any other action, such as finger up or cancel, ends the gesture.
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
					// A header opened to 60 dp passes the 50 dp threshold, starts a refresh and
					// settles at 50 dp.
					if (mHeaderVisible > mHeaderHeight) {
						mPullRefreshing = true;
						setHeaderVisibleHeight(mHeaderHeight);
						mHeaderText.setText("正在加载...");
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					} else {
						setHeaderVisibleHeight(0);
					}
				}
				break;
		}
		// Every event still goes to ListView so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
