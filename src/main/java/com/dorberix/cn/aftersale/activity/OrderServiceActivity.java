/*
 * Shows the after-sale management screen. When Constants.isWaiting1 is true it displays a
 * placeholder layout whose titled top bar has a working back button. Otherwise sendDataReq only
 * shows a loading wait dialog.
 */
package com.dorberix.cn.aftersale.activity;

import android.view.View;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.talk.view.CommonSettingTopView;

public class OrderServiceActivity extends WActivity {


    private CommonSettingTopView topView;

    @Override
    protected void setId() {

    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {

        // The placeholder layout and top bar are set up only in this branch. The else branch sets
        // no content view.
        if (Constants.isWaiting1) {
            setContentView(R.layout.no_content_layout1);
            topView = (CommonSettingTopView) findViewById(R.id.all_title);
            topView.setTitleStr("售后管理");
            topView.setCallBack(new CommonSettingTopView.SetCallBack() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onMenu(View v) {

                }
            });
        } else {
            sendDataReq();
        }
    }

    public void sendDataReq() {
        // The wait dialog is shown only if none is already visible.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }
    }

    @Override
    public void initData() {

    }
}
