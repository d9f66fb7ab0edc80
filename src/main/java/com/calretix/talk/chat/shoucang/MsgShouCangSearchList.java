/*
 * Runs a keyword search over saved favorites and shows the paged results in a pull-to-refresh
 * list. A search tap or a refresh goes through onRefresh, which asks getData for page 1, and a
 * push at the bottom goes through onLoadMore for the next page. getData parses each response into
 * main and list and binds or refills the adapter behind a header/footer wrapper.
 * setDoesCanLoadMore then uses main's current_page and pages to turn load-more on or off. An id
 * returned to onActivityResult is dropped from list and passed back to this screen's caller when
 * it closes.
 */
package com.calretix.talk.chat.shoucang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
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

/**
 * Serves as its own pull-refresh, push-load-more, click and msgLinstener callback, so all list
 * state lives in the fields below.
 */
public class MsgShouCangSearchList extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, msgLinstener, View.OnClickListener {

    protected View mFailedLayout;
    protected View mNoDataLayout;
    protected TextView mNoDataStr;
    /**
     * One dialog shared by the search and delete requests, shown before each request is sent.
     */
    private ComProgressDialog _progressDialog;
    private View backImg;
    private String searchWordStr;
    private ImageView clearBut;
    private TextView searchBut;
    private EditText searchStr;


    Context context = this;
    /**
     * Last page requested or reported; after each non-empty result getData sets it to main's
     * current_page.
     */
    private int page = 1;
    /**
     * Page size sent with every search request: 12 items.
     */
    private int pageSize = 12;
    /**
     * Last parsed response; setDoesCanLoadMore and onLoadMore read its current_page and pages.
     */
    MShouCangList main = new MShouCangList();
    /**
     * Items shown, handed to the adapter in its constructor and through setData; each removal here
     * is followed by adapter.setData and a header refresh.
     */
    List<MShouCangList.FavoritesBean> list = new ArrayList<>();
    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;
    MsgShouCangListAdapter adapter;
    LinearLayout load_fail_lly;
    Boolean firstTime = true;
    /**
     * Wraps adapter so a ViewNoMore footer can be added or removed; change notifications go
     * through it rather than the inner adapter.
     */
    private HeaderAndFooterAdapter header;

    /**
     * Read from the launching intent and given to the adapter that getData builds.
     */
    private String evaluate_id;
    LinearLayout linTopTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_msg_shoucang_search_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        registerForContextMenu(rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);

        _progressDialog = new ComProgressDialog(context);
        initNoDataView();
        evaluate_id = getIntent().getStringExtra("evaluate_id");

