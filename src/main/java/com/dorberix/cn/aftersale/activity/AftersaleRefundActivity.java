/*
 * Runs the refund step of an after-sale request. initData reads the after-sale and exchange ids
 * from the intent, then sendGetRefundData loads the express company list and any shipping and
 * refund details already saved, and fills the form with them. The user picks a company from a
 * single-choice dialog, which records its position in mSelectExpressIndex. The title button checks
 * that choice and the tracking number, then sendCommitRefundInfo posts the form, with mIsCommited
 * gating repeat submits. If the initial load fails, the content is replaced by the failed layout,
 * and tapping that layout reloads.
 */
package com.dorberix.cn.aftersale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.bean.AftersaleRefundData;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 退款
 */
public class AftersaleRefundActivity extends WActivity implements View.OnClickListener{

    /**
     * KEY_EXPRESS_NAME and KEY_EXPRESS_NUMBER hold the same parameter names that
     * sendCommitRefundInfo writes as literals. KEY_SHIPPING_FEE and the two account keys are used
     * directly as request parameter names.
     */
    public static final String KEY_EXPRESS_NAME = "shipping_name";
    public static final String KEY_EXPRESS_NUMBER = "shipping_code";
    public static final String KEY_SHIPPING_FEE = "cost";

    public static final String KEY_ALIPAY_ACCOUNT = "fund_account";
    public static final String KEY_ALIPAY_ACCOUNT_REAL_NAME = "fund_name";

    private String mAftersaleId;
    private String mExchangeId;
    /**
     * -1 means no company chosen, and checkUploadMsg rejects it. The value is set either by the
     * picker dialog or by indexOf on the server's saved name; indexOf also gives -1 when that name
     * is not in the loaded list.
     */
    private int mSelectExpressIndex = -1;
    /**
     * Starts empty and is filled only after the load succeeds, so onClick tells the user to wait
     * while the list is still empty.
     */
    private ArrayList<String> mExpressCompanies;
    @InjectView(id = R.id.express_number)
    private EditText mExpressNumberET;
    @InjectView(id = R.id.alipay_accout)
    private EditText mAlipayAccountET;
    @InjectView(id = R.id.alipay_accout_real_name)
    private EditText mAlipayAccountRealNameET;
    @InjectView(id = R.id.shipping_fee)
    private EditText mShippingFeeET;
    @InjectView(id = R.id.express_name, click = "onClick")
    private TextView mExpressNameTV;
    /**
     * Copies of the server's saved exchange data. They are only used to prefill the views; submit
     * reads the views themselves.
     */
    private String mExpressName;
    private String mExpressNumber;
    private String mShippingFee;
    private String mAlipayAccount;
    private String mAlipayAccountRealName;

    /**
     * Set when a submit response arrives, and cleared again by onError after a network failure or
     * empty response. While true, the title button only shows the duplicate-click message.
     */
    private boolean mIsCommited;
    private String orderSn;
    private String goodSn;

