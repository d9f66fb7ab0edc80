/*
 * Shows a purchase-reward summary with two tabbed detail lists, one for the user's own records and
 * one for the group's. InitView creates the presenter, reads key, year and month from the intent
 * extras and starts the request. The presenter answers through the view interface: setData,
 * requestError or showHint. setData stores the result in main, fills the header and top bar, then
 * calls updateTab, which builds the adapter from my_detail or group_detail. curTab is shared
 * between setData and the tab clicks, so the chosen tab stays selected when data is loaded again.
 * initNoDataView must run before any updateTab call.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi.JinHuoRewardAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.JinHuoRewardIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi.JinHuoRewardPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.view.ReboundScrollView;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.view.XListView1;

/**
 * Description: 进货奖励
 */
public class JinHuoRewardActivity extends WActivity01 implements JinHuoRewardIView, AdapterView.OnItemClickListener {
    @BindView(R.id.jinhuo_title)
    KLMTopBarView mJinhuoTitle;
    @BindView(R.id.jinhuo_num)
    TextView mJinhuoNum;
    @BindView(R.id.jinhuo_allnum)
    TextView mJinhuoAllnum;
    @BindView(R.id.jinhuo_tab1_name)
    TextView mJinhuoTab1Name;
    @BindView(R.id.jinhuo_tab1_line)
    View mJinhuoTab1Line;
    @BindView(R.id.jinhuo_tab1_layout)
    RelativeLayout mJinhuoTab1Layout;
    @BindView(R.id.jinhuo_tab2_name)
    TextView mJinhuoTab2Name;
    @BindView(R.id.jinhuo_tab2_line)
    View mJinhuoTab2Line;
    @BindView(R.id.jinhuo_tab2_layout)
    RelativeLayout mJinhuoTab2Layout;
    @BindView(R.id.jinhuo_list)
    XListView1 mJinhuoList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    @BindView(R.id.jinhuo_main)
    LinearLayout mJinhuoMain;
    /**
     * key, year and month come from the intent extras and are passed unchanged to every data
     * request, including the retry after a failure.
     */
    private String key;
    String year;
    String month;
    /**
     * Tab 1 is the user's own detail list and tab 2 the group list; InitView starts it at 1.
     */
    private int curTab;
    JinHuoRewardPresent mPresent;
    String shuomingURl;//说明地址
    /**
     * Starts as an empty model, so setData can still render when it receives null; it is replaced
     * only by non-null data.
     */
    MWithDrawDetail main = new MWithDrawDetail();              //主结构
    @BindView(R.id.sv)
    ReboundScrollView sv;
    private JinHuoRewardAdapter mAdapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_jinhuo_reward_layout);
    }

    @Override
    protected void InitView() {
        // The presenter must exist before initParam and the request at the end of this method use
        // it.
        mPresent=new JinHuoRewardPresent(this, this);
        mPresent.initParam(this);
        curTab=1;
        key = getIntent().getStringExtra("key");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");

        // This first listener only handles the back action; setData replaces it with one that can
        // also open the explanation page.
        mJinhuoTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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

        // Must run before setData can call updateTab, because updateTab toggles the views found
        // here.
        initNoDataView();

        // Pull-to-refresh and load-more are off, so the list shows all rows at once; updateTab
        // sets its height to fit inside the outer scroll view.
        mJinhuoList.setNoreset(true);
        mJinhuoList.setPullLoadEnable(false);
        mJinhuoList.setPullRefreshEnable(false);

        // The list consumes every touch event
        mJinhuoList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        // Sent once on creation; the result arrives later through setData, requestError or
        // showHint.
        mPresent.reqJinHuoRewardData(year, month, key);

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * mNoDataLayout and mNoDataStr are not declared in this class; they are inherited fields
     * filled from the current layout.
     */
    private void initNoDataView() {
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }

    @Override
    public void requestError(String errorMessage) {
        // Closes the wait dialog only if one is showing.
        if (DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);

        // Tapping the failure panel hides it and repeats the request with the same year, month and
        // key; each error installs a fresh listener.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqJinHuoRewardData(year, month, key);
            }
        });
        LogUtil.printTagLuo("招商奖励 requestError()");
    }

    @Override
    public void requestComplete() {

    }

    @Override
    public void setData(MWithDrawDetail data) {
        // A null result keeps the previous main, so the page redraws from the last good data or
        // from the empty model.
        if (data != null) {
            main = data;
        }
        mJinhuoTitle.setTopBarTitle(main.getTitle());

        shuomingURl=main.getExplain_url();
        // The right-hand icon is added only when an explanation URL came back.
        if (!BaseComFunc.isNull(shuomingURl)){
            mJinhuoTitle.setTopBarRight(getResources().getString(R.string.icon_shuoming) ,20f,getResources().getColor(R.color.white));
        }
        // The listener is replaced so the right click can read shuomingURl; with no URL the right
        // click does nothing.
        mJinhuoTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (!BaseComFunc.isNull(shuomingURl)){
                    CHtmlData htmlData = new CHtmlData();
                    htmlData.setPagetype(7);
                    htmlData.setUrl(shuomingURl);
                    com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(JinHuoRewardActivity.this, htmlData);
                }
            }

            @Override
            public void onRightLeftClick() {

            }
        });

        mJinhuoNum.setText(main.getMy_count());//进货奖励
        mJinhuoAllnum.setText("(直属累计进货奖励" + main.getGroup_count() + ")");//团队进货
        mJinhuoTab1Name.setText(getResources().getString(R.string.jinhuo_tab1_str));
        mJinhuoTab2Name.setText(getResources().getString(R.string.jinhuo_tab2_str));

        // Reapplies the tab that was selected before, so after a retry the user stays on the same
        // tab.
        updateTab(curTab);
    }

    @Override
    public void showHint(String errMsg) {
        DialogShow.showMessage(this, errMsg);
    }

    /**
     * The generated binding routes both tab layouts here; the view id decides which tab opens.
     */
    @OnClick({R.id.jinhuo_tab1_layout, R.id.jinhuo_tab2_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jinhuo_tab1_layout:
                updateTab(1);
                break;
            case R.id.jinhuo_tab2_layout:
                updateTab(2);
                break;
        }
    }

    /**
     * 更新列表页签
     * @param cTab
     */
    public void updateTab(int cTab) {
        updateColor(cTab);
        curTab = cTab;
        mNoDataLayout.setVisibility(View.GONE);
        mJinhuoList.setVisibility(View.VISIBLE);
        if (curTab == 1) {
            if (main.getMy_detail() != null && main.getMy_detail().size() > 0) {
                mAdapter = new JinHuoRewardAdapter(this, main.getMy_detail(), curTab);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mJinhuoList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        } else if (curTab == 2) {
            if (main.getGroup_detail() != null && main.getGroup_detail().size() > 0) {
                mAdapter = new JinHuoRewardAdapter(this, main.getGroup_detail(), curTab);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mJinhuoList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        }
        mJinhuoList.setAdapter(mAdapter);
        // Called after setAdapter so the height is worked out from the rows just set.
        BaseComFunc.fixListViewHeight(mJinhuoList);
    }

    /**
     * Both tabs are cleared first, so exactly one tab is highlighted for 1 or 2 and none for any
     * other value.
     */
    public void updateColor(int type) {
        mJinhuoTab1Name.setSelected(false);
        mJinhuoTab1Line.setVisibility(View.GONE);
        mJinhuoTab2Name.setSelected(false);
        mJinhuoTab2Line.setVisibility(View.GONE);
        if (type == 1) {
            mJinhuoTab1Name.setSelected(true);
            mJinhuoTab1Line.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mJinhuoTab2Name.setSelected(true);
            mJinhuoTab2Line.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.printTagLuo("进货奖励点击 ："+position+" 查看月进货详情...");
        mPresent.gotoJinHuoDetail(position);
    }
}
