/*
 * Shows two tabs of records, each listing entries taken from one shared MDongJie model, with a
 * retry panel when loading fails. InitView builds the DongJiePresent, sets up the top bar, hides
 * the second tab for one user identity and asks the presenter for data. Results arrive through the
 * DongJieIView callbacks. setData stores the model, writes each tab's count into its title and
 * redraws the open tab. Tab clicks go through onViewClicked to updateTab, which picks
 * retail_detail for tab 1 or group_detail for tab 2 and shows either the list or an empty-state
 * text.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MDongJie;
import com.dorberix.cn.ui.adapter.shop.maoliang.DongJieAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.DongJieIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.DongJiePresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.NormalUtil;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.view.XListView1;

/**
 * 冻结猫粮
 */
public class DongJieActivity extends WActivity01 implements DongJieIView {

    @BindView(R.id.dongjie_title)
    KLMTopBarView mDongjieTitle;
    @BindView(R.id.dongjie_tab1_name)
    TextView mDongjieTab1Name;
    @BindView(R.id.dongjie_tab1_line)
    View mDongjieTab1Line;
    @BindView(R.id.dongjie_tab1_layout)
    RelativeLayout mDongjieTab1Layout;
    @BindView(R.id.dongjie_tab2_name)
    TextView mDongjieTab2Name;
    @BindView(R.id.dongjie_tab2_line)
    View mDongjieTab2Line;
    @BindView(R.id.dongjie_tab2_layout)
    RelativeLayout mDongjieTab2Layout;
    @BindView(R.id.dongjie_list)
    XListView1 mDongjieList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;

    /**
     * Built in InitView with this activity as both the context and the view that receives results.
     */
    DongJiePresent mPresent;
    private DongJieAdapter mAdapter;

    /**
     * 1 means the retail tab and 2 the group tab; setData reads it so a data refresh redraws the
     * tab the user has open.
     */
    private int curTab;
    /**
     * Starts as an empty model so the top-bar click and updateTab have an object to read before
     * the first response; setData replaces it only with non-null data.
     */
    MDongJie main = new MDongJie();


    @Override
    protected void InitView() {
        mPresent = new DongJiePresent(this,this);
        mPresent.initParam(this);

        mDongjieTitle.setTopBarRight(getResources().getString(R.string.icon_shuoming), Float.valueOf(20), getResources().getColor(R.color.white));
        mDongjieTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Opens an HTML page whose URL comes from the current model, so it follows
                // whatever setData last stored.
                CHtmlData hData = new CHtmlData();
                hData.setPagetype(7);
                hData.setUrl(main.getNo_receive_url());
                BaseComFunc.goToMiaoMiHtml(DongJieActivity.this, hData);
            }

            @Override
            public void onRightLeftClick() {

            }
        });

        // A user whose stored user_identity is "2" sees only the first tab.
        if(SharePreferenceDataUtil.getSharedStringData(this, "user_identity").equals("2")) {
            mDongjieTab2Layout.setVisibility(View.GONE);
        }

        // The list has no paging and no pull-to-refresh; it only shows what the current model
        // holds.
        mDongjieList.setNoreset(true);
        mDongjieList.setPullLoadEnable(false);
        mDongjieList.setPullRefreshEnable(false);

        // Must run before any updateTab call, because updateTab writes to the empty-state view and
        // text found here.
        initNoDataView();

        // Set before the request so the first setData draws tab 1.
        curTab = 1;
        mPresent.reqDongJieData();
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_dongjie_layout);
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
        // The wait dialog is closed only if it is showing.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        // The listener is attached again on each error; a click hides the panel and repeats the
        // same request.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqDongJieData();
            }
        });
        LogUtil.printTagLuo("冻结猫粮 " + "requestError()");
    }

    /**
     * Finds the shared empty-state layout and its text view that updateTab toggles.
     */
    private void initNoDataView() {
        mNoDataLayout = findViewById(R.id.all_no_data_layout);
        mNoDataStr = (TextView) findViewById(R.id.no_data_str);
    }

    @Override
    public void requestComplete() {

    }

    @OnClick({R.id.dongjie_tab1_layout, R.id.dongjie_tab2_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dongjie_tab1_layout:
                updateTab(1);
                break;
            case R.id.dongjie_tab2_layout:
                updateTab(2);
                break;
        }
    }

    /**
     * Resets to "list visible" first, then switches to the empty state when the chosen list is
     * null or empty. For example, updateTab(2) with an empty group_detail hides the list and shows
     * 暂无记录. An index other than 1 or 2 only changes curTab and the tab highlight.
     */
    public void updateTab(int index) {
        updateColor(index);

        curTab = index;
        mNoDataLayout.setVisibility(View.GONE);
        mDongjieList.setVisibility(View.VISIBLE);
        if(curTab == 1) {
            if(main.getRetail_detail() != null && main.getRetail_detail().size() > 0) {
                mAdapter = new DongJieAdapter(this, main.getRetail_detail(), curTab);
            }else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mDongjieList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        }else if(curTab == 2) {
            if(main.getGroup_detail() != null && main.getGroup_detail().size() > 0) {
                mAdapter = new DongJieAdapter(this, main.getGroup_detail(), curTab);
            }else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mDongjieList.setVisibility(View.GONE);
                mNoDataStr.setText("暂无记录");
            }
        }
        mDongjieList.setAdapter(mAdapter);
    }

    /**
     * Clears both tabs before marking one, so at most one tab is selected; an index other than 1
     * or 2 leaves both plain.
     */
    public void updateColor(int index){
        mDongjieTab1Name.setSelected(false);
        mDongjieTab1Line.setVisibility(View.GONE);
        mDongjieTab2Name.setSelected(false);
        mDongjieTab2Line.setVisibility(View.GONE);
        if(index == 1) {
            mDongjieTab1Name.setSelected(true);
            mDongjieTab1Line.setVisibility(View.VISIBLE);
        }else if(index == 2) {
            mDongjieTab2Name.setSelected(true);
            mDongjieTab2Line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(MDongJie data) {
        // A null result keeps the previous model, but the titles and the open tab are still
        // redrawn from it.
        if(data != null) main = data;

        // The counts are formatted into string resources, so each tab title shows its number of
        // records.
        mDongjieTab1Name.setText(NormalUtil.getString(DongJieActivity.this, R.string.dongjie_tab1_str, main.getRetail_count()));
        mDongjieTab2Name.setText(NormalUtil.getString(DongJieActivity.this, R.string.dongjie_tab2_str, main.getGroup_count()));

        updateTab(curTab);
    }

    @Override
    public void showHint(String hint) {
        DialogShow.showMessage(this, hint);
    }
}
