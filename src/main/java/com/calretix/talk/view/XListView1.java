/*
 * A list whose header grows as the finger pulls down at the top and whose footer margin grows as
 * it pulls up at the bottom, both by a third of the finger's travel less. onScroll records the row
 * count, which onTouchEvent and startLoadMore compare against positions and the page size. On
 * release, onTouchEvent either calls the listener through startRefresh or startLoadMore, or just
 * collapses the header or footer. The footer joins the list on the first setAdapter call.
 */
package com.calretix.talk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。列表第一行是下拉头部（点击位置要减 1），最后一行是加载更多的尾部。
 * 下拉超过头部高度松手回调 onRefresh(id)，上拉超过一定距离或点尾部回调 onLoadMore(id)；
 * 回调后头尾立即复位，加载中的提示由页面自己显示。
 */
public class XListView1 extends ListView implements AbsListView.OnScrollListener {

    /** 手指移动距离与头尾拉开距离之比 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 头部高度（dp），拉过它松手即刷新 */
    private static final int HEADER_HEIGHT_DP = 60;
    /** 上拉超过该距离（dp）松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    /**
     * -1 means no gesture is being tracked; it is set on down and cleared on any release.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private int mListenerId;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private int mHeaderHeight;
    /**
     * The view whose bottom margin is the pull-up distance and whose state shows normal, ready or
     * loading.
     */
    private XListViewFooter1 mFooterView;
    private int mPullLoadMoreDelta;
    private boolean mIsFooterReady;

    private boolean mEnablePullRefresh = true;
    /**
     * Off until setPullLoadEnable(true); while off, the footer stays hidden and pulling up does
     * nothing.
     */
    private boolean mEnablePullLoad;
    private boolean mNoreset;
    private int mPageNum;
    /**
     * Taken from onScroll, so it counts the header and footer rows; last visible position == count
     * - 1 therefore means the footer row is showing.
     */
    private int mTotalItemCount;

    public XListView1(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Registers this list as its own scroll listener; the overridden setOnScrollListener
        // stores a caller's listener instead, and onScroll and onScrollStateChanged forward to it.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        // Truncated to px: 60 dp at density 1.5 gives 90.
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * density);
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderView.addView(mHeaderHint);
        // Starts at height 0, so the header is invisible until it is pulled.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, and it always takes list position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter1(context);
        // Created here but only added to the list in setAdapter.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，且在 setAdapter 之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Android versions before KitKat accept footers only before an adapter is set, and the
            // flag keeps repeated setAdapter calls from adding the footer twice.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses any header that is open at the moment.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterView.show();
            mFooterView.setState(XListViewFooter1.STATE_NORMAL);
            // A click on the footer goes through the same checks in startLoadMore as a pull.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        }
    }

    /**
     * true：已是最后一页，不再加载更多
     */
    public void setNoreset(boolean noreset) {
        mNoreset = noreset;
    }

    /**
     * 一页占的行数（含头尾）；列表行数不足一页时不加载更多
     */
    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    /**
     * @param id 回调时带回，区分同一页面的多个列表
     */
    public void setXListViewListener(IXListViewListener listener, int id) {
        mListViewListener = listener;
        mListenerId = id;
    }

    public void stopRefresh() {
        // The header is already collapsed after startRefresh, so this only matters if the header
        // is open for another reason.
        resetHeader();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener without replacing this list as the real scroll listener, so pull
        // tracking keeps getting onScroll.
        mScrollListener = listener;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Clamped at 0, so pushing back up past closed leaves the header at zero height rather
        // than negative.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void resetHeader() {
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    private void resetFooter() {
        mFooterView.setBottomMargin(0);
        mFooterView.setState(XListViewFooter1.STATE_NORMAL);
    }

    private void invokeOnScrolling() {
        // Only listeners that implement OnXScrollListener hear about header and footer pulls.
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void startRefresh() {
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh(mListenerId);
        }
        // The refreshing hint is replaced in the same call, because the header collapses straight
        // after the listener returns.
        resetHeader();
    }

    private void startLoadMore() {
        // E.g. page size 22 with 15 rows counted means there is no full page yet, so nothing is
        // loaded.
        if (!mEnablePullLoad || mNoreset || mTotalItemCount < mPageNum) {
            return;
        }
        mFooterView.setState(XListViewFooter1.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore(mListenerId);
        }
        resetFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a move arrives without a down having been seen, it becomes the starting point, so its
        // delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // getAction is not masked, so up, cancel and secondary-pointer actions all reach the
        // release branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // A finger move of 90 px opens the header by 50 px; setSelection(0) keeps the
                    // header row at the top while it grows.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                    invokeOnScrolling();
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // Moving up gives a negative deltaY, which grows the margin: 90 px up adds 50
                    // px.
                    int margin = mFooterView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
                    mFooterView.setBottomMargin(margin);
                    // At density 2 the threshold is 100 px, so a margin of exactly 100 still shows
                    // the normal state.
                    mFooterView.setState(margin > mPullLoadMoreDelta ? XListViewFooter1.STATE_READY : XListViewFooter1.STATE_NORMAL);
                    invokeOnScrolling();
                }
                break;
            default:
                mLastY = -1;
                // An open header takes priority over the footer; a pull past the header height
                // refreshes, and anything shorter just collapses.
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                } else if (getLastVisiblePosition() == mTotalItemCount - 1 && mFooterView.getBottomMargin() > 0) {
                    // The footer is reset whether or not the pull went far enough to load.
                    if (mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        // Every event also reaches ListView, so ordinary scrolling carries on alongside the pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saved before forwarding, so pulls and startLoadMore use the latest count.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 列表滚动的回调，头尾被拉动时还会回调 onXScrolling
     */
    public interface OnXScrollListener extends OnScrollListener {
        /**
         * Called on each move that changes the header height or the footer margin.
         */
        void onXScrolling(View view);
    }

    /**
     * 刷新和加载更多的回调，id 为 setXListViewListener 时给的值
     */
    public interface IXListViewListener {
        /**
         * Called once per release past the header height; the header is collapsed right after it
         * returns.
         */
        void onRefresh(int id);

        /**
         * Called only when pull load is on, the last page has not been reached and the list holds
         * at least a page.
         */
        void onLoadMore(int id);
    }

    /**
     * 列表所在页面对触摸事件的处理
     */
    public interface ListViewHandleEvent {
        void handleTouchEvent(MotionEvent event);
    }
}
