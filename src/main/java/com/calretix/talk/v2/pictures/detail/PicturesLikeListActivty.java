/*
 * Shows the paged list of users who liked one picture, whose id arrives as the "pictureID" extra.
 * Every onResume calls onRefresh, which resets the page and the list and, in the KLM app, calls
 * getDataKLM. The response is parsed in setData, appended to the shared list, and shown through a
 * PicturesListAdapter wrapped in a HeaderAndFooterAdapter. The last parsed page object, main,
 * drives setDoesCanLoadMore and onLoadMore, which request main.getPage() + 1 until the total page
 * count is reached. The optional "operate_id" extra marks one liker: it is sent as like_id, passed
 * to the adapter for highlighting and used once to scroll to that row, then cleared.
 */
package com.calretix.talk.v2.pictures.detail;

import android.content.Context;
import android.content.Intent;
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
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.pictures.MPictureLikeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturesLikeListActivty extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    Context context = this;
    KLMTopBarView inTitle;

    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;
    PicturesListAdapter adapter;
    private ComProgressDialog _progressDialog;
    private Subscription subscription;
    private LinearLayout backToDetailLayout;

    private HeaderAndFooterAdapter header;
    private String pictureID;
    private String operate_id;
    private boolean doesFromMsg;

    /**
     * The page to request, reset to 1 on refresh and overwritten with the server's page number
     * after each parse; pageSize goes out as page_size on every request.
     */
    private int page = 1;
    private int pageSize = 12;
    /**
     * The last parsed response; its page and total page count decide whether load-more stays
     * enabled.
     */
    MPictureLikeList main = new MPictureLikeList();
    LinearLayout linTopTag;
    /**
     * Accumulates rows across pages; the adapter holds this same list object, and onRefresh
     * replaces it with a new one.
     */
    List<MPictureLikeList.ListBean> list = new ArrayList<MPictureLikeList.ListBean>();
    /**
     * True until the highlighted row has been scrolled to once, so later pages do not move the
     * list again.
     */
    Boolean firstTime = true;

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
        // operate_id is the liker to highlight and scroll to; a true "msg" extra shows the link
        // back to the picture detail.
        pictureID = getIntent().getStringExtra("pictureID");
        operate_id = getIntent().getStringExtra("operate_id");
        doesFromMsg = getIntent().getBooleanExtra("msg", false);
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        backToDetailLayout = (LinearLayout) findViewById(R.id.act_pic_like_layout_zhengwen);
        _progressDialog = new ComProgressDialog(context);
        initNoDataView();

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

        if (doesFromMsg) {
            backToDetailLayout.setVisibility(View.VISIBLE);
        } else {
            backToDetailLayout.setVisibility(View.GONE);
        }

        backToDetailLayout.setOnClickListener(view -> gotoDetail());
    }

    private void gotoDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PicturesDetailActivity.class);
        intent.putExtra("pictureID",pictureID);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here rather than in initView, so it is fetched on first display and
        // fetched again from page 1 whenever the screen returns to the foreground.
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
        // Only the latest request's subscription is held, because each getDataKLM call overwrites
        // the field.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    protected TextView view_nodata_des;
    protected View view_nodata_layer;
    protected View mFailedLayout;
    LinearLayout load_fail_lly;

    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        view_nodata_layer = (View) findViewById(R.id.view_nodata_layer);
        view_nodata_des = (TextView) findViewById(R.id.view_nodata_des);
        view_nodata_des.setText("还没人点赞哦");
    }

    /**
     * 请求数据出错
     */
    public void requestError(String errorMsg) {
        // Tapping the failure layout hides it and requests the current page again, but only in the
        // KLM app; the click listener is set anew on each error.
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load_fail_lly.setVisibility(View.GONE);
                if (AppInitData.getInstance().doesKLMApp()) {
                    getDataKLM(String.valueOf(page), String.valueOf(pageSize));
                }
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    public void ScrollToPosition(int position) {
        // One-shot: after the first scroll, later calls do nothing.
        if (firstTime) {
            rvListView.scrollToPosition(position);
            firstTime = false;
        }
    }


    private void setData(String strData) {
        try {
            // A null model or a null row list adds nothing to the accumulated rows.
            main = JsonFuncMgr.getInstance().fromJsonDate(strData, MPictureLikeList.class);
            if (main != null) {
                if (main.getList() != null) {
                    list.addAll(main.getList());
                }
            }

            if (list.size() == 0) {
                view_nodata_layer.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                view_nodata_layer.setVisibility(View.GONE);
                // adapter is null after each onRefresh, so a refresh builds a new adapter, layout
                // manager and header wrapper, while load-more pages take the else branch and only
                // rebind the grown list.
                if (adapter == null) {
                    adapter = new PicturesListAdapter(PicturesLikeListActivty.this, list, operate_id);
                    rvListView.setLayoutManager(new LinearLayoutManager(this));
                    header = new HeaderAndFooterAdapter<PicturesListAdapter>(adapter);
                    rvListView.setAdapter(header);
                } else {
                    adapter.setData(list);
                    header.notifyDataSetChanged();
                }
            }

            //滚动到固定位置
            if (firstTime) {
                // Finds the first row whose operate id equals the intent's id and scrolls there; a
                // row with a null operate id throws, and the catch below turns that into the
                // failure layout.
                for (int i = 0; i < list.size(); i++) {
                    MPictureLikeList.ListBean item = list.get(i);
                    if (item.getOperate_id().equals(operate_id)) {
                        ScrollToPosition(i);
                        firstTime = false;
                        break;
                    }
                }
            }
            // If parsing returned null, this throws and the catch shows the failure layout.
            page = main.getPage();
            // Cleared after the first parsed response, so the like_id check in getDataKLM and any
            // adapter built on a later refresh see an empty string instead of the intent's id.
            operate_id = "";
            // Both indicators are stopped here on success and in onError on failure.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }

            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }

            setDoesCanLoadMore();

        } catch (Exception e) {
            // Parsing and binding failures end here and show the retry layout.
            requestError("");
            e.printStackTrace();
        }
    }

    public void getDataKLM(String page, String page_size) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", page);
        hashMap.put("page_size", page_size);
        hashMap.put("id", pictureID);//晒单ID
        // like_id is added only while operate_id is set, which lasts until setData clears it.
        if (!BaseComFunc.isNull(operate_id)) {
            hashMap.put("like_id", operate_id);//点赞人ID
        }

        // The dialog is dismissed in onCompleted, or in onError when the request fails.
        _progressDialog.show();

        // The request runs on the io scheduler and its callbacks run on the main thread, so
        // setData and the view changes in them run on the UI thread.
        subscription = TalkNetWork.getInstance().getPhpApi()
                .getPictureLikeKLM(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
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
                        requestError("");

                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        if (mResponseData != null) {
                            // A non-success response only shows its business message as a toast
                            // and does not call setData.
                            if (mResponseData.doesSuccess()) {
                                setData(mResponseData.getData());
                            } else {
                                BaseToast.show(context, mResponseData.getBiz_msg());
                            }
                        } else {
                            // A null response is handled like a network error.
                            requestError("");
                        }
                    }
                });
    }

