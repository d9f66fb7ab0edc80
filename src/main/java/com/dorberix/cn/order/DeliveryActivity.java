/*
 * Lets the user submit a shipping tracking number for an order. Tapping submit checks that the
 * number field is not empty, shows a wait dialog and posts the number to the delivery endpoint.
 * The reply is parsed into a map by OrderParseDataUtil and passed to handleSubmitResponse, which
 * closes the screen on success or shows the server's message otherwise. Network failures and null
 * replies end in an error message instead.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DeliveryActivity extends Activity implements View.OnClickListener {
    private View backImg;
    private EditText deliveryName;
    private EditText deliveryNum;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_delivery_layout);
        backImg = findViewById(R.id.delivery_back_img);
        backImg.setOnClickListener(this);
        deliveryName = (EditText) findViewById(R.id.delivery_name);
        // The carrier name field is shown but not editable; only the tracking number is sent.
        deliveryName.setEnabled(false);
        deliveryNum = (EditText) findViewById(R.id.delivery_num);
        submit = (Button) findViewById(R.id.delivery_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_back_img:
                finish();
                break;
            case R.id.delivery_submit:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    public void submitData() {
        // Rejects a missing or empty tracking number before any request is made.
        if (deliveryNum.getText() == null || StringUtils.isEmpty(deliveryNum.getText().toString())) {
            DialogShow.showMessage(DeliveryActivity.this,
                    "请填写正确的物流单号！");
        } else {
            // The check prevents a second tap from stacking another wait dialog on the one already
            // shown.
            if (!DialogUtils.isShowWaitDialog()) {
                DialogUtils.showWaitDialog(DeliveryActivity.this, "提交中...");
            }
            String url = HttpClentLinkNet.getInstants().getDeliveryMsgUrl();
            AjaxParams params = new AjaxParams();
            // Only the tracking number is posted, under the key shipping_code.
            params.put("shipping_code", deliveryNum.getText().toString());
            HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object t) {
                    // A non-null reply is converted to text and parsed; the dialog is dismissed
                    // later, in handleSubmitResponse.
                    if (t != null) {
                        String s = String.valueOf(t);
                        handleSubmitResponse(OrderParseDataUtil.parseDeliveryResponse(s));
                    } else {
                        // The error is shown only while the wait dialog is still up, so nothing
                        // appears if that dialog was already closed.
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                            DialogShow.showMessage(DeliveryActivity.this, "信息提交失败，请检查网络!");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                        DialogShow.showMessage(DeliveryActivity.this, "信息提交失败，请检查网络!");
                    }
                }
            });
        }
    }

    /**
     * Always dismisses the wait dialog first, whether the submission succeeded or not.
     */
    public void handleSubmitResponse(HashMap<String, String> result) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        // Success is the string "200" in status_code; any other value, including a missing key,
        // counts as failure.
        if ("200".equals(result.get("status_code"))) {
            finish();
        } else {
            TConstants.printResponseError("DeliveryActivity: handleSubmitResponse() : ", result);
            // Shows the server-supplied show_msg text to the user.
            DialogShow.showMessage(DeliveryActivity.this, result.get("show_msg"));
        }
    }
}
