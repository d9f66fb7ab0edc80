/*
 * Shows one month of ZhaoShang reward data: totals in the header, plus three tabbed lists, the
 * third shown only when its list has entries. InitView builds the presenter and takes year, month
 * and key from the intent, or falls back to the presenter's month. It then wires the title bar,
 * list and month pop-up, and sends the first request. The activity hands itself to the presenter
 * as its view; setData stores a response in main and redraws the tab held in curTab. Picking a
 * month, or tapping the failure view, requests again with the same key, while tab clicks only
 * redraw from main.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi.ZhaoShangRewardAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.ZhaoShangRewardIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi.ZhaoShangRewardPresent;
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
 * 招商奖励
 */
public class ZhaoShangRewardActivity extends WActivity01 implements ZhaoShangRewardIView {

    @BindView(R.id.zhaoshang_main)
    LinearLayout mZhaoshangMain;
    @BindView(R.id.zhaoshang_title)
    KLMTopBarView mZhaoshangTitle;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    @BindView(R.id.zhaoshang_month_text)
    TextView mZhaoshangMonthText;
    @BindView(R.id.zhaoshang_month_layout)
    RelativeLayout mZhaoshangMonthLayout;
    @BindView(R.id.zhaoshang_num)
    TextView mZhaoshangNum;
    @BindView(R.id.zhaoshang_allnum)
    TextView mZhaoshangAllnum;
    @BindView(R.id.zhaoshang_tab1_name)
    TextView mZhaoshangTab1Name;
    @BindView(R.id.zhaoshang_tab1_line)
    View mZhaoshangTab1Line;
    @BindView(R.id.zhaoshang_tab1_layout)
    RelativeLayout mZhaoshangTab1Layout;
    @BindView(R.id.zhaoshang_tab2_name)
    TextView mZhaoshangTab2Name;
    @BindView(R.id.zhaoshang_tab2_line)
    View mZhaoshangTab2Line;
    @BindView(R.id.zhaoshang_tab2_layout)
    RelativeLayout mZhaoshangTab2Layout;
    @BindView(R.id.zhaoshang_list)
    XListView1 mZhaoshangList;
    @BindView(R.id.sv)
    ReboundScrollView sv;
    @BindView(R.id.zhaoshang_tab3_layout)
    RelativeLayout rlTuanGou;
    @BindView(R.id.zhaoshang_tab3_name)
    TextView txtTuanGou;
    @BindView(R.id.zhaoshang_tab3_line)
    View vTuanGouLine;
    ZhaoShangRewardPresent mPresent;
    private ZhaoShangRewardAdapter mAdapter;
    /**
     * Starts as an empty object so setData and updateTab have something to read before any
     * response arrives; a null response keeps whatever was stored last.
     */
    MWithDrawDetail main = new MWithDrawDetail();
    private DateSelectPopWindow datePopWindow;
    /**
     * Selected tab, 1 to 3; it survives month changes so the same tab is shown again, unless tab 3
     * is hidden.
     */
    private int curTab;

    /**
     * Kept as strings because they go straight into each request and the month label; the month
     * pop-up overwrites both.
     */
    String year, month;
    /**
     * Passed unchanged from the intent to every request, including retries and month changes.
     */
    private String key;

