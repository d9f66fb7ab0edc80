/*
 * Shows a month-filtered list screen whose data comes from XiaoFeiUsePresent, with a month label,
 * totals fields and a load-failure panel. InitView creates the presenter, registers the row tap
 * handler, prepares a bottom month-picker pop-up and requests data with empty year and month. A
 * month chosen in the pop-up updates the label and triggers a request for that period. On a
 * request error the failure panel appears and acts as a retry button that repeats the first
 * request. Row taps are passed to the presenter's order-detail step.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.xiaofei;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.adapter.shop.maoliang.xiaofei.XiaoFeiUseAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.xiaofei.XiaoFeiUseIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.xiaofei.XiaoFeiUsePresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.view.custom.DateSelectPopWindow;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

// 消费使用
public class XiaoFeiUseActivity extends WActivity01 implements XiaoFeiUseIView, AdapterView.OnItemClickListener {

    /**
     * Package-private so the binding class can assign each field; each one is null until binding
     * and again after unbind.
     */
    @BindView(R.id.xiaofei_use_main)
    LinearLayout mXiaofeiUseMain;
    @BindView(R.id.xiaofei_use_title)
    KLMTopBarView mXiaofeiUseTitle;
    @BindView(R.id.xiaofei_use_month_text)
    TextView mXiaofeiUseMonthText;
    @BindView(R.id.xiaofei_use_month_layout)
    RelativeLayout mXiaofeiUseMonthLayout;
    @BindView(R.id.xiaofei_use_num)
    TextView mXiaofeiUseNum;
    @BindView(R.id.xiaofei_use_allnum)
    TextView mXiaofeiUseAllnum;
    @BindView(R.id.xiaofei_use_list)
    XListView1 mXiaofeiUseList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;

    /**
     * Created in InitView with this activity as context and as view; it serves the first load,
     * month reloads, retries and order-detail navigation.
     */
    XiaoFeiUsePresent mPresent;
    private DateSelectPopWindow datePopWindow;
    private int curTab;
    private XiaoFeiUseAdapter mAdapter;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_xiaofei_use_layout);
    }

    /**
     * Runs against bound views (list, month label), so binding must precede it; initParam must run
     * before getYear and getMonth are read for the label.
     */
    @Override
    protected void InitView() {
        mPresent = new XiaoFeiUsePresent(this, this);
        mPresent.initParam(this);
        datePopWindow = new DateSelectPopWindow(this);
        datePopWindow.init();
        curTab = 1;
        mXiaofeiUseList.setOnItemClickListener(this);
        // Outside touch works together with the non-null background set below; on older Android
        // versions a PopupWindow without a background does not close on an outside tap.
        datePopWindow.setOutsideTouchable(true);
        // 设置非PopupWindow区域可触摸
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A chosen date updates the label text and requests data for that year and month.
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                mXiaofeiUseMonthText.setText(year + "年  " + month + "月  ");
                mPresent.reqXiaoFeiUseData(year,month);
            }
        });
        mXiaofeiUseMonthText.setText(mPresent.getYear() + "年 " + mPresent.getMonth() + "月 ");
        // The initial request passes empty year and month strings, even though the label shows the
        // presenter's year and month.
        mPresent.reqXiaoFeiUseData("","");
    }

    @Override
    protected void initData() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Dismisses the wait dialog only when one is showing, then shows the failure panel as a retry
     * control.
     */
    @Override
    public void requestError(String mes) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        // Each error installs a new listener that replaces the old one, so only one retry handler
        // exists; hiding the panel first means a further failure makes it visible again.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqXiaoFeiUseData("","");
            }
        });
        LogUtil.printTagLuo("消费-猫粮使用" + " requestError()");
    }

    @Override
    public void requestComplete() {
    }

    @Override
    public void setData() {
        mXiaofeiUseNum.setText("");
        mAdapter = new XiaoFeiUseAdapter(this,null);
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(this, hintStr);
    }



    /**
     * Skips showAtLocation when the pop-up is already open; otherwise anchors it at the bottom
     * centre of the root layout with no offset.
     */
    private void setupMonthSelectDialog() {
        if (!datePopWindow.isShowing()) {
            datePopWindow.showAtLocation(mXiaofeiUseMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Called through the binding class's debounced click listener on the month row.
     */
    @OnClick(R.id.xiaofei_use_month_layout)
    public void onViewClicked() {
        setupMonthSelectDialog();
    }

    /**
     * The position goes only into the log message; gotoOrderDetail is called without any row data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.printTagLuo("消费-使用" + " 点击 item：" + position + " 查看订单详情...");
        mPresent.gotoOrderDetail();
    }
}
