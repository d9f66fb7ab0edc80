/*
 * Shows a paged list of favorites fetched over HTTP in a RecyclerView wrapped by
 * HeaderAndFooterAdapter, with pull-to-refresh and push-to-load-more from SuperSwipeRefreshLayout.
 * initView wires the views and calls onRefresh, which requests page 1. onLoadMore requests the
 * page after main's current page. getData's success callback rebuilds or extends list, updates the
 * adapter and, through setDoesCanLoadMore, decides whether load-more stays on or a no-more footer
 * is shown. A long press stores the item's id in DelId through delShouCang, and the context menu
 * entry then sends a delete for that id; results from the detail (1008) and search (1009) screens
 * patch list or reload it.
 */
package com.calretix.talk.chat.shoucang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.shoucang.model.MShouCangList;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.jetbrains.annotations.Nullable;

public class MsgShouCangList extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, msgLinstener, View.OnClickListener {
    Context context = this;
    KLMTopBarView inTitle;
    private ComProgressDialog _progressDialog;
    MsgShouCangListAdapter adapter;
    private HeaderAndFooterAdapter header;

    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;
    LinearLayout linTopTag;
    /**
     * Id of the item last long-pressed, set by delShouCang and reset after the context menu sends
     * its delete request.
     */
    String DelId;

