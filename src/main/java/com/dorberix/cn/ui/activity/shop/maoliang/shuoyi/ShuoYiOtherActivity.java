/*
 * Shows one month's income details as a single list, selected by a key passed in the intent.
 * InitView wires the top bar and list, then reads key, year and month from the intent. It fills in
 * the presenter's current year and month when either is missing and sends one request; the
 * presenter answers through setData, requestError or showHint. setData swaps in the response
 * model, sets the title and the optional explain link, and either fills the list or shows the
 * no-data message. The only way to reload is the retry on the failure layout.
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
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi.ShuoYiOtherAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi.ShuoYiOtherIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.shuoyi.ShuoYiOtherPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.view.XListView1;

/**
 *收益-其他
 */

public class ShuoYiOtherActivity extends WActivity01 implements ShuoYiOtherIView {

    @BindView(R.id.shouyi_other_main)
    LinearLayout mShouyiOtherMain;
    @BindView(R.id.shouyi_other_title)
    KLMTopBarView mShouyiOtherTitle;
    @BindView(R.id.shouyi_other_list)
    XListView1 mShouyiOtherList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    ShuoYiOtherPresent mPresent;
    /**
     * Empty default so that setData still has a model to draw from when the response is null.
     */
    MWithDrawDetail main =new MWithDrawDetail();
    String shuomingURl ;
    private ShuoYiOtherAdapter mAdapter;

    private String key;
    String year,month;

    @Override
    protected void InitView() {
        mPresent=new ShuoYiOtherPresent(this,this);
        mPresent.initParam(this);

        // Back works before data arrives; setData swaps in handlers that also open the explain
        // page.
        mShouyiOtherTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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
        // No paging or pull-to-refresh, so the list is filled once per response.
        mShouyiOtherList.setNoreset(true);
        mShouyiOtherList.setPullLoadEnable(false);
        mShouyiOtherList.setPullRefreshEnable(false);
        initNoDataView();
        key= getIntent().getStringExtra("key");
        year= getIntent().getStringExtra("year");
        month= getIntent().getStringExtra("month");
        try {
            // If either extra is empty, both are replaced; for example, a given month with no year
            // still ends up as the presenter's current year and month. Exceptions here are
            // swallowed, and the request goes out with whatever year and month hold.
            if(BaseComFunc.isNull(year )|| BaseComFunc.isNull(month)){
                year= mPresent.getYear()+"";
                month = mPresent.getMonth()+"";
            }

        } catch (Exception e) {

        }

        mPresent.reqShuoYiOtherData(year,month,key);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_shouyi_other_layout);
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
                mPresent.reqShuoYiOtherData(year,month,key);
            }
        });
        LogUtil.printTagLuo("收益-其他 requestError()");

    }
    /**
     * findViewById needs the content view already set; the results go into the no-data fields used
     * by setData.
     */
    private void initNoDataView() {
        mNoDataLayout=(View)findViewById(R.id.all_no_data_layout);
        mNoDataStr=(TextView)findViewById(R.id.no_data_str);

    }
    @Override
    public void requestComplete() {

    }

    @Override
    public void setData(MWithDrawDetail data) {
        if(data!=null){
            main=data;
        }
        mShouyiOtherTitle.setTopBarTitle(main.getTitle());
        shuomingURl=main.getExplain_url();
        if(!BaseComFunc.isNull(shuomingURl)){
            mShouyiOtherTitle.setTopBarRight(getResources().getString(R.string.icon_shuoming),20f,getResources().getColor(R.color.white));
        }
        mShouyiOtherTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if(!BaseComFunc.isNull(shuomingURl)){
                    CHtmlData cHtmlData=new CHtmlData();
                    cHtmlData.setPagetype(7);
                    cHtmlData.setUrl(shuomingURl);
                    com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(ShuoYiOtherActivity.this,cHtmlData);
                }
            }

            @Override
            public void onRightLeftClick() {

            }
        });

        // Resets to the list-visible state first, then switches to the no-data message if the
        // detail list is null or empty. In that case mAdapter keeps its previous value (null
        // before any data), and it is set on the hidden list.
        mNoDataLayout.setVisibility(View.GONE);
        mShouyiOtherList.setVisibility(View.VISIBLE);
        if(main.getDetail()!=null&&main.getDetail().size()>0){
            // The key from the intent is passed to the adapter along with the rows.
            mAdapter=new ShuoYiOtherAdapter(this,main.getDetail(),key);
        }else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mShouyiOtherList.setVisibility(View.GONE);
            mNoDataStr.setText("暂无记录");
        }
        mShouyiOtherList.setAdapter(mAdapter);

    }


    @Override
    public void showHint(String data) {
        DialogShow.showMessage(this,data);
    }
}
