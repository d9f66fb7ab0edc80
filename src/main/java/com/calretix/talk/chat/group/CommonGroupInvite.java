/*
 * Toggles whether a group allows invitations and saves the choice to the server. LoadFram reads
 * the group id and the initial flag from the intent. InitView must run after it, and shows the
 * matching on or off icon. Each tap flips the flag and icon at once, then sends a PUT with the new
 * value, and a rejected or failed request flips them back. On back the current flag is returned to
 * the caller with RESULT_OK.
 */
package com.calretix.talk.chat.group;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.model.MGroupMemberList;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.view.CommonSettingTopView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonGroupInvite extends CommonBaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_ADD_MEMBERS = 100;
	private static final int REQUEST_CODE_DELETE_MEMBERS = 102;
	
	/**
	 * Local copy of the setting. It changes before the server answers and is the value handed back
	 * on exit.
	 */
	boolean is_invite = false;
	private String  groupid;
	MGroupMemberList memberList = new MGroupMemberList();
	private ImageView  ivInvite;
	private String  mUserId;

	@Override
	protected void onFaildedLayoutOnClick() {
		mFailedLayout.setVisibility(View.GONE);
	}

	@Override
	protected void InitView() {
		ivInvite = (ImageView)findViewById(R.id.ivInvite);
		ivInvite.setOnClickListener(this);
		setTopViewBackListener();
		if(is_invite == false){
			ivInvite.setImageResource(R.drawable.msg_off);
		}else{
			ivInvite.setImageResource(R.drawable.msg_on);
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_group_invite_layout);		
		groupid = getIntent().getStringExtra("group_id");
		is_invite = getIntent().getBooleanExtra("is_invite", false);
		// The user id source depends on the app type; the other types read the "user_id" shared
		// preference.
		if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
			mUserId = AppInitData.getInstance().getmKLMUserId();
		} else {
			mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		}
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivInvite:
			// The flag and icon are reverted when the request fails or is rejected. The value
			// returned on back is always the local one.
			if(is_invite){
				is_invite = false;
				ivInvite.setImageResource(R.drawable.msg_off);
				sendDataReq();
			}else{
				is_invite = true;
				ivInvite.setImageResource(R.drawable.msg_on);
				sendDataReq();
			}
			break;
		}
	}
	
	private void sendDataReq() {
		// The guard stops a second tap from opening another wait dialog while one is showing, but
		// the request is still sent.
		if(CommonDialogUtils.isShowWaitDialog() == false){
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		String url = CommonHttpClentLinkNet.getInstants().getGroupSetting(groupid + "");
		params.put("is_im_id", "false");
		// The flag is sent as the string "true" or "false" produced by String.valueOf.
		params.put("is_invite",String.valueOf(is_invite));
		TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", 
				"url = " + url);
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(CommonDialogUtils.isShowWaitDialog())
				{
					CommonDialogUtils.dismissDialog();
				}
				String str = String.valueOf(t);
				if (str != null) {
					MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
					// Both branches show the server's biz_msg; a rejected change is also reverted.
					if (JsonFuncMgr.getInstance().ValidateResult(mRes) == true) {
						BaseToast.show(CommonGroupInvite.this, mRes.getBiz_msg());
					}else {
						BaseToast.show(CommonGroupInvite.this, mRes.getBiz_msg());
						revertInvite();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(CommonDialogUtils.isShowWaitDialog())
				{
					CommonDialogUtils.dismissDialog();
				}
				TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
				revertInvite();
			}

		});

	}
	
	/**
	 * Undoes the change made in onClick by flipping the flag again and redrawing the icon to match
	 * it.
	 */
	private void revertInvite() {
		is_invite = !is_invite;
		ivInvite.setImageResource(is_invite ? R.drawable.msg_on : R.drawable.msg_off);
	}

	private void setTopViewBackListener() {
		CommonSettingTopView topView = ((CommonSettingTopView) findViewById(R.id.custom_topview));
		// The fallback back-arrow listener is attached only when the top view has no callback of
		// its own, so a set callback takes priority.
		if ((topView != null) && (topView.getCallBack() == null)) {
			View backImage = findViewById(R.id.top_back_arrow);
			if (backImage != null) {
				backImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Both the system back key and the top arrow end here. The flag is handed to the caller under
	 * the "is_invite" extra.
	 */
	public void onBackPressed() {
		Intent in = new Intent();
		in.putExtra("is_invite", is_invite);
		setResult(RESULT_OK,in);
		finish();
	}

	/**
	 * Shows a generic failure message and signals the base activity's network-error handler
	 * through mFailedHandler.
	 */
	public void requestError() {
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}
}
