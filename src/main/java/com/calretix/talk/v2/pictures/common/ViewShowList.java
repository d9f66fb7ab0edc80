/*
 * Shows a refreshable list of items in a staggered grid, with optional header views on top and a
 * "no more" footer at the bottom. The item adapter is wrapped in a HeaderAndFooterAdapter, and
 * every header or footer change and data refresh goes through that wrapper.
 * SuperSwipeRefreshLayout pull and push gestures, item clicks and like clicks are passed to a
 * ViewShowListListener, which later ends them with refreshViewEnd, loadViewEnd or doLikeResult.
 * Headers are kept in a fixed order: search, upload, tweet, sort. A running scroll offset drives
 * the back-to-top button and is reported to an optional scroll listener.
 */
package com.calretix.talk.v2.pictures.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calretix.library.custom.SpacesItemDecoration;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.customview.HeartView;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.m_show.detail.MiaoXiuDetailActivty;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.MShowListTweet;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.pictures.detail.PicturesDetailActivity;
import com.calretix.talk.v2.pictures.person_detail.PicturesViewAdapter;
import com.calretix.talk.v2.pictures.person_detail.PicturesViewListener;
import com.calretix.talk.v2.pictures.person_detail.PicturesViewScrollListener;

import java.util.List;

public class ViewShowList<T> extends LinearLayout implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, PicturesViewListener {

    /**
     * Chooses the layout and the item type: 2 gives two columns of MPicturesItemBean, and any
     * other value gives one column of MShowItemBean.
     */
    private int mType = 2;//2-看图购  3-秒秀
    private Activity mContext;
    private boolean doesShowLeft = true;
    private boolean doesMyPictures = false;
    /**
     * Boxed, but it is unboxed in the footer checks, so it must not be set to null.
     */
    private Boolean doesCanAddMore = false;
    private int tabType = 0;

    private ScrollRecyclerView mRecycle;
    private SuperSwipeRefreshLayout mRefreshLayout;
    private PicturesViewAdapter mPicturesAdapter;
    private PicturesViewScrollListener scrollListener;
    private ViewShowListListener listener;
    private KLMStaggeredGridLayoutManager layoutManager;

    /**
     * Screen Y of the recycler's top edge; -1 means it has not been measured yet.
     */
    private int topMarging = -1;

    private HeaderAndFooterAdapter header;
    private ViewBottomNoData viewFootNoData;
    private ViewUpload viewUpload;
    private ViewTweet viewTweet;
    private ViewSortView viewSort;
    private ViewSearch viewSearch;

    private KLMEduSohoIconTextView backToTop;
    private HeartView likeBg;

    /**
     * Items must match mType, because the click handlers cast them to MPicturesItemBean or
     * MShowItemBean by position.
     */
    private List<T> picturesList;
    /**
     * Running vertical scroll offset, built from each dy and reset to 0 by the back-to-top and
     * scroll-to-top paths.
     */
    private int distance;

    /**
     * Tells the tweet, sort and search header rebuilds whether the upload view should be put back
     * in.
     */
    private boolean doesShowUpload = false;
    private Handler handler = new Handler();

    /**
     * Leaves doesCanAddMore false and tabType 0, so a non-empty starting list shows the "no more"
     * footer and push-to-load is off.
     */
    public ViewShowList(Activity context, List<T> picturesList, int type, boolean doesLeft, boolean doesMyPictures, ViewShowListListener listener) {
        super(context);
        mContext = context;
        this.picturesList = picturesList;
        mType = type;
        doesShowLeft = doesLeft;
        this.doesMyPictures = doesMyPictures;
        this.listener = listener;
        initView();
    }

    public ViewShowList(Activity context, List<T> picturesList, int type, boolean doesLeft, boolean doesMyPictures, ViewShowListListener listener, boolean doesCanAddMore, int tabType) {
        super(context);
        mContext = context;
        this.picturesList = picturesList;
        mType = type;
        doesShowLeft = doesLeft;
        this.doesMyPictures = doesMyPictures;
        this.listener = listener;
        this.doesCanAddMore = doesCanAddMore;
        this.tabType = tabType;
        initView();
    }

