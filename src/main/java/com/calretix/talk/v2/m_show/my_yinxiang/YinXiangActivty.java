/*
 * Shows a paged list of evaluation entries, topped by a row of impression tags, in a
 * pull-to-refresh RecyclerView. onResume calls onRefresh, which resets the page, list and adapter
 * and then calls getData. getData sends page, page_size and an optional evaluate_id on the io
 * scheduler and handles the reply on the main thread. Each successful reply is appended to list,
 * builds or updates the adapter and stores the returned page. setDoesCanLoadMore then turns
 * push-to-load and the no-more footer on or off, and onLoadMore asks for further pages while the
 * stored page is below page_count.
 */
package com.calretix.talk.v2.m_show.my_yinxiang;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.my_yinxiang.model.MYinXiang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的印象
 */
public class YinXiangActivty extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    Context context = this;
    KLMTopBarView inTitle;

    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;
    YinXiangAdapter adapter;
    LinearLayout linTopTag;
    private HeaderAndFooterAdapter header;
    /**
     * Page number for the next request: onRefresh resets it to 1, and each successful reply
     * overwrites it with the page the server returned.
     */
    private int page = 1;
    /**
     * Page size; every request asks for 12 entries.
     */
    private int pageSize = 12;
    private ComProgressDialog _progressDialog;
    /**
     * Holds the latest request so that onDestroy can cancel it.
     */
    private Subscription mSubscription;
    LinearLayout load_fail_lly;
    protected View mFailedLayout;
    protected View mNoDataLayout;
    protected TextView mNoDataStr;

    /**
     * Last parsed reply. Its page and page_count drive every load-more decision, and it starts as
     * an empty instance so it is not null before the first reply arrives.
     */
    MYinXiang main = new MYinXiang();
    /**
     * Entries accumulated across pages. onRefresh replaces it with a new list, and the adapter is
     * handed this reference.
     */
    List<MYinXiang.EvaluateListBean> list = new ArrayList<>();

    /**
     * Stays true until the first successful reply in the activity's lifetime. Only that reply
     * tries to scroll to evaluate_id, because onRefresh does not reset this flag.
     */
    Boolean firstTime = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_yinxiang;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        _progressDialog = new ComProgressDialog(context);
        initNoDataView();
        // Optional id from the caller. It is sent with requests and used to highlight and scroll
        // to the matching entry, then cleared after a successful reply.
        evaluate_id = getIntent().getStringExtra("evaluate_id");
        // Only the left button acts, going back through onBackPressed; the two right-side
        // callbacks do nothing.
        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onRightLeftClick() {
            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns to the foreground, including the first
        // time after onCreate.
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
        // Cancels a request that is still running, so that its callbacks cannot touch views after
        // the activity is gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 无网络或者网络请求超时
     */
    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = ((TextView) findViewById(R.id.no_data_str));
        // Sets the placeholder text on no_data_str.
        mNoDataStr.setText("你的猫客很懒哦，赶紧发动他们");
    }

    public void requestError(String msg) {
        load_fail_lly.setVisibility(View.VISIBLE);
        // A tap hides the failure layout and repeats the request with the current page and page
        // size.
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load_fail_lly.setVisibility(View.GONE);
                getData(String.valueOf(page), String.valueOf(pageSize));
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    public void getData(String page, String page_size) {
        // evaluate_id is added only while it is non-empty. After a successful reply it is null, so
        // later pages are fetched without it.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("page_size", page_size);
        if (!BaseComFunc.isNull(evaluate_id)) {
            map.put("evaluate_id", evaluate_id);
        }
        _progressDialog.show();
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the observer can update views directly.
        mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getYinXiang(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {
                        _progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        _progressDialog.dismiss();
                        // Stops whichever spinner (refresh or load more) started this request,
                        // then shows the retry layout.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (mRefreshLayout.isLoadMore()) {
                            mRefreshLayout.setLoadMore(false);
                        }
                        requestError("");
                    }

                    @Override
                    public void onNext(MResponseData responseData) {
                        if (responseData != null) {
                            if (CommonUtilJson.ValidateResult(responseData)) {
                                try {
                                    // Entries are appended. After onRefresh the list starts empty
                                    // and holds page 1, while each load-more adds its page after
                                    // the earlier ones.
                                    main = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(), MYinXiang.class);
                                    if (main != null) {
                                        if (main.getEvaluate_list() != null) {
                                            list.addAll(main.getEvaluate_list());
                                        }
                                    }
                                    rvListView.setVisibility(View.VISIBLE);
                                    // adapter is null after onRefresh, so a refresh builds a new
                                    // adapter, layout manager and header wrapper with the latest
                                    // impression_list. Load-more only hands over the list and
                                    // notifies the wrapper.
                                    if (adapter == null) {
                                        adapter = new YinXiangAdapter(YinXiangActivty.this, list, main.getImpression_list());
                                        adapter.setEvaluate_id(evaluate_id);
                                        // A one-column vertical staggered grid lays the rows out
                                        // as a plain list.
                                        rvListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                                        header = new HeaderAndFooterAdapter(adapter);//HeaderAndFooterAdapter以下均称header
                                        rvListView.setAdapter(header);
                                    } else {
                                        adapter.setData(list);
                                        header.notifyDataSetChanged();
                                    }
                                    YinXiangActivty.this.page = main.getPage();

                                    // Searches only the entries of this first reply. The loop does
                                    // not break, so it scrolls to the last entry whose id matches.
                                    if (firstTime) {
                                        if (!BaseComFunc.isNull(evaluate_id)) {
                                            for (int i = 0; i < list.size(); i++) {
                                                MYinXiang.EvaluateListBean item = list.get(i);
                                                if (item.getEvaluate_id().equals(evaluate_id)) {
                                                    rvListView.scrollToPosition(i);
                                                }
                                            }
                                        }
                                        firstTime = false;
                                    }


                                    if (mRefreshLayout.isRefreshing()) {
                                        mRefreshLayout.setRefreshing(false);
                                    }
                                    if (mRefreshLayout.isLoadMore()) {
                                        mRefreshLayout.setLoadMore(false);
                                    }
                                    // Updates the load-more state from the new page and page_count
                                    // before evaluate_id is cleared.
                                    setDoesCanLoadMore();
                                    evaluate_id = null;
                                    YinXiangActivty.this.page = main.getPage();

                                } catch (Exception e) {
                                    requestError("");
                                    e.printStackTrace();
                                }
                            } else {
                                // The server reported a failure: its message is shown and the
                                // spinners are stopped, while list, page and the retry layout are
                                // left unchanged.
                                BaseToast.show(context, responseData.getStatus().getMerror().getShow_msg());
                                if (mRefreshLayout.isRefreshing()) {
                                    mRefreshLayout.setRefreshing(false);
                                }
                                if (mRefreshLayout.isLoadMore()) {
                                    mRefreshLayout.setLoadMore(false);
                                }
                            }
                        } else {
                            // A null reply is treated like a network error and shows the retry
                            // layout.
                            requestError("");
                        }
                    }
                });
    }

    private void setDoesCanLoadMore() {
        //加载更多相关
        if (main.getPage() < main.getPage_count()) {
            mRefreshLayout.setOnPushLoadMoreListener(this);
            if (((header != null) && header.getFootersCount() > 0)) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        } else {
            mRefreshLayout.setOnPushLoadMoreListener(null);
            if ((header != null) && 0 == header.getFootersCount()) {
                View nomore = new ViewNoMore(this);
                if (main.getImpression_list() != null && main.getImpression_list().size() > 0) {
                    header.addFootView(nomore);
                }
                header.notifyDataSetChanged();
            }
        }
        // Pull-to-refresh is registered only here, so it becomes active once a reply has
        // succeeded.
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Clears paging and list state and drops the adapter, so the next successful reply builds
        // a fresh one instead of appending to the old rows.
        page = 1;
        list = new ArrayList<>();
        adapter = null;
        _progressDialog.show();
        getData(String.valueOf(page), String.valueOf(pageSize));
    }

    private String evaluate_id;

    @Override
    public void onRefreshPullDistance(final int distance) {
    }

    @Override
    public void onRefreshPullEnable(final boolean enable) {
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1 of page_count 3 arrives, page and main.getPage() are both 1, so
        // page becomes 2 and page 2 is requested.
        if (main.getPage() < main.getPage_count()) {
            // A page that failed to load is asked for again instead of being skipped.
            if (page <= main.getPage()) {
                page = page + 1;
            }
            _progressDialog.show();
            getData(String.valueOf(page), String.valueOf(pageSize));
        } else {
            // No more pages remain, so push-to-load callbacks stop.
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }
    }

    @Override
    public void onLoadMorePushDistance(final int distance) {
    }

    @Override
    public void onLoadMorePushEnable(final boolean enable) {
    }

}
