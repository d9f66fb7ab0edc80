/*
 * Group chat detail screen: it loads a group's members and settings from the server and lets the
 * user change them. Each server call goes through sendDataReq with a request-type constant. The
 * matching MyAjaxCallBack carries that type back into initData, which chooses what to update.
 * Chat-SDK calls for clearing history and do-not-disturb answer on callbacks, so their results are
 * moved to the UI thread through runOnUiThread or mMyHandler. The master flag and the group's chat
 * id come from the latest detail response, and the rename, clear, do-not-disturb and management
 * actions rely on them being set.
 */
package com.dorberix.cn.chat.group;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.AbstractCommonActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.vip.GroupChatDeleteMemberActivity;
import com.dorberix.cn.vip.GroupChatMembersActivity;
import com.dorberix.cn.vip.GroupChatSelectActivity;
import com.dorberix.cn.vip.MyStoreVipBean;
import com.dorberix.cn.vip.VipDataParseUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click, switch, grid-item and adapter delete-callback listener, so one instance
 * handles all user input on this screen.
 */
public class GroupChatDetailActivity extends AbstractCommonActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, 
	AdapterView.OnItemClickListener, GroupChatMembersAdapter.DeleteMemberListener{
	
	/**
	 * The grid shows at most this many members. For example, with 55 members only the first 40
	 * appear, and the full count is shown in the all-members row.
	 */
	private static final int DEFAULT_MEMBER_COUNT = 40;
	private RelativeLayout mGroupNameLayout,mClearChatHistortyLayout, mGroupAllMemberLayout, mForbibChatSwitchLayout;
	private ExpandGridView mMemberGrid;
	private GroupChatMembersAdapter mMembersAdapter;
	private Switch mMessageNoDisturbSwith, mForbibChatSwitch;
	private TextView mGroupAllMemberText, mGroupNameView, mCancelDeleteFriend;
	private Button mDeleteGroup;
	/**
	 * mMemberItems holds every member from the last detail response. mDefaultMemberItems is the
	 * list the grid adapter is bound to: the first DEFAULT_MEMBER_COUNT members, plus the add and
	 * delete icons when the user is master.
	 */
	private ArrayList<GroupChatMemberItem> mMemberItems = new ArrayList<GroupChatMemberItem>(),
															mDefaultMemberItems = new ArrayList<GroupChatMemberItem>();
	/**
	 * Placeholder grid entries with no user; they are told apart from real members only by their
	 * non-zero photo resource id.
	 */
	private GroupChatMemberItem mAddMemberItem, mDeleteMemberItem;
	/**
	 * mNewGroupName holds the last name returned by the rename screen; while it is non-null, every
	 * MESSAGE_DISTURB_AND_GROUP_NAME request also sends it.
	 */
	private String mGroupId, mUserId, mGroupName, mRongClounGroupID, mNewGroupName; 
	/**
	 * mDetachedWindow is true between onDetachedFromWindow and onAttachedToWindow; while it is
	 * true, sendDataReq and the response paths neither show nor dismiss the wait dialog.
	 */
	private boolean mIsMaster = false, mForbidTalk, mNewestIsDisturb, mDetachedWindow;
	public static final int ADD_MEMBER_TO_GROUP = 4;
	/**
	 * Request types passed to sendDataReq and echoed back through MyAjaxCallBack; initData
	 * branches on them, so each must stay unique, including ADD_MEMBER_TO_GROUP above.
	 */
	private static final int GROUP_DETAIL = 1, QUIT_FROM_GROUP = 2, DISSOVE_GROUP = 3,
																 DELETE_MEMBER_FROM_GROUP = 5, MESSAGE_DISTURB_AND_GROUP_NAME = 6,
																 IS_FRIEND=7, FORBID_TALK = 8;
	/**
	 * Broadcast actions sent after a do-not-disturb change, a history clear and a successful quit;
	 * the disturb broadcast carries the new state in the boolean extra "disturb".
	 */
	public static final String ACTION_MESSAGE_DISTURB = "com.dorberix.cn.action.MESSAGE_DISTURB";
	public static final String ACTION_CLEAR_MESSAGE = "com.dorberix.cn.action.CLEAR_MESSAGE";
	public static final String ACTION_QUICT_GROUP = "com.dorberix.cn.action.QUICT_GROUP";
	/**
	 * Request codes for the add-member, rename and delete-member screens, matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_MEMBERS = 100, REQUEST_CODE_MODIFY_GROUP_NAME = 101,
											REQUEST_CODE_DELETE_MEMBERS = 102;
	/**
	 * Message codes for mMyHandler that carry the chat SDK's clear-history result to the main
	 * thread.
	 */
	private static final int MESSAGE_CLEAR_MESSAGE_SUCCESS = 1001, MESSAGE_CLEAR_MESSAGE_FAILED = 1002;
	private ArrayList<String> mSelectedAddMemberUserIds;
	/**
	 * Set by deleteMemeber just before the DELETE_MEMBER_FROM_GROUP request, which reads the user
	 * id.
	 */
	private int mSelectedDeleteMemberUserId, mSelectedDeleteMemberPosition;
	private String mSelectedMemberUserId;//选中的成员id
	private ArrayList<MyStoreVipBean> mMyFriendBeans;
	private ArrayList<MyStoreVipBean> mMyGroupMemberBeans;
	private ScrollViewExtend mScrollView;
	private ListView mListView;
	@Override
	protected void onFaildedLayoutOnClick() {
		// Retry after a failed load: delete mode is turned off first so the reloaded grid comes
		// back in normal mode.
		mFailedLayout.setVisibility(View.GONE);
		mMembersAdapter.setDeleteFlag(false);
		sendDataReq(GROUP_DETAIL);
	}

	@Override
	protected void InitView() {
		mMemberGrid = (ExpandGridView) findViewById(R.id.group_memeber_grid);
		mGroupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
		mMessageNoDisturbSwith = (Switch) findViewById(R.id.group_message_no_disturb);
		mGroupAllMemberLayout = (RelativeLayout) findViewById(R.id.group_all_members_layout);
		mGroupAllMemberText = (TextView) findViewById(R.id.group_all_members_count_text);
		mClearChatHistortyLayout = (RelativeLayout) findViewById(R.id.group_clear_chat_historty);
		mForbibChatSwitch = (Switch) findViewById(R.id.group_chat_forbid);
		mDeleteGroup = (Button) findViewById(R.id.group_delete_and_dissove);
		mGroupNameView = (TextView) findViewById(R.id.group_name);
		mForbibChatSwitchLayout = (RelativeLayout) findViewById(R.id.group_chat_forbid_layout);
		mCancelDeleteFriend = (TextView) findViewById(R.id.set_refresh_img);
		mCancelDeleteFriend.setText("取消");
		mCancelDeleteFriend.setVisibility(View.GONE);
		mGroupNameLayout.setOnClickListener(this);
		mClearChatHistortyLayout.setOnClickListener(this);
		mMessageNoDisturbSwith.setOnCheckedChangeListener(this);
		mForbibChatSwitch.setOnCheckedChangeListener(this);
		mDeleteGroup.setOnClickListener(this);
		mCancelDeleteFriend.setOnClickListener(this);
		mGroupAllMemberLayout.setOnClickListener(this);
		// The adapter shares mDefaultMemberItems, so later edits to that list show up after
		// notifyDataSetChanged.
		mMemberGrid.setAdapter(mMembersAdapter);
		mMemberGrid.setOnItemClickListener(this);
		setTopViewBackListener();
		mAddMemberItem = new GroupChatMemberItem();
		mDeleteMemberItem = new GroupChatMemberItem();
		mAddMemberItem.setPhotoResId(R.drawable.group_member_add_icon);
		mDeleteMemberItem.setPhotoResId(R.drawable.group_member_delete_icon);
		sendDataReq(GROUP_DETAIL);
		sendMyFriendDataReq();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.group_chat_detail_layout);
		mMembersAdapter = new GroupChatMembersAdapter(GroupChatDetailActivity.this, mDefaultMemberItems);
		mMembersAdapter.setDeleteMemberListener(this);
		mGroupId = getIntent().getStringExtra("group_id");
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "loadFram", "mUserId = "+mUserId+", groudId = "+mGroupId);
		mMyFriendBeans = new ArrayList<MyStoreVipBean>();
		mMyGroupMemberBeans =  new ArrayList<MyStoreVipBean>();
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onClick", "view = "+v);
		switch (id) {
		// The grid shows only part of the group, so the full member list opens on a separate
		// screen.
		case R.id.group_all_members_layout://全部群成员
			Intent intent = new Intent(GroupChatDetailActivity.this, GroupChatMembersActivity.class);
			intent.putExtra("group_id", mGroupId);
			startActivity(intent);
			break;
		case R.id.group_name_layout://群名
			if(mIsMaster){//群主才能修改群名称
				intent = new Intent();
				intent.setClass(GroupChatDetailActivity.this, ModifyGroupNameActivity.class);
				intent.putExtra("old_group_name", mGroupName);
				startActivityForResult(intent, REQUEST_CODE_MODIFY_GROUP_NAME);
			}else {
				DialogShow.showMessage(GroupChatDetailActivity.this, "您不是群主，不能修改群名称");
			}
			break;
		case R.id.group_clear_chat_historty://清除聊天记录
			// The clear runs only after the confirmation callback. The SDK result is handed to
			// mMyHandler instead of touching views inside the SDK callback.
			DialogShow.dialogShow(GroupChatDetailActivity.this, "确认清空", "确认清空聊天记录", new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onClick", "mRongClounGroupID = "+mRongClounGroupID);
					RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, mRongClounGroupID, new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
							Message msg = Message.obtain();
							msg.what = MESSAGE_CLEAR_MESSAGE_FAILED;
							msg.obj = arg0;
							mMyHandler.sendMessage(msg);
						}
						
						@Override
						public void onSuccess(Boolean arg0) {
							Message msg = Message.obtain();
							msg.what = MESSAGE_CLEAR_MESSAGE_SUCCESS;
							msg.obj = arg0;
							mMyHandler.sendMessage(msg);
						}
					});
					return true;
				}
			});
			break;
		case R.id.group_delete_and_dissove://删除并退出群/解散群
			// mIsMaster comes from the last detail response. Masters dissolve the group with a
			// DELETE request; other users leave it with a POST.
			if(mIsMaster){//群主
				DialogShow.dialogShow(GroupChatDetailActivity.this, "确认解散", "解散后，本群将不存在", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						sendDataReq(DISSOVE_GROUP);
						return true;
					}
				});
			}else {
				DialogShow.dialogShow(GroupChatDetailActivity.this, "确认退出", "退出后，不再接收此群消息", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						sendDataReq(QUIT_FROM_GROUP);
						return true;
					}
				});
			}
			break;
		// Leaves delete mode: the adapter flag is cleared and the add and delete icons are
		// appended to the grid list again.
		case R.id.set_refresh_img ://取消
			mMembersAdapter.setDeleteFlag(false);
			addFixedIcon();
			mCancelDeleteFriend.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		int id = buttonView.getId();
		// Only switch changes the user makes by hand pass this check. Changes made in code through
		// setChecked (from initData, judgeMessageDisturb, rollback or the error path) leave the
		// view unpressed and so send no request.
		if(buttonView.isPressed()){
			switch (id) {
			case R.id.group_message_no_disturb://消息免打扰开关
				// The SDK is updated first. The server copy is sent only after the SDK reports
				// success, so the two are updated together or not at all.
				RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mRongClounGroupID
						, isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
								: Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>(){
									@Override
									public void onError(final RongIMClient.ErrorCode arg0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// On failure the switch and the stored flag go back
												// to the state before the tap.
												mMessageNoDisturbSwith.setChecked(!isChecked);
												mNewestIsDisturb = !isChecked;
												DialogShow.showMessage(GroupChatDetailActivity.this, "设置消息免打扰失败");
												TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onError", "errorCode.name() = "+
														arg0.name()+", errorValue = "+arg0.getValue());
											}
										});
									}

									@Override
									public void onSuccess(final Conversation.ConversationNotificationStatus arg0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onSuccess", "status = "+arg0.getValue());
												mNewestIsDisturb = isChecked;
												Intent intent = new Intent(ACTION_MESSAGE_DISTURB);
												intent.putExtra("disturb", mNewestIsDisturb);
												sendBroadcast(intent);
												//将免打扰状态发送给服务器
												sendDataReq(MESSAGE_DISTURB_AND_GROUP_NAME);
											}
										});
									}});
				break;
			case R.id.group_chat_forbid://群内禁言
				// The new state is stored before the request is sent; rollbackForbidTalk flips it
				// back if the request fails or the server rejects it.
				mForbidTalk = isChecked;
				sendDataReq(FORBID_TALK);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mDefaultMemberItems, the same list the adapter draws. A non-zero
		// photo resource id marks one of the two fixed icons; real members have 0 and go to the
		// friend check below.
		int photoId = mDefaultMemberItems.get(position).getPhotoResId();
		if(photoId != 0){
			Intent intent;
			switch (photoId) {
			case R.drawable.group_member_add_icon://添加成员
				intent = new Intent();
				intent.setClass(GroupChatDetailActivity.this, GroupChatSelectActivity.class);
				// The extra "type" value 2 and the group id are handed to the selection screen;
				// the chosen ids come back under "members" in onActivityResult.
				intent.putExtra("type", 2);
				intent.putExtra("group_id", mGroupId);
				startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
				break;
			case R.drawable.group_member_delete_icon://删除成员
				intent = new Intent(GroupChatDetailActivity.this, GroupChatDeleteMemberActivity.class);
				intent.putExtra("group_id", mGroupId);
				startActivityForResult(intent , REQUEST_CODE_DELETE_MEMBERS);
				break;
			default:
				break;
			}
		}else{//进入好友详情页面
			// Any member tap asks the server whether that user is a friend. initData then opens
			// the detail page with is_friend set from the reply status.
			mSelectedMemberUserId = String.valueOf(mDefaultMemberItems.get(position).getUser_id()) ;
			sendDataReq(IS_FRIEND);
		}
	}
	
	/**
	 * Installs a back handler that finishes the activity, but only when the top view has no
	 * callback of its own, so an existing handler is not replaced.
	 */
	private void setTopViewBackListener() {
		SettingTopView settingTopView = (SettingTopView) findViewById(R.id.groupDetailTopView);
		if (settingTopView != null && settingTopView.getCallBack() == null) {
			ImageView backImg = (ImageView) findViewById(R.id.set_top_back_img);
			if (backImg != null) {
				backImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}
	
	/**
	 * Builds the URL from the group detail base plus mGroupId and a suffix, picks the HTTP verb
	 * for the type, and sends it with a MyAjaxCallBack tagged with the same type. The wait dialog
	 * is shown only if none is showing and the window is attached.
	 */
	private void sendDataReq(int type){
		TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "mDetachedWindow = "+mDetachedWindow);
		if(!DialogUtils.isShowWaitDialog() && !mDetachedWindow)
			DialogUtils.showWaitDialog(GroupChatDetailActivity.this, "加载中...");
		String url;
		AjaxParams params = new AjaxParams();
		switch (type) {
		case GROUP_DETAIL://获取群聊详情
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl()+mGroupId;
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new MyAjaxCallBack<Object>(type));
			break;
		case QUIT_FROM_GROUP://退出群
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId+"/quit";
			params.put("user_id", mUserId);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack<Object>(type));
			break;
		case DISSOVE_GROUP://解散群
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId +"/dismiss";
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Delete(url, new MyAjaxCallBack<Object>(type));
			break;
		case ADD_MEMBER_TO_GROUP://添加群成员
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId +"/join";
			// If there is no selection list, nothing is sent. onActivityResult only calls this
			// with a non-empty list.
			if(mSelectedAddMemberUserIds != null){
				JSONArray jsArray = new JSONArray();
				for(int cnt = 0; cnt < mSelectedAddMemberUserIds.size(); cnt ++){
					try {
						// Builds the id list as a JSON array string. For ids "7" and "9" the
						// "user_ids" parameter becomes ["7","9"].
						jsArray.put(cnt, mSelectedAddMemberUserIds.get(cnt));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("user_ids", jsArray.toString());
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack<Object>(type));
			}
			break;
		case DELETE_MEMBER_FROM_GROUP://删除群成员
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId +"/kick_out";
			JSONArray jsArray = new JSONArray();
			// Kicking out always sends exactly one id per request, wrapped in a JSON array to
			// match the join format.
			jsArray.put(mSelectedDeleteMemberUserId);
			params.put("user_ids", jsArray.toString());
			TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "deletedId = "+jsArray.toString());
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack<Object>(type));
			break;
		case MESSAGE_DISTURB_AND_GROUP_NAME://设置消息免打扰/修改群名称
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId;
			if(mNewGroupName != null){
				params.put("name", mNewGroupName);
			}
			// The do-not-disturb flag is always sent along with the optional name, so a rename
			// also resends the current flag.
			params.put("new_message_alert", String.valueOf(mNewestIsDisturb));
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new MyAjaxCallBack<Object>(type));
			break;
		case IS_FRIEND://判断是否是好友
			url = HttpClentLinkNet.getInstants().getIsFriendUrl();
			params.put("friend_id", mSelectedMemberUserId);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new MyAjaxCallBack<Object>(type));
			break;
		case FORBID_TALK: //群内禁言/解除禁言
			url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId;
			params.put("is_gag", String.valueOf(mForbidTalk));
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new MyAjaxCallBack<Object>(type));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Remembers which request it belongs to, so the shared handlers in initData and
	 * rollbackForbidTalk know what to update.
	 */
	private class MyAjaxCallBack<T> extends AjaxCallBack<T>{
		int type;
		public MyAjaxCallBack(int type){
			this.type = type;
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(Object t) {
			// Null or empty bodies are ignored, so initData runs only with text to parse. Every
			// response type goes through the same group-detail parser, and only its status map and
			// list are used.
			if(t != null){
				String jsonStr = t.toString();
				TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onSuccess", "jsonStr = "+jsonStr);
			if(!StringUtils.isEmpty(jsonStr))
				initData(GroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr), type);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = "+strMsg);
			// A network failure on the mute request restores the switch before the common error
			// handling runs.
			if(type == FORBID_TALK)
				rollbackForbidTalk();
			requestError();
		}
	}
	
	/**
	 * Takes one of three paths: a successful detail load rebuilds the grid; any other successful
	 * request does the follow-up for its type; a non-zero status ("0" means success) becomes a
	 * friend-check result or a server message.
	 */
	private void initData(JsonResult<GroupChatMemberItem> result, int type){
		HashMap<String, String> statusMap = result.getRetMap();
		if("0".equals(statusMap.get("status_code")) && type == GROUP_DETAIL){
			mContentLayout.setVisibility(View.VISIBLE);
			// Both lists are cleared before refilling, so repeated reloads after add or delete do
			// not collect duplicates.
			mMemberItems.clear();
			mDefaultMemberItems.clear();
			mMemberItems.addAll(result.getList());
			if(mMemberItems.size() > DEFAULT_MEMBER_COUNT)
				for(int cnt = 0; cnt < DEFAULT_MEMBER_COUNT; cnt++){
					mDefaultMemberItems.add(mMemberItems.get(cnt));
				}
			else{
				mDefaultMemberItems.addAll(mMemberItems);
			}
			// The count comes from the server's "total" field, not from the list size, so it stays
			// right when the grid is capped.
			mGroupAllMemberText.setText("全部群成员（"+statusMap.get("total")+"）");
			// isGroupMaster must run before the master-only controls are shown. Only masters get
			// the add and delete icons, the mute switch and the rename row.
			if(isGroupMaster()){
				addFixedIcon();
				mDeleteGroup.setText("删除并解散群");
				mForbibChatSwitchLayout.setVisibility(View.VISIBLE);
				mGroupNameLayout.setVisibility(View.VISIBLE);
			}else{
				mDeleteGroup.setText("删除并退出");
				mForbibChatSwitchLayout.setVisibility(View.GONE);
				mGroupNameLayout.setVisibility(View.GONE);
			}
			mMembersAdapter.notifyDataSetChanged();
			judgeMessageDisturb();
			// The chat id is stored here and is used by clear-history and do-not-disturb. Those
			// actions need a detail load to have succeeded first.
			mRongClounGroupID = statusMap.get("im_id");
			mGroupName = statusMap.get("name");
			// The switch is set in code here, which does not trigger a mute request because of the
			// isPressed check in onCheckedChanged.
			mForbidTalk = Boolean.parseBoolean(statusMap.get("is_gag"));
			mForbibChatSwitch.setChecked(mForbidTalk);
			mGroupNameView.setText(mGroupName);
			if(DialogUtils.isShowWaitDialog() && !mDetachedWindow)
				DialogUtils.dismissDialog();
		} else if ("0".equals(statusMap.get("status_code"))) {
			mContentLayout.setVisibility(View.VISIBLE);
			if(type == MESSAGE_DISTURB_AND_GROUP_NAME){
				if(mNewGroupName != null){//更新群名称
					mGroupNameView.setText(mNewGroupName);
					mGroupName = mNewGroupName;
				}
			}else if(type == ADD_MEMBER_TO_GROUP){//添加群成员
				// After a member is added or removed, the full detail is fetched again instead of
				// editing the lists locally. The new detail request leaves the wait dialog up
				// because the dismiss below checks that one is showing.
				sendDataReq(GROUP_DETAIL);
			}else if(type == DELETE_MEMBER_FROM_GROUP){//删除群成员
				mMembersAdapter.setDeleteFlag(false);
				mCancelDeleteFriend.setVisibility(View.GONE);
				sendDataReq(GROUP_DETAIL);
			}else if(type == DISSOVE_GROUP){
				setResult(RESULT_OK);
				finish();
			}else if(type == QUIT_FROM_GROUP){
				Intent intent = new Intent(ACTION_QUICT_GROUP);
				sendBroadcast(intent);
				setResult(RESULT_OK);
				finish();
			}else if (type == IS_FRIEND) {
				if (mSelectedMemberUserId == null || StringUtils.isEmpty(mSelectedMemberUserId)) {
					DialogShow.showMessage(this, "该成员不存在");
				}else {
					Intent intent = new Intent();
					intent.setClass(GroupChatDetailActivity.this,
							MyFriendDetailActivity.class);
					intent.putExtra(
							"friend_id",
							mSelectedMemberUserId);
					intent.putExtra("is_friend", true);
					startActivity(intent);
				}
			} else if(type == FORBID_TALK){
				// Only turning the mute on shows the notice; turning it off needs no message.
				if(mForbidTalk)
					DialogShow.showMessage(this, "2小时后系统自动解禁");
			}
			if(DialogUtils.isShowWaitDialog() && !mDetachedWindow)
				DialogUtils.dismissDialog();
		} else {
			// For the friend check, a non-zero status is treated as not a friend, and the member's
			// detail page still opens with is_friend false.
			if (type == IS_FRIEND) {
				if (mSelectedMemberUserId == null || StringUtils.isEmpty(mSelectedMemberUserId)) {
					DialogShow.showMessage(this, "该成员不存在");
				}else {
					Intent intent = new Intent();
					intent.setClass(GroupChatDetailActivity.this,
							MyFriendDetailActivity.class);
					intent.putExtra(
							"friend_id",
							mSelectedMemberUserId);
					intent.putExtra("is_friend", false);
					startActivity(intent);
				}
			}
			else if (statusMap.containsKey("show_msg")) {
				DialogShow.showMessage(GroupChatDetailActivity.this, statusMap.get("show_msg"));
			}
			if(type == FORBID_TALK)
				rollbackForbidTalk();
			if(DialogUtils.isShowWaitDialog() && !mDetachedWindow)
				DialogUtils.dismissDialog();
		}
	}

	/**
	 * Shared network-failure path: it closes the wait dialog, shows a short notice and sends
	 * message 100 to mFailedHandler.
	 */
	public void requestError() {
		if(DialogUtils.isShowWaitDialog() && !mDetachedWindow)
			DialogUtils.dismissDialog();

		DialogShow.showMessage(getApplicationContext(), "请求失败");
		mFailedHandler.sendEmptyMessage(100);
		
	}

	
	/**
	 * Flips the stored flag and the switch together. This only works because onCheckedChanged
	 * stored the value that was just sent.
	 */
	private void rollbackForbidTalk(){
		mForbidTalk = !mForbidTalk;
		mForbibChatSwitch.setChecked(mForbidTalk);
	}

	/**添加群主固定项*/
	private void addFixedIcon(){
		// Appends the icons after the members, so they always come last in the grid.
		mDefaultMemberItems.add(mAddMemberItem);
		mDefaultMemberItems.add(mDeleteMemberItem);
	}
	
	/**群成员是否开启了消息免打扰设置*/
	private void judgeMessageDisturb() {
		// Finds the current user's own entry by comparing the stored user id, parsed as a decimal
		// integer, with each member id. That entry's new_message_alert value sets the
		// do-not-disturb switch.
		for(GroupChatMemberItem item : mMemberItems){
			int id = item.getUser_id();
			if(Integer.parseInt(mUserId) == id){
				mNewestIsDisturb = item.isNew_message_alert();
				mMessageNoDisturbSwith.setChecked(mNewestIsDisturb);
				break;
			}
		}
	}
	
	/**群主*/
	private boolean isGroupMaster(){
		// mIsMaster is only ever set here, from the current user's member entry. If the user is
		// not in the list, the earlier value (false at start) is returned unchanged.
		for(GroupChatMemberItem item : mMemberItems){
			int id = item.getUser_id();
			if(Integer.parseInt(mUserId) == id){
				mIsMaster = item.isIs_master();
				break;
			}
		}
		return mIsMaster;
	}

	private Handler mMyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
			if(msgWhat == MESSAGE_CLEAR_MESSAGE_SUCCESS){//清除聊天记录成功
				boolean flag = Boolean.parseBoolean(msg.obj.toString());
				if(flag){
					DialogShow.showMessage(GroupChatDetailActivity.this, "清除聊天记录成功");
				}else{
					DialogShow.showMessage(GroupChatDetailActivity.this, "清除聊天记录失败");
				}
				// After a clear reports success, the conversation is also removed from the SDK's
				// conversation list, whatever the returned flag. The ACTION_CLEAR_MESSAGE
				// broadcast goes out only if that removal succeeds.
				RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, mRongClounGroupID, new RongIMClient.ResultCallback<Boolean>() {
					
					@Override
					public void onSuccess(Boolean arg0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(ACTION_CLEAR_MESSAGE);
								sendBroadcast(intent);
							}
						});
					}
					
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
					}
				});
				
			}else if(msgWhat == MESSAGE_CLEAR_MESSAGE_FAILED){//清除聊天记录失败
				RongIMClient.ErrorCode errorCode = (RongIMClient.ErrorCode) msg.obj;
				DialogShow.showMessage(GroupChatDetailActivity.this, errorCode.getMessage());
				TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "handleMessage", "errorCode.name() = "+
						errorCode.name()+", errorValue = "+errorCode.getValue());
			}
		};
	};


	@Override
	public void deleteMemeber(int userId, int position) {
		// Called by the adapter from delete mode. The request uses the stored id, and the success
		// path reloads the detail and leaves delete mode.
		mSelectedDeleteMemberUserId = userId;
		mSelectedDeleteMemberPosition = position;
		sendDataReq(DELETE_MEMBER_FROM_GROUP);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with a non-empty "members" list sends the join request; an empty
		// selection just shows a notice.
		if(requestCode == REQUEST_CODE_ADD_MEMBERS){
			if(data != null && resultCode == RESULT_OK){
				mSelectedAddMemberUserIds = data.getStringArrayListExtra("members");
				int length = mSelectedAddMemberUserIds == null ? 0 : mSelectedAddMemberUserIds.size();
				TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onActivityResult", "mSelectedAddMemberUserIds = "+
						mSelectedAddMemberUserIds + ", mMemberItems = "+mMemberItems
						+", selected memeber's length= " + length);
				if(mSelectedAddMemberUserIds != null && mSelectedAddMemberUserIds.size()>0){
					sendDataReq(ADD_MEMBER_TO_GROUP);
				}else{
					DialogShow.showMessage(GroupChatDetailActivity.this, "选择列表为空");
				}
			}
		}else if(requestCode == REQUEST_CODE_MODIFY_GROUP_NAME){
			if(data != null && resultCode == RESULT_OK){
				// mNewGroupName is set before the request so that sendDataReq includes it and
				// initData can show it once the server confirms.
				mNewGroupName = data.getStringExtra("group_name");
				if(mNewGroupName != null){
					sendDataReq(MESSAGE_DISTURB_AND_GROUP_NAME);
				}
			}
		}else if (requestCode == REQUEST_CODE_DELETE_MEMBERS){
			// The delete-member screen makes its own changes, so an OK result just reloads the
			// detail.
			if(resultCode == RESULT_OK){
				sendDataReq(GROUP_DETAIL);
			}
		}
	}
	

	/**
	 * Fetches the user's friend list into mMyFriendBeans, separately from the group detail
	 * request. It shows the wait dialog without the detached-window check that sendDataReq uses.
	 */
	public void sendMyFriendDataReq(){
		if(!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "加载中...");
		String url = HttpClentLinkNet.getInstants().getMaoYouListUrl();
		TConstants.printTag("买家Get，好友列表url: " +url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				TConstants.printLogD(GroupChatDetailActivity.class.getSimpleName(), "onSuccess", "str = "+str);
				if(str != null){
					initFriendsData(VipDataParseUtil.parseMaoYouData(str));
				}else{
					requestError();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}});
	}
	
	public void initFriendsData(JsonResult<MyStoreVipBean> result){
		HashMap<String, String> retMap = result.getRetMap();
		// On success the friend list is replaced under its own lock; a non-zero status sends
		// message 100 to mFailedHandler, the same signal requestError uses.
		if("0".equals(retMap.get("status_code"))){
			synchronized(mMyFriendBeans){
				if(mMyFriendBeans!=null)
					mMyFriendBeans.clear();
				mMyFriendBeans.addAll(result.getList());
				TConstants.printTag("会员个数: " + mMyFriendBeans.size());
			}
		}else{
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			mFailedHandler.sendEmptyMessage(100);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Only records that the window is gone, so that later responses neither show nor dismiss
		// the wait dialog.
		mDetachedWindow = true;
	}

	@Override
	public void onAttachedToWindow() {
		mDetachedWindow = false;
		super.onAttachedToWindow();
	}
}
