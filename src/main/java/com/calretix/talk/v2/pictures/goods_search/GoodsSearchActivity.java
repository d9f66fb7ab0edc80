/*
 * Drives a goods search screen whose mode comes from the "from" extra and whose first query comes
 * from the "search" extra. In "order" mode it fetches page 1 as soon as the view is set up, and it
 * also allows a search with an empty box. Each request goes through getOrderList to the presenter,
 * which calls back onGetDataBack. A successful result is parsed into mGoods and mGoodsList, then
 * onGeDtaBack builds or refreshes the list and sets the load-more, refresh and empty-view state.
 * Tapping a row returns that item to the caller and closes the screen.
 */
package com.calretix.talk.v2.pictures.goods_search;

import android.app.Activity;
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
import com.calretix.library.base.MResponse;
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
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.model.GoodsItemPictures;
import com.calretix.talk.v2.model.GoodsList;
import com.calretix.talk.v2.pictures.common.ViewEmpty;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class GoodsSearchActivity extends BaseActivity implements GoodsSearchContract.IGoodsSearchView, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, GoodsSearchAdapter.GoodsItemClickListener {
    private HeaderAndFooterAdapter header;
    /**
     * All items loaded so far, across pages; the adapter is given this same list reference.
     */
    private List<GoodsItemPictures> mGoodsList;
    /**
     * The last page parsed; its page and total_page decide whether load-more stays on and which
     * page comes next.
     */
    private GoodsList mGoods;
    private GoodsSearchAdapter adapter;
    private RecyclerView mRecycle;
    private SuperSwipeRefreshLayout mRefreshLayout;
    private ViewEmpty emptyView;
    private ComProgressDialog mProgressDialog;
    private KLMEduSohoIconTextView cancel;
    private KLMEduSohoIconTextView back;
    private EditText input;
    private GoodsSearchPresent mPresent;
    private KLMImageView delete;
    /**
     * Query sent with every request; it starts from the intent extra and is overwritten on each
     * search click.
     */
    private String word;
    /**
     * Mode extra; "order" changes the hint, the empty-state text and allows empty searches.
     */
    private String from;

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
        delete= (KLMImageView) findViewById(R.id.pictures_goods_edit_delete);
        // Clearing the box sends no request, and word keeps its old value until the next search
        // click.
        delete.setOnClickListener(v -> input.setText(""));
        mPresent = new GoodsSearchPresent(this);
        word = getIntent().getStringExtra("search");
        from = getIntent().getStringExtra("from");
        back.setOnClickListener(v -> onBackPressed());
        cancel.setOnClickListener(v -> onSearchClick());
        // Order mode loads page 1 at once, using whatever word the "search" extra supplied.
        if (from.equals("order")) {
            input.setHint("输入您买过的商品关键词");
            getOrderList(1);
        } else {
            input.setHint("请输入您想秀的商品关键词");
        }
    }

    /**
     * Removes spaces only to test for emptiness; the word sent keeps its spaces. For example, "  "
     * gives tmpstr "", so outside order mode a toast is shown, yet word has already been set to "
     * ".
     */
    private void onSearchClick() {
        word = input.getText().toString();
        String tmpstr = word.replace(" ", "");
        if (from.equals("order") || !TextUtils.isEmpty(tmpstr)) {
            //点击搜索 先关闭输入法
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //下载搜索后的数据
            getOrderList(1);
        }else {
            BaseToast.showShort(this, "请输入关键字");
        }
    }

    /**
     * Same check as onSearchClick but with no order-mode exception and no keyboard hiding.
     */
    private void onCancelClick() {
        word = input.getText().toString();
        String tmpstr = word.replace(" ", "");
        if (!TextUtils.isEmpty(tmpstr)) {
            getOrderList(1);
        }else {
            BaseToast.showShort(this, "请输入关键字");
        }
    }

    @Override
    public void onGetDataBack(MResponse response, String word, String from, int page) {
        // Only successful responses touch the list. The word, from and page passed back
        // are not used here.
        if (response.doesSuccess()) {
            getGoodsList(response.getData());
            onGeDtaBack();
        } else {
            // On failure, both spinners and the progress dialog are stopped so the screen is not
            // left waiting; the list and empty view keep their previous state.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            dismissProgress();
            BaseToast.showBaseErrorShortByDex(this, response.getBiz_msg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: page 1 of 3 registers load-more and removes the footer; page 3 of 3 adds the "no
     * more" footer once and unregisters load-more; total_page 0 does the same. When page is past
     * total_page, nothing changes. This needs header to be non-null, which onGeDtaBack ensures
     * before calling.
     */
    private void setDoesCanLoadMore() {
        if (mGoods == null || mGoods.getTotal_page() == 0) {
            addFootEmptyView(header);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        } else if (mGoods.getPage() < mGoods.getTotal_page()) {
            mRefreshLayout.setOnPushLoadMoreListener(this);
            removeFootViewForRecycler(header);
        } else if (mGoods.getPage() == mGoods.getTotal_page()) {
            // The footer count guard keeps the load-more listener in place if a footer is already
            // present.
            if (header.getFootersCount() == 0) {
                addFootEmptyView(header);
                mRefreshLayout.setOnPushLoadMoreListener(null);
            }
        }

        // Pull-to-refresh is offered only while there is at least one item.
        if (mGoodsList != null && mGoodsList.size() > 0) {
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        } else {
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * The empty view is created and inserted only once per empty spell, and it is dropped and set
     * to null when items appear, so the next empty result builds a fresh one.
     */
    private void doesNeedShowEmptyView() {
        if (mGoodsList == null || mGoodsList.size() == 0) {
            if (emptyView == null) {
                emptyView = new ViewEmpty(this);
                emptyView.setShowDes("暂无数据", "");
                showEmptyView(emptyView);
            }
            //搜索框为空
            if(from.equals("order") && TextUtils.isEmpty(word) ){
                emptyView.setShowDes("您还没有示例商城订单哦~", "");
            }else{
                emptyView.setShowDes("暂无数据", "");
            }
            mRecycle.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
        } else {
            removeEmptyView(emptyView);
            emptyView = null;
            mRecycle.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
    }

    /**
     * An empty json leaves everything unchanged. Page 1 replaces the list reference, and later
     * pages append to it. For example, 10 items on page 1 followed by 10 on page 2 gives 20 items.
     */
    private void getGoodsList(String json) {
        if (!TextUtils.isEmpty(json)) {
            GoodsList goods = new GoodsList();
            // If parsing throws, mGoods and mGoodsList are left unchanged.
            try {
                JSONObject dataJson = new JSONObject(json);
                // new JSONObject rejects text that is not a JSON object before the mapper runs,
                // and the exception sends control to the catch block.
                goods = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), goods.getClass());

                if (goods.getPage() == 1) {
                    mGoodsList = goods.getList();
                } else {
                    mGoodsList.addAll(goods.getList());
                }
                mGoods = goods;

            } catch (Exception e) {
                e.printStackTrace();
            }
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

    /**
     * Requests the page after the last one parsed. This listener is registered only when mGoods
     * exists and page < total_page.
     */
    @Override
    public void onLoadMore() {
        getOrderList(mGoods.getPage() + 1);
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    /**
     * The result arrives later in onGetDataBack; both branches there dismiss the progress dialog
     * shown here.
     */
    private void getOrderList(int page) {
        showProgress();
        LogUtil.d("DIM", "搜索 word = " + word);
        LogUtil.d("DIM", "搜索 from = " + from);
        mPresent.getGoodsSearch(word, from, page);
    }

    private void showProgress() {
        // The dialog is created lazily and never shown twice.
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

    /**
     * The view is inserted at index 1 of the layout root, so that root needs at least one child
     * already.
     */
    public void showEmptyView(ViewEmpty emptyView) {
        if (null == emptyView)
            emptyView = new ViewEmpty(this);
        ViewGroup rootView = getRootView(this);
        rootView.addView(emptyView, 1);
    }

    public void removeEmptyView(ViewEmpty emptyView) {
        if (null == emptyView)
            return;
        ViewGroup rootView = getRootView(this);
        rootView.removeView(emptyView);
    }

    /**
     * Returns the first child of the content frame, which is the root of the inflated layout.
     */
    private static ViewGroup getRootView(Activity context) {
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        // Adds at most one ViewNoMore footer.
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first footer and is a no-op when header is null.
     */
    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        if (header != null) {
            if (header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        }
    }

    /**
     * The first success creates the adapter wrapped in HeaderAndFooterAdapter and attaches it to
     * the recycler; later results hand the new list reference to the inner adapter and refresh the
     * wrapper. Spinners are stopped first, then load-more and refresh state is set, the dialog is
     * dismissed, and the empty view is shown or removed last.
     */
    private void onGeDtaBack() {
        if (adapter == null) {
            adapter = new GoodsSearchAdapter(this, mGoodsList, this);
            mRecycle.setLayoutManager(new LinearLayoutManager(this));
            mRecycle.addItemDecoration(new SpacesItemDecoration(0));
            header = new HeaderAndFooterAdapter<>(adapter);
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

        setDoesCanLoadMore();
        dismissProgress();

        doesNeedShowEmptyView();

    }

    @Override
    public void onDetailClick(int pos) {
        Intent intent = new Intent();
        // pos indexes mGoodsList directly, because the adapter holds the same list and no header
        // views are added.
        intent.putExtra("goods", mGoodsList.get(pos));
        // Result code 10086 carries the picked item back under the "goods" key.
        setResult(10086, intent);
        finish();
    }
}
