/*
 * Shows one month of reward records for a key passed in the intent. InitView reads year, month and
 * key, falls back to the presenter's current year and month when needed, and asks
 * JinHuoChaJiaRewardPresent for data. The presenter answers through the view callbacks: setData
 * fills the top bar, the totals and the list, requestError shows a retry layout, and showHint pops
 * up a message. Picking a month in DateSelectPopWindow rewrites year and month and sends a new
 * request, and every retry reuses those same fields, so each request follows the last chosen
 * month. The key also decides which labels and totals appear, and it is handed to the list
 * adapter.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi.JinHuoChaJiaRewardAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.JinHuoChaJiaRewardIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi.JinHuoChaJiaRewardPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.NormalUtil;
import com.dorberix.cn.view.ReboundScrollView;
import com.dorberix.cn.view.custom.DateSelectPopWindow;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.view.XListView1;

/**
 * 进货差价
 */

public class JinHuoChaJiaRewardActivity extends WActivity01 implements JinHuoChaJiaRewardIView {

    @BindView(R.id.jinhuo_chajia_main)
    LinearLayout mJinhuoChajiaMain;
    @BindView(R.id.jinhuo_chajia_title)
    KLMTopBarView mJinhuoChajiaTitle;
    @BindView(R.id.jinhuo_chajia_month_text)
    TextView mJinhuoChajiaMonthText;
    @BindView(R.id.jinhuo_chajia_month_layout)
    RelativeLayout mJinhuoChajiaMonthLayout;
    @BindView(R.id.jinhuo_chajia_num)
    TextView mJinhuoChajiaNum;
    @BindView(R.id.jinhuo_chajia_allnum)
    TextView mJinhuoChajiaAllnum;
    @BindView(R.id.jinhuo_chajia_list)
    XListView1 mJinhuoChajiaList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    @BindView(R.id.jinhuo_chajia_hint)
    TextView jinhuo_chajia_hint;
    @BindView(R.id.sv)
    ReboundScrollView sv;
    private JinHuoChaJiaRewardAdapter mAdapter;
    JinHuoChaJiaRewardPresent mPresent;
    /**
     * Starts as an empty model so setData can read it even when the first response is null; a
     * later null response leaves the previous data on screen.
     */
    MWithDrawDetail main = new MWithDrawDetail();
    /**
     * Explain-page address from the last response; both the right icon's visibility and the
     * right-click action test it.
     */
    String shuomingURl;
    private DateSelectPopWindow datePopWindow;
    /**
     * Year and month are kept as strings; they come from the intent, the presenter or the date
     * popup and are sent unchanged with every request.
     */
    String year;
    String month;
    /**
     * Record kind from the intent; the values "allPay" and "allRefund" switch the summary labels,
     * and the key goes to both the request and the adapter.
     */
    private String key;

    @Override
    protected void InitView() {
        mPresent = new JinHuoChaJiaRewardPresent(this, this);
        mPresent.initParam(this);
        datePopWindow = new DateSelectPopWindow(this);
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        key = getIntent().getStringExtra("key");
        try {
            // Both extras must be non-empty to be used; if either is missing, both fall back to
            // the presenter's int values turned into strings, so an int 5 becomes "5".
            if (!BaseComFunc.isNull(year) && !BaseComFunc.isNull(month)) {
                datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
            } else {
                year = mPresent.getYear() + "";
                month = mPresent.getMonth() + "";
            }
            datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
        } catch (Exception e) {}
        // Interim top-bar handler that only closes the page; setData replaces it once data arrives
        // and adds the explain action.
        mJinhuoChajiaTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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
        // Pull-to-load and pull-to-refresh are both off, so the list shows only what one request
        // returns.
        mJinhuoChajiaList.setNoreset(true);
        //去掉上啦刷新
        mJinhuoChajiaList.setPullLoadEnable(false);
        //去掉下拉刷新
        mJinhuoChajiaList.setPullRefreshEnable(false);
        // Returning true for every event consumes all touches, so the list's own touch handling,
        // such as scrolling and item taps, never runs.
        mJinhuoChajiaList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                }

