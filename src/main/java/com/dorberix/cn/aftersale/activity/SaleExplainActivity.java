/*
 * Shows the after-sale explanation page under a titled top bar whose back button finishes the
 * activity. Tapping the phone text asks for confirmation and then calls the customer service
 * number, falling back to opening the dialer when a direct call is refused.
 */
package com.dorberix.cn.aftersale.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.ICallBack;
import com.calretix.talk.view.CommonSettingTopView;

public class SaleExplainActivity extends WActivity {

    /**
     * The same constant builds both the confirmation text and the tel: URI, so the number shown
     * always matches the number called.
     */
    private static final String callNum="4001234567";
    private CommonSettingTopView topView;
    private TextView phone;

    @Override

    protected void setId() {

    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.sale_explain_layout);

        topView= (CommonSettingTopView) findViewById(R.id.sale_explain_topview);
        topView.setTitleStr("售后说明");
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
        // The third text view on the layout holds the phone text and acts as the call button.
        phone= (TextView) findViewById(R.id.sale_explain_text3);

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built only inside the confirmation callback, so nothing is dialled
                // until the user confirms.
                DialogShow.dialogShow7(SaleExplainActivity.this, "提示", "是否呼叫客服电话："+callNum, new ICallBack() {

                    @Override
                        public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly, which needs the CALL_PHONE
                        // permission. Without it, startActivity throws the SecurityException
                        // caught below.
                        intent.setAction(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + callNum);
                        intent.setData(data);
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                            // Open the dialer instead, which needs no permission.
                            intent.setAction(Intent.ACTION_DIAL);
                            startActivity(intent);
                        }


                            return false;
                        }

                    });

            }
        });

    }

    @Override
    protected void initData() {

    }

}
