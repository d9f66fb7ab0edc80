/*
 * Shows a screen with a month label, a list and a load-failure panel, and gets all of its data
 * through XiaoFeiReturnPresent. InitView builds the presenter, sets up a bottom month-picker
 * pop-up and starts the first load with empty year and month. Choosing a month in the pop-up
 * rewrites the label and reloads data for that year and month. A failed request shows the panel,
 * and tapping the panel hides it and repeats the first load. Tapping a list row hands control to
 * the presenter's order-detail step.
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
import com.dorberix.cn.ui.adapter.shop.maoliang.xiaofei.XiaoFeiReturnAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.xiaofei.XiaoFeiReturnIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.xiaofei.XiaoFeiReturnPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.view.custom.DateSelectPopWindow;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

//消费返利/返利记录
public class XiaoFeiReturnActivity extends WActivity01 implements XiaoFeiReturnIView, AdapterView.OnItemClickListener {

    /**
     * These fields stay non-private because the binding class in this package assigns them
     * directly; they are null before binding runs and again after unbind.
     */
    @BindView(R.id.xiaofei_return_main)
    LinearLayout mXiaofeiReturnMain;
    @BindView(R.id.xiaofei_return_title)
    KLMTopBarView mXiaofeiReturnTitle;
    @BindView(R.id.xiaofei_return_month_text)
    TextView mXiaofeiReturnMonthText;
    @BindView(R.id.xiaofei_return_month_layout)
    RelativeLayout mXiaofeiReturnMonthLayout;
    @BindView(R.id.xiaofei_return_num)
    TextView mXiaofeiReturnNum;
    @BindView(R.id.xiaofei_return_allnum)
    TextView mXiaofeiReturnAllnum;
    @BindView(R.id.xiaofei_return_list)
    XListView1 mXiaofeiReturnList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;

    /**
     * Built in InitView with this activity as both context and view; every data request and the
     * order-detail jump go through it.
     */
    XiaoFeiReturnPresent mPresent;
    private DateSelectPopWindow datePopWindow;
    private int curTab;
    private XiaoFeiReturnAdapter mAdapter;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_xiaofei_return_layout);
    }

    /**
     * Uses the bound month label and list, so view binding must already have run; the presenter
     * must be built and initialised before getYear and getMonth fill the label.
     */
    @Override
    protected void InitView() {
        mPresent = new XiaoFeiReturnPresent(this, this);
        mPresent.initParam(this);
        datePopWindow = new DateSelectPopWindow(this);
        datePopWindow.init();
        curTab = 1;
        // Outside touch plus the non-null background set next lets a tap outside the pop-up close
        // it; on older Android versions a PopupWindow with no background does not react to outside
        // touches.
        datePopWindow.setOutsideTouchable(true);
        // 设置非PopupWindow区域可触摸
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Picking a date rewrites the label and reloads data for the chosen year and month.
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                mXiaofeiReturnMonthText.setText(year + "年  " + month + "月  ");
                mPresent.reqXiaoFeiReturnData(year,month);
            }
        });
        mXiaofeiReturnMonthText.setText(mPresent.getYear() + "年 " + mPresent.getMonth() + "月 ");
        mXiaofeiReturnList.setOnItemClickListener(this);
        // The first load sends empty year and month strings, while the label already shows the
        // presenter's own year and month.
        mPresent.reqXiaoFeiReturnData("","");
    }

    @Override
    protected void initData() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Closes any wait dialog that is still open, then turns the failure panel into a tap-to-retry
     * area.
     */
    @Override
    public void requestError(String mes) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated errors leave one retry
        // handler instead of stacking them; hiding the panel before retrying lets a new failure
        // show it again.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqXiaoFeiReturnData("","");
            }
        });
        LogUtil.printTagLuo("消费-猫粮使用" + " requestError()");
    }

    @Override
    public void requestComplete() {
    }

    @Override
    public void setData() {
        mXiaofeiReturnNum.setText("");
        mAdapter = new XiaoFeiReturnAdapter(this,null);
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(this, hintStr);
    }

    /**
     * The isShowing check leaves an open pop-up as it is on repeated taps; otherwise it appears at
     * the bottom centre of the root layout with no offset, and its width matches the parent.
     */
    private void setupMonthSelectDialog() {
        if (!datePopWindow.isShowing()) {
            datePopWindow.showAtLocation(mXiaofeiReturnMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The binding class wires this to the month row and filters rapid repeat clicks before it
     * runs.
     */
    @OnClick(R.id.xiaofei_return_month_layout)
    public void onViewClicked() {
        setupMonthSelectDialog();
    }

    /**
     * The tapped position is only written to the log; gotoOrderDetail receives no item
     * information.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.printTagLuo("消费-使用" + " 点击 item：" + position + " 查看订单详情,...");
        mPresent.gotoOrderDetail();
    }
}
