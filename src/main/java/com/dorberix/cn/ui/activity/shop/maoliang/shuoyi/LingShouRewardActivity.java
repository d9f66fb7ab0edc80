/*
 * Shows one month's reward summary with two tabbed detail lists, and lets the user pick another
 * month from a bottom popup. InitView reads year, month and key from the launching intent, falling
 * back to the presenter's current year and month. It then wires the top bar, list and popup, and
 * asks the presenter for data, which answers through setData, requestError or showHint. setData
 * stores the result in main and calls updateTab, which builds an adapter from the list matching
 * curTab, so main and curTab together decide what is shown. A month change and the failure-layout
 * retry both repeat the same request with the current year, month and key.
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
import com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi.LingShouRewardAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.LingShouRewardIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi.LingShouRewardPresent;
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

public class LingShouRewardActivity extends WActivity01 implements LingShouRewardIView {

    @BindView(R.id.lingshou_main)
    LinearLayout mLingshouMain;
    @BindView(R.id.lingshou_title)
    KLMTopBarView mLingshouTitle;
    @BindView(R.id.lingshou_month_text)
    TextView mLingshouMonthText;
    @BindView(R.id.lingshou_month_layout)
    RelativeLayout mLingshouMonthLayout;
    @BindView(R.id.lingshou_num)
    TextView mLingshouNum;
    @BindView(R.id.lingshou_allnum)
    TextView mLingshouAllnum;
    @BindView(R.id.lingshou_tab1_name)
    TextView mLingshouTab1Name;
    @BindView(R.id.lingshou_tab1_line)
    View mLingshouTab1Line;
    @BindView(R.id.lingshou_tab1_layout)
    RelativeLayout mLingshouTab1Layout;
    @BindView(R.id.lingshou_tab2_name)
    TextView mLingshouTab2Name;
    @BindView(R.id.lingshou_tab2_line)
    View mLingshouTab2Line;
    @BindView(R.id.lingshou_tab2_layout)
    RelativeLayout mLingshouTab2Layout;
    @BindView(R.id.lingshou_list)
    XListView1 mLingshouList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    @BindView(R.id.sv)
    ReboundScrollView sv;
    LingShouRewardPresent mPresent;
    /**
     * Starts as an empty model so that setData and updateTab always have something to read; a null
     * response leaves the last model in place.
     */
    MWithDrawDetail main =new MWithDrawDetail();
    /**
     * year and month stay strings because they go straight into the request and the month label;
     * shuomingURl holds the explain page address from the latest response.
     */
    String year,month,shuomingURl;
    private String key;
    private DateSelectPopWindow datePopWindow;
    /**
     * Either 1 or 2 and picks the detail list shown; it is kept across reloads, so choosing a new
     * month reopens the same tab.
     */
    private int curTab;
    private LingShouRewardAdapter mAdapter;


    @Override
    protected void InitView() {
        mPresent=new LingShouRewardPresent(this,this);
        mPresent.initParam(this);
        // Set before any data arrives so that the first setData call shows the first tab.
        curTab=1;
        year=getIntent().getStringExtra("year");
        month=getIntent().getStringExtra("month");
        key= getIntent().getStringExtra("key");
        datePopWindow = new DateSelectPopWindow(this);


        try {
            // Both extras must be non-empty to be used; if only one is given, for example year
            // present and month missing, both are replaced by the presenter's current year and
            // month.
            if(!BaseComFunc.isNull(year )&&!BaseComFunc.isNull(month)){
                datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
            }else{
                year= mPresent.getYear()+"";
                month = mPresent.getMonth()+"";
            }

            // Runs in both branches. If either string is not a number, parseInt throws, the popup
            // keeps its own date, and the request below still goes out with the raw strings.
            datePopWindow.setDate(Integer.parseInt(year), Integer.parseInt(month), 1);
        } catch (Exception e) {

        }

        // Placeholder handlers so that back works before data arrives; setData replaces them once
        // the explain link is known.
        mLingshouTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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

        mLingshouList.setNoreset(true);
        // Paging and pull-to-refresh are off, so the list is reloaded only by a month change or a
        // retry.
        mLingshouList.setPullLoadEnable(false);
        mLingshouList.setPullRefreshEnable(false);
        // Swallow all touch events on the list
        mLingshouList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Runs before the request below so the no-data views exist by the time setData calls
        // updateTab.
        initNoDataView();
        datePopWindow.init();
        datePopWindow.setOutsideTouchable(true);
        // PopupWindow needs a background set for outside taps to dismiss it on older platform
        // versions; the empty BitmapDrawable supplies one.
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String myear, String mmonth, String day) {
                year = myear;
                month = mmonth;

                mLingshouMonthText.setText(year + "年  " + month + "月  ");
                mPresent.reqlingShouRewardData(year,month,key);
            }
        });
        mLingshouMonthText.setText(year + "年  " + month + "月  ");
        mPresent.reqlingShouRewardData(year,month,key);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_lingshou_reward_layout);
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
        if(DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqlingShouRewardData(year,month,key);
            }
        });
        LogUtil.printTagLuo("招商奖励 requestError()");
    }
    @Override
    public void requestComplete() {

    }
    /**
     * findViewById needs the content view already set; the results go into the no-data fields that
     * updateTab toggles.
     */
    private void initNoDataView() {
        mNoDataLayout=(View)findViewById(R.id.all_no_data_layout);
        mNoDataStr=(TextView)findViewById(R.id.no_data_str);

    }

    @Override
    public void setData(MWithDrawDetail data) {
        if(data!=null){
            main=data;
        }
        mLingshouTitle.setTopBarTitle(main.getTitle());
        shuomingURl=main.getExplain_url();
        if(!BaseComFunc.isNull(shuomingURl)){
            mLingshouTitle.setTopBarRight(getResources().getString(R.string.icon_shuoming),20f,getResources().getColor(R.color.white));
        }
        mLingshouTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Checked again at tap time because a later response can clear shuomingURl while
                // this listener stays registered.
                if(!BaseComFunc.isNull(shuomingURl)){
                    CHtmlData cHtmlData=new CHtmlData();
                    cHtmlData.setPagetype(7);
                    cHtmlData.setUrl(shuomingURl);
                    com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(LingShouRewardActivity.this,cHtmlData);
                }
            }

            @Override
            public void onRightLeftClick() {

            }
        });
        mLingshouNum.setText(main.getMonth_count());
        mLingshouAllnum.setText(NormalUtil.getString(this, R.string.zhaoshang_all_num,main.getAll_count()));
        mLingshouTab1Name.setText(NormalUtil.getString(this, R.string.lingshou_tab1_str,main.getMy_month_count()));
        mLingshouTab2Name.setText(NormalUtil.getString(this, R.string.lingshou_tab2_str,main.getGroup_month_count()));

        updateTab(curTab);
    }

    @Override
    public void showHint(String data) {
        DialogShow.showMessage(this,data);
    }

    /**
     * Highlights the tab, then shows the matching detail list; if that list is null or empty, it
     * hides the list and shows the no-data text. In the empty case mAdapter is not rebuilt, so
     * setAdapter receives the adapter built last (null if none) on a hidden list.
     */
    public void updateTab(int tab){
        updateColor(tab);
        curTab=tab;
        mNoDataLayout.setVisibility(View.GONE);
        mLingshouList.setVisibility(View.VISIBLE);

        if(curTab==1){
            if(main.getMy_detail()!=null&&main.getMy_detail().size()>0){
                mAdapter=new LingShouRewardAdapter(this,main.getMy_detail(),curTab);
            }else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mLingshouList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }

        }else if(curTab==2){
            if(main.getGroup_detail()!=null&&main.getGroup_detail().size()>0){
                mAdapter=new LingShouRewardAdapter(this,main.getGroup_detail(),curTab);
            }else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mLingshouList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }

        }

        mLingshouList.setAdapter(mAdapter);
        BaseComFunc.fixListViewHeight(mLingshouList);
    }
    /**
     * Clears both tabs first so that exactly one ends up selected for 1 or 2; any other value
     * leaves both unselected.
     */
    public void updateColor(int tab) {
        mLingshouTab1Name.setSelected(false);
        mLingshouTab1Line.setVisibility(View.GONE);
        mLingshouTab2Name.setSelected(false);
        mLingshouTab2Line.setVisibility(View.GONE);

        if (tab == 1) {
            mLingshouTab1Name.setSelected(true);
            mLingshouTab1Line.setVisibility(View.VISIBLE);
        } else if (tab == 2) {
            mLingshouTab2Name.setSelected(true);
            mLingshouTab2Line.setVisibility(View.VISIBLE);
        }

    }
    private void setupMonthSelectDialog() {
        // The isShowing check keeps a second tap from showing the popup again while it is open; it
        // is anchored to the bottom centre of the root layout.
        if (!datePopWindow.isShowing()) {
            datePopWindow.showAtLocation(mLingshouMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * A tab tap only switches between the lists already in main and sends no request; only the
     * month row leads to a new request, through the popup.
     */
    @OnClick({R.id.lingshou_month_layout, R.id.lingshou_tab1_layout, R.id.lingshou_tab2_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lingshou_month_layout:
                setupMonthSelectDialog();
                break;
            case R.id.lingshou_tab1_layout:
                updateTab(1);
                break;
            case R.id.lingshou_tab2_layout:
                updateTab(2);
                break;
        }
    }
}
