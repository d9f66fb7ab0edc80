/*
 * Shows a detail list of reward records chosen by a show_time string and a type read from the
 * intent. InitView wires the top bar and the list, then asks JinHuoDetailPresent for data. The
 * presenter answers through setData, requestError or showHint. setData fills the title and the
 * list or shows the no-data layout, and requestError offers a retry that repeats the same request.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MJinHuoDetail;
import com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi.JinHuoDetailAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.JinHuoDetailIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi.JinHuoDetailPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

/**
 * 进货奖励详情
 */

public class JinHuoDetailActivity extends WActivity01 implements JinHuoDetailIView {

    @BindView(R.id.jinhuo_detailmain)
    LinearLayout mJinhuoDetailmain;
    @BindView(R.id.jinhuo_detailtitle)
    KLMTopBarView mJinhuoDetailtitle;
    @BindView(R.id.jinhuo_detaillist)
    XListView1 mJinhuoDetaillist;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    private JinHuoDetailAdapter mAdapter;
    JinHuoDetailPresent mPresent;
    /**
     * Empty model so setData can render even when the first response is null; a later null
     * response keeps the previous data.
     */
    MJinHuoDetail main = new MJinHuoDetail();
    private String show_time;
    /**
     * Defaults to 1 when the intent carries no type extra.
     */
    private int type;

    @Override
    protected void InitView() {
        mPresent = new JinHuoDetailPresent(this, this);
        mPresent.initParam(this);
        // A left click closes the page; both right actions do nothing.
        mJinhuoDetailtitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightLeftClick() {

            }
        });
        // Pull-to-load and pull-to-refresh are off, so the list shows only what one request
        // returns.
        mJinhuoDetaillist.setNoreset(true);
        //去掉上啦刷新
        mJinhuoDetaillist.setPullLoadEnable(false);
        //去掉下拉刷新
        mJinhuoDetaillist.setPullRefreshEnable(false);

        // The no-data views must be found before any response reaches setData, which toggles them.
        initNoDataView();
        show_time = getIntent().getStringExtra("show_time");
        type = getIntent().getIntExtra("type", 1);
        // show_time is sent as read and is null when the extra is absent.
        mPresent.reqJinHuoDetailData(show_time, type);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_jinhuo_detail_layout);
    }

    @Override
    protected void initData() {

    }

    private void initNoDataView() {
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void requestError(String error) {
        // Dismisses any wait dialog and shows the fail layout; a tap hides it and repeats the
        // request with the same show_time and type.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqJinHuoDetailData(show_time, type);
            }
        });
        LogUtil.printTagLuo("进货奖励详情 requestError()");
    }

    @Override
    public void requestComplete() {

    }

    @Override
    public void setData(MJinHuoDetail data) {
        if (data != null) {
            main = data;
        }
        mNoDataLayout.setVisibility(View.GONE);
        mJinhuoDetailtitle.setTopBarTitle(main.getTitle());
        mJinhuoDetaillist.setVisibility(View.VISIBLE);
        // A non-empty detail list builds a fresh adapter; an empty or null one shows "暂无记录" and
        // hides the list, while mAdapter keeps its earlier value (null on the first load) and is
        // still set.
        if (main.getDetail() != null && main.getDetail().size() > 0) {
            mAdapter = new JinHuoDetailAdapter(this, main.getDetail());
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mJinhuoDetaillist.setVisibility(View.GONE);
            mNoDataStr.setText("暂无记录");
        }
        mJinhuoDetaillist.setAdapter(mAdapter);
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(this, hintStr);
    }
}
