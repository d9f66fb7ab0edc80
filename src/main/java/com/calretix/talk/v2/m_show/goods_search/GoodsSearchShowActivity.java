/*
 * Lets the user search goods by keyword and pick one to send back to the calling screen. A keyword
 * comes from the launching intent or from the input box. getOrderList sends it to the presenter,
 * and the reply arrives in onGetDataBack. getGoodsList parses that reply into mGoods and
 * mGoodsList, and onGeDtaBack then builds or refreshes the list and sets the footer,
 * pull-to-refresh, load-more and empty states. The word field is shared state: refresh and
 * load-more reuse the last searched keyword, and tapping a row finishes the activity with that
 * item as its result.
 */
package com.calretix.talk.v2.m_show.goods_search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.SpacesItemDecoration;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.model.GoodsItemShow;
import com.calretix.talk.v2.model.GoodsListShow;
import com.calretix.talk.v2.pictures.common.ViewEmpty;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Acts as its own presenter view, refresh listener, load-more listener and row-click listener, so
 * all of these callbacks land on this one instance.
 */
public class GoodsSearchShowActivity extends BaseActivity implements GoodsSearchShowContract.IGoodsSearchShowView, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, GoodsSearchShowAdapter.ShowGoodsItemClickListener {


    private GoodsSearchShowPresent mPresent;

    private RecyclerView mRecycle;
    private SuperSwipeRefreshLayout mRefreshLayout;

    private HeaderAndFooterAdapter header;
    private GoodsSearchShowAdapter adapter;
    private ComProgressDialog mProgressDialog;
    private KLMEduSohoIconTextView back;
    private KLMEduSohoIconTextView cancel;
    private EditText input;
    /**
     * Keyword of the current search, set from the intent extra or from the input box and reused by
     * refresh and load-more.
     */
    private String word;
    private ViewEmpty emptyView;
    private KLMImageView delete;


