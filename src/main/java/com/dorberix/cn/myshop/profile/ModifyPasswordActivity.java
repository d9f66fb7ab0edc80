/*
 * Lets a signed-in user change their password. Three fields (old, new, confirm) each show a clear
 * button while they hold text, and the save button checks them with checkPwdFormat before
 * sendDataReq posts them. The user id read from shared preferences in LoadFram is sent with the
 * request and used to build its code. The reply is parsed into a status map by
 * MyPersonalInfoParseUtils and handled in responseEditProfile, which on status 200 clears the
 * saved password and opens LoginActivity. Leaving by the back image or the back key goes through
 * verifyQuit, which asks for confirmation once any field holds text.
 */
package com.dorberix.cn.myshop.profile;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordActivity extends WActivity implements View.OnClickListener {
	/**
	 * Read from shared preferences in LoadFram; it is sent as user_id and built into the request
	 * code, so it must be set before sendDataReq runs.
	 */
	private String mUserId;
	private View mBackImage;
	private EditText mOldPwdEditText;
	private EditText mNewPwdEditText;
	private EditText mVerifyPwdEditText;
	private TextView mSaveButton;

	/**
	 * Each clear button empties its matching field; the TextWatchers in InitView show it while
	 * that field has text and hide it when the field is empty.
	 */
	private ImageView mOldPwdClearBut, mNewPwdClearBut, mVerifyPwdClearBut;
	@Override
	protected void InitView() {
		// findViewById needs the layout that LoadFram sets with setContentView to be in place
		// already.
		mOldPwdEditText = (EditText) findViewById(R.id.my_profile_oldpwd_input);
		mNewPwdEditText = (EditText) findViewById(R.id.my_profile_newpwd_input);
		mVerifyPwdEditText = (EditText) findViewById(R.id.my_profile_verify_pwd_input);

		// The watchers use clear-button fields that are only assigned further down; this works
		// because afterTextChanged runs only on later edits, after InitView has finished.
		mOldPwdEditText.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	            if (s.length() > 0) {  
	            	mOldPwdClearBut.setVisibility(View.VISIBLE);  
	            } else {  
	            	mOldPwdClearBut.setVisibility(View.GONE);  
	            }  
	        }  
	    });  
		
		mNewPwdEditText.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	            if (s.length() > 0) {  
	            	mNewPwdClearBut.setVisibility(View.VISIBLE);  
	            } else {  
	            	mNewPwdClearBut.setVisibility(View.GONE);  
	            }  
	        }  
	    });  
		mVerifyPwdEditText.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        }  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	            if (s.length() > 0) {  
	            	mVerifyPwdClearBut.setVisibility(View.VISIBLE);  
	            } else {  
	            	mVerifyPwdClearBut.setVisibility(View.GONE);  
	            }  
	        }  
	    });  
		
		
		mBackImage = findViewById(R.id.my_pwd_back_img);
		mBackImage.setOnClickListener(this);

		mSaveButton = (TextView) findViewById(R.id.my_pwd_expand_menu);
		mSaveButton.setOnClickListener(this);
		
		mOldPwdClearBut = (ImageView) findViewById(R.id.clear_but_01);
		mNewPwdClearBut = (ImageView) findViewById(R.id.clear_but_02);
		mVerifyPwdClearBut = (ImageView) findViewById(R.id.clear_but_03);
		
		mOldPwdClearBut.setOnClickListener(this);
		mNewPwdClearBut.setOnClickListener(this);
		mVerifyPwdClearBut.setOnClickListener(this);
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_personal_info_modify_password_layout);
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setId() {
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Save calls sendDataReq only when checkPwdFormat returns true; a clear button also hides
		// itself here, as the watcher would once the text becomes empty.
		switch (id) {
		case R.id.my_pwd_back_img:
			verifyQuit();
			break;
		case R.id.my_pwd_expand_menu:
			if(checkPwdFormat()) {
				sendDataReq();
			}
			break;
		case R.id.clear_but_01:
			mOldPwdEditText.setText("");
			mOldPwdClearBut.setVisibility(View.GONE);
			break;
		case R.id.clear_but_02:
			mNewPwdEditText.setText("");
			mNewPwdClearBut.setVisibility(View.GONE);
			break;
		case R.id.clear_but_03:
			mVerifyPwdEditText.setText("");
			mVerifyPwdClearBut.setVisibility(View.GONE);
			break;
		}
	}
	
	public boolean checkPwdFormat() {
		// Checks run in a fixed else-if order and only the first failing one reports, so at most
		// one field (two for a mismatch) gets an error per tap. Example: old "abc123" with new and
		// confirm both "abc123" passes every field check, reaches the old-equals-new branch, shows
		// a dialog and returns false.
		boolean result = false;
		String oldPwd = null, pwd1 = null, pwd2 = null;
		if (mOldPwdEditText.getText() != null) {
			oldPwd = mOldPwdEditText.getText().toString();
		}
		if (mNewPwdEditText.getText() != null) {
			pwd1 = mNewPwdEditText.getText().toString();
		}
		if (mVerifyPwdEditText.getText() != null) {
			pwd2 = mVerifyPwdEditText.getText().toString();
		}
		Log.d("robson", "checkPwdFormat()");
		if (oldPwd == null || StringUtils.isEmpty(oldPwd)) {
			String errorMsg = "亲，请输入您的旧密码！";
			mOldPwdEditText.setError(errorMsg);
		}else if (pwd1 == null || StringUtils.isEmpty(pwd1)) {
			mNewPwdEditText.setError("亲，请输入您的新密码！");
		} else if (pwd2 == null || StringUtils.isEmpty(pwd2)) {
			mVerifyPwdEditText.setError("亲，请输入您的确认密码！");
		} else if (pwd1.trim().length() == 0) {
			mNewPwdEditText.setError("亲，请输入您的新密码！");
		} else if (pwd1.trim().length() < 6) {
			mNewPwdEditText.setError("亲，密码只支持6-11位数字，字母和下划线！");
		} else if (pwd1.trim().length() > 11) {
			mNewPwdEditText.setError("亲，密码只支持6-11位数字，字母和下划线！");
		} else if (!matchStr(pwd1)) {
			mNewPwdEditText.setError("亲，密码只支持6-11位数字，字母和下划线！");
		} else if (pwd2.trim().length() == 0) {
			mVerifyPwdEditText.setError("亲，请输入您的确认密码！");
		} else if (!pwd1.equals(pwd2)) {
			mNewPwdEditText.setError("亲，您输入的密码不一致！");
			mVerifyPwdEditText.setError("亲，您输入的密码不一致！");
		} else if(oldPwd.equals(pwd1)) {
			DialogShow.showMessage(this, "旧密码和新密码一致");
		} else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns whatever Util.matchPatternStr decides for s; checkPwdFormat treats false as an
	 * invalid new password.
	 */
	public boolean matchStr(String s) {
		return Util.matchPatternStr(s);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the activity closes only through
		// verifyQuit; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			verifyQuit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void verifyQuit() {
		Log.d("robson", "onClick()");
		// With all three fields empty nothing can be lost, so the activity finishes at once;
		// otherwise a confirmation dialog is shown.
		if (StringUtils.isEmpty(mOldPwdEditText.getText().toString())
				&&  StringUtils.isEmpty(mNewPwdEditText.getText().toString())
				&&  StringUtils.isEmpty(mVerifyPwdEditText.getText().toString())) {
			finish();
		} else {
			DialogShow.dialogShow(this, "提示", "确认不修改密码吗？", new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return false;
				}
			});
		}
	}
	
	private void sendDataReq() {
		// The wait dialog is shown only if one is not already up; requestError or
		// responseEditProfile dismisses it.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "保存中...");
		}
		
		AjaxParams params = new AjaxParams();
		params.put("user_id", mUserId);
		String url = HttpClentLinkNet.getInstants().getMyStoreShopInfoEdit();
		// The code parameter is Util.generator applied to a fixed prefix joined with the user id.
		params.put("code", Util.generator("WSC_KLMGJ_APP_" + mUserId));
		// Sends edit_type 3 (TYPE_EDIT_SHOP_PASSWORD) to mark the request as a password change.
		params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_SHOP_PASSWORD));
		params.put("old_pwd", mOldPwdEditText.getText().toString());
		// Both pwd and pwd2 take the confirm field, which checkPwdFormat has already required to
		// equal the new field.
		params.put("pwd", mVerifyPwdEditText.getText().toString());
		params.put("pwd2", mVerifyPwdEditText.getText().toString());
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// The reply is turned into a status map by parsePersonalInfoEdit and acted
						// on in responseEditProfile.
						String jsonStr = String.valueOf(t);
						Log.d("robson", "onSuccess(), jsonStr = " + jsonStr);
						if (jsonStr != null) {
							responseEditProfile(MyPersonalInfoParseUtils.parsePersonalInfoEdit(jsonStr));
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						requestError();
						DialogShow.showMessage(getApplicationContext(), "修改失败");
					}
				});
	}
	
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	private void responseEditProfile(HashMap<String, String> resultMap) {
		// The wait dialog is closed before either outcome is shown.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		// Status "200" is success: the server's msg is shown, the stored user_pwd is emptied,
		// LoginActivity starts and this screen finishes; any other status shows the server's
		// show_msg and leaves the fields for correction.
		if ("200".equals(resultMap.get("status_code"))) {
			DialogShow.showMessage(getApplicationContext(), resultMap.get("msg"));
			
			// clear password
			SharePreferenceDataUtil.setSharedStringData(this, "user_pwd", "");

			// goto login
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			
			finish();
		} else {
			DialogShow.showMessage(getApplicationContext(), resultMap.get("show_msg"));
			requestError();
		}
	}
}
