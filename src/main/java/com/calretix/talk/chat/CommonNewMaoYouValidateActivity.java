/*
 * Lets the user edit a verification message and send a friend request to the user whose id arrives
 * in the "user_id" intent extra. LoadFram prefills the field with "验证信息：" followed by the current
 * nickname. The send button checks that the field is not empty, and sendDataReq POSTs user_id and
 * message. On status "0", initData shows the server message and closes the screen. Any other
 * status or a network failure shows a message and leaves the screen open for another try.
 */
package com.calretix.talk.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新猫验证页面：填写验证信息并申请添加猫友
 */
public class CommonNewMaoYouValidateActivity extends CommonBaseActivity implements View.OnClickListener {

	private TextView sure; 	// 发送
	private TextView cancel;	// 取消
	private ImageView clearBut;
	private EditText searchStr;

	/**
	 * Text sent as the message. It is prefilled in LoadFram and overwritten with the field's
	 * content when send is tapped.
	 */
	private String searchWordStr;
	private String userInendity;
	private String identity; // 身份
	private String nackName; // 用户昵称
	private String userId; // 用户Id
	private String mIMUserId;
	private String mAppKey;

	@Override
	protected void onFaildedLayoutOnClick() {

	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_new_maoyou_validate_layout);
		searchWordStr = "";
		userInendity = SharePreferenceDataUtil.getSharedStringData(this, "user_identity");
		nackName = CommonUser.getInstance().getNick_name(this);
		userId = getIntent().getStringExtra("user_id");
		mIMUserId = getIntent().getStringExtra("im_id");
		mAppKey = getIntent().getStringExtra("app_key");
		// With the nickname "Mimi", the field starts as "验证信息：Mimi".
		searchWordStr = "验证信息：" + nackName;
		cancel = (TextView) findViewById(R.id.new_maoyou_validate_cancel);
		sure = (TextView) findViewById(R.id.new_maoyou_validate_save);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);

		clearBut = (ImageView) findViewById(R.id.new_maoyou_validate_search_clear_but);
		clearBut.setOnClickListener(this);

		searchStr = (EditText) findViewById(R.id.new_maoyou_validate_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				} else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});

		// Set after the watcher is attached, so the prefilled text already shows the clear button.
		searchStr.setText(searchWordStr);
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

    @Override
    protected void InitView() {

    }

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.new_maoyou_validate_cancel) {	// 取消
			// The callback ignores bSucceed and closes the screen whenever the dialog invokes it.
			CommonDialogShow.dialogShow(this, "提示", "确定要取消加好友吗？", new CommonDialogShow.ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return false;
				}
			});
		} else if (i == R.id.new_maoyou_validate_save) {	// 发送
			if (searchStr.getText() != null)
			{
				// Reads the field at send time, so the user's edits to the prefilled text are what
				// gets sent.
				searchWordStr = searchStr.getText().toString();
				if(StringUtils.isEmpty(searchWordStr)){
					CommonDialogShow.showMessage(this,"请输入验证信息");
				}else{
					sendDataReq();
				}
			}else{
				CommonDialogShow.showMessage(this,"请输入验证信息");
			}
		} else if (i == R.id.new_maoyou_validate_search_clear_but) { // 清空
			searchStr.setText("");
		}
	}

	/**
	 * 发送请求，申请猫友
	 */
	@SuppressWarnings("unchecked")
	public void sendDataReq() {
		// Opens the wait dialog only if none is already showing.
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getApplyMaoYouUrl();
		AjaxParams params = new AjaxParams();
		// Both values go as POST form parameters, and userId is whatever the launching screen
		// passed.
		params.put("user_id",userId);
		params.put("message",searchWordStr);
		TConstants.printTag("买家Get：申请猫友url: " + url);
		TConstants.printTag("买家Get：申请猫友参数: user_id : " +userId+ " message: " + searchWordStr);

		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					initData(CommonVipDataParseUtil.parseApplyMaoYouData(str));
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
	 * Closes the wait dialog and shows a fixed failure message. The screen stays open, so send can
	 * be tapped again.
	 */
	public void requestError() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("申请好友返回 : onFailure()");
		CommonDialogShow.showMessage(this, "发送失败");
	}

	/**
	 * 分解处理拿到的数据
	 * 
	 * @param retMap
	 */
	public void initData(HashMap<String, String> retMap) {

		if ("0".equals(retMap.get("status_code"))) {
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
			finish();
		} else {
			TConstants.printResponseError("CommonGroupChatNameActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
		}
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}
}