//----------加载更多-----------------------------------------------------------------------------

    /**
     * 判断是否加载更多
     */
    private void setDoesCanLoadMore() {
        // 如果可以加载更多设置监听器
        if (main.getPage()  < main.getTotal_page() ) {
            // Example: on page 2 of 3 the push listener stays and any no-more footer is removed;
            // on page 3 of 3 the else branch runs.
            mRefreshLayout.setOnPushLoadMoreListener(this);
            if (header != null && header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        } else {
            // 设置不可以处理加载更多，设置空闲状态文字提示。
            mRefreshLayout.setOnPushLoadMoreListener(null);
            // Checking the footer count keeps the no-more view from being added twice across
            // repeated calls.
            if (header != null && header.getFootersCount() == 0) {
                ViewNoMore nomore = new ViewNoMore(this);
                header.addFootView(nomore);
                header.notifyDataSetChanged();
            }
        }
        // Pull-to-refresh is registered only here, so it becomes active after the first successful
        // parse.
        mRefreshLayout.setOnPullRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Starting over: the list object is replaced and the adapter dropped, so setData builds
        // both again instead of appending to the old rows.
        page = 1;
        list=new ArrayList<>();
        adapter=null;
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
        // The next page comes from the last parsed page, e.g. page 1 of 4 requests page 2; once
        // the last page is reached, the push listener is removed instead.
        if (main.getPage() < main.getTotal_page() ) {
            page = main.getPage() + 1;
            _progressDialog.show();
            if (AppInitData.getInstance().doesKLMApp()) {
                getDataKLM(String.valueOf(page), String.valueOf(pageSize));
            }
        } else {
            // 设置不可以处理加载更多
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
