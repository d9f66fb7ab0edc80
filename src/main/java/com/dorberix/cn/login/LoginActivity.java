/*
 * Runs the login screen: it restores the saved phone, password and IM credentials from shared
 * preferences, lets the user log in by hand, and logs in by itself when both a phone and a
 * password were saved. A login goes from sendLoginReq, which validates input and posts it, to
 * parseLoginResp, which stores the session values in preferences, the User singleton and global
 * headers. It then either logs into the IM helper, whose callbacks post MESSAGE_GOTO_HOME to
 * mHandler, or calls registerToken. Both paths end in gotoHomeActivity. A second path shifts the
 * root layout with top padding when the soft keyboard opens, using the keyboard height and the
 * login button's bottom edge.
 */
package com.dorberix.cn.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.findpassword.FindPasswordStep1Activity;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.http.HttpUtil;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.login.bean.UserMessageItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.InputMethodRelativeLayout;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.common.CommonConstants;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.ExitApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 登录界面
 */
public class LoginActivity extends WActivity implements View.OnClickListener,
        InputMethodRelativeLayout.OnSizeChangedListenner {

    /**
     * Posted by both IM login callbacks, so gotoHomeActivity runs on mHandler's thread and not on
     * the callback's thread.
     */
    private static final int MESSAGE_GOTO_HOME = 0x001;

    private EditText phone;
    private EditText password;
    private ImageView mClearAccountBut;
    private ImageView mClearPWBut;
    /**
     * Values saved by the last successful login, read in LoadFram to prefill the fields and decide
     * on auto-login.
     */
    private String phoneStr;
    private String pwdStr;
    private Button loginBut;
    private TextView forgetBut;
    /**
     * Starts as "1" and is replaced by the server's is_completed value; it is passed to the home
     * screen as "ishavemsg".
     */
    private String isHaveMsg;
    /**
     * Result of the latest checkNetwork call.
     */
    private boolean isConnection;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private long exitTime = 2000;
    private boolean autoLogin;

    private boolean grab;
    /**
     * Set from the "exit" extra; when true, onResume logs the IM helper out.
     */
    private boolean formExit;
    /**
     * Set from the "formQiangDeng" extra. When true, auto-login waits until the offline hint
     * dialog calls back.
     */
    private Boolean formQiangDeng;
    /**
     * Holds the most recent parsed login response, its status map and its first user item. user
     * keeps its old value when a response has an empty list.
     */
    private JsonResult<UserMessageItem> jr = null;
    private HashMap<String, String> result = null;
    private UserMessageItem user = null;
    private String userState;
    /**
     * Forwarded unchanged to the home screen when present.
     */
    private String pic_url;
    /**
     * IM credentials, first read from preferences and then replaced by new_im_id and
     * new_im_password from each successful response.
     */
    private String mIMUserId;
    private String mIMPassword;
    private String mUserToken;

    @Override
    protected void InitView() {
    }

    /**
     * Reads the stored credentials and the launch extras before it builds the view, so the
     * auto-login at the end has everything it needs.
     */
    @Override
    protected void LoadFram() {
        phoneStr = SharePreferenceDataUtil.getSharedStringData(LoginActivity.this, "user_phone");
        pwdStr = SharePreferenceDataUtil.getSharedStringData(LoginActivity.this,
                "user_pwd");
        mIMUserId = SharePreferenceDataUtil.getSharedStringData(LoginActivity.this,
                "new_im_id");
        mIMPassword = SharePreferenceDataUtil.getSharedStringData(LoginActivity.this,
                "new_im_password");
        // Each boolean extra defaults to false when the launching intent does not carry it.
        grab = getIntent().getBooleanExtra("grab", false);
        formExit = getIntent().getBooleanExtra("exit", false);
        formQiangDeng = getIntent().getBooleanExtra("formQiangDeng", false);
        pic_url = getIntent().getStringExtra("pic_url");
        mUserToken = SharePreferenceDataUtil.getSharedStringData(LoginActivity.this,
                "user_token");
        // Stored globally before any request is sent.
        CommonConstants.APP_VERSION_VALUE = Util.getVersionInfo(LoginActivity.this);

        // Must run before the findViewById calls below, or they return null.
        setContentView(R.layout.login_layout);
        isConnection = false;
        // Default used until a successful response supplies is_completed.
        isHaveMsg = "1";
        forgetBut = (TextView) findViewById(R.id.login_forget_but);
        forgetBut.getPaint().setAntiAlias(true);
        forgetBut.setOnClickListener(this);
        loginBut = (Button) findViewById(R.id.login_btn);
        loginBut.setOnClickListener(this);
        ivEye = (ImageView) findViewById(R.id.ivEye);
        ivEye.setOnClickListener(this);
        phone = (EditText) findViewById(R.id.login_phone);
        password = (EditText) findViewById(R.id.login_password);
        mClearAccountBut = (ImageView) findViewById(R.id.clear_account_but);
        mClearAccountBut.setOnClickListener(this);
        mClearPWBut = (ImageView) findViewById(R.id.clear_pw_but);
        mClearPWBut.setOnClickListener(this);

        // Both watchers are added before the saved text is set, so the prefill below already runs
        // setLoginBtnStatus.
        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnStatus();
            }
        });

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnStatus();
            }

        });

        // Empty saved values leave the fields blank, and the login button stays dimmed.
        if (!StringUtils.isEmpty(phoneStr)) {
            phone.setText(phoneStr);
        }
        if (!StringUtils.isEmpty(pwdStr)) {
            password.setText(pwdStr);
        }

        // Only shows a dialog when offline; the rest of LoadFram, including auto-login, still
        // runs.
        checkNetwork();

        // Saves the screen density and width in the shared RunTimeData instance.
        RunTimeData runTimeData = RunTimeData.getInstance();
        if (runTimeData != null) {
            DisplayMetrics displayMetrics = LoginActivity.this.getResources().getDisplayMetrics();
            runTimeData.setDeviceDPI(displayMetrics.densityDpi);

            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            runTimeData.setmScreenWidth(dm.widthPixels);
        }
        mIsLogin = true;
        // The root layout reports keyboard open and close events to onSizeChange.
        root = (InputMethodRelativeLayout) findViewById(R.id.login_layout);
        root.setOnSizeChangedListenner(this);
        // Estimates keyboard height as the root view height minus the visible frame height.
        // Example: root 1920 and visible frame 0..1100 give 820, which is at least 100, so
        // showFixHei(820) runs. Smaller differences are ignored.
        phone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                phone.getWindowVisibleDisplayFrame(r);
                int screenHeight = phone.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                TConstants.printLogD(TAG, "onGlobalLayout", "screenHeight = " + screenHeight + ", heightDifference = " + heightDifference);
                if (heightDifference >= 100) {
                    showFixHei(heightDifference);
                }
            }
        });
        // Same estimate, triggered by layout changes seen from the password field.
        password.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                password.getWindowVisibleDisplayFrame(r);
                int screenHeight = password.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference >= 100) {
                    showFixHei(heightDifference);
                }
            }
        });

        // Auto-login needs both saved values. It still goes through sendLoginReq's validation, so
        // a saved phone that is not 11 digits only shows a message.
        if (!StringUtils.isEmpty(phoneStr) && !StringUtils.isEmpty(pwdStr)) {
            phone.setText(phoneStr);
            password.setText(pwdStr);

            if (formQiangDeng) {
                // The dialog callback sends the request and returns false.
                CommonDialogShow.dialogShow2(LoginActivity.this, "", getResources().getString(R.string.common_offline_hint), new CommonDialogShow.ICallBack() {
                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                        sendLoginReq();
                        return false;
                    }
                });
            } else {
                sendLoginReq();
            }
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * 验证网络是否存在
     *
     * @return 网络是否已连接
     */
    public boolean checkNetwork() {
        // Caches the result in isConnection as well as returning it.
        isConnection = Util.isNetworkConnected(getApplicationContext());

        if (!isConnection) {
            // The callback does nothing beyond returning false.
            DialogShow.dialogShow2(this, "提示", "网络异常，请检查网络设置！", new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    return false;
                }
            });
        }
        return isConnection;
    }


    /**
     * Only logs. The intent is not replaced, so getIntent() later still returns the launching
     * intent and its extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        TConstants.printTest("返回抢登：onNewIntent() ");
    }

    @Override
    protected void onResume() {

        super.onResume();

        TConstants.printTag("id: " + User.getInstance().getId(this));

        // Logs out the IM helper session when the user came from exit or no user id is saved, for
        // example after a fresh install.
        if (formExit || StringUtils.isEmpty(User.getInstance().getId(this))) {
            LoginHelper.getInstance().loginOut();
        }
        // Re-evaluates the button in case the fields changed while the screen was paused.
        setLoginBtnStatus();
    }

    @Override
    protected void onPause() {
        TConstants.printLogD(TAG, "onPause", "");
        // Hides the keyboard and clears any keyboard padding so the layout is not left shifted
        // when the screen comes back.
        hideSofKey();
        root.setPadding(0, 0, 0, 0);
        super.onPause();
    }

    private void hideSofKey() {
        // Uses the decor view's window token, so the keyboard hides no matter which field has
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    @Override
    protected void setId() {

    }

    /**
     * Enables the button only when both fields are non-empty as typed, without trimming, so a
     * field with only spaces still enables it. Otherwise the text is set to #7fffffff, which is
     * white at about half opacity, and clicks are blocked.
     */
    public void setLoginBtnStatus() {
        if (!phone.getText().toString().equals("")) {
            if (!password.getText().toString().equals("")) {
                loginBut.setTextColor(getResources().getColor(R.color.white));
                loginBut.setClickable(true);
            } else {
                loginBut.setTextColor(Color.parseColor("#7fffffff"));
                loginBut.setClickable(false);
            }
        } else {
            loginBut.setTextColor(Color.parseColor("#7fffffff"));
            loginBut.setClickable(false);
        }
    }


    /**
     * Checks run in order (field text null, then the trimmed phone must be 11 digits, then the
     * trimmed password must not be empty, then the permission check), and each failure returns
     * before any request state is set.
     */
    public void sendLoginReq() {
        if (phone.getText() == null) {
            DialogShow.showMessage(this, "亲，请输入您的11位手机账号!");
            return;
        }

        if (password.getText() == null) {
            DialogShow.showMessage(this, "亲，登录密码不能为空！");
            return;
        }

        String phoneNum = phone.getText().toString().trim();
        String pass = password.getText().toString().trim();

        if (!checkPhoneNum(phoneNum)) {
            DialogShow.showMessage(this, "亲，请输入您的11位手机账号!");
            return;
        }

        if (StringUtils.isEmpty(pass)) {
            DialogShow.showMessage(this, "亲，登录密码不能为空！");
            return;
        }

        // Returns without sending when the inherited check reports true.
        if (doesNeedCheckoutPermissionPhotoState()) {
            return;
        }

        // The same device value is used for both headers and saved in preferences; it is set
        // before HttpUtil.setHeaders is called.
        CommonConstants.UNI_CODE_VALUE = Util.getPhoneIMEI(LoginActivity.this);
        CommonConstants.X_DEVICE_ID_VALUE = Util.getPhoneIMEI(LoginActivity.this);

        SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "uni-code", CommonConstants.UNI_CODE_VALUE);
        SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "X-Device-ID", CommonConstants.X_DEVICE_ID_VALUE);
        HttpUtil.setHeaders(LoginActivity.this);

        // Prevents a second wait dialog when a request is already showing one, for example after a
        // double tap.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "登录中...");
        }

        String url = HttpClentLinkNet.getInstants().getLoginPath();
        AjaxParams params = new AjaxParams();
        // Sends the trimmed phone and password, and "appoint" from Util.generator.
        params.put("tel", phoneNum);
        params.put("pwd", pass);
        params.put("appoint", Util.generator("WsmallSellerBackend"));
        TConstants.printTag("登陆Url：" + url);
        TConstants.printTag("登陆请求参数 tel : " + phoneNum + "  appoint : " + Util.generator("WsmallSellerBackend"));


        // Start time used only for the elapsed-time log.
        final Long beginTime = System.currentTimeMillis();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
                params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        System.out.println("请求时间－－" + (System.currentTimeMillis() - beginTime));
                        // A non-null body is parsed as a string, and the wait dialog is dismissed
                        // inside parseLoginResp or gotoHomeActivity. A null body only dismisses
                        // the dialog and shows no message.
                        if (t != null) {
                            String jsStr = String.valueOf(t);
                            parseLoginResp(jsStr);
                        } else if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Any transport failure dismisses the wait dialog and shows a generic
                        // failure message.
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        DialogShow.showMessage(LoginActivity.this, "登录失败");
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    /**
     * 解析登陆返回的资料
     *
     * @param str
     */
    public void parseLoginResp(String str) {
        // An empty status map means the response could not be used, and the user sees a failure.
        // With status_code "200" the session is stored and the flow moves to IM login or
        // registerToken. Any other status shows the server's show_msg.
        TConstants.printTag("登录返回: " + str);
        jr = LoginDataParseUtil.parseLoginData(str);
        result = jr.getRetMap();
        if (result.size() == 0) {
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            DialogShow.showMessage(this, "登录失败");
        } else {
            // Only the first list item is used; with an empty list, user keeps whatever value it
            // already had.
            if (jr.getList().size() > 0) {
                user = jr.getList().get(0);
            }

            // String comparison with the literal first, so a missing status_code is treated as a
            // failure and does not throw.
            if ("200".equals(result.get("status_code"))) {


                // Saves the fields as typed, without trimming, while the request itself sent
                // trimmed values.
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "user_phone", phone.getText().toString());
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "user_pwd", password.getText().toString());

                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "complete_url", result.get("complete_url"));
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "user_token", result.get("user_token"));

                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "im_token", result.get("im_token"));
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "im_id", result.get("im_id"));


                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "user_identity", result.get("user_identity"));
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "send_video", result.get("send_video"));
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "url_regular", result.get("url_regular")); //网址
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "web_task_url", result.get("web_task_url")); //任务


                // The log file, analytics sign-in and crash reporter are all keyed by the typed
                // phone number.
                LogUtil.getInstants(getApplicationContext()).initFile(phone.getText().toString());
                MobclickAgent.onProfileSignIn(phone.getText().toString());
                CrashReport.setUserId(phone.getText().toString());


                TConstants.printTag("face_img : " + result.get("face_img"));


                User.getInstance().setIm_id(LoginActivity.this, result.get("im_id"));
                User.getInstance().setNick_name(LoginActivity.this, result.get("nick_name")); //昵称
                User.getInstance().setImg_url(LoginActivity.this, result.get("face_img")); //头像
                User.getInstance().setUser_mobile(LoginActivity.this, phone.getText().toString());
                User.getInstance().setInvite_token(LoginActivity.this, result.get("invite_token"));  //token
                User.getInstance().setUser_password(LoginActivity.this, password.getText().toString());
                User.getInstance().setWeb_task_url(LoginActivity.this, result.get("web_task_url"));


                System.out.println("fail_count----" + result.get("fail_count"));
                // Stores fail_count in the library's RunTimeData class, which is not the
                // RunTimeData imported at the top.
                com.calretix.library.base.RunTimeData.getInstance().setFail_count(result.get("fail_count"));
                TConstants.printTag("登陆返回imid: " + result.get("im_id") + " nick_name : " + result.get("nick_name") + " face_img: " + result.get("face_img"));

                // These keys are written only when the response list had an item.
                if (user != null) {
                    SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "user_id", user.getUser_id());
                    SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "weidian_id", user.getWeidian_id());
                    SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "shop_name", user.getShop_name());
                    SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "token", user.getToken());
                    SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "weixin", user.getWeixin());

                    User.getInstance().setId(LoginActivity.this, user.getUser_id());

                    TConstants.printTag("user_id : " + user.getUser_id());
                    TConstants.printTag("weidian_id : " + user.getWeidian_id());
                    TConstants.printTag("shop_name : " + user.getShop_name());
                    TConstants.printTag("im_id : " + result.get("im_id"));
                    AppInitData.getInstance().setmKLMUserId(user.getUser_id());
                }

                isHaveMsg = result.get("is_completed");
                userState = result.get("user_status");

                // The new user token becomes the auth header value and is applied to later
                // requests through HttpUtil.setHeaders.
                CommonConstants.X_AUTH_TOKEN_VALUE = result.get("user_token");
                HttpUtil.setHeaders(LoginActivity.this);


                // Overwritten with whatever the response holds, and saved even when missing.
                mIMUserId = result.get("new_im_id");
                mIMPassword = result.get("new_im_password");

                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this,
                        "new_im_id", mIMUserId);
                SharePreferenceDataUtil.setSharedStringData(LoginActivity.this,
                        "new_im_password", mIMPassword);

                AppInitData.getInstance().setUserId(mIMUserId);
                AppInitData.getInstance().setPassword(mIMPassword);

                // IM login runs only when both IM credentials are non-empty. Success and error
                // both post MESSAGE_GOTO_HOME, so the home screen opens either way, but only
                // success marks the session logged in, starts the sync and deletes deprecated
                // messages.
                if (!StringUtils.isEmpty(mIMUserId) && !StringUtils.isEmpty(mIMPassword)) {
                    final Long beginTime = System.currentTimeMillis();
                    LoginHelper.getInstance().login(mIMUserId, mIMPassword, "YOUR_BAICHUAN_APP_KEY", User.getInstance().getId(this), new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            TConstants.printLogD(LoginActivity.class.getSimpleName(), "onSuccess", "Object = " + objects);
                            System.out.println("IM请求时间－－" + (System.currentTimeMillis() - beginTime));
                            CommonUser.getInstance().setmBaichuanLogined(true);
                            mHandler.sendEmptyMessage(MESSAGE_GOTO_HOME);
                            new SyncDataFromServer(LoginActivity.this).execute();
                            CommonUtil.deleteDeprecatedMessage();
                        }

                        @Override
                        public void onError(int i, String s) {
                            TConstants.printLogD(LoginActivity.class.getSimpleName(), "onError", "s = " + s);
                            System.out.println("IM请求时间－－" + (System.currentTimeMillis() - beginTime));
                            CommonUser.getInstance().setmBaichuanLogined(false);
                            mHandler.sendEmptyMessage(MESSAGE_GOTO_HOME);
                        }

                        @Override
                        public void onProgress(int i) {
                        }
                    });
                } else {
                    // Without IM credentials the flow goes through registerToken, which also ends
                    // in gotoHomeActivity.
                    registerToken();
                }
            } else {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                TConstants.printResponseError("LoginActivity: parseLoginResp() : ", result);
                DialogShow.showMessage(this, result.get("show_msg"));
                // Writes a page log entry with code 3 after a rejected login.
                LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
            }
        }
    }


    /**
     * 判断手机的合法性
     *
     * @param phone
     * @return boolean
     */
    public boolean checkPhoneNum(String phone) {
        // True only for exactly 11 characters that are all digits. Example: "12345678901" passes,
        // "1234567890" fails on length, and "1234567890a" fails at index 10. Character.isDigit
        // also accepts non-ASCII Unicode digits. The argument must not be null.
        boolean valid = false;
        int len = phone.length();
        if (len <= 11) {
            if (len >= 11) {
                for (int i = 0; i < len; i++) {
                    if (!Character.isDigit(phone.charAt(i))) {
                        return false;
                    }
                }
                valid = true;
            } else {

                valid = false;
            }
        } else {

            valid = false;
        }
        return valid;
    }


    private ImageView ivEye;
    /**
     * True while the password is masked; the eye button flips it.
     */
    private Boolean isPasswordBoolean = true;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEye:
                if (isPasswordBoolean) {
                    // Switches between visible and masked text, then moves the cursor back to the
                    // end, since changing the input type can move it.
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    password.setSelection(password.getText().length());
                    ivEye.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_on));
                    isPasswordBoolean = false;
                } else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    password.setSelection(password.getText().length());
                    ivEye.setImageDrawable(getResources().getDrawable(R.drawable.img_eye_off));
                    isPasswordBoolean = true;
                }
                break;
            case R.id.login_forget_but: {
                Intent intent = new Intent(LoginActivity.this, FindPasswordStep1Activity.class);
                // Passes the phone on to password recovery only when it is a valid 11-digit
                // number.
                if (checkPhoneNum(phone.getText().toString().trim())) {
                    intent.putExtra("phoneNum", phone.getText().toString().trim());
                }
                startActivity(intent);
                break;
            }
            case R.id.login_btn:
                // When offline, checkNetwork shows its dialog and no request is sent.
                if (checkNetwork()) {
                    sendLoginReq();

                }
                break;

            case R.id.clear_account_but:
                phone.setText("");
                mClearAccountBut.setVisibility(View.GONE);
                break;

            case R.id.clear_pw_but:
                password.setText("");
                mClearPWBut.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns {uid, pid} of the first running process whose name equals this app's process name;
     * both stay 0 when none matches.
     */
    public int[] getUid() {
        int uid[] = new int[2];
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ApplicationInfo appinfo = this.getApplicationInfo();// 这个应用程序的info从这里抽取
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningProcess : run) {
            if (runningProcess.processName != null) {
                if (runningProcess.processName.equals(appinfo.processName)) {
                    uid[0] = runningProcess.uid;
                    uid[1] = runningProcess.pid;
                    TConstants.printTest("uid: " + uid[0] + " pid : " + uid[1]);
                    break;
                }
            }
        }
        return uid;
    }

    /**
     * A back press shows a hint; a second press within exitTime exits the app. touchTime starts at
     * 0, so the first press always shows the hint. Example: presses at t and t+1500 exit, but
     * t+2500 shows the hint again and resets touchTime. The menu key is consumed, and other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= exitTime) {
                DialogShow.showMessage(this, "再按一次 退出程序");
                touchTime = currentTime;
            } else {
                // 退出
                ExitApplication.getInstance().exitAppByNormal(this);
            }
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Posts with no parameters. Failure and success both continue to gotoHomeActivity, so a failed
     * call does not block login.
     */
    public void registerToken() {
        String url = HttpClentLinkNet.getInstants().getRegisterTokenUrl();
        final Long benginTime = System.currentTimeMillis();

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
                null,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        System.out.println("registerToken－－" + strMsg);
                        gotoHomeActivity();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println("registerToken请求时间－－" + (System.currentTimeMillis() - benginTime));

                        gotoHomeActivity();

                        TConstants.printTag("注册im_token: " + t);
                    }
                });
    }

    /**
     * Dismisses the wait dialog, passes the login results to the home screen, and finishes this
     * activity so back does not return here.
     */
    private void gotoHomeActivity() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, HomeActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("update", true);
        intent.putExtra("ishavemsg", isHaveMsg);
        intent.putExtra("user_status", userState);
        intent.putExtra("firstin", true);
        if (!BaseComFunc.isNull(pic_url)) {
            intent.putExtra("pic_url", pic_url);
        }

        // Read from the launching intent; when set, the home screen opens on page index 2.
        boolean isXiaoxi = getIntent().getBooleanExtra("xiaoxi", false);
        if (isXiaoxi) {
            intent.putExtra("pageindex", 2);
        }
        startActivity(intent);
        finish();
    }

    public static final String ACTION_BAICHUAN_LOGIN_SUCCESS = "com.dorberix.cn.action.BAICHUAN_LOGIN_SUCCESS";
    public static final String ACTION_BAICHUAN_LOGIN_FAILED = "com.dorberix.cn.action.BAICHUAN_LOGIN_FAILED";

    /**
     * Non-static inner handler that routes MESSAGE_GOTO_HOME to gotoHomeActivity on the looper it
     * is bound to.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_GOTO_HOME) {
                gotoHomeActivity();
            }
        }
    }

    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs the
     * activity.
     */
    private Handler mHandler = new MyHandler();
    private InputMethodRelativeLayout root;
    private long touchTime;
    /**
     * Set when the keyboard opens before its height is known, and cleared by showFixHei.
     */
    private boolean needFixHei = false;
    /**
     * First measured keyboard height, kept for later opens; 0 means not measured yet.
     */
    private int ketboardSize;
    /**
     * Screen y of the login button's bottom edge, set in onWindowFocusChanged; 0 until the first
     * focus change.
     */
    private int btnHPosition;

    /**
     * On open with a known keyboard height, a negative difference becomes top padding. Example:
     * keyboard 800 and button bottom 1500 give a padding of -700. A non-negative difference
     * changes nothing. Closing always resets the padding.
     */
    @Override
    public void onSizeChange(boolean isOpen, int w, int h) {
        TConstants.printLogD(TAG, "onSizeChanged", "isOpen = " + isOpen + ", ketboardSize = " + ketboardSize + ", btnPosition = " + btnHPosition);
        if (isOpen) {
            if (ketboardSize == 0) {
                needFixHei = true;
            } else if (ketboardSize - btnHPosition < 0) {
                root.setPadding(0, ketboardSize - btnHPosition, 0, 0);
            }
        } else {
            root.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Only the first height it receives is kept, and that call sets the padding; later calls only
     * clear needFixHei. Example: 820 with btnHPosition 1500 sets a top padding of -680.
     */
    private void showFixHei(int heightDifference) {
        TConstants.printLogD(TAG, "showFixHei", "heightDifference = " + heightDifference + ", ketboardSize = " + ketboardSize + ", btnPosition = " + btnHPosition);
        if (needFixHei) {
            needFixHei = false;
        }
        if (ketboardSize == 0) {
            ketboardSize = heightDifference;
            root.setPadding(0, ketboardSize - btnHPosition, 0, 0);
        }
    }

    /**
     * Recomputes the button's bottom edge on each focus change, once layout has run. Example: top
     * y 1380 plus height 120 gives 1500.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int location[] = new int[2];
        loginBut.getLocationOnScreen(location);
        btnHPosition = location[1] + loginBut.getHeight();
        TConstants.printLogD(TAG, "onWindowFocusChanged", "location[1] = " + location[1] + ", loginBut.getHeight()" + loginBut.getHeight());
    }
}
