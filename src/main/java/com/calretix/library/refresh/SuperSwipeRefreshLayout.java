/*
 * Lays out one content child plus two built-in text views, a header above it and a footer below
 * it, and moves them by a single signed offset. Touch handling first decides, in
 * onInterceptTouchEvent or onTouchEvent, whether a drag is a pull (content at its top) or a push
 * (content at its bottom). onTouchEvent then turns finger travel into an offset. On release past
 * the tip height it switches to refreshing or loading and calls the listener. In that state the
 * layout stops intercepting until the caller sets the state back to false.
 */
package com.calretix.library.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。只放一个内容 View（列表、RecyclerView 或 ScrollView）。
 * 内容到顶后下拉显示头部，拉过头部高度松手即刷新；到底后上拉显示尾部，拉过尾部高度松手即加载。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /** 手指移动距离与头尾移动距离之比 */
    private static final float DRAG_RATE = 0.5f;
    /** 头部、尾部高度（dp） */
    private static final int HEADER_HEIGHT_DP = 50;

    /**
     * Minimum finger travel in pixels, taken from ViewConfiguration, before a move counts as a
     * drag.
     */
    private final int mTouchSlop;
    /**
     * Shared height of the header and footer, and also the release threshold; 50 dp is 100 px at
     * density 2.
     */
    private final int mHeaderHeight;
    private final TextView mHeadView;
    private final TextView mFooterView;
    /**
     * Found by getTarget on first use and then cached, so a child swapped in later is not picked
     * up.
     */
    private View mTarget;

    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;

    private boolean mRefreshing;
    private boolean mLoadMore;
    private boolean mTargetScrollWithLayout = true;

    /** 头部露出的高度（下拉为正，上拉为负） */
    private int mOffset;
    /**
     * The Y of the last ACTION_DOWN seen by checkDrag. Drag distance is measured from it, not from
     * where the slop was crossed.
     */
    private float mDownY;
    private boolean mBeingPulled;
    private boolean mBeingPushed;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mHeadView = createTipView(context, "下拉刷新");
        mFooterView = createTipView(context, "上拉加载更多");
        // Added in the constructor, so they are children 0 and 1, and a content child inflated
        // from XML comes after them.
        addView(mHeadView);
        addView(mFooterView);
    }

    private static TextView createTipView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setVisibility(GONE);
        return view;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    /**
     * 内容是否跟随头部、尾部一起移动
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Opens the header to its full height. Clearing closes it only when the offset is
        // positive, so an open footer is left alone.
        if (refreshing) {
            mHeadView.setText("正在刷新...");
            setOffset(mHeaderHeight);
        } else if (mOffset > 0) {
            setOffset(0);
        }
    }

    public boolean isLoadMore() {
        return mLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        if (loadMore) {
            mFooterView.setText("正在加载...");
            setOffset(-mHeaderHeight);
        } else if (mOffset < 0) {
            setOffset(0);
        }
    }

    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeadView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        // Direction -1 asks whether the content can still scroll toward its top; false means a
        // downward drag may start a pull.
        return target != null && ViewCompat.canScrollVertically(target, -1);
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        return target != null && ViewCompat.canScrollVertically(target, 1);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        mHeadView.setVisibility(offset > 0 ? VISIBLE : GONE);
        mFooterView.setVisibility(offset < 0 ? VISIBLE : GONE);
        // The views are moved by relayout, not by translation, so every offset change triggers a
        // measure and layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int tipSpec = MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY);
        mHeadView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
        mFooterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // With mTargetScrollWithLayout off, the content stays in place and the tips slide over it.
        int targetTop = top + (mTargetScrollWithLayout ? mOffset : 0);
        View target = getTarget();
        if (target != null) {
            target.layout(left, targetTop, left + width, targetTop + height);
        }
        // At offset 0 the header sits just above the top and is hidden. At offset 60 with a 100 px
        // header and no top padding, headTop is -40, so 60 px show.
        int headTop = top + Math.max(mOffset, 0) - mHeaderHeight;
        mHeadView.layout(left, headTop, left + width, headTop + mHeaderHeight);
        // The footer starts just below the bottom edge; an offset of -60 lifts it so that 60 px
        // show.
        int footTop = top + height + Math.min(mOffset, 0);
        mFooterView.layout(left, footTop, left + width, footTop + mHeaderHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only while idle and enabled, and only once checkDrag has seen a drag start;
        // from then on, moves go to onTouchEvent.
        return !mRefreshing && !mLoadMore && isEnabled() && checkDrag(ev);
    }

    /**
     * 按下时记下位置，移动时判断是否开始下拉或上拉
     */
    private boolean checkDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingPulled = false;
                mBeingPushed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Pull is checked first. A push needs upward travel beyond the slop and content
                // that cannot scroll further down. Each needs its listener to be set.
                if (dy > mTouchSlop && mPullRefreshListener != null && !canChildScrollUp()) {
                    mBeingPulled = true;
                } else if (-dy > mTouchSlop && mPushLoadMoreListener != null && !canChildScrollDown()) {
                    mBeingPushed = true;
                }
                break;
            default:
                break;
        }
        // The flags stay set until ACTION_UP or ACTION_CANCEL in onTouchEvent, or until the next
        // ACTION_DOWN.
        return mBeingPulled || mBeingPushed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadMore || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        // 内容没有接住触摸（如列表为空）时，由这里判断拖动
        if (!mBeingPulled && !mBeingPushed) {
            // Returning true claims the gesture so later moves reach this method; once checkDrag
            // sets a flag, the next move is handled by the switch below.
            checkDrag(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Finger travel is halved: 240 px down gives a distance of 120, which passes the
                // threshold with a 100 px header.
                int distance = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mBeingPulled) {
                    // Clamped at zero, so moving back above the start point closes the header
                    // instead of turning into a push.
                    distance = Math.max(distance, 0);
                    mHeadView.setText(distance > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    mPullRefreshListener.onRefreshPullDistance(distance);
                    mPullRefreshListener.onRefreshPullEnable(distance > mHeaderHeight);
                    setOffset(distance);
                } else {
                    // Upward travel is negative, so it is negated; e.g. -240 px gives a distance
                    // of 120 and an offset of -120.
                    distance = Math.max(-distance, 0);
                    mFooterView.setText(distance > mHeaderHeight ? "松开加载更多" : "上拉加载更多");
                    mPushLoadMoreListener.onLoadMorePushDistance(distance);
                    mPushLoadMoreListener.onLoadMorePushEnable(distance > mHeaderHeight);
                    setOffset(-distance);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a real ACTION_UP past the height triggers the action; a cancelled gesture
                // always springs back to 0.
                boolean pass = Math.abs(mOffset) > mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mBeingPulled) {
                    mBeingPulled = false;
                    if (pass) {
                        // The state is set before the listener runs, so the callback sees
                        // isRefreshing as true and the layout has already stopped intercepting.
                        setRefreshing(true);
                        mPullRefreshListener.onRefresh();
                    } else {
                        setOffset(0);
                    }
                } else {
                    mBeingPushed = false;
                    if (pass) {
                        setLoadMore(true);
                        mPushLoadMoreListener.onLoadMore();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * 下拉刷新的回调
     */
    public interface OnPullRefreshListener {

        void onRefresh();

        void onRefreshPullDistance(int distance);

        void onRefreshPullEnable(boolean enable);
    }

    /**
     * 上拉加载更多的回调
     */
    public interface OnPushLoadMoreListener {

        void onLoadMore();

        void onLoadMorePushDistance(int distance);

        void onLoadMorePushEnable(boolean enable);
    }
}
