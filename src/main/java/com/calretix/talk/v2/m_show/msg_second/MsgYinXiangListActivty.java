/*
 * Shows a paged list of impression evaluations fetched from the server, with pull-to-refresh and
 * push-to-load-more. Each resume starts a refresh that resets paging to page 1 and discards the
 * rows already gathered. getData sends page and page_size, and its observer appends each
 * response's evaluate_list to list, builds or updates the RecyclerView adapter, then calls
 * setDoesCanLoadMore. That method compares the server's page with page_count to turn load-more on
 * or off and to add or remove the end-of-list footer. A failed request shows a tappable failure
 * layout that asks for the current page again.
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
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.msg_second.model.MGiveMeYinXiang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @info            给我的印象评价
 */
public class MsgYinXiangListActivty extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener,SuperSwipeRefreshLayout.OnPushLoadMoreListener{

    /**
     * Kept so the anonymous listeners and the observer can pass the activity as a Context.
     */
    Context context = this;


    SuperSwipeRefreshLayout mRefreshLayout;
    LinearLayout load_fail_lly;
    RecyclerView rvListView;
    KLMTopBarView inTitle;
    LinearLayout linTopTag;

    protected TextView mNoDataStr;
    protected View mFailedLayout;
    protected View mNoDataLayout;

    /**
     * Page number sent on the next request; onRefresh sets it back to 1 and onLoadMore advances
     * it.
     */
    private int page = 1;
    /**
     * Sent as page_size with every request.
     */
    private int pageSize = 12;

    /**
     * Built on the first non-empty response and cleared by onRefresh, so the next response
     * rebuilds it around the new list.
     */
    MsgYinXiangListAdapter adapter;
    private HeaderAndFooterAdapter header;

    /**
     * Holds the last parsed response; its page and page_count drive setDoesCanLoadMore and
     * onLoadMore, and each successful parse replaces it.
     */
    MGiveMeYinXiang main = new MGiveMeYinXiang();
    /**
     * Gathers rows across pages. The adapter holds this same instance, so rows appended by
     * load-more show up once the wrapper is notified. onRefresh swaps in a fresh list.
     */
    List<MGiveMeYinXiang.EvaluateListBean> list = new ArrayList<>();