    @Override
    protected void InitView() {
        // The submit button lives in the title bar instead of the layout.
        setRightTitleButtonVisiable(true, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsCommited){
                    if (checkUploadMsg()) {
                        sendCommitRefundInfo();
                    }
                }else {
                    DialogShow.showMessage(AftersaleRefundActivity.this, "请不要重复点击！");
                }

            }
        });
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.aftersale_refund_layout);
    }

    @Override
    protected void initData() {
        // Must be created before sendGetRefundData, because its success callback clears and fills
        // this list.
        mExpressCompanies = new ArrayList<>();
        orderSn = getIntent().getStringExtra("order_sn");
        goodSn = getIntent().getStringExtra("goods_sn");
        mExchangeId = getIntent().getStringExtra("exchange_id");
        mAftersaleId = getIntent().getStringExtra("after_sale_id");
        sendGetRefundData();
    }

    /**
     * Asks the user to confirm leaving without submitting. The callback ignores bSucceed, finishes
     * the activity and returns true.
     */
    private void verifyQuit() {
        DialogShow.dialogShow(AftersaleRefundActivity.this, "",
                "确定放弃提交吗？", new ICallBack() {

                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        finish();
                        return true;
                    }
                });
    }

    /**
     * 提交物流信息
     */
    public void sendCommitRefundInfo() {

        // Shows the wait dialog only if none is visible, so a second call does not stack dialogs.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }

        String url = HttpClentLinkNet.getCommitAftersaleRefundInfoUrl();

        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
        params.put("after_sale_id", mAftersaleId);
        params.put("exchange_id", mExchangeId);
        // Sends the displayed company name, not the list index. A name prefilled from the server
        // is therefore sent unchanged even when it is not in the current list.
        params.put("shipping_name", mExpressNameTV.getText().toString());
        params.put("shipping_code", mExpressNumberET.getText().toString());
        // The fee and account fields are sent as typed, possibly empty, because checkUploadMsg
        // does not require them.
        params.put(KEY_SHIPPING_FEE, mShippingFeeET.getText().toString());
        params.put(KEY_ALIPAY_ACCOUNT, mAlipayAccountET.getText().toString());
        params.put(KEY_ALIPAY_ACCOUNT_REAL_NAME, mAlipayAccountRealNameET.getText().toString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new
                AjaxCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Set before the body is parsed, so a rejected response also blocks
                        // further submits. An empty response is cleared again by onError.
                        mIsCommited = true;
                        String jsonStr = o.toString();
                        if (!StringUtils.isEmpty(jsonStr)) {
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                            MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);
                            if (CommonUtilJson.ValidateResult(responseData)) {
                                // On success the server's own status message is shown, and
                                // RESULT_OK tells the calling screen the refund details were
                                // accepted.
                                DialogShow.showMessage(AftersaleRefundActivity.this, responseData.getStatus().getMsg());
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // Uses the server's show_msg when present, otherwise the generic
                                // failure text.
                                String msg = responseData.getStatus().getMerror().getShow_msg();
                                if (StringUtils.isEmpty(msg)) {
                                    msg = "提交失败";
                                }
                                DialogShow.showMessage(AftersaleRefundActivity.this, msg);
                                String errorCode = responseData.getStatus().getMerror().getError_code();
                                // For these three error codes the activity also returns RESULT_OK
                                // and closes, the same as on success. Any other error code leaves
                                // the screen open.
                                if ("10008".equals(errorCode) ||
                                        "10007".equals(errorCode) ||
                                        "10006".equals(errorCode)) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        } else {
                            onError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // onError, called next, sets the flag back to false, so a network failure
                        // leaves submit available.
                        mIsCommited = true;
                        onError();
                        // TAG comes from WActivity.
                        TConstants.printLogD(TAG, "onFailure", "failure = " + strMsg);
                    }
                });
    }

    /**
     * Shared failure path for submit: dismiss the wait dialog, show a generic failure message and
     * allow another submit.
     */
    private void onError() {
        mIsCommited = false;
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        DialogShow.showMessage(AftersaleRefundActivity.this, "提交失败");
    }

    /**
     * Checks only the company choice and the tracking number, in that order, and returns at the
     * first failure so only one message is shown. The fee and account fields are optional here.
     */
    public boolean checkUploadMsg() {
        if (mSelectExpressIndex == -1) {
            DialogShow.showMessage(this, "亲，请选择快递公司");
            return false;
        } else if (StringUtils.isEmpty(mExpressNumberET.getText().toString())) {
            DialogShow.showMessage(this, "亲，请输入快递单号");
            mExpressNumberET.setFocusable(true);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // This is the only id handled. The listener is attached to the express name view
            // through the InjectView click attribute.
            case R.id.express_name:
                if (mExpressCompanies != null && mExpressCompanies.size() > 0) {
                    final String[] itemsDialogs = mExpressCompanies.toArray
                            (new String[mExpressCompanies.size()]);
                    // Passing mSelectExpressIndex as the checked item pre-checks the current
                    // choice; -1 shows no item checked.
                    new AlertDialog.Builder(AftersaleRefundActivity.this).setTitle("").setIcon
                            (null)
                            .setSingleChoiceItems(itemsDialogs,
                                    mSelectExpressIndex, new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Choosing an item closes the dialog at once and
                                            // updates both the label and the index. Cancel changes
                                            // neither.
                                            dialog.dismiss();
                                            mExpressNameTV.setText(itemsDialogs[which]);
                                            mSelectExpressIndex = which;
                                        }
                                    }).setNegativeButton(getResources().getString(R
                            .string.cancel), null).show();
                } else {
                    DialogShow.showMessage(this, "亲，正在获取数据，请稍等");
                }
                break;
        }
    }

    /**
     * 初始数据
     */
    private void sendGetRefundData() {

        // Also used for retries from onFaildedLayoutOnClick, so the wait dialog is shown only if
        // it is not already visible.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }

        String url = HttpClentLinkNet.getAftersaleRefundInfoUrl();

        AjaxParams params = new AjaxParams();

        String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

        // The request is keyed by the stored user id plus the after-sale and exchange ids from the
        // intent.
        params.put("user_id", userId);
        params.put("after_sale_id", mAftersaleId);
        params.put("exchange_id", mExchangeId);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new
                AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                String jsonStr = o.toString();
                MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);
                if (CommonUtilJson.ValidateResult(responseData)) {
                    try {
                        // Made visible before parsing so a retry after requestError restores the
                        // content. A parse failure in the catch below hides it again.
                        mContentLayout.setVisibility(View.VISIBLE);
                        AftersaleRefundData data = JsonFuncMgr.getInstance().fromJsonDate
                                (responseData.getData(), AftersaleRefundData.class);
                        List<AftersaleRefundData.ShippingDataBean> companies;
                        companies = data.getShipping_data();
                        // Cleared first so a reload does not append the companies a second time.
                        mExpressCompanies.clear();
                        for (AftersaleRefundData.ShippingDataBean bean : companies) {
                            mExpressCompanies.add(bean.getName());
                        }

                        mExpressName = data.getExchange_data().getShipping_name();
                        mExpressNumber = data.getExchange_data().getShipping_code();
                        mShippingFee =  data.getExchange_data().getCost();
                        mAlipayAccount = data.getExchange_data().getFund_account();
                        mAlipayAccountRealName = data.getExchange_data().getFund_name();

                        // Only non-empty server values overwrite the fields, so an empty value
                        // leaves the layout's default text.
                        if (!StringUtils.isEmpty(mExpressName)) {
                            mExpressNameTV.setText(mExpressName);
                            // Example: with the list [A, B] and a saved name B, the index becomes
                            // 1 and the picker opens with B checked. A saved name that is not in
                            // the list gives -1, so submit stays blocked until the user picks
                            // again.
                            mSelectExpressIndex = mExpressCompanies.indexOf(mExpressName);
                        }
                        if (!StringUtils.isEmpty(mShippingFee)) {
                            mShippingFeeET.setText(mShippingFee);
                        }
                        if (!StringUtils.isEmpty(mExpressNumber)) {
                            mExpressNumberET.setText(mExpressNumber);
                        }
                        if (!StringUtils.isEmpty(mAlipayAccount)) {
                            mAlipayAccountET.setText(mAlipayAccount);
                        }
                        if (!StringUtils.isEmpty(mAlipayAccountRealName)) {
                            mAlipayAccountRealNameET.setText(mAlipayAccountRealName);
                        }

                        // On success the wait dialog is dismissed only here, after every field is
                        // filled. Every failure path dismisses it in requestError.
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestError();
                    }
                } else {
                    requestError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                requestError();
            }

        });
    }

    /**
     * Shared failure path for the initial load: dismisses the wait dialog and swaps the form for
     * the failed layout.
     */
    private void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mFailedLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onFaildedLayoutOnClick() {
        // Hides the failed layout and reloads. The content layout reappears only when the reload
        // succeeds.
        mFailedLayout.setVisibility(View.GONE);
        sendGetRefundData();
    }
}
