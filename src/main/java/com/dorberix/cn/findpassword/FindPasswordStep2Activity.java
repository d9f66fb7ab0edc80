/*
 * Second screen of a password reset: it takes a phone number and a verification code from the
 * launching intent, checks a new password typed twice, and posts all three to the modify-password
 * endpoint. LoadFram binds the views and reads the intent and the stored password. InitView then
 * attaches watchers that only recolor the right title button. Both the "保存" title button and the
 * submit button call sendNewPasswordReq, which runs checkPwdFormat before posting and hands the
 * reply to handleModifyPwdResult; on success the stored password is cleared and the login screen
 * opens. A second path, sendLoginReq to parseLoginResp to gotoHomeActivity, logs in with the new
 * password, stores the session data, signs in to the IM service when credentials are present and
 * opens the home screen.
 */
package com.dorberix.cn.findpassword;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.http.HttpUtil;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.login.LoginDataParseUtil;
import com.dorberix.cn.login.bean.UserMessageItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.common.CommonConstants;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.CommonUtil;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPasswordStep2Activity extends WActivity {

	private EditText pwd;
	private EditText repeatPwd;
	private Button summit;

	/**
	 * Last parsed modify-password reply and its map of string fields; handleModifyPwdResult
	 * overwrites both on each reply.
	 */
	private JsonResult<Object> jr = null;
	/**
	 * Last parsed login reply; parseLoginResp puts its map in result and its first list entry, if
	 * any, in user.
	 */
	private JsonResult<UserMessageItem> jr1 = null;
	private HashMap<String, String> retMap;
	private HashMap<String, String> result = null;
	private UserMessageItem user = null;

	/**
	 * Password previously saved under "user_pwd"; when non-empty, checkPwdFormat refuses a new
	 * password equal to it.
	 */
	private String userPwd;
	private String phone;
	private String vcode;
	/**
	 * Copied from the login reply in parseLoginResp and forwarded as extras by gotoHomeActivity,
	 * so they must be set before it runs.
	 */
	private String isHaveMsg, userState;

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; the explicit start then returns to step one
		// rather than to whatever was below in the stack.
		super.onBackPressed();
		Intent intent = new Intent(FindPasswordStep2Activity.this,
				FindPasswordStep1Activity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void InitView() {

		// A missing extra defaults to the forgot-password type, so only an explicit other value
		// gives the change-password title.
		int security_type = getIntent().getIntExtra("security_type", FindPasswordStep1Activity.SECURITY_TYPE_FORET_PW);
		if (security_type == FindPasswordStep1Activity.SECURITY_TYPE_FORET_PW) {
			setTopViewTitle("忘记密码");
		} else {
			setTopViewTitle("修改密码");
		}
		setTopViewBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindPasswordStep2Activity.this,
						FindPasswordStep1Activity.class);
				startActivity(intent);
				finish();
			}
		});

		// pwd and repeatPwd are assigned in LoadFram, so this relies on LoadFram having run before
		// InitView.
		pwd.addTextChangedListener(new TextWatcher() {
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
				// Only the title button color reacts to typing; the button is not disabled, so
				// taps still reach sendNewPasswordReq and its checks.
				setLoginBtnStatus();
			}
		});

		repeatPwd.addTextChangedListener(new TextWatcher() {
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
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_step2_layout);

		phone = getIntent().getStringExtra("phone");
		vcode = getIntent().getStringExtra("vcode");
		userPwd = SharePreferenceDataUtil.getSharedStringData(
				FindPasswordStep2Activity.this, "user_pwd");

		pwd = (EditText) findViewById(R.id.findpassword_step2_pwd);
		repeatPwd = (EditText) findViewById(R.id.findpassword_step2_repeat_pwd);

		summit = (Button) findViewById(R.id.fp_step2_but);
		summit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendNewPasswordReq();
			}
		});

		// When the permission check is not needed, the IMEI serves as both unique code and device
		// id, is saved to preferences and is pushed into the HTTP headers by HttpUtil.setHeaders.
		CommonConstants.APP_VERSION_VALUE = Util
				.getVersionInfo(FindPasswordStep2Activity.this);
		if (!doesNeedCheckoutPermissionPhotoState()) {
			CommonConstants.UNI_CODE_VALUE = Util
					.getPhoneIMEI(FindPasswordStep2Activity.this);
			CommonConstants.X_DEVICE_ID_VALUE = Util
					.getPhoneIMEI(FindPasswordStep2Activity.this);
			SharePreferenceDataUtil.setSharedStringData(
					FindPasswordStep2Activity.this, "uni-code",
					CommonConstants.UNI_CODE_VALUE);
			SharePreferenceDataUtil.setSharedStringData(
					FindPasswordStep2Activity.this, "X-Device-ID",
					CommonConstants.X_DEVICE_ID_VALUE);
			HttpUtil.setHeaders(FindPasswordStep2Activity.this);
		}

		// Starts dimmed, the same color setLoginBtnStatus uses while a field is empty.
		setRightTitleButtonTextColor(Color.parseColor("#7fffffff"));
		setRightTitleButtonVisiable(true, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNewPasswordReq();
			}
		});
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * Dimmed while either field is empty, full white once both have text; for example "abc123"
	 * with an empty confirm field stays dimmed.
	 */
	public void setLoginBtnStatus() {
		if (pwd.getText().toString().equals("")
				|| repeatPwd.getText().toString().equals("")) {
			setRightTitleButtonTextColor(Color.parseColor("#7fffffff"));
		} else {
			setRightTitleButtonTextColor(getResources().getColor(R.color.white));
		}
	}

	public void sendNewPasswordReq() {
		// The URL is resolved even when validation fails; nothing is sent unless checkPwdFormat
		// returns true.
		String url = HttpClentLinkNet.getInstants().getModifyPasswordPath();
		if (checkPwdFormat()) {
			// A repeat tap while the dialog is showing does not open a second dialog, though it
			// still sends another request.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(FindPasswordStep2Activity.this,
						"发送中...");
			}
			AjaxParams params = new AjaxParams();
			// The server gets the phone and code from step one with the new password exactly as
			// typed, untrimmed.
			params.put("mobile", phone);
			params.put("vcode", vcode);
			params.put("new_pwd", pwd.getText().toString());
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							// A non-null reply is turned into its string form and parsed; the wait
							// dialog is dismissed inside handleModifyPwdResult.
							if (t != null) {
								String js = String.valueOf(t);
								handleModifyPwdResult(js);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// On a network failure the wait dialog is closed and a generic
							// send-failed message is shown.
							super.onFailure(t, errorNo, strMsg);
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(FindPasswordStep2Activity.this,
									"发送失败");

						}
					});

		}

	}

	/**
	 * The status arrives as a string, so "200" is compared as text; the success branch shows the
	 * server's "msg", the failure branch its "show_msg".
	 */
	public void handleModifyPwdResult(String js) {
		jr = FindPasswordParseDataUtil.parseModifyPassword(js);
		retMap = jr.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					retMap.get("msg"));
			// Clearing the saved password means a later visit has no old password to compare
			// against; the login screen then opens and this screen finishes.
			SharePreferenceDataUtil.setSharedStringData(
					FindPasswordStep2Activity.this, "user_pwd", "");
			Intent i = new Intent();
			i.setClass(FindPasswordStep2Activity.this, LoginActivity.class);
			startActivity(i);
			finish();
		} else {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			TConstants.printResponseError(
					"FindPasswordStep2Activity: handleModifyPwdResult() : ",
					retMap);
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					retMap.get("show_msg"));
		}
	}

	/**
	 * Checks run in a fixed order and only the first one that fails shows a message, with false
	 * returned. Lengths use the trimmed text but the equality test does not, so "abc123" with
	 * confirmation "abc123 " passes every length check yet fails as mismatched. For example,
	 * "abc12" trims to length 5 and gets the 6-11 message before matchStr or the confirm field is
	 * checked.
	 */
	public boolean checkPwdFormat() {
		boolean isRrue = false;
		String pws = null;
		String repws = null;

		if (pwd.getText() != null) {
			pws = pwd.getText().toString();
		}
		if (repeatPwd.getText() != null) {
			repws = repeatPwd.getText().toString();
		}

		if (pws == null) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，请输入您的新密码！");
		} else if (repws == null) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，请输入您的确认密码！");
		} else if (pws.trim().length() == 0) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，请输入您的新密码！");
		} else if (pws.trim().length() < 6) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，密码只支持6-11位数字，字母和下划线！");
		} else if (pws.trim().length() > 11) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，密码只支持6-11位数字，字母和下划线！");
		} else if (!matchStr(pws)) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，密码只支持6-11位数字，字母和下划线！");
		} else if (repws.trim().length() == 0) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，请输入您的确认密码！");
		} else if (!pws.equals(repws)) {
			DialogShow.showMessage(FindPasswordStep2Activity.this,
					"亲，您输入的密码不一致！");
		} else if (!StringUtils.isEmpty(userPwd)) {
			if (pws.equals(userPwd)) {
				DialogShow.showMessage(FindPasswordStep2Activity.this,
						"亲，新密码不能和原密码一样！");
			} else {
				isRrue = true;
			}
		} else {
			isRrue = true;
		}
		return isRrue;
	}

	/**
	 * Delegates the character rule to Util.matchPatternStr; the message shown on failure names
	 * digits, letters and underscore.
	 */
	public boolean matchStr(String str) {
		return Util.matchPatternStr(str);
	}

	/**
	 * Logs in with the phone from step one and the new password field, adding an "appoint" value
	 * built by Util.generator; the reply goes to parseLoginResp, while a null reply or a network
	 * failure closes the wait dialog and shows "登录失败".
	 */
	public void sendLoginReq() {

		String url = HttpClentLinkNet.getInstants().getLoginPath();
		AjaxParams params = new AjaxParams();
		params.put("tel", phone);
		params.put("pwd", pwd.getText().toString());
		params.put("appoint", Util.generator("WsmallSellerBackend"));
		TConstants.printTag("登陆Url：" + url);
		TConstants.printTag("登陆请求参数 tel : " + phone + "  pwd : " + pwd
				+ "  appoint : " + Util.generator("WsmallSellerBackend"));

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String js = String.valueOf(t);
							parseLoginResp(js);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(FindPasswordStep2Activity.this,
									"登录失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						DialogShow.showMessage(FindPasswordStep2Activity.this,
								"登录失败");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void parseLoginResp(String js) {
		TConstants.printTag("登录返回: " + js);
		jr1 = LoginDataParseUtil.parseLoginData(js);
		result = jr1.getRetMap();
		// An empty map is treated as an unreadable reply and reported as a failed login.
		if (result.size() == 0) {
			DialogShow.showMessage(FindPasswordStep2Activity.this, "登录失败");
		} else {
			// The first list entry, when present, carries the account and shop fields stored
			// below; with an empty list, user keeps its previous value.
			if (jr1.getList().size() > 0) {
				user = jr1.getList().get(0);
			}
			if ("200".equals(result.get("status_code"))) {
				// 用户手机号码，登录成功后保存起来
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "user_phone", phone);
				// The new password is saved so later comparisons in checkPwdFormat and later
				// logins can use it.
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "user_pwd",
						pwd.getText().toString());
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "complete_url",
						result.get("complete_url"));
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "user_token",
						result.get("user_token"));
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "im_token",
						result.get("im_token"));
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "im_id",
						result.get("im_id"));
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "user_identity",
						result.get("user_identity"));
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "url_regular",
						result.get("url_regular"));
				TConstants.printTag("face_img : " + result.get("face_img"));

				User.getInstance().setIm_id(FindPasswordStep2Activity.this,
						result.get("im_id"));
				User.getInstance().setNick_name(FindPasswordStep2Activity.this,
						result.get("nick_name"));
				User.getInstance().setImg_url(FindPasswordStep2Activity.this,
						result.get("face_img"));
				User.getInstance().setUser_mobile(
						FindPasswordStep2Activity.this, phone);
				User.getInstance().setInvite_token(
						FindPasswordStep2Activity.this,
						result.get("invite_token"));

				TConstants.printTag("登陆返回imid: " + result.get("im_id")
						+ " nick_name : " + result.get("nick_name")
						+ " face_img: " + result.get("face_img"));
				if (user != null) {
					SharePreferenceDataUtil.setSharedStringData(
							FindPasswordStep2Activity.this, "user_id",
							user.getUser_id());
					SharePreferenceDataUtil.setSharedStringData(
							FindPasswordStep2Activity.this, "weidian_id",
							user.getWeidian_id());
					SharePreferenceDataUtil.setSharedStringData(
							FindPasswordStep2Activity.this, "shop_name",
							user.getShop_name());
					SharePreferenceDataUtil.setSharedStringData(
							FindPasswordStep2Activity.this, "token",
							user.getToken());
					SharePreferenceDataUtil.setSharedStringData(
							FindPasswordStep2Activity.this, "weixin",
							user.getWeixin());
					User.getInstance().setId(FindPasswordStep2Activity.this,
							user.getUser_id());

					TConstants.printTag("user_id : " + user.getUser_id());
					TConstants.printTag("weidian_id : " + user.getWeidian_id());
					TConstants.printTag("shop_name : " + user.getShop_name());

					TConstants.printTag("im_id : " + result.get("im_id"));
				}
				isHaveMsg = result.get("is_completed");
				userState = result.get("user_status");

				// The exit broadcast goes out only after the session data above is saved.
				Intent rIntent = new Intent("com.dorberix.cn.exit");
				sendBroadcast(rIntent);

				// The auth token is read back from the value just stored, then HttpUtil.setHeaders
				// rebuilds the request headers so later calls carry it.
				CommonConstants.X_AUTH_TOKEN_VALUE = SharePreferenceDataUtil
						.getSharedStringData(FindPasswordStep2Activity.this,
								"user_token");
				HttpUtil.setHeaders(FindPasswordStep2Activity.this);


				// IM credentials come from the "new_im_" fields and are saved and handed to
				// AppInitData even when empty.
				String im_id = result.get("new_im_id");
				String im_password = result.get("new_im_password");
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "new_im_id", im_id);
				SharePreferenceDataUtil.setSharedStringData(
						FindPasswordStep2Activity.this, "new_im_password",
						im_password);

				AppInitData.getInstance().setUserId(im_id);
				AppInitData.getInstance().setPassword(im_password);

				// IM sign-in is tried only when both id and password are non-empty. Each branch,
				// including the IM error callback, ends in gotoHomeActivity, so the home screen
				// opens whether or not IM login works, and the logged-in flag records the outcome.
				if (!StringUtils.isEmpty(im_id)
						&& !StringUtils.isEmpty(im_password)) {

					LoginHelper
							.getInstance()
							.login(im_id, im_password, "YOUR_BAICHUAN_APP_KEY",
									User.getInstance()
											.getId(FindPasswordStep2Activity.this),
									new IWxCallback() {

										@Override
										public void onSuccess(Object... arg0) {
											// After IM login succeeds, a background sync is
											// started and stale messages are removed before moving
											// on.
											CommonUser.getInstance()
													.setmBaichuanLogined(true);
											SyncDataFromServer syncDataFromServer = new SyncDataFromServer(
													FindPasswordStep2Activity.this);
											syncDataFromServer
													.execute(new Void[0]);
											CommonUtil
													.deleteDeprecatedMessage();
											gotoHomeActivity();
										}

										@Override
										public void onProgress(int arg0) {

										}

										@Override
										public void onError(int arg0, String arg1) {
											TConstants
													.printLogD(
															LoginActivity.class
																	.getSimpleName(),
															"onError", "s = "
																	+ arg1);
											CommonUser.getInstance()
													.setmBaichuanLogined(false);
											gotoHomeActivity();
										}
									});
				} else {
					gotoHomeActivity();
				}

			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				TConstants.printResponseError(
						"LoginActivity: parseLoginResp() : ", result);
				DialogShow.showMessage(FindPasswordStep2Activity.this,
						result.get("show_msg"));
			}
		}
	}

	/**
	 * Closes any wait dialog and opens the home screen with FLAG_ACTIVITY_CLEAR_TOP, so if a home
	 * screen is already in the task, the screens above it are closed. The extras carry the
	 * completion and status values captured in parseLoginResp, plus fixed update and first-entry
	 * flags.
	 */
	private void gotoHomeActivity() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		Intent i = new Intent();
		i.setClass(FindPasswordStep2Activity.this, HomeActivity2.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("update", true);
		i.putExtra("ishavemsg", isHaveMsg);
		i.putExtra("user_status", userState);
		i.putExtra("firstin", true);
		startActivity(i);
		finish();
	}
}
