/*
 * Shows a paged list of picture tweets in a RecyclerView, wrapped by a header/footer adapter
 * inside a pull-to-refresh layout. Every fetch goes through getOrderList, which shows a progress
 * dialog and asks the presenter for one page; results arrive through the contract's onGetDataBack
 * callback. On success the JSON is parsed into mGoods: page 1 replaces mGoodsList and later pages
 * append to it. onGeDtaBack then builds or refreshes the adapters, stops the spinners, and decides
 * whether load-more, pull-refresh and the empty view apply. mGoods keeps the last page number and
 * total page count, which onLoadMore and setDoesCanLoadMore read.
 */
package com.calretix.talk.v2.pictures.tweet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.SpacesItemDecoration;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.talk.R;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.model.MShowListTweet;
import com.calretix.talk.v2.model.pictures.MTweet;
import com.calretix.talk.v2.pictures.common.ViewEmpty;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 美图推文列表
 */
public class PicturesTweetActivity extends BaseActivity implements PicturesTweetContract.IPicturesTweetView,
        SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener{

    private SuperSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecycle;
    /**
     * Rows gathered across all loaded pages; the inner adapter is given this same list reference.
     */
    private List<MShowListTweet> mGoodsList;
    private PicturesTweetAdapter adapter;
    private ViewEmpty emptyView;
    /**
     * Last parsed page response; its page and total_page values drive paging.
     */
    private MTweet mGoods;
    private PicturesTweetPresent mPresent;
    /**
     * Wraps the inner adapter so a footer can be added; it is created on the first successful load
     * and is null until then.
     */
    private HeaderAndFooterAdapter header;
    private ComProgressDialog mProgressDialog;
    private KLMTopBarView klmTopBarView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_tweet;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRecycle = (RecyclerView) findViewById(R.id.pictures_failed_recycler);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.pictures_failed_refreshlayout);
        klmTopBarView = (KLMTopBarView) findViewById(R.id.pictures_tweet_topbar);
        klmTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        mPresent = new PicturesTweetPresent(this);
        // The first load always asks for page 1, so its response replaces the list rather than
        // appending to it.
        getOrderList(1);
    }

    @Override
    public void onGetDataBack(MResponse response, int page) {
        // On failure only the spinners and the dialog are reset; the list, the adapters and the
        // empty view keep their previous state.
        if(response.doesSuccess()){
            // Parsing must come first, because onGeDtaBack reads mGoodsList and mGoods.
            getGoodsList(response.getData());
            onGeDtaBack();
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置是否能加载更多
     */
    private void setDoesCanLoadMore() {
        // Three cases. With no page data or a total of zero, the no-more footer is shown and
        // load-more is detached. With page below the total, load-more is attached and the footer
        // is dropped. On the last page, the footer is added once. Example: page 2 of 5 enables
        // load-more; page 5 of 5 shows the footer.
        if (mGoods == null || mGoods.getTotal_page() == 0) {
            addFootEmptyView(header);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        } else if (mGoods.getPage() < mGoods.getTotal_page()) {
            mRefreshLayout.setOnPushLoadMoreListener(this);
            removeFootViewForRecycler(header);

        } else if (mGoods.getPage() == mGoods.getTotal_page() && header.getFootersCount() == 0) {
            addFootEmptyView(header);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }

        // Pull-to-refresh is offered only once there are rows; an empty list disables the whole
        // layout.
        if (mGoodsList != null && mGoodsList.size() > 0) {
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        } else{
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 判断是否显示默认页面
     */
    private void doesNeedShowEmptyView() {
        if (mGoodsList == null || mGoodsList.size() == 0) {
            // The empty view is created only once while the list stays empty, so repeated empty
            // responses do not stack duplicate views.
            if (emptyView == null) {
                emptyView = new ViewEmpty(this);
                emptyView.setShowDes("暂无数据", "");
                showEmptyView(emptyView);
            }
            mRecycle.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
        } else {
            ViewEmpty viewEmpty = emptyView;
            removeEmptyView(viewEmpty);
            // Clearing the field after removal lets the next empty result create and add a fresh
            // view.
            emptyView = null;
            mRecycle.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
    }

    private void getGoodsList(String json) {
        // An empty string leaves mGoodsList and mGoods unchanged, so onGeDtaBack just redraws the
        // previous state.
        if(TextUtils.isEmpty(json)){
            return;
        }
        MTweet goods = new MTweet();
        try {
            JSONObject dataJson = new JSONObject(json);
            // Malformed JSON throws from the JSONObject constructor and is caught below; any
            // exception before the assignment to mGoods leaves it at the previous page.
            goods = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), goods.getClass());
            // Page 1 replaces the list reference; later pages append in place, so the adapter that
            // shares that reference sees the new rows.
            if (goods.getPage() == 1) {
                mGoodsList = goods.getList();
            } else {
                mGoodsList.addAll(goods.getList());
            }
            mGoods = goods;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getOrderList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one parsed, e.g. page 3 after page 2.
        getOrderList(mGoods.getPage() + 1);
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    //获取列表数据
    private void getOrderList(int page) {
        // The dialog is dismissed either in onGeDtaBack or in the failure branch of onGetDataBack.
        showProgress();
        mPresent.getPicturesTweet(page);
    }

    private void showProgress() {
        // The dialog is created lazily and then reused; the isShowing check keeps overlapping
        // requests from showing it twice.
        if (mProgressDialog == null) {
            mProgressDialog = new ComProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.showProgress();
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showEmptyView(ViewEmpty emptyView) {
        if (emptyView == null) {
            emptyView = new ViewEmpty(this);
        }
        // The view is inserted at index 1 of the layout root, so it sits just after the first
        // child.
        getRootView(this).addView(emptyView, 1);

    }

    public void removeEmptyView(ViewEmpty emptyView) {
        if (emptyView != null) {
            getRootView(this).removeView(emptyView);
        }
    }

    /**
     * 获取layout的rootview
     */
    private static ViewGroup getRootView(Activity context) {
        // The layout root is the first child of the content frame, cast to ViewGroup.
        return (ViewGroup) ((ViewGroup) (context.findViewById(android.R.id.content))).getChildAt(0);
    }

    //给Recycler添加Foot为无更多了,
    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        // The footer is added only when there is none, so repeated calls keep a single no-more
        // view.
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            nomore.setNomoreDes("没有更多的了");
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        if (header != null && header.getFootersCount() > 0) {
            // Removes the first footer, which is the no-more view added by addFootEmptyView.
            header.removeFootView(0);
            header.notifyDataSetChanged();
        }
    }

    private void onGeDtaBack() {
        // The first success creates the adapter, layout manager, 20-unit item spacing and wrapper.
        // Later calls only swap the list, so the spacing decoration is never added twice.
        if (adapter == null) {
            adapter = new PicturesTweetAdapter(this, mGoodsList);
            mRecycle.setLayoutManager(new LinearLayoutManager(this));
            mRecycle.addItemDecoration(new SpacesItemDecoration(20));
            header = new HeaderAndFooterAdapter<PicturesTweetAdapter>(adapter);
            mRecycle.setAdapter(header);
        } else {
            adapter.setListChanged(mGoodsList);
            header.notifyDataSetChanged();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRefreshLayout.isLoadMore()) {
            mRefreshLayout.setLoadMore(false);
        }
        // setDoesCanLoadMore needs header, which exists by now. The empty-view check runs last, so
        // its visibility and enabled settings are the final ones.
        setDoesCanLoadMore();
        dismissProgress();
        doesNeedShowEmptyView();
    }


}
