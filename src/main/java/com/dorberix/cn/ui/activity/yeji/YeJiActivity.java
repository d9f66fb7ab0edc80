/*
 * Shows six amount figures for a chosen year and month, and lets the user pick another month from
 * a bottom pop-up. InitView sets up the presenter, the top bar and the date pop-up, fills year and
 * month from the presenter when they are empty, then makes the first data request. Every request
 * goes through mPresent.reqYeJiData(year, month). The presenter reports back through the YeJiIView
 * methods: setData fills the figures, requestError shows a retry panel and showHint shows a
 * message. The year and month fields are shared by the pop-up callback, the retry click and the
 * initial request, so each request uses the latest period.
 */
package com.dorberix.cn.ui.activity.yeji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.activity.yeji.model.MYeji;
import com.dorberix.cn.ui.mvp.iview.yeji.YeJiIView;
import com.dorberix.cn.ui.mvp.present.yeji.YeJiPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.view.custom.DateSelectPopWindow;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseComFunc;

public class YeJiActivity extends WActivity01 implements YeJiIView {
    /**
     * Period as strings such as "7" for the month. Parsed to int only for the pop-up and passed to
     * the presenter as text.
     */
    String year;
    String month;
    YeJiPresent mPresent;
    @BindView(R.id.yeji_main)
    LinearLayout mYejiMain;
    @BindView(R.id.yeji_title)
    KLMTopBarView mYejiTitle;
    @BindView(R.id.yeji_month_text)
    TextView mYejiMonthText;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;

    private DateSelectPopWindow datePopWindow;
    private String key;
    @BindView(R.id.txtMyCount)
    TextView txtMyCount;
    @BindView(R.id.txtZhiShu)
    TextView txtZhiShu;
    @BindView(R.id.txtMyMonthCount)
    TextView txtMyMonthCount;
    @BindView(R.id.txtMyMonthJFQ)
    TextView txtMyMonthJFQ;
    @BindView(R.id.txtMonthZhiShu)
    TextView txtMonthZhiShu;
    @BindView(R.id.txtMonthJFQZhiShu)
    TextView txtMonthJFQZhiShu;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_yeji_layout);
    }

    @Override
    protected void InitView() {
        // The activity is passed twice, once as the context and once as the view the presenter
        // reports results to.
        mPresent = new YeJiPresent(this, this);
        mPresent.initParam(this);
        mYejiTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                YeJiActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onRightLeftClick() {
            }
        });
        initNoDataView();

        // Built once per InitView and reused; setupMonthSelectDialog only shows or hides it.
        datePopWindow = new DateSelectPopWindow(YeJiActivity.this);
        datePopWindow.init();
        datePopWindow.setOutsideTouchable(true);
        // A non-null background is set along with outside-touchable because older PopupWindow
        // versions need one before a touch outside can dismiss the window.
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(LayoutParams.WRAP_CONTENT);
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String _year, String _month, String day) {
                year = _year;
                month = _month;
                mYejiMonthText.setText(year + "年  " + month + "月  ");
                mPresent.reqYeJiData(year, month);
            }
        });
        try {
            // The first branch runs only if year and month already hold text; otherwise both come
            // from the presenter's current year and month.
            if (!BaseComFunc.isNull(year) && !BaseComFunc.isNull(month)) {
                datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
            } else {
                year = "" + mPresent.getYear();
                month = "" + mPresent.getMonth();
            }
            // Runs on both branches, so the pop-up opens on day 1 of the period shown in the
            // label.
            datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
        } catch (Exception e) {
        }
        mYejiMonthText.setText(year + "年 " + month + "月 ");
        mPresent.reqYeJiData(year, month);
    }

    @Override
    protected void initData() {

    }

    private void initNoDataView() {
        // These two fields are not declared in this class, so they are inherited. This only looks
        // them up by id.
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void requestError(String message) {
        // Closes any waiting dialog before the failure panel appears.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        // The listener is replaced on each error. A tap hides the panel and repeats the request
        // with the current year and month.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqYeJiData(year, month);
            }
        });
        LogUtil.printTagLuo("requestError()");
    }

    @Override
    public void requestComplete() {

    }

    @Override
    public void setData(MYeji data) {
        // Each amount is shown as received with a "¥" prefix; no number formatting happens here.
        txtMyCount.setText("¥" + data.getMy_count());
        txtZhiShu.setText("¥" + data.getGroup_count());
        txtMyMonthCount.setText("¥" + data.getMy_month_count());
        txtMyMonthJFQ.setText("¥" + data.getMy_fjq_month_count());
        txtMonthZhiShu.setText("¥" + data.getGroup_month_count());
        txtMonthJFQZhiShu.setText("¥" + data.getGroup_fjq_month_count());
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(this, hintStr);
    }

    @OnClick(R.id.yeji_month_layout)
    public void onViewClicked(View view) {
        // Only R.id.yeji_month_layout is bound to this handler, so the switch has one case.
        switch (view.getId()) {
            case R.id.yeji_month_layout:
                setupMonthSelectDialog();
                break;
        }
    }

    private void setupMonthSelectDialog() {
        // The isShowing check stops a repeated tap from showing the pop-up a second time.
        if (!datePopWindow.isShowing()) {
            // 设置Popupwindow显示位置（从底部弹出）
            datePopWindow.showAtLocation(mYejiMain, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }
}
