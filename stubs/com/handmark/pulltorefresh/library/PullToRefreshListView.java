// Stand-in for handmark's pull-to-refresh com.handmark.pulltorefresh.library.PullToRefreshListView
// (served by no registry, and the app used a changed copy with setCanAddMore): a ListView to pull
// from either end; see PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// the list takes the layout's id, so the layout keeps only one view of it
		listView.setId(View.NO_ID);
		return listView;
	}

	/** Whether another page can be loaded: the footer says so while pulling up. */
	public void setCanAddMore(boolean canAddMore) {
		mPullEndLabel = canAddMore ? "上拉加载更多" : "没有更多了";
		if (!isRefreshing()) {
			onRefreshComplete();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getCount();
		if (count == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
