/*
 * Shows a fixed explanation of the withdrawal rules under a top bar whose left button goes back.
 * initData is empty, and InitView wires the top bar and sets the text, with no server request.
 */
package com.dorberix.cn.tixian;

import android.widget.TextView;

import butterknife.BindView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;

public class TixianShuomingActivity extends WActivity01 {

    @BindView(R.id.act_tixian_shuoming_topbar)
    KLMTopBarView mTopbar;
    @BindView(R.id.act_tixian_shuoming_des)
    TextView mShuoming;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.act_tixian_shuoming);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void InitView() {
        mTopbar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                // The right and middle top bar buttons do nothing on this screen.
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // The rules text is built in code and shown exactly as written, so changing the rules
        // means editing this string.
        String shuoming = "1. 猫粮可100%提现，1猫粮=1元钱；\n" +
                "2. 最低提现金额为100猫粮，大于等于100可提现；\n" +
                "3. 每月两次提现机会，发放分别为每月15号和30号；\n" +
                "4. 猫主及以上身份提现，不收手续费（20%的手续费公 司承担）;\n" +
                "5. 2018年5月1日以后产生的猫粮可以申请提现和在卡乐 猫消费; 2018年5月1日以前产生的猫粮只可用于在卡乐猫消费, " +
                "不可提现;";
        mShuoming.setText(shuoming);

    }
}
