/*
 * Shows a paged list of comment notifications for the current user, loading from one of two
 * backends depending on whether AppInitData reports the KLM app. onResume and pull-to-refresh call
 * onRefresh, which resets to page 1; push-to-load-more calls onLoadMore for the next page. Either
 * backend call passes the response data string to setData, which parses it into main and appends
 * to list. It then shows the list or the empty view and sets up the footer and listeners through
 * setDoesCanLoadMore. A network error, a null response or a parse failure shows the failure
 * layout, and tapping it retries the current page.
 */
package com.calretix.talk.v2.m_show.msg_second;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.msg_second.model.MGiveMePingLun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgPingLunListActivty extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener,
        SuperSwipeRefreshLayout.OnPushLoadMoreListener {
    /**
     * The activity itself, used as the context for the progress dialog, toasts and the
     * failure-retry callbacks.
     */
    Context context = this;
    private ComProgressDialog _progressDialog;
    KLMTopBarView inTitle;
    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;
    LinearLayout linTopTag;
    LinearLayout load_fail_lly;
    protected View mFailedLayout;
    protected View mNoDataLayout;
    protected TextView mNoDataStr;
    /**
     * 1-based page number sent with the next request; onRefresh resets it to 1 and onLoadMore
     * advances it.
     */
    private int page = 1;
    private int pageSize = 12;
    /**
     * Last parsed response. Its page and page_count decide whether more pages can be loaded, so it
     * starts as an empty object before any data arrives.
     */
    MGiveMePingLun main = new MGiveMePingLun();
    /**
     * Accumulates comments across pages. The adapter is given this same instance, so addAll in
     * setData changes what the adapter shows without a separate copy.
     */
    List<MGiveMePingLun.CommentListBean> list = new ArrayList<>();
    MsgPingLunListAdapter adapter;
    /**
     * Wraps the adapter so a "no more" footer can be added or removed below the comments.
     */
    private HeaderAndFooterAdapter header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pinglun_giveme_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        _progressDialog = new ComProgressDialog(context);
        initNoDataView();
        // The top bar style follows the app flavor, the same flag that picks the backend below.
        if (AppInitData.getInstance().doesKLMApp()) {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }
        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightLeftClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1 and discards previously loaded pages.
        onRefresh();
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

    /**
     * The empty-list message differs by app flavor; the failure layout is looked up here too so
     * requestError can show it.
     */
    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
        if (AppInitData.getInstance().doesKLMApp()) {
            mNoDataStr.setText("暂无数据");
        } else {
            mNoDataStr.setText("你的猫客很懒哦，赶紧发动他们");
        }
    }

    /**
     * Makes the failure layout visible and sets a tap handler that hides it and re-requests the
     * current page from the backend for this flavor. Because onLoadMore has already advanced page,
     * a failed load-more retries that same page.
     */
    public void requestError(String token) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(View.GONE);
                if (AppInitData.getInstance().doesKLMApp()) {
                    getDataKLM(String.valueOf(page), String.valueOf(pageSize));
                } else {
                    getData(String.valueOf(page), String.valueOf(pageSize));
                }
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    private void setData(String data) {
        try {
            main = JsonFuncMgr.getInstance().fromJsonDate(data, MGiveMePingLun.class);
            // A null comment_list appends nothing but still updates main, so page and page_count
            // are taken from the new response.
            if (main != null && main.getComment_list() != null) {
                list.addAll(main.getComment_list());
            }
            // The list only grows between refreshes, so the empty view can appear only after a
            // first-page load that returned no comments.
            if (list.size() == 0) {
                mNoDataLayout.setVisibility(View.VISIBLE);
                rvListView.setVisibility(View.GONE);
            } else {
                rvListView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                // onRefresh nulls adapter, so the first response after a refresh builds a new
                // adapter and header wrapper, dropping any old footer. Later pages only notify the
                // header, because the adapter already holds list.
                if (adapter == null) {
                    adapter = new MsgPingLunListAdapter(this, list);
                    rvListView.setLayoutManager(new LinearLayoutManager(this));
                    header = new HeaderAndFooterAdapter(adapter);
                    rvListView.setAdapter(header);
                } else {
                    adapter.setData(list);
                    header.notifyDataSetChanged();
                }
            }
            // Ends whichever spinner started this request, pull-refresh or load-more.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            // Must run after main is replaced so the load-more decision uses the page numbers just
            // received.
            setDoesCanLoadMore();
        } catch (Exception e) {
            requestError("");
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    public void getData(String page, String page_size) {
        // Parameters are sent as strings. The request runs on an IO thread and results are
        // delivered on the main thread, because setData and the callbacks touch views.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("page_size", page_size);
        //显示加载界面
        _progressDialog.show();
        TalkNetWork.getInstance().getMiaoMiApi().getGiveMyPingLun(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponseData>() {
            @Override
            public void onCompleted() {
                //影藏加载界面
                _progressDialog.dismiss();
            }

            // On a network or transport error, dismiss the dialog, stop both spinners and show the
            // retryable failure layout; list is left as it was.
            @Override
            public void onError(Throwable e) {
                _progressDialog.dismiss();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (mRefreshLayout.isLoadMore()) {
                    mRefreshLayout.setLoadMore(false);
                }
                //显示加载失败界面
                requestError("");
            }

            @Override
            public void onNext(MResponseData mResponse) {
                // A null response shows the failure layout. A response that fails validation only
                // toasts the server's message and stops the spinners, keeping existing rows.
                // onCompleted dismisses the dialog in both cases.
                if (mResponse != null) {
                    if (CommonUtilJson.ValidateResult(mResponse)) {
                        setData(mResponse.getData());
                    } else {
                        BaseToast.show(context, mResponse.getStatus().getMerror().getShow_msg());
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (mRefreshLayout.isLoadMore()) {
                            mRefreshLayout.setLoadMore(false);
                        }
                    }
                } else {
                    //显示加载失败界面
                    requestError("");
                }
            }
        });
    }

    public void getDataKLM(String page, String page_size) {
        // Same flow as getData, but through the PHP API; success is judged by doesSuccess and the
        // error text comes from getBiz_msg.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("page_size", page_size);
        //显示加载界面
        _progressDialog.show();
        TalkNetWork.getInstance().getPhpApi().getGiveMyPingLunKLM(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponse>() {
            @Override
            public void onCompleted() {
                //影藏加载界面
                _progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                _progressDialog.dismiss();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (mRefreshLayout.isLoadMore()) {
                    mRefreshLayout.setLoadMore(false);
                }
                //显示加载失败界面
                requestError("");
            }

            @Override
            public void onNext(MResponse mResponseData) {
                //判断对象不为空
                if (mResponseData != null) {
                    //判断是否成功
                    if (mResponseData.doesSuccess()) {
                        setData(mResponseData.getData());
                    } else {
                        //显示tost，错误信息
                        BaseToast.show(context, mResponseData.getBiz_msg());
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (mRefreshLayout.isLoadMore()) {
                            mRefreshLayout.setLoadMore(false);
                        }
                    }
                } else {
                    //显示加载失败界面
                    requestError("");
                }
            }
        });
    }

    /**
     * 判断是否可以加载更多
     */
    private void setDoesCanLoadMore() {
        // With page 1 of 3, push-to-load is enabled and any footer is removed. With page 3 of 3,
        // push-to-load is disabled and a "no more" footer is shown.
        if (main.getPage() < main.getPage_count()) {
            //显示可以加载更多
            mRefreshLayout.setOnPushLoadMoreListener(this);
            // Only one footer is ever added, so index 0 is the "no more" view.
            if (header != null && header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        } else {
            //显示不能加载更多
            mRefreshLayout.setOnPushLoadMoreListener(null);
            // The zero-footer check keeps repeated calls, such as a retry on the last page, from
            // stacking several footers.
            if (header != null && header.getFootersCount() == 0) {
                ViewNoMore nomore = new ViewNoMore(this);
                header.addFootView(nomore);
                header.notifyDataSetChanged();
            }
        }
        // The pull-refresh listener is registered only here, so pull-to-refresh works only once a
        // response has reached this method.
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Starts over: a new list and a null adapter make setData rebuild the adapter, and page 1
        // is requested.
        page = 1;
        list = new ArrayList<>();
        adapter = null;
        //显示加载界面
        _progressDialog.show();
        if (AppInitData.getInstance().doesKLMApp()) {
            getDataKLM(String.valueOf(page), String.valueOf(pageSize));
        } else {
            getData(String.valueOf(page), String.valueOf(pageSize));
        }
    }

    @Override
    public void onRefreshPullDistance(int distance) {
    }

    @Override
    public void onRefreshPullEnable(boolean enable) {
    }

    @Override
    public void onLoadMore() {
        // The guard keeps a repeated push from skipping pages. With main at page 1 and page 1,
        // page becomes 2; if another push arrives before the response, 2 > 1 leaves it at 2 and
        // page 2 is requested again.
        if (main.getPage() < main.getPage_count()) {
            //显示可以加载更多
            if (page <= main.getPage()) {
                page++;
            }
            //显示加载界面
            _progressDialog.show();
            if (AppInitData.getInstance().doesKLMApp()) {
                getDataKLM(String.valueOf(page), String.valueOf(pageSize));
            } else {
                getData(String.valueOf(page), String.valueOf(pageSize));
            }
        } else {
            // Already on the last page, so push-to-load is turned off until setDoesCanLoadMore
            // finds more pages.
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {
    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {
    }

}