    /**
     * The same reference is handed to the adapter, so appending later pages here changes what the
     * adapter shows.
     */
    private List<GoodsItemShow> mGoodsList;         //商品列表
    /**
     * Last parsed page, holding the current page number and page count that the paging decisions
     * read.
     */
    private GoodsListShow mGoods;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_goods_search;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRecycle = (RecyclerView) findViewById(R.id.pictures_failed_recycler);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.pictures_failed_refreshlayout);
        back = (KLMEduSohoIconTextView) findViewById(R.id.pictures_goods_back);
        cancel = (KLMEduSohoIconTextView) findViewById(R.id.pictures_goods_cancel);
        input = (EditText) findViewById(R.id.pictures_goods_edit);
        delete = (KLMImageView) findViewById(R.id.pictures_goods_edit_delete);
        delete.setOnClickListener(view -> input.setText(""));
        mPresent = new GoodsSearchShowPresent(this);
        word = getIntent().getStringExtra("search");
        // Page 1 is searched right away only when the launching intent carried a non-empty
        // keyword; otherwise the list stays unbuilt until the user searches.
        if (!TextUtils.isEmpty(word)) {
            getOrderList(1);
        }

        back.setOnClickListener(v -> onBackPressed());
        cancel.setOnClickListener(view -> onSearchClick());

        input.setHint("请输入您想秀的商品关键词");
    }

    @Override
    public void onRefresh() {                   //刷新时执行的操作
        // Refresh always reloads page 1, which makes getGoodsList replace the list instead of
        // appending to it.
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
        // Requests the page after the last one parsed, e.g. page 2 after page 1;
        // setDoesCanLoadMore attaches this listener only when mGoods is non-null and has pages
        // left.
        getOrderList(mGoods.getPage() + 1);
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresent != null) {
            // Cancels any search still in flight so its reply is not delivered after the activity
            // is destroyed.
            mPresent.unSubscribe();
        }
    }

    private void getOrderList(int page) {
        // The progress dialog is shown before each request, and both reply paths in onGetDataBack
        // dismiss it.
        showProgress();
        LogUtil.d("DIM", "搜索 word = " + word);
        mPresent.getGoodsSearch(word, page);
    }

    private void showProgress() {
        // Created lazily once and reused; the isShowing check keeps repeated requests from
        // stacking the dialog.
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


    @Override
    public void onDetailClick(int pos) {
        Intent intent = new Intent();
        // The row position indexes mGoodsList directly; the item goes back to the caller under the
        // extra "goods" with result code 10860, and the activity closes.
        intent.putExtra("goods", mGoodsList.get(pos));
        setResult(10860, intent);
        finish();

    }

    /**
     * Inserts the empty view at index 1 of the layout root, creating a plain one when none is
     * given.
     */
    public void showEmptyView(@Nullable ViewEmpty emptyView) {
        if (emptyView == null) {
            emptyView = new ViewEmpty(this);
        }
        getRootView(this).addView(emptyView, 1);
    }

    public void removeEmptyView(@Nullable ViewEmpty emptyView) {
        if (emptyView != null) {
            getRootView(this).removeView(emptyView);
        }
    }

    private static ViewGroup getRootView(Activity context) {
        // The first child of the content frame is the root view inflated from this activity's
        // layout.
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        // Adds the no-more footer only when no footer exists, so at most one is ever added this
        // way.
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        //删除footview
        if (header != null && header.getFootersCount() > 0) {
            header.removeFootView(0);
            header.notifyDataSetChanged();
        }
    }

    private void onGeDtaBack() {
        // The first successful reply builds the adapter chain once, wrapping
        // GoodsSearchShowAdapter in HeaderAndFooterAdapter so a footer can follow the rows; later
        // replies only swap the list and notify the wrapper.
        if (adapter == null) {
            adapter = new GoodsSearchShowAdapter(this, mGoodsList, this);
            mRecycle.setLayoutManager(new LinearLayoutManager(this));
            mRecycle.addItemDecoration(new SpacesItemDecoration(0));
            header = new HeaderAndFooterAdapter(adapter);
            mRecycle.setAdapter(header);
        } else {
            adapter.setListChanged(mGoodsList);
            header.notifyDataSetChanged();
        }
        // Both spinners are stopped whichever gesture or search produced the reply.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRefreshLayout.isLoadMore()) {
            mRefreshLayout.setLoadMore(false);
        }
        // Order matters here. Footer and listeners are set first, then doesNeedShowEmptyView has
        // the final say on whether the refresh layout is enabled.
        setDoesCanLoadMore();
        dismissProgress();
        doesNeedShowEmptyView();
    }

    /**
     * 判断是否需要加载reFreshLayout的加载更多方法，如果已经没有可以加载的列表了，就移除加载更多的回调。
     */
    private void setDoesCanLoadMore() {
        // No page info, or a page count of 0, means nothing more can load: show the no-more footer
        // and turn load-more off.
        if (mGoods == null || mGoods.getPage_count() == 0) {
            addFootEmptyView(header);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        } else {
            // Example: page 2 of 3 keeps load-more on and drops the footer, while page 3 of 3 adds
            // the footer once and turns load-more off. Any other combination leaves both as they
            // are.
            if (mGoods.getPage() < mGoods.getPage_count()) {
                mRefreshLayout.setOnPushLoadMoreListener(this);
                removeFootViewForRecycler(header);
            } else if ((mGoods.getPage() == mGoods.getPage_count()) && header.getFootersCount() == 0) {
                addFootEmptyView(header);
                mRefreshLayout.setOnPushLoadMoreListener(null);
            }
        }
        // Pull-to-refresh is offered only when at least one row is shown.
        if (mGoodsList != null && mGoodsList.size() > 0) {
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        } else {
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 根据当前的adapter数据列表来判断，当前页面，是否需要显示emptyView。
     */
    private void doesNeedShowEmptyView() {
        if (mGoodsList == null || mGoodsList.size() == 0) {
            // The empty view is created and added only once; while this field holds it, later
            // empty replies do not add a second copy.
            if (emptyView == null) {
                emptyView = new ViewEmpty(this);
                emptyView.setShowDes("暂无数据", "");
                showEmptyView(emptyView);
            }
            mRecycle.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
        } else {
            // Clearing the field lets a later empty result create and add a fresh empty view.
            removeEmptyView(emptyView);
            emptyView = null;
            mRecycle.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
    }



    /**
     * 功能：获取搜索商品列表。
     *
     * @param data => 解析json获得。
     */
    private void getGoodsList(String data) {
        if (!TextUtils.isEmpty(data)) {
            // A blank model is assigned before parsing, so if parsing throws, mGoods is left as
            // that blank instance and mGoodsList keeps its old rows. Empty data leaves both fields
            // untouched.
            mGoods = new GoodsListShow();
            try {
                JSONObject dataJson = new JSONObject(data);
                mGoods = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), mGoods.getClass());
                // Page 1 or lower replaces the list with the parsed one; later pages append, e.g.
                // page 2 adds its items after those of page 1.
                if (mGoods.getPage() <= 1) {
                    mGoodsList = mGoods.getSpu_list();
                } else {
                    mGoodsList.addAll(mGoods.getSpu_list());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onGetDataBack(MResponseData mResponse, String word, int page) {
        // On a valid response the list is parsed and rendered. Otherwise the spinners and dialog
        // are reset and an error toast is shown, and the current rows and paging state stay as
        // they were.
        if (CommonUtilJson.ValidateResult(mResponse)) {
            getGoodsList(mResponse.getData());
            onGeDtaBack();
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            dismissProgress();
            BaseToast.showBaseErrorShort(this);
        }
    }

    /**
     * 功能：输入框右侧点击事件 完成按钮。
     */
    private void onSearchClick() {
        // The stored keyword keeps its spaces; only the emptiness check uses the space-stripped
        // copy, so input such as "   " is rejected.
        word = input.getText().toString();
        String tmpstr = word.replace(" ", "");        //去除空格
        if (TextUtils.isEmpty(tmpstr)) {
            BaseToast.showShort(this, "请输入关键字");
        } else {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden before the new page-1 search starts.
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getOrderList(1);
        }
    }

}
