/*
 * Runs a screen that moves part of a balance into vouchers. The balance arrives as the "ticket"
 * intent extra, and the amount must be a whole number no larger than it. Requesting a code first
 * opens an image-code popup; its success callback posts the request. A confirmed submit then sends
 * the amount and the code. A shared TextWatcher revalidates after every edit and turns both
 * buttons red or gray. After a code is sent, a Timer counts down 60 seconds through a Handler, and
 * the resend button stays blocked until the count reaches zero. Server replies are parsed into
 * string maps, where status_code "200" means success.
 */
package com.dorberix.cn.myincome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangCommon;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangShuoMingActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Also serves as the listener for the image-code popup through onChecckSuccess, onPopDismiss and
 * showNewPop.
 */
public class MyIncomeExtractActivity extends WActivity implements View.OnClickListener, ImagePopWindowForVerCode.ImageWindowsVerCodeListener{

	@InjectView(id = R.id.top_title)
	private TextView top_title;//Title
	@InjectView(id = R.id.imgbtn_back, click = "btnClick")
	private View imgbtn_back;
	@InjectView(id = R.id.top_car_img, click = "btnClick")
	private ImageView top_car_img;
	/**
	 * base_rootview is the anchor for centering the popup, and mengban is shown while the popup is
	 * open and hidden again in onPopDismiss.
	 */
	RelativeLayout base_rootview;
	ImagePopWindowForVerCode verCodePopWindow;
	ImageView mengban;
	
	private Timer timer;
	/**
	 * Seconds left in the resend countdown; clickTask decrements it on the Timer thread and the
	 * handler reads it on the main thread to label the button.
	 */
	private int count;
	private CommonSettingTopView topView;
	
	private EditText extractNum;
	private EditText checkNum;
	private Button checkBut;
	private Button submit;
	
	private String phoneNum;
	private String allTicktNum;
	/**
	 * Balance text from the intent; when it is null or not a number, parsing it throws and
	 * ValidateResult returns false, so neither button turns red.
	 */
	private String userId;
	
	/**
	 * Inclusive length bounds used by checkNumFormat, so codes of 4 to 8 digits pass.
	 */
	private int checkLenMin = 4;
	private int checkLenMax = 8;
	
