/*
 * Lets the user enter a real name and request a shop certificate from the server, closing the
 * screen once the server accepts it. LoadFram reads the prefilled name, the can_edit flag and a
 * tip text from the launching Intent into fields that InitView then uses, so InitView depends on
 * LoadFram having run first. The title bar button checks the name and calls sendCreateShopAuthReq,
 * which posts it with the stored user_id. Every failure path goes through requestAuthError, which
 * closes the wait dialog and shows a message.
 */
package com.dorberix.cn.mystore;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.Util;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyShopAuthorizeActivity extends WActivity {
    
    @InjectView(id = R.id.shop_auth_real_name)
    private EditText mShopAuthRealNameET;
    
    @InjectView(id = R.id.cannot_edit_tip)
    private TextView mCannotEditTipTV;
    
    /**
     * Values from the launching Intent; each is null when its extra is absent.
     */
    private String mRealName;
    private String mCanEdit;
    private String mCannotEditTip;
    
    @Override
    protected void InitView() {
        // An empty or missing name leaves the field blank rather than writing null into it.
        if (!StringUtils.isEmpty(mRealName)) {
            mShopAuthRealNameET.setText(mRealName);
        }
        // Only the exact string "1" enables editing; null or any other value locks the field and
        // shows the tip text beneath it.
        if ("1".equals(mCanEdit)) {
            mShopAuthRealNameET.setEnabled(true);
        } else {
            mShopAuthRealNameET.setEnabled(false);
            mCannotEditTipTV.setText(mCannotEditTip);
        }
        // The right title button, labelled as generate, checks the name before sending: an empty
        // field, or input failing the Util check with bounds 4 and 20, shows a message and sends
        // nothing.
        setRightTitleButtonVisiable(true, "生成", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mShopAuthRealNameET.getText()
                        .toString())) {
                    DialogShow.showMessage(MyShopAuthorizeActivity.this, "请输入真实姓名");
                } else if (!Util.matchPatternAnyStrLen01(mShopAuthRealNameET
                        .getText().toString(), 4, 20)) {
                    DialogShow.showMessage(MyShopAuthorizeActivity.this,
                            "仅支持输入4-20个字符");
                } else {
                    sendCreateShopAuthReq();
                }
            }
        });
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_my_shop_authorize);
        mRealName = getIntent().getStringExtra("name");
        mCanEdit = getIntent().getStringExtra("can_edit");
        mCannotEditTip = getIntent().getStringExtra("tips");
    }

    @Override
    protected void initData() {
    }

    private void sendCreateShopAuthReq() {
        // Checking isShowWaitDialog first avoids stacking a second wait dialog when the button is
        // tapped again while a request is pending.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(MyShopAuthorizeActivity.this, "");
        }
        
        String url = HttpClentLinkNet.getInstants().getCreateShopAuthUrl();
        AjaxParams param = new AjaxParams();
        // The user id comes from shared preferences, not from the Intent.
        String userId = SharePreferenceDataUtil.getSharedStringData(
                MyShopAuthorizeActivity.this, "user_id");
        param.put("user_id", userId);
        param.put("name", mShopAuthRealNameET.getText().toString());
        TConstants.printLogD(TAG, "sendCreateShopAuthReq", "url = " + url + ", params: " + param);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
                url,
                param,
                new AjaxCallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        // The wait dialog is closed before any branch so the finish path leaves no
                        // dialog behind; requestAuthError checks again before dismissing.
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        
                        String jsStr = t.toString();
                        if (!com.dorberix.cn.util.StringUtils.isEmpty(jsStr)) {
                            MResponseData responseData = CommonUtilJson
                                    .GetMResponse(jsStr);
                            boolean res = CommonUtilJson
                                    .ValidateResult(responseData);
                            // A validated response closes this activity with finish() and passes
                            // no result back.
                            if (res) {
                                finish();
                            } else {
                                // Any exception while walking status, error and show_msg, such as
                                // a missing error object, falls back to the generic failure text.
                                try {
                                    String msg = responseData.getStatus()
                                            .getMerror().getShow_msg();
                                    requestAuthError(msg);
                                } catch (Exception e) {
                                    requestAuthError("");
                                }
                            }
                        } else {
                            requestAuthError("");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        // The superclass handler runs first, then the generic error message is
                        // shown whatever errorNo or strMsg hold.
                        super.onFailure(t, errorNo, strMsg);
                        requestAuthError("");
                    }
                });
    }
    
    /**
     * Shared error path: an empty or null msg shows the default text, which says generating the
     * shop certificate failed.
     */
    private void requestAuthError(String msg) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        DialogShow.showMessage(MyShopAuthorizeActivity.this,
                com.dorberix.cn.util.StringUtils.isEmpty(msg) ? "生成店铺证书失败" : msg);
    }
}
