/*
 * Runs the first step of a password reset or change, where the user enters a phone number,
 * requests a verification code and submits it for checking by the server. Requesting a code goes
 * from the button click to checkPhoneInput, then the image verification popup, then
 * onChecckSuccess, sendGetCheckNumReq and handleGetCheckNumResult, which starts a 60-tick
 * countdown on status_code "200". Submitting goes from checkNum(2) to checkNumFormat,
 * sendCheckNumReq and handleCheckNumResult, which on success opens FindPasswordStep2Activity and
 * closes this screen. The phoneNum and checkNum fields hold the last trimmed input and are shared
 * by validation, the requests and the hand-off.
 */
package com.dorberix.cn.findpassword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myincome.GraphVerifyCodeDialog;
import com.dorberix.cn.myincome.ImagePopWindowForVerCode;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.InjectView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPasswordStep1Activity extends WActivity implements
		View.OnClickListener,
		ImagePopWindowForVerCode.ImageWindowsVerCodeListener {

	private EditText phoneText;
	private EditText checkText;
	private Button checkBut;
	private Button nestBut;

	public static final String KEY_SECURITY_TYPE = "security_type";
	public static final int SECURITY_TYPE_FORET_PW = 1;
	public static final int SECURITY_TYPE_MODIFY_PW = 2;
	ImagePopWindowForVerCode verCodePopWindow;
	@InjectView(id = R.id.mengban)
	ImageView mengban;
	@InjectView(id = R.id.rlMain)
	RelativeLayout rlMain;
	/**
	 * Read from the intent in LoadFram, with 1 as the default when the extra is missing. It picks
	 * the title and is forwarded unchanged to step 2.
	 */
	private int mSecurityType;

	// 验证码长度
	private int checkLenMin = 4;
	/**
	 * A code must have between checkLenMin (4) and this value (11) digits, inclusive, in both
	 * checkNumFormat overloads.
	 */
	private int checkLenMax = 11;
	private String phoneNum;
	private String checkNum;
	/**
	 * jr and retMap hold the most recently parsed reply and are overwritten by each result
	 * handler.
	 */
	private JsonResult<Object> jr = null;
	private HashMap<String, String> retMap;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. It is decremented on the Timer thread and read on the
	 * main thread through handler.
	 */
	private int count;
	private GraphVerifyCodeDialog mGraphVerifyCodeDialog;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. The
	 * timer posts here so that only this thread touches checkBut: 100 refreshes the countdown
	 * text, and 101 restores the colour, the text and clickability.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				checkBut.setText(count + "s后重新获取");
				break;
			case 101:
				checkBut.setTextColor(getResources().getColor(
						R.color.title_bg_color));
				checkBut.setText("重发验证码");
				checkBut.setClickable(true);
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void InitView() {
		if (mSecurityType == SECURITY_TYPE_FORET_PW) {
			setTopViewTitle("忘记密码");
		} else {
			setTopViewTitle("修改密码");
		}
		phoneText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,

			int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setLoginBtnStatus();
			}
		});

		checkText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,

			int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setLoginBtnStatus();
			}
		});

		setRightTitleButtonVisiable(true, "下一步", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNum(2);
			}
		});
		// Starts in the dimmed, half-alpha white (alpha 0x7f) state that setLoginBtnStatus uses
		// when input is incomplete.
		setRightTitleButtonTextColor(Color.parseColor("#7fffffff"));

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_step1_layout);
		mSecurityType = getIntent().getIntExtra(KEY_SECURITY_TYPE,
				SECURITY_TYPE_FORET_PW);
		phoneText = (EditText) findViewById(R.id.findpassword_step1_phone);
		checkText = (EditText) findViewById(R.id.findpassword_step1_check_num);
		checkBut = (Button) findViewById(R.id.fp1_check_but);
		checkBut.setText("获取验证码");
		nestBut = (Button) findViewById(R.id.fp_step1_but);
		checkBut.setOnClickListener(this);
		nestBut.setOnClickListener(this);
		// The callback sends the request with the phoneNum field, so that field must already hold
		// the number from checkNum or checkPhoneInput.
		mGraphVerifyCodeDialog = new GraphVerifyCodeDialog(this, new GraphVerifyCodeDialog.Callback() {
			@Override
			public void next() {
				sendGetCheckNumReq(phoneNum);
			}
		});
	}

	@Override
	protected void initData() {

	}

	public void setLoginBtnStatus() {
		// Only the colour changes, and the button stays clickable. With either field empty it
		// dims, and once both have text it turns white. Clicks are still validated by checkNum.
		if (phoneText.getText().toString().equals("")
				|| checkText.getText().toString().equals("")) {
			setRightTitleButtonTextColor(Color.parseColor("#7fffffff"));
		} else {
			setRightTitleButtonTextColor(getResources().getColor(R.color.white));
		}
	}

	private void showVerCodePopWindow() {
		// A new popup is built on each call, and the mengban overlay is shown behind it until
		// onPopDismiss hides it again.
		verCodePopWindow = new ImagePopWindowForVerCode(this, this, false);
		verCodePopWindow.setFocusable(true);
		mengban.setVisibility(View.VISIBLE);
		verCodePopWindow.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
	}

	/**
	 * 检查号码和验证码的格式
	 * 
	 * @param type
	 */
	public void checkNum(int type) {
		// These fields are stored before validating because handleCheckNumResult later forwards
		// them to step 2.
		phoneNum = phoneText.getText().toString().trim();
		checkNum = checkText.getText().toString().trim();

		int status = 0;
		if (type == 1) {
			status = phoneNumFormat(phoneNum);
		} else {
			status = checkNumFormat(phoneNum, checkNum);
		}

		// Status codes come from the format checkers: 0 sends the request matching type, and each
		// other value shows its own message.
		switch (status) {
		case 0:
			if (type == 1) {
				sendGetCheckNumReq(phoneNum);
			} else {
				sendCheckNumReq(phoneNum, checkNum);
			}
			break;
		case 1:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入您的11位手机号码！");
			break;
		case 2:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入获取的验证码！");
			break;
		case 3:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入您的11位手机号码！");
		case 4:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入正确的验证码！");
			break;
		case 5:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，您输入的手机号码错误！");
			break;
		}

	}

	/**
	 * 发送获取验证码请求
	 * 
	 * @param phone
	 */
	public void sendGetCheckNumReq(String phone) {
		String reqString = HttpClentLinkNet.getInstants().getCheckNumPath();
		// The guard keeps a second wait dialog from stacking on one that is already open.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "获取中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("mobile", phoneNum);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(reqString, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null reply is skipped without calling the handler.
						if (null != t) {
							String s = String.valueOf(t);
							// 处理返回数据
							handleGetCheckNumResult(s);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure closes the wait dialog and shows a generic failure
						// message.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						DialogShow.showMessage(FindPasswordStep1Activity.this,
								"获取验证码失败");
					}
				});
	}

	/**
	 * 处理发送验证码后返回的数据
	 * 
	 * @param js
	 */
	public void handleGetCheckNumResult(String js) {
		TConstants.printTag("获取验证码返回：" + js);
		// The wait dialog left open by sendGetCheckNumReq is closed here, after the reply arrives.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		jr = FindPasswordParseDataUtil.parseGetCheckNum(js);
		retMap = jr.getRetMap();
		// Only the exact string "200" counts as success. It starts the resend countdown and shows
		// the server's msg, while any other code shows show_msg.
		if ("200".equals(retMap.get("status_code"))) {
			startCount();
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					retMap.get("msg"));
		} else {
			TConstants.printResponseError(
					"FindPasswordStep1Activity: handleGetCheckNumResult() : ",
					retMap);
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					retMap.get("show_msg"));
		}
	}

	/**
	 * 发送校验验证码请求
	 * 
	 * @param phone
	 * @param checkNum
	 */
	public void sendCheckNumReq(String phone, String checkNum) {
		String reqString = HttpClentLinkNet.getInstants()
				.getCheckCheckNumPath();
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("mobile", phone);
		params.put("vcode", checkNum);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(reqString, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						if (null != t) {
							String s = String.valueOf(t);
							// 处理返回数据
							handleCheckNumResult(s);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						DialogShow.showMessage(FindPasswordStep1Activity.this,
								"发送失败");
					}
				});
	}

	/**
	 * 处理校验验证码后返回的数据
	 * 
	 * @param js
	 */
	public void handleCheckNumResult(String js) {
		jr = FindPasswordParseDataUtil.parseCheckCheckNum(js);
		retMap = jr.getRetMap();
		// onSuccess may already have closed the dialog, so the check keeps this from dismissing
		// twice.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(retMap.get("status_code"))) {
			Intent intent = new Intent();
			intent.setClass(FindPasswordStep1Activity.this,
					FindPasswordStep2Activity.class);
			// Step 2 receives the security type plus the phone and code that were verified, under
			// the extra keys "phone" and "vcode".
			intent.putExtra(KEY_SECURITY_TYPE, mSecurityType);
			intent.putExtra("phone", phoneNum);
			intent.putExtra("vcode", checkNum);
			startActivity(intent);
			// Finishing removes this step from the back stack, so going back from step 2 skips it.
			finish();
		} else {
			TConstants.printResponseError(
					"FindPasswordStep1Activity: handleCheckNumResult() : ",
					retMap);
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					retMap.get("show_msg"));
		}
	}

	/**
	 * 手机号码验证
	 * 
	 * @param checkStr
	 * @return
	 */
	public int phoneNumFormat(String checkStr) {
		// Returns 1 when StringUtils.isEmpty reports the input empty, 5 for the wrong length or
		// any non-digit, and 0 otherwise. For example, "1380013800" has 10 characters and gives 5,
		// while "13800138000" gives 0.
		int result = 5;
		int checkNumLen = checkStr.length();
		if (StringUtils.isEmpty(checkStr)) {
			result = 1;
		} else {
			if (checkNumLen > 11 || checkNumLen < 11) {
				return result;
			} else {
				for (int i = 0; i < checkNumLen; i++) {
					if (!Character.isDigit(checkStr.charAt(i))) {
						return result;
					}
				}
				result = 0;
			}
		}
		return result;
	}

	/**
	 * 验证码验证
	 * 
	 * @param phoneStr
	 * @param checkStr
	 * @return
	 */
	public int checkNumFormat(String phoneStr, String checkStr) {
		// The phone is checked first (1 if empty, 5 if invalid) and then the code (2 if empty, 4
		// if the wrong length or not all digits). For example, with phone "13800138000", code
		// "123" gives 4 because 3 is below 4, "12a4" gives 4, and "1234" gives 0.
		int result = 5;
		int phoneNumLen = phoneStr.length();
		int checkNumLen = checkStr.length();
		if (StringUtils.isEmpty(phoneStr)) {
			result = 1;
		} else {
			if (phoneNumLen > 11 || phoneNumLen < 11) {
				return result;
			} else {
				for (int i = 0; i < phoneNumLen; i++) {
					if (!Character.isDigit(phoneStr.charAt(i))) {
						return result;
					}
				}

				if (StringUtils.isEmpty(checkStr)) {
					return 2;
				} else {
					if (checkNumLen > checkLenMax || checkNumLen < checkLenMin) {
						return 4;
					} else {
						for (int i = 0; i < checkNumLen; i++) {
							if (!Character.isDigit(checkStr.charAt(i))) {
								return 4;
							}
						}
						return 0;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 检查号码和验证码的格式
	 * 
	 * @param checkStr
	 *            需要检查的号码
	 * @param checkType
	 *            1-手机号码，其他-验证码
	 * @return 0-成功，1-手机号码不为11位，2-验证码长度不符，3-非全数字
	 */
	public int checkNumFormat(String checkStr, int checkType) {
		// Checks one string by checkType. Type 1 expects 11 digits, and any other type expects 4
		// to 11 digits. A length error returns 1 for the phone or 2 for a code, and a non-digit
		// returns 3, so checkType 2 with "12345" gives 0.
		int result = 1;
		int checkNumLen = checkStr.length();
		switch (checkType) {
		case 1:
			if (checkNumLen > 11 || checkNumLen < 11) {
				return result;
			}

			for (int i = 0; i < checkNumLen; i++) {
				if (!Character.isDigit(checkStr.charAt(i))) {
					result = 3;
					return result;
				}
			}
			result = 0;
			break;
		default:
			if (checkNumLen > checkLenMax || checkNumLen < checkLenMin) {
				return 2;
			}
			for (int i = 0; i < checkNumLen; i++) {
				if (!Character.isDigit(checkStr.charAt(i))) {
					result = 3;
					return result;
				}
			}
			result = 0;
			break;
		}
		return result;
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		// The check button runs phone validation before the popup, and the step button validates
		// and submits the code.
		switch (v.getId()) {
		case R.id.fp1_check_but:
			checkPhoneInput();
			break;
		case R.id.fp_step1_but:
			checkNum(2);
			break;
		}
	}

	public void checkPhoneInput() {
		phoneNum = phoneText.getText().toString().trim();
		// phoneNumFormat yields only 0, 1 or 5 here. A result of 0 opens the image verification
		// popup instead of sending the request directly.
		int status = phoneNumFormat(phoneNum);
		switch (status) {
		case 0:
			showVerCodePopWindow();
			break;
		case 1:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入您的11位手机号码！");
			break;
		case 2:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入获取的验证码！");
			break;
		case 3:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入您的11位手机号码！");
		case 4:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，请输入正确的验证码！");
			break;
		case 5:
			DialogShow.showMessage(FindPasswordStep1Activity.this,
					"亲，您输入的手机号码错误！");
			break;
		}
	}

	public void startCount() {
		// Cancelling any earlier timer keeps a repeated success from running two countdowns that
		// both decrement count.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		checkBut.setClickable(false);
		checkBut.setTextColor(getResources().getColor(R.color.c_cccccc));
		count = 60;
		timer = new Timer();
		// The task runs at once and then every 1000 ms. The first run takes count from 60 to 59,
		// so the label starts at 59, and the run near 59 s reaches 0 and re-enables the button.
		timer.schedule(new clickTask(), 0, 1000);
	}

	public class clickTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread and only posts message codes, leaving view updates to
			// handler.
			count--;
			handler.obtainMessage();
			if (count > 0) {
				handler.sendEmptyMessage(100);
			} else {
				// Cancelling the task stops further runs, and the final 101 message resets the
				// button.
				cancel();
				handler.sendEmptyMessage(101);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the countdown from posting messages for views after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onChecckSuccess() {
		// Called once the image check passes. It re-reads the phone field, so an edit made while
		// the popup was open is what gets sent.
		sendGetCheckNumReq(phoneText.getText().toString().trim());
	}

	@Override
	public void onPopDismiss() {
		// Hides the overlay shown by showVerCodePopWindow.
		mengban.setVisibility(View.GONE);
	}

	@Override
	public void showNewPop() {
		// Closes the current popup and opens a fresh instance, which also replaces the
		// verCodePopWindow reference.
		verCodePopWindow.disMisPopwindow();
		showVerCodePopWindow();
	}

}