    /**
     * Does nothing if called before initView has found the recycler.
     */
    public void setDoesCanMove(boolean doesCanScroll) {
        if (mRecycle != null) {
            mRecycle.setDoesCanScroll(doesCanScroll);
        }
    }

    public void setScrollListener(PicturesViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Inflates the layout into this view and wires up the views. Order matters: showViewEmpty and
     * initData both use mRecycle, and initData also sets listeners on mRefreshLayout, so both must
     * be looked up first.
     */
    public void initView() {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_show_list, this, true);

        mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backToTop = (KLMEduSohoIconTextView) mView.findViewById(R.id.view_showlist_back_to_top);
        // Jumps back to the first item, clears the offset, hides the button, and reports the zero
        // offset so scroll listeners stay in step.
        backToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecycle != null) {
                    mRecycle.scrollToPosition(0);
                    distance = 0;
                    backToTop.setVisibility(GONE);
                    if (scrollListener != null) {
                        scrollListener.onScrollDistance(distance);
                    }
                }
            }
        });

        likeBg = (HeartView) mView.findViewById(R.id.view_showlist_like_bg);

        mRecycle = (ScrollRecyclerView) mView.findViewById(R.id.view_showlist_recycle);
        mRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.view_showlist_recycle_refresh);

        mRefreshLayout.setTargetScrollWithLayout(true);
        mRefreshLayout.setOnPullRefreshListener(this);
        mRefreshLayout.setOnPushLoadMoreListener(this);
        showViewEmpty(false);
        initData();

        mRecycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Offset is the sum of all dy values since the last reset, not a position read
                // from the layout.
                distance += dy;  //dy是你竖直滑动时的距离

                // With a 1920 px screen, scrolling down to an offset of 2000 shows the button;
                // scrolling back to 1800 hides it again.
                if (distance > ScreenUtil.getScreenHeight()) {
                    backToTop.setVisibility(VISIBLE);
                } else {
                    backToTop.setVisibility(GONE);
                }

                if (scrollListener != null) {
                    scrollListener.onScrollDistance(distance);
                    scrollListener.onScroll(dx, dy);
                }
            }
        });
    }

    /**
     * White background for the empty state, the klm_F5 colour otherwise.
     */
    public void showViewEmpty(boolean doesEmpty) {
        if (doesEmpty) {
            mRecycle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            mRecycle.setBackgroundColor(mContext.getResources().getColor(R.color.klm_F5));
        }
    }

    public void showViewEmpty(String des, String des2) {

    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public RecyclerView getRecyView() {
        return mRecycle;
    }

    /**
     * Creates the upload view once and reuses it afterwards. Only when it is not already a header
     * are all headers rebuilt with upload second; later calls just update its progress and status.
     * A null path becomes an empty string.
     */
    public void showViewUpload(int type, String path, int jindu, String status, int umPassNum) {
        if (viewUpload == null) {
            LogUtil.d("ZZZ", "\u65b0\u5efa\u4e0b\u8f7d\u9875\u9762\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
            viewUpload = new ViewUpload(mContext);
            viewUpload.setTag("viewUpload");
        }
        if (path == null) {
            path = "";
        }
        if (!header.doesHaveThisView(viewUpload)) {
            header.removeAllHeadView();

            if (viewSearch != null) {
                header.addHeaderView(viewSearch);
            }
            header.addHeaderView(viewUpload);
            if (viewTweet != null) {
                header.addHeaderView(viewTweet);
            }
            if (viewSort != null) {
                header.addHeaderView(viewSort);
            }
            header.notifyDataSetChanged();
        }
        // Set after the header rebuild, so later tweet, sort or search rebuilds keep the upload
        // view in place.
        doesShowUpload = true;
        viewUpload.showView(type, path, jindu, status, umPassNum);
    }

    /**
     * The view object is kept, so a later showViewUpload reuses it.
     */
    public void removeViewUpload() {
        if (viewUpload != null) {
            LogUtil.d("ZZZ", "删除下载");
            header.removeHeadView(viewUpload);
            doesShowUpload = false;
            header.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first footer when show is false.
     */
    public void doesNeedShowRecyclerView(boolean show) {
        if (!show) {
            header.removeFootView(0);
        }
    }

    /**
     * First call builds the tweet view and rebuilds headers as search, upload (if showing), tweet, sort.
     * Later calls only update its content.
     */
    public void showViewTweet(String title, List<MShowListTweet> list) {
        if (viewTweet == null) {
            viewTweet = new ViewTweet(mContext, title, list);
            viewTweet.setTag("viewTweet");

            header.removeAllHeadView();

            if (viewSearch != null) {
                header.addHeaderView(viewSearch);
            }

            if (doesShowUpload && viewUpload != null) {
                header.addHeaderView(viewUpload);
            }
            header.addHeaderView(viewTweet);

            if (viewSort != null) {
                header.addHeaderView(viewSort);
            }
            header.notifyDataSetChanged();
        } else {
            viewTweet.setViewTweet(title, list);
        }
    }


    /**
     * Clears the field so that the next showViewTweet builds a new view and rebuilds the headers.
     */
    public void removeViewTweet() {
        if (viewTweet != null) {
            header.removeHeadView(viewTweet);
            header.notifyDataSetChanged();
            viewTweet = null;
        }
    }

    /**
     * First call builds the sort bar and rebuilds headers as search, upload (if showing), tweet, sort.
     * Later calls only update the selected type.
     */
    public void showViewSort(String type, ViewSortView.ViewSortViewListener listener) {
        if (viewSort == null) {
            viewSort = new ViewSortView(mContext, type, listener);
            viewSort.setTag("viewSort");

            header.removeAllHeadView();

            if (viewSearch != null) {
                header.addHeaderView(viewSearch);
            }
            if (doesShowUpload && viewUpload != null) {
                header.addHeaderView(viewUpload);
            }
            if (viewTweet != null) {
                header.addHeaderView(viewTweet);
            }
            header.addHeaderView(viewSort);
            header.notifyDataSetChanged();
        } else {
            viewSort.setTypeChangedUI(type);
        }
    }

    /**
     * Only the first call has an effect. Headers become search, then upload if showing, tweet, sort.
     */
    public void showViewSearch(Context context, int searchType) {
        if (viewSearch == null) {
            viewSearch = new ViewSearch(context, searchType);
            viewSearch.setTag("search");

            header.removeAllHeadView();
            header.addHeaderView(viewSearch);

            if (doesShowUpload && viewUpload != null) {
                header.addHeaderView(viewUpload);
            }
            if (viewTweet != null) {
                header.addHeaderView(viewTweet);
            }
            if (viewSort != null) {
                header.addHeaderView(viewSort);
            }
            header.notifyDataSetChanged();
        }
    }


    /**
     * Remaining number of posts the user may publish; onViewAddPicture opens the picker only when
     * it is above zero.
     */
    private int canSendNum;
    private String canSendNumContent;

    public int getCanSendNum() {
        return canSendNum;
    }

    public void setCanSendNum(int canSendNum) {
        this.canSendNum = canSendNum;
    }

    public String getCanSendNumContent() {
        // Falls back to a built-in limit message when no text was given.
        return TextUtils.isEmpty(canSendNumContent) ? "每天发布的看图购超过数量限制" : canSendNumContent;
    }

    public void setCanSendNumContent(String canSendNumContent) {
        this.canSendNumContent = canSendNumContent;
    }

    public void setCanSendPictures(int num, String content) {
        canSendNum = num;
        canSendNumContent = content;
    }

    /**
     * Builds the layout manager, the decoration, the adapter and the header wrapper. It runs once
     * from initView.
     */
    private void initData() {
        if (mType == 2) {
            // Two columns for type 2 and one for other types; setDataChanged later updates the
            // count with the same rule.
            layoutManager = new KLMStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            layoutManager.setAutoMeasureEnabled(true);
        } else {
            layoutManager = new KLMStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        }
        mRecycle.setLayoutManager(layoutManager);

        //禁用嵌套滑动
        mRecycle.setNestedScrollingEnabled(false);
        mRecycle.addItemDecoration(new SpacesItemDecoration(16));
        mRecycle.setPadding(0, 0, 0, 0);

        // On each scroll-state change, tells the layout manager to recompute which column each
        // item goes in, because gap handling is turned off.
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        mPicturesAdapter = new PicturesViewAdapter<T>(mContext, picturesList, mType, this, doesShowLeft, doesMyPictures, tabType);
        // The recycler is given this wrapper, not the item adapter, so all refreshes call
        // notifyDataSetChanged on the wrapper.
        header = new HeaderAndFooterAdapter(mPicturesAdapter);

        viewFootNoData = new ViewBottomNoData(mContext);

        // A non-empty list that cannot grow gets the "no more" footer and loses push-to-load. An
        // empty list, or one that can grow, has no footer and keeps push-to-load.
        if(!doesCanAddMore && picturesList.size()>0){
            header.addFootView(viewFootNoData);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }else{
            removeFootViewForRecycler(header);
            mRefreshLayout.setOnPushLoadMoreListener(this);
        }

        mRecycle.setAdapter(header);
    }

    /**
     * Replaces the whole list and redraws every row; insertPos is not read.
     */
    public void setDataInsert(List<T> data, int insertPos){
        picturesList = data;
        mPicturesAdapter.setDataChanged(picturesList);
        header.notifyDataSetChanged();
    }

    public void setDataRemoved(List<T> data, int insertPos){
        picturesList = data;
        mPicturesAdapter.setDataChanged(data);
        header.notifyDataSetChanged();
    }

    public void setDataChanged(List<T> infoList) {
        this.picturesList = infoList;
        mPicturesAdapter.setDataChanged(infoList);
        header.notifyDataSetChanged();
    }

    /**
     * Applies a new list and new display flags together, then updates the column count, the footer
     * and the refresh gestures from them.
     */
    public void setDataChanged(List<T> picturesList, int type, boolean doesLeft, boolean doesMyPictures, boolean doesCanAddMore) {
        LogUtil.d("DIM", "doesCanAddMore == " + doesCanAddMore);
        this.picturesList = picturesList;
        this.mType = type;
        this.doesShowLeft = doesLeft;
        this.doesMyPictures = doesMyPictures;
        this.doesCanAddMore = doesCanAddMore;
        // For example, switching from type 3 to type 2 changes one column to two without building
        // a new layout manager.
        layoutManager.setSpanCount(mType == 2 ? 2 : 1);

        if (mPicturesAdapter == null) {
            mPicturesAdapter = new PicturesViewAdapter<T>(mContext, picturesList, mType, this, doesShowLeft, doesMyPictures, tabType);
            mRecycle.setAdapter(header);
        } else {
            mPicturesAdapter.setDataChanged(picturesList, mType, doesShowLeft, doesMyPictures);
            header.notifyDataSetChanged();
        }
        if(!doesCanAddMore && picturesList.size()>0){
            // Adds the footer only when none is present, so repeated calls never add it twice.
            addFootEmptyView(header, viewFootNoData);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }else{
            removeFootViewForRecycler(header);
            mRefreshLayout.setOnPushLoadMoreListener(this);
        }

        // With an empty list, pull-to-refresh is turned off completely, both the listener and the
        // layout.
        if(picturesList.size()>0){
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        }else{
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        }
    }

    public void setDoesCanScroll(boolean doesCanScroll) {

    }

    /**
     * Adds any view as a header; with doesCleanHistory it first clears all headers, including
     * search, upload, tweet and sort. Nothing happens before initData has made the wrapper.
     */
    public void addViewHeader(View header, boolean doesCleanHistory) {
        if (this.header != null) {
            if (doesCleanHistory) {
                this.header.removeAllHeadView();
            }
            this.header.addHeaderView(header);
            this.header.notifyDataSetChanged();
        }
    }

    /**
     * Detaches the adapter listener and both refresh listeners, so callbacks stop once the host is
     * gone.
     */
    public void onViewDestory() {
        if (mPicturesAdapter != null) {
            mPicturesAdapter.removeListener();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }
    }

    public void refreshViewEnd() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void loadViewEnd() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setLoadMore(false);
        }
    }

    //回到顶部
    public void scrollToTop() {
        mRecycle.scrollToPosition(0);
        distance = 0;
    }


    /**
     * With no listener, the spinner is stopped at once so it does not keep spinning.
     */
    @Override
    public void onRefresh() {
        LogUtil.d("ViewShowList", "onRefresh");
        if (listener != null) {
            listener.onGetRefresh(doesShowLeft);
        } else {
            refreshViewEnd();
        }
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    /**
     * Same as onRefresh, but for push-to-load.
     */
    @Override
    public void onLoadMore() {
        LogUtil.d("ViewShowList", "onLoadMore");
        if (listener != null) {
            listener.onGetMore(doesShowLeft);
        } else {
            loadViewEnd();
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    /**
     * Turns the tap point into coordinates relative to the recycler, then, depending on the app
     * and on mType, sends the user to login or toggles the like.
     */
    @Override
    public void onLikeClick(boolean left, int position, int x, int y) {

        // Measured once on the first like tap and cached after that.
        if (topMarging < 0) {
            int[] array = new int[2];
            mRecycle.getLocationOnScreen(array);
            topMarging = array[1];
        }

        // For example, a tap at screen (300, 800) with the recycler top at 200 draws the heart at
        // (290, 600).
        int relY = y - topMarging;
        int relX = x - 10;

        // In this branch a user with no ID is sent to a login activity named by class and nothing
        // is liked. A type other than 2 or 3 does nothing.
        if (AppInitData.getInstance().doesKLMApp()) {
            if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(mContext).getCurrentUserID())) {
                Intent inten = new Intent();
                inten.setClassName(mContext, "com.calretix.thalassa.ui.person.Login");
                mContext.startActivity(inten);
                return;
            } else {
                if (mType == 2) { //看图购
                    onKLMLikeClick(position, true, relX, relY);
                } else if (mType == 3) {
                    onKLMLikeClick(position, false, relX, relY);
                }
            }
        } else {
            onMiaomiLikeClick(position, relX, relY);
        }
    }


    /**
     * When doesShow is false, shows the heart overlay and plays the animation at (x, y); when
     * true, hides the overlay.
     */
    private void doesNeedShowLike(boolean doesShow, int x, int y) {
        if (!doesShow) {
            likeBg.setVisibility(VISIBLE);
            likeBg.addHeadt(x, y, new HeartView.onAnimatorStatusListener() {
                @Override
                public void onAnimatorFinish() {
                }
            });
        } else {
            likeBg.setVisibility(GONE);
        }
    }

    /**
     * Flips the like state: have_praise 1 gives doLike 0, and anything else gives 1. The heart
     * plays only when liking. The new state is reported with type 3.
     */
    private void onMiaomiLikeClick(int pos, int x, int y) {
        MShowItemBean bean = (MShowItemBean) picturesList.get(pos);
        int doLike = 0;
        if (bean.getHave_praise() == 1) {
            doLike = 0;
        } else {
            doLike = 1;
        }
        doesNeedShowLike(doLike == 0, x, y);
        if (listener != null) {
            listener.onLickClick(doesShowLeft, 3, pos, doLike);
        }
    }

    /**
     * Type 2 items are read as MPicturesItemBean and use is_like; any other type falls back to the
     * MShowItemBean path.
     */
    private void onKLMLikeClick(int pos, boolean doesPictures, int x, int y) {
        if (doesPictures) {

            MPicturesItemBean bean = (MPicturesItemBean) picturesList.get(pos);
            int doLike = 0;
            if (bean.getIs_like() == 1) {
                doLike = 0;
            } else {
                doLike = 1;
            }
            doesNeedShowLike(doLike==0, x, y);
            if (listener != null) {
                listener.onLickClick(doesShowLeft, 2, pos, doLike);
            }
        } else {
            onMiaomiLikeClick(pos, x, y);
        }
    }

    /**
     * Called by the host after a like request, with the updated list; pos is not read and the
     * whole list is redrawn.
     */
    public void doLikeResult(List<T> picturesList, int pos) {
        this.picturesList = picturesList;
        mPicturesAdapter.setDataChanged(picturesList);
        header.notifyDataSetChanged();
    }

    /**
     * Users who are not logged in are sent to login. Otherwise the picker opens only while
     * canSendNum is above zero, allowing up to 9 photos or videos with the camera and without
     * GIFs.
     */
    @Override
    public void onViewAddPicture() {
        if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(mContext).getCurrentUserID())) {
            Intent inten = new Intent();
            inten.setClassName(mContext, "com.calretix.thalassa.ui.person.Login");
            mContext.startActivity(inten);
        } else {
            if (getCanSendNum() > 0) {
                FilePickerBuilder.getInstance().setMaxCount(9)
                        .enableVideoPicker(true)
                        .enableCameraSupport(true)
                        .showGifs(false)
                        .showFolderView(true)
                        .setPickerAlreadyData(null, null, null)
                        .setPickerType(2)
                        .enableOrientation(true)
                        .pickPhoto(mContext);
            } else {
                // The toast uses getCanSendNumContent, so a default message shows when none was
                // set.
                BaseToast.showShort(mContext, getCanSendNumContent());
            }
        }
    }

    /**
     * Positions at or beyond the list size, such as the footer, do nothing.
     */
    @Override
    public void onItemClick(boolean left, int pos) {
        if (pos < picturesList.size()) {
            Intent inten = new Intent();
            if (mType == 2) { //看图购
                MPicturesItemBean bean = (MPicturesItemBean) picturesList.get(pos);
                inten.setClass(mContext, PicturesDetailActivity.class);
                inten.putExtra("pictureID", String.valueOf(bean.getId()));
                inten.putExtra("pos", pos);
                // Separate request codes, 10089 here and 10088 below, let the activity result tell
                // which detail screen returned; "pos" is sent so the result can be matched to the
                // row.
                mContext.startActivityForResult(inten, 10089);
            } else {
                MShowItemBean bean = (MShowItemBean) picturesList.get(pos);
                inten.setClass(mContext, MiaoXiuDetailActivty.class);
                inten.putExtra("material_id", String.valueOf(bean.getMaterial_id()));
                inten.putExtra("pos", pos);
                mContext.startActivityForResult(inten, 10088);
            }
        }
    }

    /**
     * Only non-type-2 items open the detail screen, with to_comment set; type 2 taps do nothing.
     */
    @Override
    public void onItemClickToTalk(boolean left, int pos) {
        if (pos < picturesList.size()) {
            Intent inten = new Intent();
            if (mType != 2) {
                MShowItemBean bean = (MShowItemBean) picturesList.get(pos);
                inten.setClass(mContext, MiaoXiuDetailActivty.class);
                inten.putExtra("material_id", String.valueOf(bean.getMaterial_id()));
                inten.putExtra("pos", pos);
                inten.putExtra("to_comment", true);
                mContext.startActivityForResult(inten, 10088);
            }
        }
    }

    /**
     * Adds the footer only when there are no footers yet.
     */
    private void addFootEmptyView(HeaderAndFooterAdapter header, ViewBottomNoData nomore){
        if (header.getFootersCount() == 0) {
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first footer, if there is one, and refreshes the wrapper.
     */
    private void removeFootViewForRecycler(HeaderAndFooterAdapter header){
        if(header !=null && header.getFootersCount() > 0){
            header.removeFootView(0);
            header.notifyDataSetChanged();
        }
    }
}