	private GraphVerifyCodeDialog mGraphVerifyCodeDialog;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_income_extract_layout);
		allTicktNum = getIntent().getStringExtra("ticket");
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		base_rootview = (RelativeLayout) findViewById(R.id.base_rootview);
		mengban = (ImageView) findViewById(R.id.mengban);
		extractNum = (EditText) findViewById(R.id.income_extract_num);
		extractNum.setHint("转入V券，非现金提取 猫粮余额" + allTicktNum);
		checkNum = (EditText) findViewById(R.id.income_extract_checknum);
		checkBut = (Button) findViewById(R.id.income_extract_check_but);
		submit = (Button) findViewById(R.id.income_extract_out_but);
		checkBut.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		extractNum.addTextChangedListener(textWatcher);
		checkNum.addTextChangedListener(textWatcher);
		
		// Both buttons start gray until the watcher sees valid input.
		ZhuanZhangCommon.SetBtnGray(submit);
		ZhuanZhangCommon.SetBtnGray(checkBut);
		
		mGraphVerifyCodeDialog = new GraphVerifyCodeDialog(this, new GraphVerifyCodeDialog.Callback() {
			@Override
			public void next() {
				getCheckNumReq();
			}
		});
	}

	@Override
	protected void InitView() {
		top_car_img.setImageResource(R.drawable.img_shuoming);
		// While the help icon is GONE, the top_car_img branch of btnClick cannot be reached by
		// tapping it.
		top_car_img.setVisibility(View.GONE);
		top_title.setText("转V券");
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}

	/**
	 * Bound by name through the InjectView click attributes on the back and help views.
	 */
	public void btnClick( View v){
		if(v.getId() == R.id.imgbtn_back){
			finish();
		}else if(v.getId() == R.id.top_car_img){
			Intent intent = new Intent();
			intent.setClass(this, ZhuanZhangShuoMingActivity.class);
			startActivity(intent);
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income_extract_check_but:
			// The code button needs only a valid amount (isSubmit false) and shows tips on
			// failure; the request itself is sent from onChecckSuccess once the popup's check
			// passes.
			if(ValidateResult(false, true)){
				 showVerCodePopWindow();
			}
			break;
		case R.id.income_extract_out_but:
			// Submitting also requires a non-empty code; after confirmation, submitReq still
			// rechecks the code's length and digits.
			if(ValidateResult(true,true)){
				new AlertDialog.Builder(this).setTitle("提取确认").setMessage("确定要提取猫粮至示例平台账户？").setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitReq();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void showVerCodePopWindow() {
		// A fresh popup is built on every call; making it focusable lets it take keyboard input.
		verCodePopWindow = new ImagePopWindowForVerCode(this, this, false);
		verCodePopWindow.setFocusable(true);
		mengban.setVisibility(View.VISIBLE);
		verCodePopWindow.showAtLocation(base_rootview, Gravity.CENTER, 0, 0);
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			try {
			   // Clamps the amount to the whole part of the balance. With a balance of "12.5",
			   // typing 20 sets the text to "12" and moves the cursor to the end. The setText
			   // re-enters this watcher, but 12 is not above 12.5, so the second pass changes
			   // nothing. Non-numeric text throws here and is ignored, leaving the rejection to
			   // ValidateResult.
			   int submitExtractNum = Integer.parseInt(extractNum.getText().toString());
			   double value = Double.parseDouble(allTicktNum);
			   if (submitExtractNum > value) {
				   extractNum.setText("" + (int) value);
				   extractNum.setSelection(("" + (int) value).length());
			   }
			} catch (Exception e) {
			}
			
			// Validation runs silently on every edit; submit turns red only when the amount is
			// valid and a code has been typed.
			if(ValidateResult(true,false)){
				ZhuanZhangCommon.SetBtnRed(submit);
			}else{
				ZhuanZhangCommon.SetBtnGray(submit);
			}

			// Even with a valid amount, the code button stays gray while the countdown runs.
			if (ValidateResult(false,false) && (!isVerCodeRun)) {
				ZhuanZhangCommon.SetBtnRed(checkBut);
			} else {
				ZhuanZhangCommon.SetBtnGray(checkBut);
			} 
		}
	};

	/**
	 * Checks run in this order: null text, empty or leading-zero text, parse and cap against the
	 * balance, then the code's presence when isSubmit is set. Each failure returns false and shows
	 * a tip only when isShowTip is true.
	 */
	public boolean ValidateResult(Boolean isSubmit ,boolean isShowTip){
		if(null == extractNum.getText()){
			if(isShowTip){
				DialogShow.showMessage(this, "请输入提取数量");
			}
			return false;
		}
		// A leading zero rejects both "0" and "05", so the amount must be a positive integer
		// written without padding.
		if(StringUtils.isEmpty(extractNum.getText().toString()) || extractNum.getText().toString().indexOf("0") == 0){
			if(isShowTip){
				DialogShow.showMessage(this, "提取猫粮必须为正整数");
			}
			return false;
		}

		// If either value cannot be parsed, validation fails.
		try {
			int submitExtractNum = Integer.parseInt(extractNum.getText().toString());
			double value = Double.parseDouble(allTicktNum);
			if (submitExtractNum > value) {
				if(isShowTip){
					DialogShow.showMessage(this, "最多可提取" + allTicktNum + "猫粮");
				}
				return false;
			}
		} catch (Exception e) {
			if(isShowTip){
				DialogShow.showMessage(this, "提取猫粮必须为正整数");
			}
			return false;
		}
		
		if(isSubmit && checkNum.getText().toString().equals("")){
			if(isShowTip){
				DialogShow.showMessage(this, "请输入验证码");
			}
			return false;
		}
		return true;
	}
	
	public void getCheckNumReq(){
		// Keeps an already visible wait dialog instead of opening a second one.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "获取中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getIncomeExtractObtainIdentityUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("ext_count",extractNum.getText().toString());
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							getNumResponse(MyIncomeParseDataUtil.parseGetCheckNum(s));
						} else {
							// The failure message appears only if the wait dialog is still up; if
							// something else dismissed it first, the failure passes silently.
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
								DialogShow.showMessage(MyIncomeExtractActivity.this, "获取验证码失败");
							}
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
							DialogShow.showMessage(MyIncomeExtractActivity.this, "获取验证码失败");
						}
					}
				});
	}
	
	public void getNumResponse(HashMap<String, String> result) {
		 if(DialogUtils.isShowWaitDialog()){
			 DialogUtils.dismissDialog();
		 }
		 // On "200", the server's msg is shown and the 60-second resend countdown starts; any
		 // other status shows show_msg.
		 if ("200".equals(result.get("status_code"))) {
			 DialogShow.showMessage(this, result.get("msg"));
		     startCount();
		 } else {
			 TConstants.printResponseError("MyIncomeExtractActivity: getNumResponse() : ", result);
			 DialogShow.showMessage(this, result.get("show_msg"));
		 }
    }
	
	public void checkNumReq(){
		// Codes 1 and 2 mean nothing was typed, 3 and 4 mean bad length or a non-digit, and 0
		// falls through to the request.
		int errorcode = checkNumFormat();
		switch (errorcode) {
		case 1:
		case 2:
			DialogShow.showMessage(this, "请输入验证码");
			return;
		case 3:
		case 4:
			DialogShow.showMessage(this, "请输入正确的验证码");
			return;
		}
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "转入中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getIncomeExtractCheckIdentityUrl();
		AjaxParams params = new AjaxParams();
		params.put("extract", phoneNum);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							checkNumResponse(MyIncomeParseDataUtil.parseCheckNumResponse(s));
						} else {
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
								DialogShow.showMessage(MyIncomeExtractActivity.this, "验证码核对失败");
							}
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
							DialogShow.showMessage(MyIncomeExtractActivity.this, "验证码核对失败");
						}
					}
				});
	}
	
	public void checkNumResponse(HashMap<String, String> result){
		 if ("200".equals(result.get("status_code"))) {
			 // A successful check goes straight on to submitReq, which posts the extraction.
			 submitReq();
		 } else {
			 TConstants.printResponseError("FindPasswordStep1Activity: handleGetCheckNumResult() : ", result);
			 DialogShow.showMessage(this, result.get("show_msg"));
		 }
	}
	
	/**
	 * Returns 0 for a valid code, 1 for null text, 2 for empty, 3 for a length outside
	 * checkLenMin..checkLenMax, and 4 for any non-digit. For example, "123" gives 3 and "12a4"
	 * gives 4.
	 */
	public int checkNumFormat(){
		if(null == checkNum.getText()){
			return 1;
		}
		String checkNums = checkNum.getText().toString();
		if(StringUtils.isEmpty(checkNums)){
			return 2;
		}
		if(checkNums.length() > checkLenMax || checkNums.length() < checkLenMin){
			return 3;
		}
		for(int i = 0 ; i < checkNums.length() ; i++){
			if(!Character.isDigit(checkNums.charAt(i))){
				return 4;
			}
		}
		return 0;
	}
	
	public void submitReq(){
		int errorcode = checkNumFormat();
		switch (errorcode) {
		case 1:
		case 2:
			DialogShow.showMessage(this, "请输入验证码");
			return;
		case 3:
		case 4:
			DialogShow.showMessage(this, "请输入正确的验证码");
			return;
		}
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "提取中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getIncomeExtractUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("ext_count",extractNum.getText().toString());
		// The typed code travels with the amount so the server can verify both in one request.
		params.put("vcode", checkNum.getText().toString());
		TConstants.printTag("25号，提取猫粮Url：" + url);
		TConstants.printTag("提取猫粮参数：user_id : " + userId + " ext_count: " + extractNum.getText().toString());
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							submitResponse(MyIncomeParseDataUtil.parseExtractResponse(s));
						} else {
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
								DialogShow.showMessage(MyIncomeExtractActivity.this, "提取失败");
							}
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
							DialogShow.showMessage(MyIncomeExtractActivity.this, "提取失败");
						}
					}
				});
	}
	
	public void submitResponse(HashMap<String, String> result) {
		if(DialogUtils.isShowWaitDialog()){
			 DialogUtils.dismissDialog();
		 }
		 // Success shows msg and closes the screen with RESULT_OK; failure keeps the screen open
		 // so the user can retry.
		 if ("200".equals(result.get("status_code"))) {
			 DialogShow.showMessage(this, result.get("msg"));
			 // RESULT_OK lets the caller know the extraction succeeded.
			 setResult(RESULT_OK);
			 finish();
		 } else {
			 TConstants.printResponseError("MyIncomeExtractActivity: submitResponse() : ", result);
			 DialogShow.showMessage(this, result.get("show_msg"));
		 }
	}
	
	public void startCount() {
		// Cancels any earlier timer so two tasks never decrement count at once.
		if(null != timer){
			timer.cancel();
			timer = null;
		}
		checkBut.setClickable(false);
		count = 60;
		timer = new Timer();
		// A zero delay makes the first tick immediate. count goes 60 to 59, and the button reads
		// 59 seconds at once. After 59 ticks, count reaches 0, the task cancels itself and sends
		// 101.
		timer.schedule(new clickTask(), 0, 1000);
	}

	/**
	 * Only the handler writes this flag, on the main thread: true from the first tick, false again
	 * on 101.
	 */
	Boolean isVerCodeRun = false;
	public class clickTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so all UI changes go through handler messages.
			count--;
			handler.obtainMessage();
			if (count > 0) {
				handler.sendEmptyMessage(100);
			} else {
				cancel();
				handler.sendEmptyMessage(101);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued messages keeps the handler from touching views
		// after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity and
	 * handles 100 (a tick) and 101 (countdown over) on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				isVerCodeRun = true;
				ZhuanZhangCommon.SetBtnGray(checkBut);
				checkBut.setText(count + "秒后可重发");
				break;
			case 101:
				isVerCodeRun = false;
				checkBut.setText("重发验证码");
				// After the countdown, the button turns red again only if the amount is still
				// valid; clicks are re-enabled either way.
				if(ValidateResult(false,false)){
					ZhuanZhangCommon.SetBtnRed(checkBut);
				}
				checkBut.setClickable(true);
				break;
				
			}
		}
	};

	@Override
	public void onChecckSuccess() {
		getCheckNumReq();
		
	}

	@Override
	public void onPopDismiss() {
		mengban.setVisibility(View.GONE);
		
	}

	@Override
	public void showNewPop() {
		// Replaces the open popup with a new one rather than reusing it.
		verCodePopWindow.disMisPopwindow();
        showVerCodePopWindow();
		
	}	
}