    /**
     * Sets everything up and sends the first request; initNoDataView runs before that request
     * because updateTab, reached through setData, uses the views it finds.
     */
    @Override
    protected void InitView() {
        mPresent = new ZhaoShangRewardPresent(this, this);
        mPresent.initParam(this);
        datePopWindow = new DateSelectPopWindow(this);
        curTab = 1;

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        key = getIntent().getStringExtra("key");
        try {
            // Both intent values must be present to be used; otherwise both come from the
            // presenter, so a lone year or month is ignored. A value that fails Integer.parseInt
            // throws into the empty catch, leaving the pop-up date unset while the raw strings are
            // still shown and requested.
            if (!BaseComFunc.isNull(year) && !BaseComFunc.isNull(month)) {
                datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
            } else {
                year = mPresent.getYear() + "";
                month = mPresent.getMonth() + "";
            }
            datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);

        } catch (Exception e) {

        }
        // This first listener only handles back; setData replaces it once a response is in, to add
        // the explanation link.
        mZhaoshangTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                ZhaoShangRewardActivity.this.finish();
            }
        });
        mZhaoshangList.setNoreset(true);
        mZhaoshangList.setPullLoadEnable(false);
        mZhaoshangList.setPullRefreshEnable(false);
        // Returning true consumes every touch, so the list itself neither scrolls nor reacts to
        // taps; with pull load and pull refresh also off, it stays a static block in the page.
        mZhaoshangList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initNoDataView();
        datePopWindow.init();
        datePopWindow.setOutsideTouchable(true);
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Choosing a month stores the new year and month, relabels the header and requests again;
        // curTab is left alone so the same tab comes back.
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String _year, String _month, String day) {

                year = _year;
                month = _month;
                mZhaoshangMonthText.setText(year + "年  " + month + "月  ");
                mPresent.reqZhaoShangRewardData(year, month, key);
            }
        });
        mZhaoshangMonthText.setText(year + "年 " + month + "月 ");
        mPresent.reqZhaoShangRewardData(year, month, key);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_zhaoshang_reward_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Any failure closes the wait dialog if one is up and shows the failure view. Tapping that
     * view hides it and repeats the request with the current year, month and key. Each error
     * installs a fresh click listener in place of the last one.
     */
    @Override
    public void requestError(String errorStr) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqZhaoShangRewardData(year, month, key);
            }
        });
        LogUtil.printTagLuo("招商奖励 requestError()");
    }

    @Override
    public void requestComplete() {

    }
    /**
     * Looks up the no-data container and its text by id; updateTab switches between these and the
     * list.
     */
    private void initNoDataView() {
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }
    /**
     * Redraws the title bar, header counts and tabs from the latest response.
     */
    @Override
    public void setData(MWithDrawDetail data) {
        // A null response leaves main as it was, so the page is redrawn from the previous data or
        // from the empty default.
        if (data != null) {
            main = data;
        }
        mZhaoshangTitle.setTopBarTitle(main.getTitle());
        final String shuomingURl = main.getExplain_url();
        // The right-hand icon appears only when an explanation URL exists, and the click handler
        // below checks the same URL again before opening anything.
        if (!BaseComFunc.isNull(shuomingURl)) {
            mZhaoshangTitle.setTopBarRight(getResources().getString(R.string.icon_shuoming), 20f, getResources().getColor(R.color.white));
        }
        // Replaces the listener set in InitView; the URL captured here is what a right click opens
        // as an in-app page.
        mZhaoshangTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (!BaseComFunc.isNull(shuomingURl)) {
                    CHtmlData cHtmlData = new CHtmlData();
                    cHtmlData.setPagetype(7);
                    cHtmlData.setUrl(shuomingURl);
                    com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(ZhaoShangRewardActivity.this, cHtmlData);
                }
            }

            @Override
            public void onLeftClick() {
                ZhaoShangRewardActivity.this.finish();
            }
        });

        mZhaoshangNum.setText(main.getMonth_count());
        mZhaoshangAllnum.setText(NormalUtil.getString(this, R.string.zhaoshang_all_num, main.getAll_count()));
        // Stripping ".00" turns a count like "12.00" into "12"; a value such as "12.50" has no
        // ".00" and is shown unchanged.
        mZhaoshangTab1Name.setText(NormalUtil.getString(this, R.string.zhaoshang_tab1_str, main.getMy_month_count().replace(".00","")));
        mZhaoshangTab2Name.setText(NormalUtil.getString(this, R.string.zhaoshang_tab2_str, main.getGroup_month_count().replace(".00","")));
        // The third tab is visible only when the batch list has entries. If the tab disappears
        // while selected, the selection falls back to tab 1, so updateTab never draws a hidden
        // tab.
        if (main.getBatch_detail() != null && main.getBatch_detail().size() > 0) {
            rlTuanGou.setVisibility(View.VISIBLE);
            txtTuanGou.setText("团购店铺(" + main.getBatch_month_count().replace(".00","") + ")");
        } else {
            rlTuanGou.setVisibility(View.GONE);
            if (curTab == 3) {
                curTab = 1;
            }
        }
        // Redraws the tab that was selected before, so a month change does not reset the tab
        // unless that tab is now hidden.
        updateTab(curTab);
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(this, hintStr);
    }

    /**
     * The month row opens the pop-up, and each tab row redraws that tab from main without a new
     * request.
     */
    @OnClick({R.id.zhaoshang_month_layout, R.id.zhaoshang_tab1_layout, R.id.zhaoshang_tab2_layout, R.id.zhaoshang_tab3_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.zhaoshang_month_layout:
                setupMonthSelectDialog();
                break;
            case R.id.zhaoshang_tab1_layout:
                updateTab(1);
                break;
            case R.id.zhaoshang_tab2_layout:
                updateTab(2);
                break;
            case R.id.zhaoshang_tab3_layout:
                updateTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the tab, records it in curTab and shows its list, or shows the no-data text when
     * that list is null or empty. The list is made visible and the no-data view hidden first, so
     * each branch only has to reverse that in the empty case.
     */
    public void updateTab(int index) {
        updateColor(index);
        curTab = index;
        mNoDataLayout.setVisibility(View.GONE);
        mZhaoshangList.setVisibility(View.VISIBLE);
        if (curTab == 1) {
            if (main.getMy_detail() != null && main.getMy_detail().size() > 0) {
                mAdapter = new ZhaoShangRewardAdapter(this, main.getMy_detail(), curTab);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mZhaoshangList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        } else if (curTab == 2) {
            if (main.getGroup_detail() != null && main.getGroup_detail().size() > 0) {
                mAdapter = new ZhaoShangRewardAdapter(this, main.getGroup_detail(), curTab);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mZhaoshangList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        } else if (curTab == 3) {
            if (main.getBatch_detail() != null && main.getBatch_detail().size() > 0) {
                mAdapter = new ZhaoShangRewardAdapter(this, main.getBatch_detail(), curTab);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mZhaoshangList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        }
        // setAdapter runs on every path, and the height fix comes after it so it sees the list as
        // it now stands.
        mZhaoshangList.setAdapter(mAdapter);
        BaseComFunc.fixListViewHeight(mZhaoshangList);
    }

    /**
     * Clears the selection and underline of all three tabs, then marks only the one given; an
     * index outside 1 to 3 leaves none marked.
     */
    public void updateColor(int index) {
        mZhaoshangTab1Name.setSelected(false);
        mZhaoshangTab1Line.setVisibility(View.GONE);
        mZhaoshangTab2Name.setSelected(false);
        mZhaoshangTab2Line.setVisibility(View.GONE);
        txtTuanGou.setSelected(false);
        vTuanGouLine.setVisibility(View.GONE);

        if (index == 1) {
            mZhaoshangTab1Name.setSelected(true);
            mZhaoshangTab1Line.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            mZhaoshangTab2Name.setSelected(true);
            mZhaoshangTab2Line.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            txtTuanGou.setSelected(true);
            vTuanGouLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the month pop-up anchored to the root layout, and does nothing when it is already
     * open, so repeated taps do not show it twice.
     */
    private void setupMonthSelectDialog() {

        if (datePopWindow.isShowing()) {

        } else {
            datePopWindow.showAtLocation(mZhaoshangMain, 81, 0, 0);
        }
    }

}