    /**
     * Page number of the current or last request; a successful response overwrites it with main's
     * current page, and requestError's retry reuses it.
     */
    private int page = 1;
    private int pageSize = 12;
    Boolean isNeedFresh = false;
    /**
     * Parsed body of the last successful list response; onLoadMore and setDoesCanLoadMore compare
     * its current page against its page count.
     */
    MShouCangList main = new MShouCangList();
    /**
     * Backing list shared with the adapter through setData; a page 1 response replaces it, while
     * deletions and onActivityResult edit it in place.
     */
    List<MShouCangList.FavoritesBean> list = new ArrayList<MShouCangList.FavoritesBean>();
    Boolean firstTime = true;
    LinearLayout load_fail_lly;
    protected View mFailedLayout;
    protected View mNoDataLayout;
    protected TextView mNoDataStr;
    /**
     * Read from the launching intent and possibly null; it is handed to each adapter this class
     * builds and set to null after every successful load.
     */
    private String evaluate_id;
    private TextView txtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_msg_shoucang_list;

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);

        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        // Registering the list for a context menu lets an item's long press, which its listener
        // leaves unconsumed, open onCreateContextMenu after the id is stored.
        registerForContextMenu(rvListView);

        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtSearch.setOnClickListener(this);

        _progressDialog = new ComProgressDialog(context);
        initNoDataView();


        evaluate_id = getIntent().getStringExtra("evaluate_id");

        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        // First load: shows the progress dialog and requests page 1 before any refresh or
        // load-more listener is attached.
        onRefresh();
    }

    @Override
    public void onClick(View v) {

        // Request code 1009 is matched in onActivityResult, which reloads from page 1 when the
        // search screen reports a deleted id.
        if (v.getId() == R.id.txtSearch) {
            isNeedFresh = true;
            Intent intent = new Intent();
            intent.setClass(context, MsgShouCangSearchList.class);
            startActivityForResult(intent, 1009);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void btnDoClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
        mNoDataStr.setText("暂无数据");
    }

    /**
     * Shows the failure layout and makes a tap on it hide the layout and request the current page
     * again.
     */
    public void requestError(String strErr) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(View.GONE);
                // page still holds the value set before the failed call, so a failed load of page
                // 3 retries page 3.
                getData(String.valueOf(page), String.valueOf(pageSize));
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    /**
     * Results are appended to list. Only a successful page 1 response replaces it, so calls for
     * later pages add to what is already shown.
     */
    public void getData(final String page_index, String pagesize) {

        AjaxParams params = new AjaxParams();
        // Page index and size travel in the URL; params stays empty and is only logged.
        String url = CommonHttpClentLinkNet.getInstants().getShouCangListUrl(page_index, pagesize);
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object o) {
                // Dismissed on every response, including ones that fail validation.
                _progressDialog.dismiss();
                String str = String.valueOf(o);
                if (str != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    // Only a response that passes ValidateResult changes the list; otherwise the
                    // server's biz_msg is toasted and the indicators stop, leaving the shown items
                    // as they are.
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {

                        try {
                            // A parse failure here, or any exception later in this block, goes to
                            // the catch and shows the failure layout.
                            main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShouCangList.class);

                            // A page 1 response starts a new list and adapter. Otherwise, if the
                            // response has no favorites, the list stays as it was.
                            if ("1".equals(page_index)) {
                                list = new ArrayList<>();
                                adapter = null;
                            }
                            if (main != null && main.getFavorites() != null)
                                list.addAll(main.getFavorites());

                            rvListView.setVisibility(View.VISIBLE);
                            // adapter is null on the first response and after each page 1
                            // response, so those build a new adapter, header wrapper and layout
                            // manager; later pages reuse them and only notify.
                            if (adapter == null) {
                                adapter = new MsgShouCangListAdapter(MsgShouCangList.this, list, MsgShouCangList.this, false);
                                adapter.setEvaluate_id(evaluate_id);
                                rvListView.setLayoutManager(new LinearLayoutManager(context));
                                header = new HeaderAndFooterAdapter(adapter);
                                rvListView.setAdapter(header);
                            } else {
                                // setData swaps the adapter's list reference; notifying the header
                                // wrapper redraws items and footer together.
                                adapter.setData(list);
                                header.notifyDataSetChanged();
                            }
                            // Taking the page from the response keeps page in step with what the
                            // server returned rather than what was asked for.
                            page = main.getCurrent_page();


                            // Both indicators are stopped because the same callback serves
                            // pull-to-refresh and load-more.
                            if (mRefreshLayout.isRefreshing())
                                mRefreshLayout.setRefreshing(false);
                            if (mRefreshLayout.isLoadMore())
                                mRefreshLayout.setLoadMore(false);
                            // Has to run after main is assigned, since it reads the new current
                            // page and page count.
                            setDoesCanLoadMore();

                            // Later adapters built by a page 1 response therefore receive null
                            // instead of the intent's value.
                            evaluate_id = null;
                            page = main.getCurrent_page();

                        } catch (Exception ex) {
                            requestError("");
                            ex.printStackTrace();
                        }
                    } else {
                        BaseToast.show(context, mRes.getBiz_msg());
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.setRefreshing(false);
                        if (mRefreshLayout.isLoadMore())
                            mRefreshLayout.setLoadMore(false);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                _progressDialog.dismiss();
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (mRefreshLayout.isLoadMore())
                    mRefreshLayout.setLoadMore(false);
                requestError("");
            }
        });
    }

    /**
     * While the last response's current page is below its page count, keeps load-more on and
     * removes the no-more footer; otherwise detaches load-more and adds one ViewNoMore. The
     * footer-count checks stop duplicates: with current page 3 of 3 the first call adds a footer
     * and a repeat call finds it and adds none.
     */
    private void setDoesCanLoadMore() {
        if (main.getCurrent_page() < main.getPages()) {
            mRefreshLayout.setOnPushLoadMoreListener(this);
            if (header != null && header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }

        } else {
            mRefreshLayout.setOnPushLoadMoreListener(null);
            if (header != null && header.getFootersCount() == 0) {
                ViewNoMore nomore = new ViewNoMore(this);
                header.addFootView(nomore);
                header.notifyDataSetChanged();
            }
        }
        // The pull-to-refresh listener is attached only here, so pull-to-refresh works only after
        // a load has succeeded.
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The list and adapter are replaced only when the page 1 response succeeds, so a failed
        // refresh keeps the shown items and their adapter.
        page = 1;
        _progressDialog.show();
        getData(String.valueOf(page), String.valueOf(pageSize));
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // Same comparison as setDoesCanLoadMore; with current page 2 of 5 this requests page 3,
        // and with no page left it detaches itself.
        if (main.getCurrent_page() < main.getPages()) {
            // The page after the last one loaded, so a failed load-more does not skip a page.
            page = main.getCurrent_page() + 1;
            _progressDialog.show();
            getData(String.valueOf(page), String.valueOf(pageSize));
        } else {
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    /**
     * Sends a delete for one favorite; when the server validates it, the first entry with that id
     * is dropped locally and the list redrawn, and on failure the list is unchanged and the error
     * text is toasted.
     */
    private void sendDelReq(final String delID) {
        _progressDialog.show();
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().delShouCangUrl(delID);
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Delete(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object o) {
                _progressDialog.dismiss();
                String str = String.valueOf(o);
                if (str != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        BaseToast.show(context, mRes.getBiz_msg());
                        // Linear scan by id that stops at the first match, so any later entry with
                        // the same id stays.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(delID)) {
                                list.remove(i);
                                break;
                            }
                        }
                        adapter.setData(list);
                        header.notifyDataSetChanged();

                    } else {
                        BaseToast.show(context, mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                _progressDialog.dismiss();
                BaseToast.show(context, strMsg);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            }
        });
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group 0, item id 0, order 1; onContextItemSelected matches item id 0.
        menu.add(0, 0, 1, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Menu item 0 sends a delete for the id stored by the last long press, then resets DelId; the
     * superclass handling runs in every case.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                if (!BaseComFunc.isNull(DelId)) {
                    sendDelReq(DelId);
                    DelId = "";
                }
            }
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Called from the adapter's long-click listener before the context menu opens; it only records
     * the id and sends nothing.
     */
    @Override
    public void delShouCang(String id) {
        DelId = id;
    }



    /**
     * Request 1008 comes from the detail screen started by the adapter. Its optional delID removes
     * that entry, and its optional detailID with str_update rewrites that entry's content, both
     * locally without a request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008 && resultCode == RESULT_OK) {
            String delID = data.getStringExtra("delID");
            if (!BaseComFunc.isNull(delID)) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(delID)) {
                        list.remove(i);
                        break;
                    }
                }
            }

            String detailID = data.getStringExtra("detailID");
            String str_update = data.getStringExtra("str_update");
            if (!BaseComFunc.isNull(detailID)) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(detailID)) {
                        // Only the first entry whose id equals detailID gets the new content.
                        list.get(i).setContent(str_update);
                        break;
                    }
                }
            }

            adapter.setData(list);
            header.notifyDataSetChanged();

        } else if (requestCode == 1009 && resultCode == RESULT_OK) {
            // A deletion reported by the search screen reloads from page 1 instead of removing one
            // entry locally.
            String delID = data.getStringExtra("delID");
            if (!BaseComFunc.isNull(delID)) {
                onRefresh();
            }
        }
    }

}
