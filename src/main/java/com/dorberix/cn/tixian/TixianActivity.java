/*
 * Runs a withdrawal form: the user enters an amount, an account, a real name, a login password and
 * an SMS code, and the screen posts them to the backend. The account and name are restored for the
 * current user from SharePreferenceTixian and saved again as they are typed, while every field
 * edit recolours the submit button through doesCanSend. Asking for a code first opens an image
 * verification popup; only when it reports success is the SMS code requested and a 60-second
 * countdown started on the code button. Submitting validates all fields, asks for confirmation,
 * sends the request and closes the screen when the server accepts it.
 */
package com.dorberix.cn.tixian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.ImagePopWindowForVerCode;
import com.dorberix.cn.util.User;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Also acts as the listener for the image verification popup, receiving its success, dismiss and
 * refresh callbacks.
 */
public class TixianActivity extends WActivity01 implements ImagePopWindowForVerCode.ImageWindowsVerCodeListener{


    @BindView(R.id.act_tixian_topbar)
    KLMTopBarView mTopbar;
    @BindView(R.id.act_tixian_num)
    EditText mTixianNum;
    @BindView(R.id.act_tixian_account)
    EditText mTixianAccount;
    @BindView(R.id.act_tixian_name)
    EditText mTixianName;
    @BindView(R.id.act_tixian_pwd)
    EditText mTixianPwd;
    @BindView(R.id.act_tixian_yanzhengma_edit)
    EditText mTixianCode;
    /**
     * Code request button; its text also shows the countdown.
     */
    @BindView(R.id.act_tixian_yanzhengma)
    TextView mTixianGetCode;
    @BindView(R.id.act_tixian_ok)
    TextView mTixianSend;
    /**
     * Overlay shown while the verification popup is open and hidden again when the popup is
     * dismissed.
     */
    @BindView(R.id.act_tixian_mengban)
    ImageView mMengban;


    @Override
    protected void LoadFram() {
        setContentView(R.layout.act_tixian);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void InitView() {
        mTopbar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {
                gotoTixianHistory();
            }
        });
        mTopbar.setTopBarRight("提现记录    ", 15f);
        mTixianPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //本地保存支付宝
        String localAccount = SharePreferenceTixian.getInstance(this).getUserAccountWithUserID(User.getInstance().getId(this));
        if (!TextUtils.isEmpty(localAccount)) {
            mTixianAccount.setText(localAccount);
        }
        //本地保存名字
        String localName = SharePreferenceTixian.getInstance(this).getUserNameWithUserID(User.getInstance().getId(this));
        if (!TextUtils.isEmpty(localName)) {
            mTixianName.setText(localName);
        }

        mTixianAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                // An empty field is not saved, so clearing the account keeps the last stored
                // value, and that value is filled in again the next time the screen opens.
                if (!result.isEmpty())
                    saveAlipayAccount(result);
                doUIForCanSend();
            }
        });
        mTixianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                if (!result.isEmpty())
                    saveAlipayName(result);
                doUIForCanSend();
            }
        });
        // The code, amount and password fields only refresh the submit button; they are not
        // stored.
        mTixianCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doUIForCanSend();
            }
        });
        mTixianNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doUIForCanSend();
            }
        });
        mTixianPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doUIForCanSend();
            }
        });


    }

    /**
     * Checks the amount, account, name, password and, if asked, the SMS code in that order, and
     * stops at the first empty one. For example, with the amount filled and the account empty it
     * returns false and, when doesNeedToast is true, shows only the account prompt.
     * TextUtils.isEmpty treats spaces as content, so a field holding only spaces passes.
     */
    private boolean doesCanSend(boolean doesNeedToast, boolean doesNeedCheckCode) {
        if (TextUtils.isEmpty(mTixianNum.getText().toString())) {
            if (doesNeedToast)
                BaseToast.showShort(this, "请输入提现数量");
            return false;
        }
        if (TextUtils.isEmpty(mTixianAccount.getText().toString())) {
            if (doesNeedToast)
                BaseToast.showShort(this, "请输入提现支付宝账号");
            return false;
        }

        if (TextUtils.isEmpty(mTixianName.getText().toString())) {
            if (doesNeedToast)
                BaseToast.showShort(this, "请输入提现支付宝真实姓名");
            return false;
        }

        if (TextUtils.isEmpty(mTixianPwd.getText().toString())) {
            if (doesNeedToast)
                BaseToast.showShort(this, "请输入卡乐猫登录密码");
            return false;
        }

        // Skipped when requesting a code, since the code field cannot be filled until the SMS
        // arrives.
        if (doesNeedCheckCode) {
            if (TextUtils.isEmpty(mTixianCode.getText().toString())) {
                if (doesNeedToast)
                    BaseToast.showShort(this, "请输入短信验证码");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a silent check that includes the code after every edit, to switch the submit button
     * between its active and grey looks.
     */
    private void doUIForCanSend() {
        if (doesCanSend(false, true)) {
            mTixianSend.setBackgroundResource(R.drawable.btn_color_corners_tixian_selector);
            mTixianSend.setTextColor(getResources().getColor(R.color.white));
            mTixianSend.setClickable(true);
        } else {
            mTixianSend.setBackgroundResource(R.drawable.corners_bg_round_tixian_null);
            mTixianSend.setTextColor(getResources().getColor(R.color.tixian_null));
            // Both looks leave the button clickable, so a tap on the grey one still reaches
            // onViewClicked, which checks again and shows the prompt for the first empty field.
            mTixianSend.setClickable(true);
        }
    }

    @OnClick({R.id.act_tixian_ok, R.id.act_tixian_yanzhengma})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.act_tixian_ok) {
            if (doesCanSend(true, true)) {
                sendCommitTixian();
            }
        } else if (view.getId() == R.id.act_tixian_yanzhengma) {
            // A code can be requested once every field other than the code is filled.
            if (doesCanSend(true, false))
                showCodeImage();
        }
    }

    /**
     * Latest verification popup; it is null until the first showCodeImage call and is replaced by
     * each later call.
     */
    ImagePopWindowForVerCode imageCodeView;

    private void showCodeImage() {
        imageCodeView = new ImagePopWindowForVerCode(this, this, false);
        imageCodeView.setFocusable(true);
        mMengban.setVisibility(View.VISIBLE);
        imageCodeView.showAtLocation((View) findViewById(R.id.act_tixian_root), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onChecckSuccess() {
        // The SMS code is requested only after the image check has passed.
        sendGetCheckNum();
    }

    @Override
    public void onPopDismiss() {
        mMengban.setVisibility(View.GONE);
    }

    @Override
    public void showNewPop() {
        // Replaces the current popup with a newly built one, which showCodeImage also assigns to
        // imageCodeView.
        imageCodeView.disMisPopwindow();
        showCodeImage();
    }

    @Override
    public void onBackPressed() {
        // Closes an open popup, then finishes the activity directly instead of calling the
        // superclass.
        if (imageCodeView != null) {
            if (imageCodeView.isShowing()) {
                imageCodeView.dismiss();
            }
        }
        finish();
    }

    private void gotoTixianHistory() {
        Intent intent = new Intent();
        intent.setClass(this, TixianListActivity.class);
        startActivity(intent);
    }

    private void saveAlipayAccount(String account) {
        SharePreferenceTixian.getInstance(this).setUserAccountWithUserID(User.getInstance().getId(this), account);
    }

    private void saveAlipayName(String name) {
        SharePreferenceTixian.getInstance(this).setUserNameWithUserID(User.getInstance().getId(this), name);
    }

    private void sendCommitTixian() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提交提现后不可取消，确定要提现？");
        // Cancel has no listener and just closes the dialog; only the neutral confirm button sends
        // the request.
        dialog.setNegativeButton("取消", null);
        dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendTixianRequest();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown keeps firing after the activity is gone, so it is cancelled here to stop
        // its callbacks from updating destroyed views.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Null until an SMS code has been sent successfully.
     */
    private CountDownTimer timer;

    private void startTimer() {
        // Runs for 60000 ms with a tick every 1000 ms, so the button stays locked for about a
        // minute.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTixianGetCode.setBackgroundResource(R.drawable.corners_bg_round_tixian_null);
                // Each tick reapplies the disabled look so the button cannot be pressed again
                // during the countdown.
                mTixianGetCode.setClickable(false);
                mTixianGetCode.setTextColor(getResources().getColor(R.color.tixian_null));
                // Integer division gives whole seconds, e.g. 42500 ms left shows 42.
                mTixianGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the active look and clickability once the minute is over.
                mTixianGetCode.setBackgroundResource(R.drawable.btn_color_corners_zhuanzhang_selector);
                mTixianGetCode.setClickable(true);
                mTixianGetCode.setTextColor(getResources().getColor(R.color.tixian));
                mTixianGetCode.setText("重新获取");
            }
        }.start();

    }

    // 获取验证码
    private void sendGetCheckNum() {
        // Asks the backend to send the SMS code; the countdown that blocks repeated requests
        // starts once it is sent.
        AjaxParams params = new AjaxParams();
        params.put("user_id", User.getInstance().getId(this));
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getTixianVerCodeUrl(), params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // The raw reply is turned into a string and parsed. The countdown starts only when
                // ValidateResult accepts it; otherwise the server's message is shown and the
                // button stays usable.
                MResponseData mRes = CommonUtilJson.GetMResponse(String.valueOf(t));
                if (CommonUtilJson.ValidateResult(mRes)) {
                    startTimer();
                } else {
                    showReplyMessage(mRes);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure shows a generic error and starts no countdown.
                BaseToast.showBaseErrorShort(TixianActivity.this);
            }
        });
    }

    // 发起提现
    private void sendTixianRequest() {
        AjaxParams params = new AjaxParams();
        params.put("user_id", User.getInstance().getId(this));
        // Field texts are sent as typed; the amount is not parsed or range-checked here.
        params.put("money", mTixianNum.getText().toString());
        params.put("account", mTixianAccount.getText().toString());
        params.put("real_name", mTixianName.getText().toString());
        params.put("passwd", mTixianPwd.getText().toString());
        params.put("vcode", mTixianCode.getText().toString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getTixianSubmitUrl(), params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                MResponseData mRes = CommonUtilJson.GetMResponse(String.valueOf(t));
                // The server's message is shown whether or not the request was accepted.
                showReplyMessage(mRes);
                // As the transfer screen does, a withdrawal that went through leaves the screen.
                if (CommonUtilJson.ValidateResult(mRes)) {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                BaseToast.showBaseErrorShort(TixianActivity.this);
            }
        });
    }

    /**
     * Falls back to a generic error when the reply could not be parsed or has no status; otherwise
     * shows the status message.
     */
    private void showReplyMessage(MResponseData mRes) {
        if (mRes == null || mRes.getStatus() == null) {
            BaseToast.showBaseErrorShort(this);
        } else {
            BaseToast.showBaseErrorShortByDex(this, mRes.getStatus().getMsg());
        }
    }


}
