/*
 * Shows the user's group-chat invites as a paged list with pull-to-refresh, push-to-load-more and
 * long-press deletion. Each resume calls onRefresh, which resets to page 1 and calls getData.
 * getData's callback parses the page into main, merges its invites into list and binds them
 * through MsgGroupInviteListAdapter wrapped in a HeaderAndFooterAdapter; setDoesCanLoadMore then
 * uses main to decide whether more pages exist. Deletion takes two steps: the adapter's long-press
 * stores an id through delInvite into DelId, and choosing the context-menu item sends it to
 * sendDelReq, which removes the row locally on success. A failed or rejected load shows a
 * tap-to-retry view.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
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
import com.calretix.talk.chat.group.model.MMsgInviteList;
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

public class MsgGroupInviteList extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, msgLinstener {
    KLMTopBarView inTitle;
    SuperSwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the activity itself; the same object is used for the progress dialog, toasts and the
     * layout manager.
     */
    Context context = MsgGroupInviteList.this;
    private ComProgressDialog _progressDialog;
    RecyclerView rvListView;
    LinearLayout linTopTag;
    LinearLayout load_fail_lly;
    /**
     * Read from the launching intent in initView. It is handed only to an adapter built while it
     * is still set, and it is cleared after any successful load, so an adapter rebuilt later
     * receives null.
     */
    private String evaluate_id;
    MsgGroupInviteListAdapter adapter;
    private HeaderAndFooterAdapter header;
    protected TextView mNoDataStr;
    protected View mNoDataLayout;
    protected View mFailedLayout;

    /**
     * Page last requested or, after a successful load, the server's current_page. The retry view
     * re-requests this value, so after a failed load-more it retries the same next page.
     */
    private int page = 1;
    /**
     * Page size sent as a string with every list request.
     */
    private int pageSize = 12;

    /**
     * Last parsed list response; setDoesCanLoadMore and onLoadMore compare its current_page with
     * pages to decide whether another page exists.
     */
    MMsgInviteList main = new MMsgInviteList();
    /**
     * Collects items across pages. A page 1 response swaps in a new list, so page 1 never appends
     * to stale rows.
     */
    List<MMsgInviteList.ChatGroupInvitesBean> list = new ArrayList<>();
    Boolean firstTime = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_msg_invite_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        // Lets a long-press on a row open the menu built in onCreateContextMenu; the row's
        // long-click listener records the invite id first.
        registerForContextMenu(rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the first, and rows from later pages are
        // dropped once that response succeeds.
        onRefresh();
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

    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
        mNoDataStr.setText("暂无数据");
    }

    /**
     * Shows the failure view and makes a tap on it hide the view and re-request the current page,
     * without showing the progress dialog.
     */
    public void requestError(String message) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(View.GONE);
                getData(String.valueOf(page), String.valueOf(pageSize));
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }


    /**
     * page is kept as a string and compared with "1" to tell a refresh from a load-more; page_size
     * goes straight into the URL.
     */
    public void getData(final String page, String page_size) {
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getGroupInviteListUrl(page, page_size);
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());

        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object response) {
                // Dismissed before parsing, so the dialog closes even when the result is rejected
                // or parsing throws.
                _progressDialog.dismiss();
                String responseText = String.valueOf(response);
                if (responseText != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(responseText);
                    // Only a result accepted by ValidateResult is parsed; otherwise the server's
                    // biz_msg is toasted, both indicators are stopped and the retry view is shown.
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        try {
                            main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MMsgInviteList.class);
                            // A page 1 response starts a new list and adapter.
                            if ("1".equals(page)) {
                                list = new ArrayList<>();
                                adapter = null;
                            }
                            // When the parsed page has no invite array, nothing is appended but
                            // the rows are still bound.
                            if (main != null && main.getChat_group_invites() != null) {
                                list.addAll(main.getChat_group_invites());
                            }
                            rvListView.setVisibility(View.VISIBLE);
                            // A page 1 response nulls the adapter, so a refresh rebuilds the adapter
                            // and its header wrapper. Otherwise the grown list is passed in and the
                            // wrapper is notified, because the RecyclerView is bound to the
                            // wrapper.
                            if (adapter == null) {
                                adapter = new MsgGroupInviteListAdapter(MsgGroupInviteList.this, list, MsgGroupInviteList.this);
                                adapter.setEvaluate_id(evaluate_id);
                                rvListView.setLayoutManager(new LinearLayoutManager(context));
                                header = new HeaderAndFooterAdapter<>(adapter);
                                rvListView.setAdapter(header);
                            } else {
                                adapter.setData(list);
                                header.notifyDataSetChanged();
                            }
                            // Uses the server's current_page rather than the requested number; for
                            // example, a load-more for "3" answered with current_page 3 leaves
                            // page at 3, so the next onLoadMore asks for 4.
                            MsgGroupInviteList.this.page = main.getCurrent_page();
                            // Both indicators are cleared because the same callback serves
                            // pull-to-refresh and push-to-load-more.
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                            if (mRefreshLayout.isLoadMore()) {
                                mRefreshLayout.setLoadMore(false);
                            }
                            setDoesCanLoadMore();
                            evaluate_id = null;
                            MsgGroupInviteList.this.page = main.getCurrent_page();
                        } catch (Exception e) {
                            requestError("");

                            e.printStackTrace();
                        }
                    } else {
                        BaseToast.show(context, mRes.getBiz_msg());
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (mRefreshLayout.isLoadMore()) {
                            mRefreshLayout.setLoadMore(false);
                        }
                        requestError("");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                // A transport failure also dismisses the dialog and stops both indicators before
                // showing the retry view; strMsg is only logged.
                _progressDialog.dismiss();
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (mRefreshLayout.isLoadMore()) {
                    mRefreshLayout.setLoadMore(false);
                }
                requestError("");
            }
        });
    }

    /**
     * Example: current_page 2 of 3 keeps load-more enabled and removes the first footer if there
     * is one; current_page 3 of 3 disables load-more and adds a single ViewNoMore footer. The
     * footer-count checks stop repeated calls from adding a second footer or removing one that is
     * absent. This class registers the pull-to-refresh listener only here, so pulling to refresh
     * takes effect after the first successful load.
     */
    private void setDoesCanLoadMore() {
        if (main.getCurrent_page() < main.getPages()) {
            mRefreshLayout.setOnPushLoadMoreListener(MsgGroupInviteList.this);
            if (header != null && header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        } else {
            mRefreshLayout.setOnPushLoadMoreListener(null);
            if (header != null && header.getFootersCount() == 0) {
                ViewNoMore nomore = new ViewNoMore(MsgGroupInviteList.this);
                header.addFootView(nomore);
                header.notifyDataSetChanged();
            }
        }
        mRefreshLayout.setOnPullRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        // Resets paging. The list and adapter are replaced only when the page 1 response succeeds,
        // so a failed refresh keeps the shown items and their adapter.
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
        // Re-checks the page count; past the last page it unregisters load-more instead of sending
        // a request.
        if (main.getCurrent_page() < main.getPages()) {
            // Set to the page after the last one loaded. It is corrected from current_page on success.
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
     * Deletes one invite by id; the local list changes only after the server accepts the deletion.
     */
    private void sendDelReq(String delID) {
        _progressDialog.show();
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getGroupInviteDelUrl(delID);
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());

        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Delete(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object response) {
                _progressDialog.dismiss();
                String responseText = String.valueOf(response);
                if (responseText != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(responseText);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        BaseToast.show(context, mRes.getBiz_msg());
                        // Removes only the first row with a matching id; if none matches, the list
                        // stays as it is but the wrapper is still notified.
                        for (int i =0; i< list.size();i++){
                            if (list.get(i).getId().equals(delID)){
                                list.remove(i);
                                break;
                            }
                        }
                        // The notify goes to the header wrapper because the RecyclerView is bound
                        // to it, not to the inner adapter.
                        adapter.setData(list);
                        header.notifyDataSetChanged();
                    } else {
                        BaseToast.show(context, mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                _progressDialog.dismiss();
                // On failure the library's message is toasted and the list is left untouched.
                BaseToast.show(context, strMsg);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            }
        });
    }

    /**
     * Invite id recorded by the last long-press; it is reset to an empty string once the delete
     * item is chosen.
     */
    String DelId;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds one menu item with id 0, which onContextItemSelected treats as delete.
        menu.add(0, 0, 1, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // Clearing DelId after sending ties each delete request to one long-press.
            if (!BaseComFunc.isNull(DelId)) {
                sendDelReq(DelId);
                DelId = "";
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void delInvite(String id ,View v) {
        DelId = id;
    }

}
