/*
 * Collects a verification message and sends a friend request to the user whose id arrives in the
 * "user_id" intent extra. LoadFram fills the input with a default text made from a prefix, the
 * current user's nickname and a suffix chosen from the stored "user_identity" preference. Save
 * rejects empty input and otherwise posts user_id and the message. A "0" status_code shows the
 * server's show_msg and closes the screen; any other status shows show_msg and keeps the form
 * open, and a network failure shows a fixed message. Cancel asks for confirmation and closes the
 * screen from the dialog callback.
 */
package com.dorberix.cn.vip;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewMaoYouValidateActivity extends WActivity implements View.OnClickListener{
	
	private TextView cancel;
	private TextView sure;
	private ImageView clearBut;
	private TextView searchBut;
	private EditText searchStr;
	
	private String nackName;
	private String identity;
	private String searchWordStr;
	/**
	 * The target user's id from the intent; sent unchanged as the user_id post parameter.
	 */
	private String userId;
	/**
	 * The value stored under "user_identity" in shared preferences, compared as a string to pick
	 * the default suffix.
	 */
	private String userInendity;

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.new_maoyou_validate_layout);
		searchWordStr = "";
		userInendity = SharePreferenceDataUtil.getSharedStringData(this, "user_identity");
		nackName = User.getInstance().getNick_name();
		
		userId = getIntent().getStringExtra("user_id");
		
		searchWordStr = "验证信息："+nackName;
        // "1" selects the first suffix and "2" the second; any other value, null included, falls
        // to the last.
        if ("1".equals(userInendity)) {
        	searchWordStr+="（大猫店主）";
        }else if ("2".equals(userInendity)) {
        	searchWordStr+="（小猫店主）";
        }else {
        	searchWordStr+="（猫客）";
        }
        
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
				}else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});
		// Setting text fires afterTextChanged, so the clear button is already visible when the
		// screen opens with the non-empty default.
		searchStr.setText(searchWordStr);
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_maoyou_validate_cancel:
			// The callback ignores both arguments and always finishes the screen.
			DialogShow.dialogShow(this, "提示", "确定要取消加好友吗？", new ICallBack(){

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return false;
				}});
			break;
		case R.id.new_maoyou_validate_save:
			if (searchStr.getText() != null) {
				// The user may edit or replace the default text; only an empty result is rejected.
				searchWordStr = searchStr.getText().toString();
				if (StringUtils.isEmpty(searchWordStr)) {
					DialogShow.showMessage(this, "请输入验证信息");
					return;
				}else {
					sendDataReq();
				}
			}else {
				DialogShow.showMessage(this, "请输入验证信息");
			}
			break;
		case R.id.new_maoyou_validate_search_clear_but:
			searchStr.setText("");
		}
	}
	
	public void sendDataReq() {
		// The guard skips showing a new wait dialog while one is already up, so repeated taps do
		// not stack dialogs.
		if (!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getApplyMaoYouUrl();
		// Sent as POST form fields: user_id is the target user and message is the text currently
		// in the field.
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("message", searchWordStr);
		TConstants.printTag("买家Get：申请猫友url: "+url);
		TConstants.printTag("买家Get：申请猫友参数: user_id : "+userId+" message: "+searchWordStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					// The parsed map goes to initData, which shows the result and dismisses the
					// wait dialog.
					HashMap<String, String> map = VipDataParseUtil.parseApplyMaoYouData(str);
					initData(map);
				}else {
					requestError();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}});
	}
	
	/**
	 * Shows a fixed failure message and leaves the form in place so the user can tap save again.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("申请好友返回 : onFailure()");
        DialogShow.showMessage(this, "发送失败");
	}
	
	public void initData(HashMap<String, String> retMap) {
		// Success shows the server message and closes the screen; any other status keeps the form
		// open with the typed text still in place.
		if ("0".equals(retMap.get("status_code"))) {
        	DialogShow.showMessage(this, retMap.get("show_msg"));
        	finish();
        }else {
        	TConstants.printResponseError("GroupChatNameActivity: initData() : ", retMap);
        	DialogShow.showMessage(this, retMap.get("show_msg"));
        }
		// Runs after both branches so the wait dialog never outlives the response.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	
}