        backImg = (View) this.findViewById(R.id.groupchat_search_back_img);
        backImg.setOnClickListener(this);
        clearBut = (ImageView) this.findViewById(R.id.groupchat_search_clear_but);
        searchBut = (TextView) this.findViewById(R.id.groupchat_search_but);
        clearBut.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        searchStr = (EditText) this.findViewById(R.id.groupchat_search_name);
        // Shows the clear button only while the box holds at least one character.
        searchStr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }
        });


        // Focus is placed on the search box first, as showSoftInput opens the keyboard for the
        // focused view.
        searchStr.requestFocus();
        searchStr.setFocusable(true);
        Handler handler = new Handler();
        // The keyboard is requested 800 ms later, after initView has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchStr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchStr, 0);
            }

        }, 800);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void btnDoClick(View v) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Finds the failure and no-result views and sets the no-result text; runs in initView, before
     * any request can touch them.
     */
    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);

        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
        mNoDataStr.setText("搜索无结果");
    }

    /**
     * Shows the failure layout; tapping it hides the layout and reruns page 1 with the current
     * search text.
     */
    public void requestError(String errorMsg) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load_fail_lly.setVisibility(View.GONE);
                onRefresh();
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }


    /**
     * Fetches one page for the current search box text. page and page_size travel as strings, and
     * page "1" means a fresh search.
     */
    public void getData(final String page, String page_size) {

        _progressDialog.show();
        AjaxParams params = new AjaxParams();
        // The keyword is trimmed and its spaces removed, so " red car " is sent as "redcar".
        String url = CommonHttpClentLinkNet.getInstants().getShouCangSearchListUrl(searchStr.getText().toString().trim().replace(" ", "").replace(" ", ""), page, page_size);
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                _progressDialog.dismiss();
                String responseStr = String.valueOf(t);
                if (responseStr != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(responseStr);
                    // A response that fails validation leaves list untouched, stops the indicators
                    // and toasts the server's biz_msg.
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        try {
                            // A page 1 response replaces list with an empty one first, so this
                            // holds only the new results. On load-more, the page is appended to
                            // what is shown.
                            main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShouCangList.class);
                            if ("1".equals(page)) {
                                list = new ArrayList<>();
                                adapter = null;
                            }
                            // A null body or null favorites adds nothing, so such a first page
                            // falls into the no-result branch.
                            if (main != null && main.getFavorites() != null) {
                                list.addAll(main.getFavorites());
                            }
                            // An empty combined list shows the no-result view instead of the list.
                            // Refresh and load-more indicators are cleared in both branches.
                            if (list.size() == 0) {
                                stopRefreshAndLoadMore();
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                rvListView.setVisibility(View.GONE);
                            } else {
                                mNoDataLayout.setVisibility(View.GONE);
                                rvListView.setVisibility(View.VISIBLE);
                                // adapter is null on the first load and after a page 1 response, so
                                // a new adapter is bound to the new list. Otherwise the existing one
                                // is refilled.
                                if (adapter == null) {
                                    adapter = new MsgShouCangListAdapter(MsgShouCangSearchList.this, list, MsgShouCangSearchList.this,true);
                                    adapter.setEvaluate_id(evaluate_id);
                                    rvListView.setLayoutManager(new LinearLayoutManager(context));
                                    //设置头尾部（在addfooterview之前一定要调用）
                                    header = new HeaderAndFooterAdapter(adapter);
                                    //设置adapter
                                    //设置列表显示
                                    rvListView.setAdapter(header);
                                } else {
                                    adapter.setData(list);
                                    header.notifyDataSetChanged();
                                }
                                // page follows the server, e.g. a reply for page 2 of 5 sets page
                                // to 2.
                                MsgShouCangSearchList.this.page = main.getCurrent_page();
                                if (mRefreshLayout.isRefreshing()) {
                                    mRefreshLayout.setRefreshing(false);
                                }
                                if (mRefreshLayout.isLoadMore()) {
                                    mRefreshLayout.setLoadMore(false);
                                }
                                // Runs after main holds this response, since the footer and
                                // load-more state come from main's paging fields.
                                setDoesCanLoadMore();
                                // Cleared after the first non-empty result, so adapters rebuilt by
                                // later page 1 results get null.
                                MsgShouCangSearchList.this.evaluate_id = null;
                                MsgShouCangSearchList.this.page = main.getCurrent_page();
                            }


                        } catch (Exception e) {
                            requestError("");
                            e.printStackTrace();
                        }
                    } else {
                        stopRefreshAndLoadMore();
                        BaseToast.show(context, mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                _progressDialog.dismiss();
                stopRefreshAndLoadMore();
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                requestError("");
            }
        });
    }

    /**
     * Clears whichever of the pull-refresh and load-more indicators is active and does nothing
     * when neither is.
     */
    private void stopRefreshAndLoadMore() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRefreshLayout.isLoadMore()) {
            mRefreshLayout.setLoadMore(false);
        }
    }

    /**
     * 设置是否能加载更多
     */
    private void setDoesCanLoadMore() {
        // Example: current_page 2 of pages 3 keeps load-more on and removes the footer;
        // current_page 3 of 3 turns load-more off and adds one ViewNoMore footer, only if none is
        // there yet.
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
        // Pull-to-refresh is registered here only, so in this class it becomes active once a
        // non-empty result has been shown.
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // getData drops list and adapter once page 1 arrives, so a failed search keeps the shown
        // items and their adapter.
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
        // page is set to the one after the last loaded before the request, so a failed load-more
        // skips none; getData then replaces it with the server's current_page.
        if (main.getCurrent_page() < main.getPages()) {
            page = main.getCurrent_page() + 1;
            _progressDialog.show();
            getData(String.valueOf(page), String.valueOf(pageSize));
        } else {
            // On the last page the push listener is detached, so further pushes request nothing.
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
     * Deletes a favorite by id through an HTTP DELETE. On a valid response it toasts the server
     * message and removes the first item with that id from list.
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
            public void onSuccess(Object t) {
                _progressDialog.dismiss();
                String responseStr = String.valueOf(t);
                if (responseStr != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(responseStr);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        BaseToast.show(context, mRes.getBiz_msg());
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(delID)) {
                                list.remove(i);
                                break;
                            }
                        }
                        // adapter and header are used directly, which needs a non-empty result to
                        // have been shown before.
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
                // On failure the server message is toasted and list is left unchanged.
                BaseToast.show(context, strMsg);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            }
        });
    }

    @Override
    public void delShouCang(String id) {
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.groupchat_search_back_img) {
            // Back goes through onBackPressed so that any removed id reaches the caller.
            onBackPressed();
        } else if (id == R.id.groupchat_search_load_fail_lly) {

        } else if (id == R.id.groupchat_search_clear_but) {
            // Emptying the text also hides the clear button through the TextWatcher.
            searchStr.setText("");
        } else if (id == R.id.groupchat_search_but) {
            // A blank or all-space keyword only toasts a prompt; otherwise onRefresh runs page 1
            // with the new text.
            if (BaseComFunc.isNull(searchStr.getText().toString().trim())) {
                BaseToast.show(context, "请输入关键字");
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!BaseComFunc.isNull(delID)) {
            Intent intent = new Intent();
            intent.putExtra("delID", delID);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Id of the last item removed through onActivityResult, empty until one arrives.
     */
    String delID = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1008 with RESULT_OK is handled. data is read without a null check, and
        // adapter and header must already exist.
        if (requestCode == 1008 && resultCode == RESULT_OK) {
            delID = data.getStringExtra("delID");
            if (!BaseComFunc.isNull(delID)) {
                // Removes only the first item whose id equals delID; the adapter and header are
                // refreshed even when delID is empty.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(delID)) {
                        list.remove(i);
                        break;
                    }
                }
            }
            adapter.setData(list);
            header.notifyDataSetChanged();
        }
    }
}
