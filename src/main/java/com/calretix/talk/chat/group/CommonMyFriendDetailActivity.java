/*
 * Shows one contact's detail page and lets the user chat with them, add them, edit their remark or
 * tag, or delete them. LoadFram and InitView read the current user id, the friend id and the
 * create flag, then run a friendship check through networkHelper. Its callbacks, onDataChanged and
 * onErrorHappened, set mIsFriend and start sendDataReq. That request parses the reply into item,
 * and initDataForUi draws the page from item and mIsFriend. Remark edits, tag edits and deletes
 * each end in a server call, and their results reach the UI thread through callbacks or
 * mMyHandler.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.chat.CommonNewMaoYouValidateActivity;
import com.calretix.talk.chat.group.model.MFriendDetailInfo;
import com.calretix.talk.chat.tag.activity.TagSettingActivity;
import com.calretix.talk.common.CommonConstants;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.v2.pictures.person_show.PersonShowListActivity;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

// 我的猫友详情界面
public class CommonMyFriendDetailActivity extends CommonBaseActivity implements OnClickListener, UIDataListener<MResponse> {

	/**
	 * Carries only the friendship-check request; because InitView registers this activity as the
	 * listener, its results arrive in onDataChanged or onErrorHappened.
	 */
	private NetworkHelper<MResponse> networkHelper;

	/**
	 * Hidden in InitView and made visible only by initDataForUi, and only when the contact is a
	 * friend other than the current user.
	 */
	private LinearLayout label_and_remark_layout;
	
	// 用户ID
	private String mUserId;
	// 猫友ID
	private String mFriendUserId;

	// 头像
	private SimpleDraweeView mPhotoView;
	// 亲友名帐
	private TextView mFriendNameView;
	// 左下角的身份标识
	ImageView ivType;
	// 手机号码
	private TextView mMobileNumberView;

	// 消费信息部分
	private LinearLayout mConsumeLayout;
	// 消费类型，团购消费、累计消费
	private TextView mConsumeTypeView;
	// 消费数额
	private TextView mConsumeNumberView;

	// 返利信息部分
	private LinearLayout mRebateLayout;
	// 返利类型，团购返利、返利
	private TextView mRebateTypeView;
	// 返利数额
	private TextView mRebateNumberView;

	// 建立绑定关系时间
	private TextView mBindedTime;

	// 删除猫友按钮部分
	private ImageView mDeleteFriendView;

	/**
	 * Remark and tag rows open the editing screens; mStrangerTip is shown only for a non-friend
	 * who cannot become a friend.
	 */
	private RelativeLayout mRemarkLayout;
	private TextView mRemark;
	private RelativeLayout mTagLayout;
	private TextView mTagTV;
	private RelativeLayout mStrangerTip;

	/**
	 * Passed to startActivityForResult so onActivityResult can tell the remark editor's result
	 * apart from the tag editor's.
	 */
	private static final int REQUEST_CODE_MODIFY_REMARK = 100;

	private static final int REQUEST_CODE_MODIFY_TAG = 101;

	/**
	 * what code for mMyHandler asking it to reload the detail after a tag edit.
	 */
	private static final int MESSAGE_MODIFY_TAG = 1002;

	/**
	 * Remark as last loaded from the server or last accepted by it; sent as old_name to the rename
	 * screen, so it is null until a friend's detail has loaded.
	 */
	private String mRemarkName;

	/**
	 * Tag text from the last detail load, shown in mTagTV.
	 */
	private String mTagName;

	/**
	 * Set from the rename screen's new_name result, sent as alias by sendModifyRemarkDataReq, and
	 * copied into mRemarkName only when the server answers status 0.
	 */
	private String mNewRemarkName;

	private String mNewTagkName;

	/**
	 * what code for mMyHandler; its obj carries the raw body of the delete response.
	 */
	private static final int MESSAGE_DELETE_FRIEND = 1001;

	/**
	 * Set to true after the server accepts a remark change and back to false when the IM contact
	 * service reports an error.
	 */
	private boolean mRemarkModified;

	/**
	 * Starts true and is overwritten by the friendship check; it decides the operate button's
	 * label and action, the delete icon, and whether the remark and tag rows show.
	 */
	private boolean mIsFriend = true;

	/**
	 * Action of the broadcast sent after a successful remark change; the new remark travels in the
	 * new_remark extra.
	 */
	public static final String ACTION_MODIFY_REMARK = "com.dorberix.cn.action.MODIFY_REMARK";

	//聊天按钮
	private Button mOperateBut;

	//苗修按钮
	private Button btnMiaoXiu;
	
	/**
	 * The layout is set by setContentView in LoadFram, not through this id.
	 */
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void LoadFram() {
		// mUserId comes from shared preferences under user_id. create defaults to false when the
		// starting intent lacks that extra.
		setContentView(R.layout.common_my_friend_detail_layout);
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		mFriendUserId = getIntent().getStringExtra("friend_id");
		create = getIntent().getBooleanExtra("create", false);
	}
	
	@Override
	protected void InitView() {
		// Built before the friendship request below is sent, so the listener is in place when the
		// reply arrives.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		
		mPhotoView = (SimpleDraweeView)findViewById(R.id.friend_photo);
		mFriendNameView = (TextView)findViewById(R.id.friend_name);
		ivType = (ImageView)findViewById(R.id.ivType);
		mMobileNumberView = (TextView)findViewById(R.id.friend_mobile);
		mConsumeLayout = (LinearLayout)findViewById(R.id.consume_layout);
		mConsumeTypeView = (TextView)findViewById(R.id.consume_lable);
		mConsumeNumberView = (TextView)findViewById(R.id.consume_number);
		mRebateLayout = (LinearLayout)findViewById(R.id.rebate_layout);
		mRebateTypeView = (TextView)findViewById(R.id.rebate_lable);
		mRebateNumberView = (TextView)findViewById(R.id.rebate_number);
		mBindedTime = (TextView)findViewById(R.id.bind_time);
		mOperateBut = (Button)findViewById(R.id.operate_but);
		btnMiaoXiu = (Button)findViewById(R.id.btnMiaoXiu);
		btnMiaoXiu.setOnClickListener(this);
		consume_info = (LinearLayout)findViewById(R.id.consume_info);
		// Stays hidden unless the loaded relation is 2 or 3.
		consume_info.setVisibility(View.GONE);

		//添加备注和标签
		label_and_remark_layout = (LinearLayout)findViewById(R.id.label_and_remark_layout);
		label_and_remark_layout.setVisibility(View.GONE);
		mRemarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);
		mRemark = (TextView) findViewById(R.id.remark);
		mTagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
		mTagTV = (TextView) findViewById(R.id.tag);
		mStrangerTip = (RelativeLayout) findViewById(R.id.stranger_tip_layout);

		mOperateBut.setOnClickListener(this);
		//设置备注监听
		mRemarkLayout.setOnClickListener(this);
		//设置标签监听
		mTagLayout.setOnClickListener(this);
		
		setTopViewBackListener();
		// With a friend id, the detail load waits for the friendship check, whose callbacks start
		// it. Without one, the page loads at once as a friend.
		mFriendUserId = getIntent().getStringExtra("friend_id");
		if(!TextUtils.isEmpty(mFriendUserId)){
			BaseNetWorkFun.getInstance().sendGetConfirmFriend(networkHelper, String.valueOf(mFriendUserId));
		}else {
			mIsFriend = true;
			sendDataReq();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every branch but btnMiaoXiu reads item, so these clicks rely on a detail load having
		// already set it.
		int id = v.getId();
		if (id == R.id.operate_but) {
			// 如果好友状态，去单聊
			// 如果非好友状态，去添加好友，发送验证并等待回复
			if(mUserId.equals(mFriendUserId)){
				BaseToast.show(this, "暂不支持向自己发信息");
				return;
			}
			if(mIsFriend){
				// Chat needs a non-empty IM id from the detail; without one the contact is
				// reported as unregistered.
				if(item.getCheck_im_id() != null && !StringUtils.isEmpty(item.getCheck_im_id())){
					YWIMKit imKit = LoginHelper.getInstance().getIMKit();
					TConstants.printLogD(TAG, "onClick", "imKit = " + imKit + ", mIMUserId = " + item.getCheck_im_id()
							+ ", mAppKey = " + item.getApp_key());
					if (imKit != null){
						// The IM kit builds the chat screen intent from the contact's IM id and
						// app key.
						Intent intent = imKit.getChattingActivityIntent(item.getCheck_im_id(), item.getApp_key());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						TConstants.printLogD(TAG, "onClick", "intent = " + intent);
						startActivity(intent);
					} else {
						// With no IM kit the login is treated as expired. Login is started by
						// class name with exit set to true and the CLEAR_TOP and SINGLE_TOP flags.
						CommonDialogShow.showMessage(this, "登录失效，请重新登录");
						Intent intent = new Intent();
						intent.setClassName(this, "com.dorberix.cn.login.LoginActivity");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("exit", true);
						startActivity(intent);
					}
				} else {
					CommonDialogShow.showMessage(this, "该猫友没有注册，无法发送消息");
				}
			} else {
				// A non-friend goes to the validation screen with the ids and profile fields it
				// needs. This page then finishes, so it does not stay in the back stack.
				Intent intent = new Intent();
				intent.setClass(this, CommonNewMaoYouValidateActivity.class);
				intent.putExtra("user_id", mFriendUserId);
				intent.putExtra("nick_name", item.getNick_name());
				intent.putExtra("identity", item.getUser_identity());
				intent.putExtra("app_key", item.getApp_key());
				intent.putExtra("im_id", item.getCheck_im_id());
				startActivity(intent);
				finish();
			}
		} else if (id == R.id.btnMiaoXiu) {
			// Opens the friend's picture-show list, keyed by friend user id.
			Intent intent = new Intent();
			intent.setClass(this, PersonShowListActivity.class);
			intent.putExtra("user_id", mFriendUserId);
			startActivity(intent);
		} else if (id == R.id.remark_layout) {
			//选择编辑备注名称
			Intent renameIntent = new Intent(this,CommonModifyRemarkNameActivity.class);
			renameIntent.putExtra("old_name", mRemarkName);
			startActivityForResult(renameIntent, REQUEST_CODE_MODIFY_REMARK);
		} else if (id == R.id.tag_layout) {
			//选择编辑标签
			Intent tagIntent = new Intent(this, TagSettingActivity.class);
			tagIntent.putExtra("friend_user_id", mFriendUserId);
			// Any return from the tag screen reloads the detail, whatever its result code; see
			// onActivityResult.
			startActivityForResult(tagIntent, REQUEST_CODE_MODIFY_TAG);
		}
	}

	/**
	 * Retry reloads only the detail; it keeps the current mIsFriend value and does not rerun the
	 * friendship check.
	 */
	@Override
	protected void onFaildedLayoutOnClick() {
		sendDataReq();
	}
	
	/**
	 * Shared failure path for loads and edits. It closes any wait dialog, then posts the
	 * network-error message to the inherited mFailedHandler.
	 */
	public void requestError() {
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}

	/**
	 * Last parsed detail. It is null until the first successful load and is replaced on every
	 * reload, such as after a tag edit.
	 */
	MFriendDetailInfo item;
	
	private void sendDataReq(){
		// The check keeps repeated calls, such as a retry during a reload, from stacking a second
		// wait dialog.
		if(!CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getMyFrindDetailNewUrl();
		AjaxParams params = new AjaxParams();
		// Only the viewed user's id is sent; the current user id appears only in the log line.
		params.put("check_user_id", mFriendUserId);

		TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "sendDataReq", "userId = " + mUserId + ", checked_user_id = " + mFriendUserId);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				String jsonStr = t.toString();
				TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
				if(CommonDialogUtils.isShowWaitDialog()){
					CommonDialogUtils.dismissDialog();
				}
				// The reply is an envelope whose status ValidateResult checks before its data part
				// is parsed.
				MResponseData mRes = CommonUtilJson.GetMResponse(jsonStr);
				if (CommonUtilJson.ValidateResult(mRes)) {
					try{
						// A parse failure falls through to requestError, the same as a network
						// failure.
						item = JsonFuncMgr.getInstance().fromJsonDate(
								mRes.getData(), MFriendDetailInfo.class);
						initDataForUi();
					} catch(Exception e){
						e.printStackTrace();
						requestError();
					}
				} else {
					// On a rejected status the server's show_msg is toasted if it can be parsed.
					// requestError runs either way.
					MResStatusError mErrorRes;
					try{
						mErrorRes = JsonFuncMgr.getInstance().fromJsonDate(
								mRes.getStatus().getError(), MResStatusError.class);
						BaseToast.show(CommonMyFriendDetailActivity.this, mErrorRes.getShow_msg());
					} catch(Exception e){
						e.printStackTrace();
					}
					requestError();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
				requestError();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}

	/**
	 * Expects mNewRemarkName to have been set by onActivityResult; the server receives it as alias
	 * for alias_user_id.
	 */
	private void sendModifyRemarkDataReq(){
		if(!CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getModifyRemrakUrl();
		AjaxParams params = new AjaxParams();
		params.put("alias_user_id", mFriendUserId);
		params.put("alias", mNewRemarkName);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				String jsonStr = t.toString();
				TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
				if(jsonStr != null){
					// The body is turned into a status map of status_code and show_msg, which
					// responseMofifyRemarkData acts on.
					responseMofifyRemarkData(CommonGroupChatDetailParseUtils.parseModifyFriendRemarkData(jsonStr));
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
				//如果请求后台失败就先修改本地的备注名称
				modifyBaichuanRemarkName(mNewRemarkName);
				// After the IM-side remark change starts, requestError closes the wait dialog and
				// shows the error state.
				requestError();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private LinearLayout consume_info;

	//是不是刚创建的
	private boolean create;

	/**
	 * Runs on both the first load and later reloads, so every visibility it sets must be set again
	 * in each branch.
	 */
	private void initDataForUi(){
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		if(item == null){
			requestError();
		} else{
			// Switches from the inherited failed layout to the content layout once a detail has
			// loaded.
			mContentLayout.setVisibility(View.VISIBLE);
			mFailedLayout.setVisibility(View.GONE);
			mFriendNameView.setText(item.getNick_name());
			mMobileNumberView.setText(item.getUser_mobile());
			// The image is set only for a non-empty face URL; otherwise the view is left as it
			// was.
			if(!StringUtils.isEmpty(item.getUser_face()) && !StringUtils.isEmpty(item.getUser_face())){
				Uri uri = Uri.parse(item.getUser_face());
				mPhotoView.setImageURI(uri);
			}

			// 显示身份信息
			if(item.getUser_identity() == 1){
				ivType.setImageResource(R.drawable.img_damao_head);
				btnMiaoXiu.setVisibility(View.VISIBLE);
			} else if(item.getUser_identity() == 2){
				ivType.setImageResource(R.drawable.img_xiaomao_head);
				btnMiaoXiu.setVisibility(View.VISIBLE);
			} else if(item.getUser_identity() == 3){
				ivType.setImageResource(R.drawable.img_vip_head);
				btnMiaoXiu.setVisibility(View.GONE);
			}

			// 显示绑定关系信息
			if(item.getRelation() == 2){
				consume_info.setVisibility(View.VISIBLE);
				mConsumeTypeView.setText("团购消费");
				mConsumeNumberView.setText(item.getConsume());
				mRebateTypeView.setText("团购返利");
				mRebateNumberView.setText(item.getRebates());
				mBindedTime.setText(item.getBinding_time_str());
			} else if(item.getRelation() == 3){
				consume_info.setVisibility(View.VISIBLE);
				mConsumeTypeView.setText("累计消费");
				mConsumeNumberView.setText(item.getConsume());
				mRebateTypeView.setText("返利        ");
				mRebateNumberView.setText(item.getRebates());
				mBindedTime.setText(item.getBinding_time_str());
			} else {
				consume_info.setVisibility(View.GONE);
			}

			if(mIsFriend){
				// The delete icon appears only for a friend whose can_del is 1. Confirming shows
				// the wait dialog before deleteMyFriend starts its background request.
				if(item.getCan_del() == 1){
					setRightTitleButtonVisiable(true, getResources().getString(R.string.icon_delete), new OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonDialogShow.dialogShow(CommonMyFriendDetailActivity.this,
									"提示",
									"是否将" + item.getNick_name() + "从猫友列表中删除",
									new CommonDialogShow.ICallBack() {
										@Override
										public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
											if (!CommonDialogUtils.isShowWaitDialog()) {
												CommonDialogUtils.showWaitDialog(CommonMyFriendDetailActivity.this, "删除中...");
											}

											// The delete request runs on a background thread, and
											// the local conversation history is cleared once the
											// server accepts the delete.
											deleteMyFriend();
											return false;
										}
									});

						}
					});
				}
			}

			// 好友与非好友
			if(mIsFriend){
				mOperateBut.setVisibility(View.VISIBLE);
				mOperateBut.setText("发消息");
			} else if(!mIsFriend && item.getCan_become_friends() == 1){
				label_and_remark_layout.setVisibility(View.GONE);
				mRemarkLayout.setVisibility(View.GONE);
				mTagLayout.setVisibility(View.GONE);
				consume_info.setVisibility(View.GONE);
				mOperateBut.setVisibility(View.VISIBLE);
				mOperateBut.setText("加为好友");
			} else {
				label_and_remark_layout.setVisibility(View.GONE);
				mRemarkLayout.setVisibility(View.GONE);
				mTagLayout.setVisibility(View.GONE);
				consume_info.setVisibility(View.GONE);
				mOperateBut.setVisibility(View.GONE);
				mStrangerTip.setVisibility(View.VISIBLE);
			}

			// 只有好友且不是自己时显示备注和标签
			//判断是否是我自己
			boolean isMySelf = false;
			// With no stored user id, isMySelf stays false.
			if(mUserId != null)
				isMySelf = mUserId.equals(mFriendUserId);
			// Hidden first so its final state depends only on this check, whatever the branches
			// above set.
			label_and_remark_layout.setVisibility(View.GONE);
			if(mIsFriend && !isMySelf){
				label_and_remark_layout.setVisibility(View.VISIBLE);
				mRemarkLayout.setVisibility(View.VISIBLE);
				mTagLayout.setVisibility(View.VISIBLE);
				mRemarkName = item.getRemark();
				mTagName = item.getTags();
				//显示备注名称
				if (!StringUtils.isEmpty(mRemarkName)){
					mRemark.setText(mRemarkName);
				}else {
					mRemark.setText("");
				}
				if (!StringUtils.isEmpty(mTagName)){
					mTagTV.setText(mTagName);
				}else {
					mTagTV.setText("");
				}

				// 保存姓名信息
				if(!StringUtils.isEmpty(item.getCheck_im_id())){
					SharedPreferences sp = getSharedPreferences(SyncDataFromServer.REMARK_SHARE_PREFERENCE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					String oldRemark = sp.getString(item.getCheck_im_id().toLowerCase(), "");

					if(!StringUtils.isEmpty(oldRemark)){
						if(!oldRemark.equals(mRemarkName)){
							editor.putString(item.getCheck_im_id().toLowerCase(), mRemarkName);
						}
					} else{
						editor.putString(item.getCheck_im_id().toLowerCase(), item.getNick_name());
					}
					// commit writes synchronously on the UI thread before the method returns.
					editor.commit();
				}
			}
		}
	}

	/**
	 * Runs on the UI thread from the HTTP callback. show_msg is shown whatever the status, and
	 * only status_code 0 applies the change.
	 */
	private void responseMofifyRemarkData(HashMap<String, String> statusMap){
		TConstants.printTag("当前线程："+Thread.currentThread().getName());
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "responseMofifyRemarkData", "status = " + statusMap.get("status_code"));
		CommonDialogShow.showMessage(CommonMyFriendDetailActivity.this, statusMap.get("show_msg"));
		if("0".equals(statusMap.get("status_code"))){
			// On success the new remark replaces the shown and cached name; unlike initDataForUi,
			// it is written even when nothing was cached.
			if(mNewRemarkName != null){
				mRemark.setText(mNewRemarkName);
				mRemarkName = mNewRemarkName;

				if(!StringUtils.isEmpty(item.getCheck_im_id())){
					SharedPreferences sp = getSharedPreferences(SyncDataFromServer.REMARK_SHARE_PREFERENCE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					String oldRemark = sp.getString(item.getCheck_im_id().toLowerCase(), "");

					if(!oldRemark.equals(mRemarkName)){
						editor.putString(item.getCheck_im_id().toLowerCase(), mRemarkName);
					}
					editor.commit();
				}
			}
			// Flag and broadcast run for any status-0 reply, even if mNewRemarkName is null.
			mRemarkModified = true;
			//发送广播
			Intent intent = new Intent(ACTION_MODIFY_REMARK);
			intent.putExtra("new_remark", mNewRemarkName);
			sendBroadcast(intent);
		}

		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	/**
	 * Status 0 clears all local messages of the contact's cross-app conversation, returns
	 * RESULT_OK and closes the page. Any other status leaves the page open after showing show_msg.
	 */
	private void responseDeleteFriendData(HashMap<String, String> statusMap){
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "reponseDeleteFriendData", "status = " + statusMap.get("status_code"));
		CommonDialogShow.showMessage(CommonMyFriendDetailActivity.this, statusMap.get("show_msg"));
		if("0".equals(statusMap.get("status_code"))){
			YWConversation conversation = ConversationCustomHelper.getInstance().getCrossAppConversation(item.getCheck_im_id(),
					item.getApp_key());
			conversation.getMessageLoader().deleteAllMessage();
			setResult(RESULT_OK);
			finish();
		}	
	}

	/**
	 * The back arrow is wired only when the top view exists and has no callback of its own. It
	 * then behaves like onBackPressed.
	 */
	private void setTopViewBackListener(){
		CommonSettingTopView topView = (CommonSettingTopView)findViewById(R.id.custom_topview);
		if(topView != null && topView.getCallBack() == null){
			View backImage = findViewById(R.id.top_back_arrow);
			if(backImage != null){
				backImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(create && !mIsFriend){
							CommonDialogShow.dialogShow(CommonMyFriendDetailActivity.this, "提示", "确定要取消加好友吗？", new CommonDialogShow.ICallBack() {
								@Override
								public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
									finish();
									return false;
								}
							});
						} else {
							finish();
						}
					}
				});
			}
		}
	}

	//接受编辑备注和标签的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A remark result needs both data and RESULT_OK before it is sent to the server. A tag
		// result reloads on any result code, including a cancel.
		if (null != data && requestCode == REQUEST_CODE_MODIFY_REMARK && resultCode == Activity.RESULT_OK){
			//获取新的备注信息
			mNewRemarkName = data.getStringExtra("new_name");
			//上传新的备注信息
			sendModifyRemarkDataReq();
		} else if(requestCode == REQUEST_CODE_MODIFY_TAG){
			//修改标签后直接重新请求数据更新界面
			mMyHandler.sendEmptyMessageDelayed(MESSAGE_MODIFY_TAG, 0);
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so it binds to the main looper.
	 * This is why the delete worker thread reports through it.
	 */
	private Handler mMyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_MODIFY_TAG){
				//发送数据请求到界面更新
				sendDataReq();
			} else if(msg.what == MESSAGE_DELETE_FRIEND){
				// obj holds the response body string that deleteMyFriend read.
				String jsonStr = String.valueOf(msg.obj);
				responseDeleteFriendData(CommonGroupChatDetailParseUtils.parseDeleteFriendData(jsonStr));
			}
		}
	};

	//同步修改百川里重点备注信息名称
	private void modifyBaichuanRemarkName(String newRemark) {
		// 修改百川的好友备注名
		YWIMKit imKit = LoginHelper.getInstance().getIMKit();
		IYWContactService contactService = imKit == null ? null : imKit.getContactService();
		if(contactService != null){
			// This changes the remark in the IM contact service for this friend's IM id and app
			// key.
			contactService.chgContactRemark(item.getCheck_im_id(), item.getApp_key(), newRemark, new IWxCallback() {
				@Override
				public void onSuccess(Object... objects) {
					TConstants.printLogD(CommonMyFriendDetailActivity.this.TAG, "onSuccess", "");
				}

				@Override
				public void onError(int i, String s) {
					TConstants.printLogD(CommonMyFriendDetailActivity.this.TAG, "onError", "error = " + s);
					mRemarkModified = false;
					CommonDialogShow.showMessage(CommonMyFriendDetailActivity.this, "修改备注失败");
				}

				@Override
				public void onProgress(int i) {

				}
			});
		}
	}

	//删除好友
	private void deleteMyFriend() {
		// Runs the delete as an HTTP DELETE with a JSON body holding friend_id and the app, auth
		// and device headers. Connect and read timeouts are 20000 ms each, so a failure can take
		// up to about 20 seconds per phase to surface.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				String url = CommonHttpClentLinkNet.getInstants().getDeleteMaoYouUrl();
				CommonHttpDeleteWithBody httpDelete = new CommonHttpDeleteWithBody(url);
				httpDelete.setHeader("Content-Type", "application/json; charset=UTF-8");
				httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
				httpDelete.setHeader("X-App-Token", CommonConstants.X_APP_TOKEN_VALUE);
				httpDelete.setHeader("X-Auth-Token", CommonConstants.X_AUTH_TOKEN_VALUE);
				httpDelete.setHeader("X-Device-ID", CommonConstants.X_DEVICE_ID_VALUE);

				JSONObject js = new JSONObject();
				HttpClient client = null;
				BufferedReader br = null;
				try {
					js.put("friend_id", mFriendUserId);

					httpDelete.setEntity(new StringEntity(js.toString()));
					httpDelete.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					httpDelete.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					// A fresh client is created per delete, and its connection manager is shut
					// down in finally.
					client = new DefaultHttpClient();
					HttpResponse response = client.execute(httpDelete);
					int statusCode = response.getStatusLine().getStatusCode();
					TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "deleteFriend", "statusCode = " + statusCode);
					// A message is posted to the UI only for status 200 with a non-empty body.
					// Any other reply reports the failure on the UI.
					if (statusCode == 200) {
						InputStream isBack = response.getEntity().getContent();
						InputStreamReader ise = new InputStreamReader(isBack, "UTF-8");
						br = new BufferedReader(ise);
						StringBuilder sb = new StringBuilder();
						String temp = null;
						while ((temp = br.readLine()) != null) {
							sb.append(temp);
						}
						TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "deleteFriend", "response data = " + sb.toString());
						// A non-empty body is passed to mMyHandler as MESSAGE_DELETE_FRIEND, so
						// parsing and UI updates happen on the main thread.
						if (sb.toString() != null && !StringUtils.isEmpty(sb.toString())) {
							Message msg = Message.obtain();
							msg.what = MESSAGE_DELETE_FRIEND;
							msg.obj = sb.toString();
							mMyHandler.sendMessage(msg);
						} else {
							postDeleteFailed();
						}
					} else {
						postDeleteFailed();
					}
				} catch (Exception e) {
					TConstants.printLogD(CommonMyFriendDetailActivity.class.getSimpleName(), "deleteFriend", "exception = " + e.getMessage());
					// Any thrown error, including a failed read or JSON build, ends in the same UI
					// failure message.
					postDeleteFailed();
					e.printStackTrace();
				} finally {
					try {
						if (br != null) {
							br.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		}.start();
	}

	/**
	 * Called from the worker thread, it posts to mMyHandler so the dialog is closed and the
	 * failure shown on the UI thread.
	 */
	private void postDeleteFailed() {
		mMyHandler.post(new Runnable() {
			@Override
			public void run() {
				if(CommonDialogUtils.isShowWaitDialog()){
					CommonDialogUtils.dismissDialog();
				}
				CommonDialogShow.showMessage(CommonMyFriendDetailActivity.this, "删除猫友失败");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A freshly created page for a non-friend asks before leaving; every other case finishes
		// at once.
		if(create && !mIsFriend){
			CommonDialogShow.dialogShow(CommonMyFriendDetailActivity.this, "提示", "确定要取消加好友吗？", new CommonDialogShow.ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return false;
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Any successful friendship-check reply marks the contact as a friend and loads the
		// detail.
		if (tag.equals(BaseNetWorkFun.TAG_GET_CONFIRE_FRIEND)) {
			mIsFriend = true;
			sendDataReq();
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		// The detail loads either way. Only the error code VOLLEY_ERROR_CODE keeps the friend
		// view. Any other code, for example a server rejection, marks the contact as not a friend.
		if (tag.equals(BaseNetWorkFun.TAG_GET_CONFIRE_FRIEND)) {
			BaseLogUtils.e("http_log", "errorCode = " + errorCode);
			if (!errorCode.equals("VOLLEY_ERROR_CODE")) {
				mIsFriend = false;
				sendDataReq();
			} else {
				mIsFriend = true;
				sendDataReq();
			}
		}
	}
}
