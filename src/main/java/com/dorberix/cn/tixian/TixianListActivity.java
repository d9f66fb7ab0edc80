package com.dorberix.cn.tixian;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;

/**
 * Screen with a top bar, a description line and a pull-to-refresh list. It registers as both the
 * pull-refresh and push-load-more listener.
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

    @Override
    protected void LoadFram() {
        setContentView(R.layout.act_tixian_list);
    }

    @Override
    protected void initData() {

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

            // The right-hand top bar button opens TixianShuomingActivity.
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(TixianListActivity.this, TixianShuomingActivity.class);
                TixianListActivity.this.startActivity(intent);
            }
        });
        // The trailing spaces are part of the label text and widen it. 15F is the text size passed
        // to the top bar.
        mTopbar.setTopBarRight("说明    ",15F);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }
}