                return true;
            }
        });
        initNoDataView();
        // Full width, content height and closable by touching outside; the popup is only shown
        // later by setupMonthSelectDialog.
        datePopWindow.init();
        datePopWindow.setOutsideTouchable(true);
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String _year, String _month, String day) {
                year = _year;
                month = _month;
                mJinhuoChajiaMonthText.setText(year + "年  " + month + "月  ");
                mPresent.reqJinHuoChaJiaRewardData(year, month, key);
            }

        });
        mJinhuoChajiaMonthText.setText(year + "年 " + month + "月 ");
        // The first load uses the intent's month or the fallback month, which matches the label
        // set just above.
        mPresent.reqJinHuoChaJiaRewardData(year, month, key);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_jinhuochajia_reward_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void requestError(String error) {
        // Closes a wait dialog left open by the request, then shows the fail layout; each error
        // installs a fresh listener, and a tap hides the layout and repeats the request with the
        // current year, month and key.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqJinHuoChaJiaRewardData(year, month, key);
            }
        });
        LogUtil.printTagLuo("进货差价奖励 requestError()");
    }

    /**
     * Fills no-data fields that are inherited rather than declared here; setData toggles them, so
     * this must run before any data arrives.
     */
    private void initNoDataView() {
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }

    @Override
    public void requestComplete() {

    }

    @Override
    public void setData(MWithDrawDetail data) {
        if (data != null) {
            main = data;
        }
        mJinhuoChajiaTitle.setTopBarTitle(main.getTitle());
        shuomingURl = main.getExplain_url();
        // The explain icon appears only when the response carries a URL; an empty URL leaves the
        // right side of the bar as it was.
        if (!BaseComFunc.isNull(shuomingURl)) {
            mJinhuoChajiaTitle.setTopBarRight(getResources().getString(R.string.icon_shuoming), 20f,
                    getResources().getColor(R.color.white));
        }
        // Replaces the handler set in InitView; a right click opens the explain URL as an HTML
        // page of type 7 and does nothing when there is no URL.
        mJinhuoChajiaTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (!BaseComFunc.isNull(shuomingURl)) {
                    CHtmlData cHtmlData = new CHtmlData();
                    cHtmlData.setPagetype(7);
                    cHtmlData.setUrl(shuomingURl);
                    com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(JinHuoChaJiaRewardActivity.this, cHtmlData);
                }
            }

            @Override
            public void onRightLeftClick() {

            }
        });
        mJinhuoChajiaNum.setText(main.getMonth_count());//获取本月发放奖励总数

        // For "allPay" and "allRefund" the cumulative total is hidden and the hint reads monthly
        // use or monthly return; any other key shows all_count through the zhaoshang_all_num
        // format string.
        if (key.equals("allPay") || key.equals("allRefund")) {
            mJinhuoChajiaAllnum.setVisibility(View.GONE);
            if (key.equals("allPay")) {
                jinhuo_chajia_hint.setText("本月使用");
            } else if (key.equals("allRefund")) {
                jinhuo_chajia_hint.setText("本月返还");
            }
        } else {
            mJinhuoChajiaAllnum.setVisibility(View.VISIBLE);
            mJinhuoChajiaAllnum.setText(NormalUtil.getString(this, R.string.zhaoshang_all_num, main.getAll_count()));//累计奖励
        }
        mNoDataLayout.setVisibility(View.GONE);
        mJinhuoChajiaList.setVisibility(View.VISIBLE);
        // A non-empty detail list gets a new adapter; an empty or null one shows the no-data
        // layout with "暂无记录" and hides the list, while mAdapter keeps its earlier value (null on
        // the first load) and is still attached below.
        if (main.getDetail() != null && main.getDetail().size() > 0) {
            mAdapter = new JinHuoChaJiaRewardAdapter(this, main.getDetail(), key);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mJinhuoChajiaList.setVisibility(View.GONE);
            mNoDataStr.setText("暂无记录");
        }
        mJinhuoChajiaList.setAdapter(mAdapter);
        BaseComFunc.fixListViewHeight(mJinhuoChajiaList);
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(this, hintStr);
    }

    /**
     * 选择月份以及年份
     */
    private void setupMonthSelectDialog() {
        // Shows the popup pinned to the bottom of the root layout, centred and with no offset; a
        // tap while it is already open does nothing.
        if (!datePopWindow.isShowing()) {
            datePopWindow.showAtLocation(mJinhuoChajiaMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @OnClick(R.id.jinhuo_chajia_month_layout)
    public void onViewClicked() {
        setupMonthSelectDialog();
    }

}
