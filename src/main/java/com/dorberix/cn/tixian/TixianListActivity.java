/*
 * Shows the current user's withdrawal records as a paged list that can be pulled to refresh and
 * pushed to load more. InitView wires the top bar, adapter and refresh callbacks, then requests
 * page 1 through initData. initData posts the user id, page and page size, and appends each
 * returned page to mList, which the adapter shares. onRefresh and onLoadMore only change page,
 * mList and the refresh layout before calling initData. A failed or rejected response steps page
 * back so that the same page is asked for again.
 */
package com.dorberix.cn.tixian;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.tixian.bean.MTixianListBean;
import com.dorberix.cn.util.User;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Registered as both listeners of its own refresh layout in InitView.
 */
public class TixianListActivity extends WActivity01 implements SuperSwipeRefreshLayout.OnPullRefreshListener,
        SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    @BindView(R.id.act_tixian_list_topbar)
    KLMTopBarView mTopbar;
    @BindView(R.id.act_tixian_list_des)
    TextView mTixianDes;
    @BindView(R.id.act_tixian_list_refreshlayout)
    SuperSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.act_tixian_list_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * The adapter holds this same list, so every clear or addAll must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MTixianListBean> mList = new ArrayList<MTixianListBean>();
    private TixianListAdapter mAdapter;
    /**
     * Pages count from 1; onRefresh goes back to 1 and onLoadMore asks for the next one while the
     * last page came back full.
     */
    private int page = 1;
    /**
     * Also the threshold onLoadMore compares against: a page of exactly 12 items means more may
     * follow.
     */
    private int pageSize = 12;
    /**
     * Size of the last page that parsed successfully. It starts at 0, so a push before the first
     * success reports no more items.
     */
    private int lastPageCount;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.act_tixian_list);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        // The user id comes from the User singleton on every request, including refreshes and
        // further pages.
        params.put("user_id", User.getInstance().getId(this));
        // Sends the page value at call time, which onRefresh or onLoadMore has already set.
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getTixianRecordListUrl(), params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // Both spinners stop on any response, whichever gesture started the request.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadMore(false);
                MResponseData mRes = CommonUtilJson.GetMResponse(String.valueOf(t));
                if (!CommonUtilJson.ValidateResult(mRes)) {
                    // The server's status message is shown when present; otherwise null is passed
                    // for the default error text.
                    BaseToast.showBaseErrorShortByDex(TixianListActivity.this, mRes == null || mRes.getStatus() == null ? null : mRes.getStatus().getMsg());
                    // Undoes the increment from onLoadMore so that the next push retries the same
                    // page; page 1 is never lowered.
                    if (page > 1) page = page - 1;
                    return;
                }
                try {
                    // data is parsed as a JSON object whose withdraw_list field Gson turns into
                    // beans. If it is missing or malformed, the catch leaves mList and
                    // lastPageCount unchanged.
                    ArrayList<MTixianListBean> pageList = new Gson().fromJson(new JSONObject(mRes.getData()).getString("withdraw_list"),
                            new TypeToken<ArrayList<MTixianListBean>>() {
                            }.getType());
                    // A refresh has emptied the list, so pages are appended in order.
                    lastPageCount = pageList.size();
                    // For example, a second page of 12 items grows the list from 12 to 24 rows.
                    mList.addAll(pageList);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure mirrors the success path: spinners stop and a generic error toast is
                // shown.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadMore(false);
                BaseToast.showBaseErrorShort(TixianListActivity.this);
                // For example, a failed request for page 3 sets page back to 2, so the next push
                // asks for page 3 again.
                if (page > 1) page = page - 1;
            }
        });
    }

    @Override
    protected void InitView() {
        mTopbar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The top bar's right button opens the withdrawal explanation screen.
                Intent intent = new Intent();
                intent.setClass(TixianListActivity.this, TixianShuomingActivity.class);
                TixianListActivity.this.startActivity(intent);
            }
        });
        mTopbar.setTopBarRight("说明    ",15F);
        // The adapter must exist before initData, because its callbacks call
        // mAdapter.notifyDataSetChanged.
        mAdapter = new TixianListAdapter(this, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnPullRefreshListener(this);
        mRefreshLayout.setOnPushLoadMoreListener(this);
        // The first request uses the initial page of 1.
        initData();
    }

    @Override
    public void onRefresh() {
        // Resetting the page and clearing the rows before the request means the response appends
        // to an empty list.
        page = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // A full page may have a successor; a shorter one was the last.
        if (lastPageCount == pageSize) {
            // For example, lastPageCount 12 equals pageSize 12, so page goes from 1 to 2 and that
            // page is requested.
            page = page + 1;
            initData();
        } else {
            // No request is sent, so the load-more indicator is stopped here instead of in a
            // callback.
            mRefreshLayout.setLoadMore(false);
            BaseToast.showShort(this, "没有更多了");
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }
}