    private ComProgressDialog _progressDialog;//小加载动画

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
        inTitle.setTopBarTitle("给我的印象评价");

        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);

        _progressDialog = new ComProgressDialog(context);

        // The observer and requestError rely on the views found here.
        initNoDataView();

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
        // Reloads from page 1 every time the screen comes back to the foreground, so returning
        // from a detail screen drops the loaded rows and shows fresh data.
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
        mNoDataLayout = (View) findViewById(R.id.all_no_data_layout);

        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
        mNoDataStr.setText("你的猫客很懒哦，赶紧发动他们");
    }

    /**
     * Tapping the failure layout hides it and requests the current value of page. After a failed
     * load-more, that value is the page that failed.
     */
    public void requestError(String data) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(View.GONE);
                getData(String.valueOf(page),String.valueOf(pageSize));
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    /**
     * Page values arrive as strings because they go straight into the query map. The progress
     * dialog is dismissed in onCompleted or onError, not in onNext.
     */
    public void getData(String pages,String mPageSize) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", pages);
        params.put("page_size", mPageSize);

        _progressDialog.show();

        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // observer can update views directly.
        TalkNetWork.getInstance().getMiaoMiApi().getGiveMyYinXiang(params)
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
                        // Both indicators are cleared because the same observer serves
                        // pull-to-refresh and load-more.
                        if(mRefreshLayout.isRefreshing()){
                            mRefreshLayout.setRefreshing(false);
                        }
                        if(mRefreshLayout.isLoadMore()){
                            mRefreshLayout.setLoadMore(false);
                        }
                        requestError("");
                    }

                    @Override
                    public void onNext(MResponseData data1) {
                        if (data1 != null) {
                            if(CommonUtilJson.ValidateResult(data1)){
                                try{
                                    // Parses the payload of a validated response. Any exception
                                    // between here and setDoesCanLoadMore lands in the catch
                                    // below, which shows the failure layout.
                                    main = JsonFuncMgr.getInstance().fromJsonDate(data1.getData(), MGiveMeYinXiang.class);

                                    if (main != null) {
                                        if (main.getEvaluate_list() != null) {
                                            list.addAll(main.getEvaluate_list());
                                        }
                                    }
                                    // Because list is replaced on refresh, a size of zero here
                                    // means the first page returned no rows; after a load-more,
                                    // rows from earlier pages keep it non-empty.
                                    if(list.size()==0){
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                        rvListView.setVisibility(View.GONE);
                                    }else{
                                        mNoDataLayout.setVisibility(View.GONE);
                                        rvListView.setVisibility(View.VISIBLE);
                                        // A null adapter means a first load or a refresh, so a new
                                        // adapter, layout manager and header/footer wrapper are
                                        // attached around the current list. Otherwise the same
                                        // list object has gained rows, and the wrapper is notified
                                        // because it is the adapter the RecyclerView sees.
                                        if(adapter==null){
                                            adapter = new MsgYinXiangListAdapter(MsgYinXiangListActivty.this,list);
                                            rvListView.setLayoutManager(new LinearLayoutManager(MsgYinXiangListActivty.this));
                                            header = new HeaderAndFooterAdapter(adapter);
                                            rvListView.setAdapter(header);
                                        }else{
                                            adapter.setData(list);
                                            header.notifyDataSetChanged();
                                        }
                                    }

                                    if(mRefreshLayout.isRefreshing()){
                                        mRefreshLayout.setRefreshing(false);
                                    }
                                    if(mRefreshLayout.isLoadMore()){
                                        mRefreshLayout.setLoadMore(false);
                                    }
                                    // Reached only after a successful parse, so the
                                    // pull-to-refresh listener is registered only after the first
                                    // successful load.
                                    setDoesCanLoadMore();
                                }catch(Exception e){
                                    requestError("");
                                    e.printStackTrace();
                                }

                            }else{
                                // When validation fails, the server's message is shown and the
                                // indicators stop. The list and the paging stay as they were.
                                BaseToast.show(context,data1.getStatus().getMerror().getShow_msg());
                                if(mRefreshLayout.isRefreshing()){
                                    mRefreshLayout.setRefreshing(false);
                                }
                                if(mRefreshLayout.isLoadMore()){
                                    mRefreshLayout.setLoadMore(false);
                                }
                            }
                        }else{
                            requestError("");
                        }
                    }
                });
    }

    /**
     * Example: page 1 of a page_count of 3 turns load-more on and removes any footer. Page 3 of 3
     * removes the load-more listener and adds a ViewNoMore footer, and the count check keeps it to
     * one footer. The pull-to-refresh listener is set in both cases.
     */
    private void setDoesCanLoadMore()
    {
        if (main.getPage() < main.getPage_count())
        {
            mRefreshLayout.setOnPushLoadMoreListener(this);
            if (header != null && header.getFootersCount() > 0)
            {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        }
        else
        {
            mRefreshLayout.setOnPushLoadMoreListener(null);
            if (header != null && header.getFootersCount() == 0)
            {
                ViewNoMore nomore = new ViewNoMore(MsgYinXiangListActivty.this);
                header.addFootView(nomore);
                header.notifyDataSetChanged();
            }
        }
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Resetting page, list and adapter together makes the next response rebuild the view from
        // page 1 instead of appending to old rows.
        page=1;
        list = new ArrayList<>();
        adapter = null;
        _progressDialog.show();
        getData(String.valueOf(page),String.valueOf(pageSize));
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // Decides from the page reported by the last response, not from the local counter, whether
        // more pages exist.
        if (main.getPage() < main.getPage_count())
        {
            // A page that failed to load is asked for again instead of being skipped.
            if (page <= main.getPage()) {
                // Example: after page 1 loads, the response page and page are both 1, so page
                // becomes 2. If that request fails, the response page is still 1 while page is 2,
                // so the next call sends 2 again.
                page++;
            }
            _progressDialog.show();
            getData(String.valueOf(page),String.valueOf(pageSize));
        }
        else
        {
            // Stops further load-more events when the last response was the final page.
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
