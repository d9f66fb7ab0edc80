/*
 * Lets the user transfer an amount to one recipient passed in through the "detail" intent extra,
 * capped by detail's withdraw value. A shared TextWatcher on the amount, password and code fields
 * clamps the amount and recolors both buttons through ValidateResult after each edit. Requesting a
 * code runs the popup check, then getCheckNumReq, then a 60-second MyCount countdown tracked by
 * isVerCodeRun. Submitting asks for confirmation and posts the form. On success it opens
 * ZhuanZhangMainActivity and closes this screen; a failed request shows a retry layer that reruns
 * InitView.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.ImagePopWindowForVerCode;
import com.dorberix.cn.myincome.bean.MZhuanZhangUserInfo;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZhuanZhangActivity extends WActivity01 implements ImagePopWindowForVerCode.ImageWindowsVerCodeListener {
    /**
     * The click attribute names btnClick, whose switch dispatches on this button's id.
     */
    @InjectView(click = "btnClick", id = R.id.btnRegister)
    Button btnRegister;

    @InjectView(click = "btnClick", id = R.id.btnVerCode)
    Button btnVerCode;

    @InjectView(id = R.id.txtListTitle)
    TextView txtListTitle;

    @InjectView(id = R.id.txtListContext)
    TextView txtListContext;

    @InjectView(id = R.id.ivHead)
    SimpleDraweeView ivHead;

    @InjectView(id = R.id.txtNumber)
    EditText txtNumber;

    @InjectView(id = R.id.txtPassWord)
    EditText txtPassWord;

    @InjectView(id = R.id.txtRemarks)
    EditText txtRemarks;

    @InjectView(id = R.id.txtVerCode)
    EditText txtVerCode;

    /**
     * Replaced by a fresh countdown after each code that is sent successfully.
     */
    private MyCount mc;

    @InjectView(id = R.id.mengban)
    ImageView mengban;

    @InjectView(id = R.id.rlMain)
    RelativeLayout rlMain;

    private ImageLoader mLoader;

    @InjectView(id = R.id.load_fail_lly)
    private LinearLayout load_fail_lly;

    private MZhuanZhangUserInfo detail;

    Context context = ZhuanZhangActivity.this;
    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_zhuanzhang);
    }

    @Override
    protected void initData() {
    }

    /**
     * Last remarks text that fit the length budget; it is restored when an edit goes over the
     * budget.
     */
    private String txtValue = "";

    /**
     * InitView can run again from the retry layer; this flag keeps the anonymous remarks watcher
     * from being attached twice.
     */
    private boolean watchersAdded = false;

    @Override
    protected void InitView() {
        setTitle("转账");

        setRightImageResource(R.drawable.search_but);
        showRightImage(8);
        // 右侧点击事件
        setRightImgCallback(new RightImgCallback() {

            @Override
            public void onClick() {
            }
        });

        mLoader = ImageLoader.getInstance();
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        // Every later check and the request body read from detail, so the screen cannot work
        // without it.
        detail = (MZhuanZhangUserInfo) getIntent().getSerializableExtra("detail");
        if (detail != null) {
            Uri uri = Uri.parse(detail.getFace_img());
            ivHead.setImageURI(uri);

            txtNumber.setHint("转出数量，此次最多转出" + detail.getWithdraw());
            // A zero or negative balance only warns, and the fields stay editable. Every amount
            // then fails validation: for example, with withdraw 0, "5" exceeds the cap and "0"
            // fails the leading-zero rule.
            if (detail.getWithdraw() <= 0) {
                BaseToast.show(context, "您猫粮余额不足，不可转账");
            }

            txtListTitle.setText(detail.getName() + "(" + detail.getWeidian_text() + ")");


            txtListContext.setText(detail.getTel());
        } else {
            DialogShow.showMessage(context, "获取数据错误");
            finish();
        }


        // Removing before adding keeps exactly one copy of the shared watcher on each field when
        // InitView reruns.
        txtPassWord.removeTextChangedListener(textWatcher);
        txtPassWord.addTextChangedListener(textWatcher);
        txtNumber.removeTextChangedListener(textWatcher);
        txtNumber.addTextChangedListener(textWatcher);
        txtVerCode.removeTextChangedListener(textWatcher);
        txtVerCode.addTextChangedListener(textWatcher);

        // Both buttons start gray and turn red only once an edit passes validation.
        ZhuanZhangCommon.SetBtnGray(btnRegister);
        ZhuanZhangCommon.SetBtnGray(btnVerCode);
        if (watchersAdded) {
            return;
        }
        watchersAdded = true;
        txtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The budget is 40 units as counted by BaseComFunc.getStrLength. Rolling back with
                // setText fires this watcher again, but the restored text fits, so it stops there.
                int tempSize = 40 - BaseComFunc.getStrLength(s.toString());
                if (tempSize >= 0) {
                    txtValue = s.toString();
                } else {
                    DialogShow.showMessage(context, "超出20汉字限制！");
                    txtRemarks.setText(txtValue);
                    txtRemarks.setSelection(txtValue.length());
                }
            }
        });

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Clamps an amount above the cap: with withdraw 100, typing "150" becomes "100"
                // with the cursor at the end. That setText re-enters this method, where 100 no
                // longer exceeds the cap. Empty or non-numeric text makes parseInt throw and is
                // left as typed.
                if (Integer.parseInt(txtNumber.getText().toString()) > detail.getWithdraw()) {
                    txtNumber.setText("" + detail.getWithdraw());
                    txtNumber.setSelection(String.valueOf(detail.getWithdraw()).length());
                }
            } catch (Exception ex) {

            }


            // The submit button also needs the code. The code button needs only the amount and
            // password, and it stays gray while a countdown runs.
            if (ValidateResult(true, false)) {
                ZhuanZhangCommon.SetBtnRed(btnRegister);
            } else {
                ZhuanZhangCommon.SetBtnGray(btnRegister);
            }

            if (ValidateResult(false, false) && !isVerCodeRun) {
                ZhuanZhangCommon.SetBtnRed(btnVerCode);
            } else {
                ZhuanZhangCommon.SetBtnGray(btnVerCode);
            }
        }
    };

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.load_fail_lly:
                break;
            case R.id.btnVerCode:
                // Tips are on here, so the user sees why nothing happened.
                if (ValidateResult(false, true)) {
                    showVerCodePopWindow();
                }
                break;
            case R.id.btnRegister:
                if (ValidateResult(true, true)) {
                    // The transfer cannot be undone, so Submit runs only from the positive button;
                    // the negative one just closes the dialog.
                    new AlertDialog.Builder(context)
                            .setTitle("转账确认")
                            .setMessage("提交转账后不可取消，确定要提交吗？")
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Submit();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), null).show();

                }
                break;
        }
    }

    public void Submit() {
        // The wait dialog is opened only if none is showing, so a second one is not stacked.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "加载中......");
        }
        getIntent().getStringExtra("keyword");
        final AjaxParams params = new AjaxParams();
        // The sender id comes from shared preferences and the recipient from detail. The other
        // values are the raw, untrimmed field texts.
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
        params.put("to_user_id", detail.getUser_id());
        params.put("ext_count", txtNumber.getText().toString());
        params.put("vcode", txtVerCode.getText().toString());
        params.put("passwd", txtPassWord.getText().toString());
        params.put("content", txtRemarks.getText().toString());

        String url = HttpClentLinkNet.getInstants().getZhuanZhangSubmitUrl();
        TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "sendDataReq", "url = " + url);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                // Hides a retry layer left over from an earlier failed request.
                load_fail_lly.setVisibility(View.GONE);
                if (t != null) {
                    String tempStr = t.toString();
                    TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "onSuccess", tempStr);
                    MResponseData mRes = CommonUtilJson.GetMResponse(tempStr);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        DialogShow.showMessage(context, "转账成功");
                        Intent intent = new Intent();
                        // Calling finish after the new screen starts keeps back navigation from
                        // returning to the filled form.
                        intent.setClass(context, ZhuanZhangMainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        try {
                            // The status error is itself a JSON string decoded into
                            // MResStatusError. If decoding fails, the trace is printed and no
                            // message is shown.
                            MResStatusError tempError = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(),
                                    MResStatusError.class);
                            DialogShow.showMessage(context, tempError.getShow_msg());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // An empty response is handled the same as a network failure.
                    requestError();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                requestError();
            }
        });
    }

    /**
     * Checks run in order and stop at the first amount failure: non-empty, no leading zero, then
     * not above withdraw. Only after those come the password and, when isSubmit, the code. With
     * isShowTip set, the user sees only the first failing rule. A digit string too long for
     * parseInt fails the cap check; other text that parseInt rejects skips it.
     */
    public Boolean ValidateResult(boolean isSubmit, Boolean isShowTip) {
        Boolean bReturn = true;

        if (txtNumber.getText().toString().equals("")) {
            if (isShowTip)
                DialogShow.showMessage(context, "转出数量不能为空");
            bReturn = false;
        } else if (txtNumber.getText().toString().indexOf("0") == 0) {
            if (isShowTip)
                DialogShow.showMessage(context, "只能输入整数");
            bReturn = false;
        } else {
            try {
                if (Integer.parseInt(txtNumber.getText().toString()) > detail.getWithdraw()) {
                    if (isShowTip)
                        DialogShow.showMessage(context, "最多可转出" + detail.getWithdraw() + "猫粮");
                    bReturn = false;
                    return bReturn;
                }
            } catch (Exception ex) {
                if (txtNumber.getText().toString().matches("\\d+")) {
                    if (isShowTip)
                        DialogShow.showMessage(context, "最多可转出" + detail.getWithdraw() + "猫粮");
                    return false;
                }
            }

            // The password is trimmed, so spaces alone count as empty.
            if (txtPassWord.getText().toString().trim().equals("")) {
                if (isShowTip)
                    DialogShow.showMessage(context, "请输入登录密码");
                bReturn = false;
            } else if (isSubmit && txtVerCode.getText().toString().trim().equals("")) {
                if (isShowTip)
                    DialogShow.showMessage(context, "请输入验证码");
                bReturn = false;
            }
            return bReturn;
        }
        return bReturn;
    }

    /**
     * Holds the popup currently shown, so showNewPop can dismiss it before opening another.
     */
    ImagePopWindowForVerCode verCodePopWindow;

    private void showVerCodePopWindow() {
        // A new popup is built on every call. The dim overlay made visible next is hidden again in
        // onPopDismiss.
        verCodePopWindow = new ImagePopWindowForVerCode(ZhuanZhangActivity.this,
                ZhuanZhangActivity.this, false);
        verCodePopWindow.setFocusable(true);
        mengban.setVisibility(View.VISIBLE);
        verCodePopWindow.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
    }

    public void requestError() {

        // Both failure paths of Submit end here, closing the wait dialog and showing the retry
        // layer.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        load_fail_lly.setVisibility(View.VISIBLE);
        // Tapping the layer reruns InitView, which rereads detail and re-registers the watchers;
        // it does not resend the transfer.
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(android.view.View.GONE);
                InitView();
            }
        });
        TConstants.printError("我的猫粮: onFailure()");
    }

    /**
     * Reached through onChecckSuccess once the popup check passes; it posts the stored user id to
     * the code URL.
     */
    public void getCheckNumReq() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "获取中...");
        }

        String url = HttpClentLinkNet.getInstants().getZhuanZhangVerCodeUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(ZhuanZhangActivity.this, "user_id"));
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                if (t != null) {
                    String tempStr = String.valueOf(t);
                    MResponseData mRes = CommonUtilJson.GetMResponse(tempStr);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        // The timer runs 60000 ms in 1000 ms steps, so the button label counts
                        // down once per second and is re-enabled after a minute. Clickable is
                        // turned off right away, before the first tick sets isVerCodeRun.
                        mc = new MyCount(60000, 1000);
                        mc.start();
                        btnVerCode.setClickable(false);
                        DialogShow.showMessage(context, "验证码已发送");

                    } else {
                        // A rejected request shows the server's own message taken from the status.
                        DialogShow.showMessage(context, mRes.getStatus().getMerror().getShow_msg());

                    }
                } else {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    DialogShow.showMessage(context, "获取验证码失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Here the failure message appears only if the wait dialog was still open.
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                    DialogShow.showMessage(context, "获取验证码失败");
                }
            }
        });
    }

    /**
     * True from the first tick until onFinish; the shared watcher reads it so that edits do not
     * recolor the code button during a countdown.
     */
    Boolean isVerCodeRun = false;

    /**
     * An inner class, so its callbacks can reach the activity's button and flag.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isVerCodeRun = false;
            btnVerCode.setClickable(true);

            // Turns the button red again only when the amount and password are still valid;
            // otherwise it keeps the gray set by the last tick.
            if (ValidateResult(false, false)) {
                ZhuanZhangCommon.SetBtnRed(btnVerCode);
            }
            btnVerCode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isVerCodeRun = true;

            // Regraying on each tick keeps the button gray even if another path recolored it.
            ZhuanZhangCommon.SetBtnGray(btnVerCode);
            btnVerCode.setText(millisUntilFinished / 1000 + "秒后可重发");
        }
    }

    @Override
    public void onChecckSuccess() {
        // Called after the popup's check passes; this is the only caller of getCheckNumReq in the
        // class.
        getCheckNumReq();
    }

    @Override
    public void onPopDismiss() {
        // Pairs with showVerCodePopWindow, which made the overlay visible.
        mengban.setVisibility(View.GONE);
    }

    /**
     * Replaces the current popup with a new one. The dimming overlay is shown again by
     * showVerCodePopWindow.
     */
    @Override
    public void showNewPop() {
        verCodePopWindow.disMisPopwindow();
        showVerCodePopWindow();
    }
}
