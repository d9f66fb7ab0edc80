/*
 * Lists the users who liked one picture tweet, identified by the pictureID intent extra, with
 * pull-to-refresh and push-to-load-more paging. Every onResume calls onRefresh, which resets page
 * to 1, drops the list and adapter, and requests data again. getDataKLM runs the request on an IO
 * thread and handles the result on the main thread; setData appends rows, builds or refreshes the
 * adapter, and updates the footer and listeners. Requests are made only when AppInitData reports
 * the KLM app. Failures show a tap-to-retry layout.
 */
package com.calretix.talk.v2.pictures.tweet;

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
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.pictures.MPictureLikeList;
import com.calretix.talk.v2.pictures.detail.PicturesListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturesTweetLikeListActivty extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {
    Context context = this;
    /**
     * The 1-based page of the latest request; each request asks for 12 rows.
     */
    private int page = 1;
    private int pageSize = 12;
    KLMTopBarView inTitle;
    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;
    /**
     * Last parsed response; its page and total_page decide whether more pages can load. It starts
     * as an empty instance, so onLoadMore can read it before any response arrives.
     */
    MPictureLikeList main = new MPictureLikeList();
    List<MPictureLikeList.ListBean> list = new ArrayList<>();
    PicturesListAdapter adapter;
    private HeaderAndFooterAdapter header;


    LinearLayout linTopTag;


    private ComProgressDialog _progressDialog;
    private String pictureID;
    /**
     * Only the most recent request's subscription is held here; onDestroy unsubscribes it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_picture_like_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Read once here; every request sends it as the id parameter.
        pictureID = getIntent().getStringExtra("pictureID");

        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);

        inTitle.setTopBarTitle("这些用户喜欢了该文章");
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);

        _progressDialog = new ComProgressDialog(context);
        // Must run before any request, because requestError and setData use the views it looks up.
        initNoDataView();

        if (AppInitData.getInstance().doesKLMApp()) {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }

        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the activity returns to the foreground, e.g. after coming
        // back from another screen.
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
        // Cancels a pending response, so its callbacks do not run after destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        _progressDialog.dismiss();
        super.onDestroy();
    }

    public void requestError(String message) {
        // Shows the retry layout; tapping it hides the layout and repeats the request for the
        // current page.
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                load_fail_lly.setVisibility(View.GONE);


                if (AppInitData.getInstance().doesKLMApp()) {
                    getDataKLM(String.valueOf(page), String.valueOf(pageSize));

                }

            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }


    /*没数据显示 begin*/
    LinearLayout load_fail_lly;
    protected TextView view_nodata_des;
    protected View mFailedLayout, view_nodata_layer;

    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        view_nodata_layer = findViewById(R.id.view_nodata_layer);
        view_nodata_des = (TextView) findViewById(R.id.view_nodata_des);
        view_nodata_des.setText("还没人点赞哦");
    }

    /*没数据显示 end*/


    private void setData(String strData) {
        try {
            // Each page is appended to list, and onRefresh replaces list so that page 1 starts
            // clean. Example: page 1 with 12 rows, then page 2 with 5 rows, gives 17 rows.
            main = JsonFuncMgr.getInstance().fromJsonDate(strData, MPictureLikeList.class);
            if(main != null && main.getList() != null){
                list.addAll(main.getList());
            }

            // If the merged list is still empty, the no-data layer is shown and the refresh layout
            // is hidden.
            if (list.size() == 0) {
                view_nodata_layer.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                // adapter is null after every onRefresh, so page 1 builds a new adapter and
                // wrapper; later pages pass the grown list and redraw.
                if (adapter == null) {
                    adapter = new PicturesListAdapter(PicturesTweetLikeListActivty.this, list, "");
                    rvListView.setLayoutManager(new LinearLayoutManager(PicturesTweetLikeListActivty.this));
                    header = new HeaderAndFooterAdapter<PicturesListAdapter>(adapter);
                    rvListView.setAdapter(header);
                } else {
                    adapter.setData(list);
                    header.notifyDataSetChanged();
                }
            }

            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }

            // Runs after the spinners stop. On an empty list header may still be null, and
            // setDoesCanLoadMore checks for that.
            setDoesCanLoadMore();

        } catch (Exception e) {
            // Any parse or view error is routed to the retry layout.
            requestError("");
            e.printStackTrace();
        }
    }


    public void getDataKLM(String page, String page_size) {
        // The request is a map of page, page_size and the picture id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", page);
        hashMap.put("page_size", page_size);
        hashMap.put("id", pictureID);

        _progressDialog.show();
        // The network call runs on Schedulers.io and the callbacks run on the Android main thread,
        // so they can touch views.
        subscription = TalkNetWork.getInstance().getPhpApi()
                .getPictureTweetLikeKLM(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is dismissed here, on completion, and on error.
                        _progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        _progressDialog.dismiss();
                        // Both spinners are stopped, so the user can pull again after a failure.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        if (mRefreshLayout.isLoadMore()) {
                            mRefreshLayout.setLoadMore(false);
                        }
                        requestError("");
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        if (mResponseData != null) {
                            if (mResponseData.doesSuccess()) {
                                setData(mResponseData.getData());
                            } else {
                                // A non-success response shows the server's biz message as a toast
                                // and leaves the list unchanged.
                                BaseToast.show(context, mResponseData.getBiz_msg());
                            }
                        } else {
                            // A null response is handled like a network failure.
                            requestError("");
                        }
                    }
                });
    }

    private void setDoesCanLoadMore() {

        // Example: page 1 of 3 attaches load-more and removes any footer; page 3 of 3 detaches it
        // and adds a ViewNoMore footer once.
        if (main.getPage() < main.getTotal_page()) {

            mRefreshLayout.setOnPushLoadMoreListener(this);
            if (header != null && header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }

        } else  {
            mRefreshLayout.setOnPushLoadMoreListener(null);
            if (header != null && header.getFootersCount() == 0) {
                ViewNoMore nomore = new ViewNoMore(this);
                header.addFootView(nomore);
                header.notifyDataSetChanged();

            }
        }
        // Pull-to-refresh is attached whatever the page state.
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets the paging state before requesting, so setData starts a new list and builds a new
        // adapter.
        page = 1;
        list = new ArrayList<MPictureLikeList.ListBean>();
        adapter = null;
        _progressDialog.show();

        if (AppInitData.getInstance().doesKLMApp()) {
            getDataKLM(String.valueOf(page), String.valueOf(pageSize));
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

        // Checks the last response again, so a push after the final page only detaches the
        // listener instead of sending a request.
        if (main.getPage() < main.getTotal_page()) {
            // page is advanced before the request. If that request fails, it stays advanced, and
            // the retry in requestError asks for that same page.
            page = page + 1;
            _progressDialog.show();
            if (AppInitData.getInstance().doesKLMApp()) {
                getDataKLM(String.valueOf(page), String.valueOf(pageSize));
            }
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


}
