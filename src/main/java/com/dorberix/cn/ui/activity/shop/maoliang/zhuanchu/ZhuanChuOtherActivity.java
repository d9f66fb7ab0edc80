/*
 * Shows a screen with a top bar, a pull list and a load-failure panel, whose data comes from a
 * ZhuanChuOtherPresent that reports back through the ZhuanChuOtherIView methods here. InitView
 * creates the presenter and starts the first request. On an error the failure panel becomes a
 * retry button that hides itself and asks the presenter again.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.zhuanchu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.ui.adapter.shop.maoliang.zhuanchu.ZhuanChuOtherAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.zhuanchu.ZhuanChuOtherIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.zhuanchu.ZhuanChuOtherPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

public class ZhuanChuOtherActivity extends WActivity01 implements ZhuanChuOtherIView {

    @BindView(R.id.zhuanchu_other_title)
    KLMTopBarView mZhuanchuOtherTitle;
    @BindView(R.id.zhuanchu_other_list)
    XListView1 mZhuanchuOtherList;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;
    @BindView(R.id.zhuanchu_other_main)
    LinearLayout mZhuanchuOtherMain;

    private ZhuanChuOtherAdapter mAdapter;
    ZhuanChuOtherPresent mPresent;

    @Override
    protected void InitView() {
        // The presenter receives this activity both as its Context and as its view, so its results
        // arrive in requestError, setData and showHint below.
        mPresent = new ZhuanChuOtherPresent(getContext(), this);
        mPresent.initParam(this);
        mPresent.reqZhuanChuOtherData();
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_zhuanchu_other_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void requestError(String msg) {
        // Closes a wait dialog left open by the request before the failure panel is shown.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        mLoadFailLly.setVisibility(View.VISIBLE);
        // Each error sets a new listener that replaces the previous one, so repeated failures
        // still give one retry per tap.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                mPresent.reqZhuanChuOtherData();
            }
        });
        LogUtil.printTagLuo("转出-其他 requestError()");
    }

    @Override
    public void requestComplete() {

    }

    @Override
    public void setData() {
        mAdapter = new ZhuanChuOtherAdapter(ZhuanChuOtherActivity.this,null);
    }

    @Override
    public void showHint(String hintStr) {
        DialogShow.showMessage(ZhuanChuOtherActivity.this, hintStr);
    }
}
