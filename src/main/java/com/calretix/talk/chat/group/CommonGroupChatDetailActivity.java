/*
 * Shows a group chat's settings screen. It loads the group's detail from the app's HTTP backend by
 * tribe id and fills a member grid, role-dependent controls, the notice and QR-code entries.
 * Changes go to two places: the IM SDK tribe and conversation services (disband, exit, no-alert,
 * pin to top) and the backend through sendDataReq. Several SDK success callbacks post to
 * mMyHandler, which then sends the matching backend request. Every backend reply comes back
 * through MyAjaxCallBack into initData, which branches on the request type and on status_code.
 * mGroupId is only known after a successful GROUP_DETAIL reply, so most write requests depend on
 * that load having finished first.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatDeleteMemberActivity;
import com.calretix.talk.chat.CommonGroupChatListItem;
import com.calretix.talk.chat.CommonGroupChatSelectActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.ChatMsgConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.model.SellerDao;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.ScrollViewExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 群聊详情
 */

public class CommonGroupChatDetailActivity extends CommonBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		CommonGroupChatMembersAdapter.DeleteMemberListener {
	// 消息免打扰
	public static final String ACTION_MESSAGE_DISTURB = "com.calretix.talk.action.MESSAGE_DISTURB";

	public static final String ACTION_CLEAR_MESSAGE = "com.calretix.talk.action.CLEAR_MESSAGE";

	/**
	 * Broadcast sent after the backend confirms the quit, just before this screen finishes, so
	 * other screens can drop the group.
	 */
	public static final String ACTION_QUICT_GROUP = "com.calretix.talk.action.QUICT_GROUP";

	/**
	 * Request codes for CommonGroupSetPeopleActivity; the result carries a "size" extra that
	 * becomes the new admin or whitelist count.
	 */
	public static final int ACTIVITY_BACK_FOR_ADMIN = 10035;

	public static final int ACTIVITY_BACK_FOR_WHITELIIST = 10036;

	public final static int ADD_MEMBER_TO_GROUP = 4;

	/**
	 * These request types are used three ways: as the type tag in MyAjaxCallBack, as the switch
	 * key in sendDataReq, and as Handler what codes. They must stay distinct from the 1001/1002
	 * message codes because all of them share mMyHandler.
	 */
	private static final int GROUP_DETAIL = 1;

	private static final int QUIT_FROM_GROUP = 2;

	private static final int DISSOVE_GROUP = 3;

	private static final int DELETE_MEMBER_FROM_GROUP = 5;

	private static final int MESSAGE_DISTURB_AND_GROUP_NAME = 6;

	private static final int IS_FRIEND = 7;

	private static final int FORBID_TALK = 8;

	private static final int MESSAGE_DISTURB = 9;

	private static final int SYNC_MEMBERS = 10;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult together with 10035
	 * and 10036, so all seven must differ.
	 */
	private static final int REQUEST_CODE_ADD_MEMBERS = 100;

	private static final int REQUEST_CODE_MODIFY_GROUP_NAME = 101;

	private static final int REQUEST_CODE_DELETE_MEMBERS = 102;

	private static final int REQUST_CODE_INVITE = 103;

	private static final int REQUST_CODE_NOTICE = 104;
	// msg what
	private static final int MESSAGE_CLEAR_MESSAGE_SUCCESS = 1001;

	private static final int MESSAGE_CLEAR_MESSAGE_FAILED = 1002;
	// 默认显示成员个数
	private static final int DEFAULT_MEMBER_COUNT = 40;

	/**
	 * Role strings are compared with "current_user_role" from the detail reply by isGroupMaster
	 * and isGroupAdmin.
	 */
	public static final String TYPE_ROLE_MASTER = "master";

	public static final String TYPE_ROLE_ADMIN = "admin";

	public static final String TYPE_ROLE_NORMAL = "normal";

	private GridView mMemberGrid;

	private CommonGroupChatMembersAdapter mMembersAdapter;

	private RelativeLayout mGroupNameLayout;

	private ImageView ivNoDisturb, ivTopChat;

	private RelativeLayout mGroupAllMemberLayout;

	private RelativeLayout mClearChatHistortyLayout;

	private RelativeLayout mForbibChatSwitchLayout;

	private TextView mGroupAllMemberText;

	/**
	 * mMemberItems holds the full list from the last detail reply. mDefaultMemberItems is the
	 * grid's backing list: capped at DEFAULT_MEMBER_COUNT, plus tiles, and indexed by onItemClick
	 * positions.
	 */
	private ArrayList<CommonGroupChatMemberItem> mMemberItems = new ArrayList<CommonGroupChatMemberItem>();

	private ArrayList<CommonGroupChatMemberItem> mDefaultMemberItems = new ArrayList<CommonGroupChatMemberItem>();

	private ArrayList<CommonMyStoreVipBean> mMyFriendBeans;

	private ArrayList<CommonMyStoreVipBean> mMyGroupMemberBeans;

	private Switch mForbibChatSwitch;

	private ListView mListView;

	private ScrollViewExtend mScrollView;

	private Button mDeleteGroup;

	private TextView mGroupNameView;

	/**
	 * These fields are filled from the GROUP_DETAIL reply and passed on to the QR-code, notice and
	 * member screens.
	 */
	private String mGroupName;
	private String current_user_role;
	private int admins_count;
	private int whitelist_count;
	private String rqcodeUrl;
	private String qrcodeComment;
	private String notice;
	private String set_notice_time;
	private ArrayList<String> avatar_urls;

	/**
	 * Set from the rename screen's result. While non-null, MESSAGE_DISTURB_AND_GROUP_NAME sends it
	 * as "name", and a success copies it into mGroupName. It stays set afterwards, so later
	 * requests of that type send it again.
	 */
	private String mNewGroupName;

	/**
	 * Top-right text, hidden in InitView; tapping it appends the add/delete tiles again and hides
	 * itself.
	 */
	private TextView mCancelDeleteFriend;

	/**
	 * Ids picked on the select screen; ADD_MEMBER_TO_GROUP turns them into a JSON array.
	 */
	private ArrayList<String> mSelectedAddMemberUserIds;

	private ArrayList<CommonMyStoreVipBean> mSelectedAddMembers;

	private String mUserId;

	/**
	 * Parsed from the "im_group_id" string extra. Used for all SDK tribe calls and as the path
	 * suffix of the detail URL.
	 */
	private long mTribeId;

	/**
	 * Set from the tapped grid member. Read by the IS_FRIEND request and again when its reply
	 * opens the friend screen.
	 */
	private String mSelectedMemberUserId;

	private RelativeLayout mAdminLayout;

	private RelativeLayout mWhiteListLayout;

	private TextView mAdminName;

	private TextView mWhiteListName;

	private String mSelectedMemberAppKey;

	/**
	 * Mirrors the mute switch. It is set before the FORBID_TALK request and flipped back by
	 * rollbackForbidTalk when the request fails.
	 */
	private boolean mForbidTalk;

	/**
	 * The current user's new_message_alert flag. It starts from the member list, is flipped only
	 * in SDK success callbacks, and is sent to the backend as "new_message_alert".
	 */
	private boolean mNewestIsDisturb;

	private String mRongClounGroupID;

	/**
	 * User id from deleteMemeber, sent alone in the kick_out request's JSON array.
	 */
	private int mSelectedDeleteMemberUserId;

	private int mSelectedDeleteMemberPosition;

	private RelativeLayout rlErWeiMa;
	private LinearLayout linManage, linGongGao;
	private TextView txtGongGao, txtNotice;

	/**
	 * Tile items have only photoResId set. onItemClick tells them from real members, whose
	 * photoResId is 0, and tells them apart from each other by that resource id.
	 */
	private CommonGroupChatMemberItem mAddMemberItem;

	private CommonGroupChatMemberItem mDeleteMemberItem;

	/**
	 * True between onDetachedFromWindow and onAttachedToWindow. While it is true, the wait dialog
	 * is neither shown nor dismissed by this class.
	 */
	private boolean mDetachedWindow;

	/**
	 * Null until the first successful GROUP_DETAIL reply. Every backend URL except the detail and
	 * is-friend URLs appends it.
	 */
	private String mGroupId; // 项目后台群Id

	/**
	 * Created with the no-argument Handler constructor on the thread that builds the activity. SDK
	 * callbacks that post here therefore run their follow-up work on that thread's looper.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CLEAR_MESSAGE_SUCCESS:
				// Boolean.parseBoolean accepts only "true", ignoring case; any other text shows
				// the failure message.
				boolean result = Boolean.parseBoolean(msg.obj.toString());
				if (result) {
					CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u6e05\u9664\u804a\u5929\u8bb0\u5f55\u6210\u529f");
				} else {
					CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u6e05\u9664\u804a\u5929\u8bb0\u5f55\u5931\u8d25");
				}
				break;
			case MESSAGE_CLEAR_MESSAGE_FAILED:
				break;
			case MESSAGE_DISTURB_AND_GROUP_NAME:
				sendDataReq(MESSAGE_DISTURB_AND_GROUP_NAME);
				break;
			case DISSOVE_GROUP:
				// Disband is two-step: the SDK disband has already succeeded, and now the backend
				// group is deleted. That reply finishes the screen.
				sendDataReq(DISSOVE_GROUP);
				break;
			case QUIT_FROM_GROUP:
				// The SDK exit has succeeded; now the backend quit is posted, and its success
				// finishes the screen.
				sendDataReq(QUIT_FROM_GROUP);
				break;
			case MESSAGE_DISTURB:
				// Broadcasts the new flag first, then persists the same flag on the backend with
				// the PUT request.
				Intent intent = new Intent(ACTION_MESSAGE_DISTURB);
				intent.putExtra("disturb", mNewestIsDisturb);
				sendBroadcast(intent);
				sendDataReq(MESSAGE_DISTURB_AND_GROUP_NAME);
				break;
			case SYNC_MEMBERS:
				// Pulls the tribe's member list into the SDK; the reply is only logged.
				syncGroupMembersFromBaichuanServer();
				break;
			}
		}
	};
	/**
	 * Backend "is_invite" flag. The invite-settings result can change it, and it is passed on to
	 * the invite, select and QR screens.
	 */
	private boolean isInvite;
	private IntentFilter myIntentFilter;
	/**
	 * From the intent, default true. Sent as the "is_invite"-style query flag "is_im_id" on the
	 * detail request, telling the backend what kind of id the URL carries.
	 */
	Boolean is_im_id = true;
	/**
	 * Local mirror of the conversation's pinned state. initData reads it from mConversation, and
	 * the pin button toggles it.
	 */
	Boolean isTopChat = false;

	private YWIMKit mIMKit;

	private IYWTribeService mTribeService;

	private YWTribe mTribe;

	/**
	 * Starts as an empty item and is replaced by the first member flagged is_master. Its avatar
	 * and nick name feed the notice screens and the no-permission dialog.
	 */
	private CommonGroupChatMemberItem MasterMemberItem = new CommonGroupChatMemberItem();

	@Override
	protected void onFaildedLayoutOnClick() {
		// Retry after a failed load: hides the failure layout and requests the detail again.
		mFailedLayout.setVisibility(View.GONE);
		sendDataReq(GROUP_DETAIL);
	}

	/**
	 * Binds the views and listeners, builds the two tile items and starts the first detail load.
	 * That load reads mTribeId and is_im_id, so LoadFram must already have run.
	 */
	@Override
	protected void InitView() {
		mMemberGrid = (GridView) findViewById(R.id.group_memeber_grid);

		mGroupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
		ivNoDisturb = (ImageView) findViewById(R.id.ivNoDisturb);
		ivTopChat = (ImageView) findViewById(R.id.ivTopChat);
		mGroupAllMemberLayout = (RelativeLayout) findViewById(R.id.group_all_members_layout);
		mGroupAllMemberText = (TextView) findViewById(R.id.group_all_members_count_text);
		mClearChatHistortyLayout = (RelativeLayout) findViewById(R.id.group_clear_chat_historty);
		mForbibChatSwitch = (Switch) findViewById(R.id.group_chat_forbid);
		mDeleteGroup = (Button) findViewById(R.id.group_delete_and_dissove);
		mGroupNameView = (TextView) findViewById(R.id.group_name);
		mForbibChatSwitchLayout = (RelativeLayout) findViewById(R.id.group_chat_forbid_layout);

		mCancelDeleteFriend = (TextView) findViewById(R.id.top_right_text);
		mCancelDeleteFriend.setText("\u53d6\u6d88");
		mCancelDeleteFriend.setVisibility(View.GONE);
		mAdminLayout = (RelativeLayout) findViewById(R.id.group_admin_layout);
		mAdminName = (TextView) findViewById(R.id.group_admin_name);
		mWhiteListLayout = (RelativeLayout) findViewById(R.id.group_gag_layout);
		mWhiteListName = (TextView) findViewById(R.id.group_gag_name);

		rlErWeiMa = (RelativeLayout) findViewById(R.id.rlErWeiMa);
		rlErWeiMa.setOnClickListener(this);
		linManage = (LinearLayout) findViewById(R.id.linManage);
		linManage.setOnClickListener(this);
		linGongGao = (LinearLayout) findViewById(R.id.linGongGao);
		linGongGao.setOnClickListener(this);

		txtGongGao = (TextView) findViewById(R.id.txtGongGao);
		txtNotice = (TextView) findViewById(R.id.txtNotice);

		mGroupNameLayout.setOnClickListener(this);
		mClearChatHistortyLayout.setOnClickListener(this);
		ivTopChat.setOnClickListener(this);
		ivNoDisturb.setOnClickListener(this);
		mForbibChatSwitch.setOnCheckedChangeListener(this);
		mDeleteGroup.setOnClickListener(this);
		mCancelDeleteFriend.setOnClickListener(this);
		mGroupAllMemberLayout.setOnClickListener(this);
		mAdminLayout.setOnClickListener(this);
		mWhiteListLayout.setOnClickListener(this);

		// Grid taps, and with them the add/delete tiles and member profile lookups, are wired only
		// for APP_TYPE_MIAOMI.
		if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
			mMemberGrid.setOnItemClickListener(this);
		}
		setTopViewBackListener();

		mAddMemberItem = new CommonGroupChatMemberItem();
		mDeleteMemberItem = new CommonGroupChatMemberItem();
		mAddMemberItem.setPhotoResId(R.drawable.group_member_add_icon);
		mDeleteMemberItem.setPhotoResId(R.drawable.group_member_delete_icon);

		sendDataReq(GROUP_DETAIL);

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_group_chat_detail_layout);
		// Long.parseLong throws NumberFormatException if the extra is missing or not numeric, so
		// the screen needs a numeric "im_group_id".
		mTribeId = Long.parseLong(getIntent().getStringExtra("im_group_id"));
		is_im_id = getIntent().getBooleanExtra("is_im_id", true);
		// The user id comes from app init data for APP_TYPE_CALRETIX and from shared preferences
		// otherwise. judgeMessageDisturb and onItemClick compare it with member ids.
		if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
			mUserId = AppInitData.getInstance().getmKLMUserId();
		} else {
			mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		}
		TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "loadFram", "mUserId = "
				+ mUserId + ", IMGroudId = " + mTribeId);
		mMyFriendBeans = new ArrayList<CommonMyStoreVipBean>();
		mMyGroupMemberBeans = new ArrayList<CommonMyStoreVipBean>();
		// The SDK kit, tribe, tribe service, conversation service and conversation are fetched
		// once here and reused by every later SDK call.
		mIMKit = LoginHelper.getInstance().getIMKit();
		mTribeService = mIMKit.getTribeService();
		mTribe = mTribeService.getTribe(mTribeId);
		mConversationService = mIMKit.getConversationService();
		mConversation = mConversationService.getTribeConversation(mTribeId);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity.
		registerBoradcastReceiver();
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
		// Branches on the clicked view's id. Some branches compare with R.id constants and others
		// with the ids of bound views; both give the same result.
		int id = v.getId();
		TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onClick", "view = " + v);
		if (id == R.id.group_name_layout) {
			// mIsMaster is refreshed whenever isGroupMaster runs during initData. Before the first
			// detail reply it is false, so everyone gets the non-master message.
			if (mIsMaster) {
				Intent intent = new Intent();
				intent.setClass(this, CommonModifyGroupNameActivity.class);
				intent.putExtra("old_group_name", mGroupName);
				startActivityForResult(intent, REQUEST_CODE_MODIFY_GROUP_NAME);
			} else {
				CommonDialogShow.showMessage(this, "\u60a8\u4e0d\u662f\u7fa4\u4e3b\uff0c\u4e0d\u80fd\u4fee\u6539\u7fa4\u540d\u79f0");
			}
		} else if (id == R.id.group_clear_chat_historty) {
			CommonDialogShow.dialogShow(this, "\u786e\u8ba4\u6e05\u7a7a", "\u786e\u8ba4\u6e05\u7a7a\u804a\u5929\u8bb0\u5f55", new CommonDialogShow.ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onClick",
							"mTribeId = " + mTribeId);
					// Deletes messages only through the local conversation's message loader; no
					// backend request is made.
					if (mConversation != null) {
						mConversation.getMessageLoader().deleteAllMessage();
						CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u6e05\u9664\u804a\u5929\u8bb0\u5f55\u6210\u529f");
					}
					return true;
				}
			});

		} else if (id == R.id.group_delete_and_dissove) {
			if (mIsMaster) {
				CommonDialogShow.dialogShow(this, "\u786e\u8ba4\u89e3\u6563", "\u89e3\u6563\u540e\uff0c\u672c\u7fa4\u5c06\u4e0d\u5b58\u5728", new CommonDialogShow.ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// The SDK disband runs first. The backend is told only from onSuccess
						// through the handler, so an SDK error leaves both sides unchanged.
						mTribeService.disbandTribe(new IWxCallback() {
							@Override
							public void onSuccess(Object... objects) {
								Message msg = Message.obtain();
								msg.what = DISSOVE_GROUP;
								mMyHandler.sendMessage(msg);
							}

							@Override
							public void onProgress(int progress) {
							}

							@Override
							public void onError(int code, String info) {
								CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u89e3\u6563\u7fa4\u5931\u8d25, code = " + code
										+ ", info = " + info);
							}
						}, mTribeId);
						return true;
					}
				});
			} else {
				CommonDialogShow.dialogShow(this, "\u786e\u8ba4\u9000\u51fa", "\u9000\u51fa\u540e\uff0c\u4e0d\u518d\u63a5\u6536\u6b64\u7fa4\u6d88\u606f", new CommonDialogShow.ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// Same two-step order as disband: SDK exit first, then the backend quit
						// through the handler.
						mTribeService.exitFromTribe(new IWxCallback() {
							@Override
							public void onSuccess(Object... objects) {
								Message msg = Message.obtain();
								msg.what = QUIT_FROM_GROUP;
								mMyHandler.sendMessage(msg);
							}

							@Override
							public void onProgress(int progress) {
							}

							@Override
							public void onError(int code, String info) {
								CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u9000\u51fa\u7fa4\u5931\u8d25, code = " + code
										+ ", info = " + info);
							}
						}, mTribeId);
						return true;
					}
				});
			}
		} else if (id == R.id.top_right_text) {
			addFixedIcon();
			mCancelDeleteFriend.setVisibility(View.GONE);
		} else if (id == R.id.group_all_members_layout) {
			// Opens the full member list with the tribe id, the backend group id, the id kind and
			// the caller's role.
			Intent intent = new Intent(this, CommonGroupMembers.class);
			intent.putExtra("im_group_id", mTribeId);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("is_im_id", is_im_id);
			intent.putExtra("current_user_role", current_user_role);
			startActivity(intent);
		} else if (v.getId() == mAdminLayout.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, CommonGroupSetPeopleActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("groupID", String.valueOf(mGroupId));
			startActivityForResult(intent, ACTIVITY_BACK_FOR_ADMIN);
		} else if (v.getId() == mWhiteListLayout.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, CommonGroupSetPeopleActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("groupID", String.valueOf(mGroupId));
			startActivityForResult(intent, ACTIVITY_BACK_FOR_WHITELIIST);
		} else if (v.getId() == R.id.ivNoDisturb) {// 消息免打扰

			// Not muted means turn no-alert on, otherwise unblock. The flag and the icon change
			// only in the SDK success callback, so a failed call leaves the screen as it was.
			if (!mNewestIsDisturb) {

				mTribeService.receiveNotAlertTribeMsg(mTribe, new IWxCallback() {
					@Override
					public void onSuccess(Object... objects) {
						TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onSuccess", "objects = "
								+ objects);
						mNewestIsDisturb = true;
						ivNoDisturb.setImageResource(R.drawable.msg_on);
						Message msg = Message.obtain();
						msg.what = MESSAGE_DISTURB;
						mMyHandler.sendMessage(msg);
					}

					@Override
					public void onError(int errorCode, String errorValue) {
						TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onError",
								"errorCode = " + errorCode + ", errorValue = " + errorValue);
						CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u8bbe\u7f6e\u6d88\u606f\u514d\u6253\u6270\u5931\u8d25");
					}

					@Override
					public void onProgress(int i) {

					}

				});

			} else {// 取消消息免打扰

				mTribeService.unblockTribe(mTribe, new IWxCallback() {
					@Override
					public void onSuccess(Object... objects) {
						TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onSuccess", "objects = "
								+ objects);
						mNewestIsDisturb = false;
						ivNoDisturb.setImageResource(R.drawable.msg_off);
						Message msg = Message.obtain();
						msg.what = MESSAGE_DISTURB;
						mMyHandler.sendMessage(msg);
					}

					@Override
					public void onError(int errorCode, String errorValue) {
						TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onError",
								"errorCode = " + errorCode + ", errorValue = " + errorValue);
						CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u53d6\u6d88\u6d88\u606f\u514d\u6253\u6270\u5931\u8d25");
					}

					@Override
					public void onProgress(int i) {

					}

				});

			}

		} else if (v.getId() == R.id.ivTopChat) {// 会话置顶

			// isTopChat is a Boolean, so the comparison unboxes it. Pinning is set only through
			// the conversation service; nothing is sent to the backend.
			if (isTopChat == false) {
				mConversation.isTop();
				isTopChat = true;
				ivTopChat.setImageResource(R.drawable.msg_on);
				mConversationService.setTopConversation(mConversation);
			} else {
				isTopChat = false;
				ivTopChat.setImageResource(R.drawable.msg_off);
				mConversationService.removeTopConversation(mConversation);
			}

		} else if (v.getId() == R.id.rlErWeiMa) {
			Intent intent = new Intent();
			intent.putExtra("groupName", mGroupName);
			intent.putExtra("rqcodeUrl", rqcodeUrl);
			intent.putExtra("is_invite", isInvite);
			intent.putExtra("qrcodeComment", qrcodeComment);
			intent.putExtra("avatar_urls", avatar_urls);
			intent.putExtra("is_invite", isInvite);

			intent.setClass(this, CommonGroupRQCodeDetailActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.linManage) {
			Intent intent = new Intent();

			intent.setClass(this, CommonGroupInvite.class);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("is_invite", isInvite);
			startActivityForResult(intent, REQUST_CODE_INVITE);

		} else if (v.getId() == R.id.linGongGao) {
			// With no notice, the master opens the editor with an empty notice and other members
			// get a dialog. With a notice, everyone opens the detail page, which receives
			// is_master.
			if (notice == null || notice.length() <= 0) {
				// 未设置公告：群主跳转到编辑群公告页面，其他成员提示无权限

				if (mIsMaster) {
					Intent intent = new Intent();
					intent.setClass(this, CommonGroupEditNoticeActivity.class);
					intent.putExtra("group_id", mGroupId);
					intent.putExtra("avatar_url", MasterMemberItem.getAvatar_url());
					intent.putExtra("notice", "");
					intent.putExtra("nick_name", MasterMemberItem.getNick_name());
					intent.putExtra("set_notice_time", set_notice_time);
					intent.putExtra("is_master", mIsMaster);
					startActivityForResult(intent, REQUST_CODE_NOTICE);

				} else {
					ShowNoticeDiago();
				}

			} else {
				// 已有公告：跳转到群公告详情页面
				Intent intent = new Intent();
				intent.setClass(this, CommonGroupSetNoticeActivity.class);
				intent.putExtra("group_id", mGroupId);
				intent.putExtra("avatar_url", MasterMemberItem.getAvatar_url());
				intent.putExtra("notice", notice);
				intent.putExtra("nick_name", MasterMemberItem.getNick_name());
				intent.putExtra("set_notice_time", set_notice_time);
				intent.putExtra("is_master", mIsMaster);
				startActivityForResult(intent, REQUST_CODE_NOTICE);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// 只处理用户手动切换
		if (buttonView.isPressed()) {
			if (id == R.id.group_chat_forbid) {
				mForbidTalk = isChecked;
				sendDataReq(FORBID_TALK);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mDefaultMemberItems, the list the adapter was built on. Tiles carry a
		// drawable id, and members carry 0.
		int memberResId = mDefaultMemberItems.get(position).getPhotoResId();
		if (memberResId != 0) {
			if (memberResId == R.drawable.group_member_add_icon) {
				Intent intent = new Intent();
				intent.setClass(this, CommonGroupChatSelectActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("group_id", mGroupId);
				intent.putExtra("is_invite", isInvite);
				intent.putExtra("current_user_role", current_user_role);
				startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
			} else if (memberResId == R.drawable.group_member_delete_icon) {
				Intent intent = new Intent(this, CommonGroupChatDeleteMemberActivity.class);
				intent.putExtra("group_id", mGroupId);
				intent.putExtra("type", 1);
				intent.putExtra("tribe_id", mTribeId);
				intent.putExtra("is_master", mIsMaster);
				startActivityForResult(intent, REQUEST_CODE_DELETE_MEMBERS);
			}
		} else {
			mSelectedMemberUserId = String.valueOf(mDefaultMemberItems.get(position).getUser_id());
			mSelectedMemberAppKey = String.valueOf(mDefaultMemberItems.get(position).getApp_key());
			// Tapping your own avatar does nothing. Any other member triggers a friendship check
			// whose reply opens the profile.
			if (!mSelectedMemberUserId.equals(mUserId)) {
				sendDataReq(IS_FRIEND);
			}
		}
	}

	/**
	 * Makes the back arrow finish the screen, but only when the top view has no callback of its
	 * own.
	 */
	private void setTopViewBackListener() {
		CommonSettingTopView topview = (CommonSettingTopView) findViewById(R.id.custom_topview);
		if (topview != null) {
			if (topview.getCallBack() == null) {
				View view = findViewById(R.id.top_back_arrow);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		}
	}

	/**
	 * Shows the wait dialog once, builds the URL and parameters for the given type, and sends the
	 * request with a MyAjaxCallBack tagged with that type. Unknown types send nothing.
	 */
	private void sendDataReq(int type) {
		TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "mDetachedWindow = "
				+ mDetachedWindow + ", type = " + type);
		// 窗口已分离时不显示等待框
		if (!CommonDialogUtils.isShowWaitDialog()) {
			if (!mDetachedWindow) {
				CommonDialogUtils.showWaitDialog(this, "\u52a0\u8f7d\u4e2d...");
			}
		}
		String url;
		String param;
		AjaxParams params = new AjaxParams();
		switch (type) {
		case GROUP_DETAIL:
			// The detail URL ends with the tribe id, whereas the write URLs below end with
			// mGroupId from the detail reply.
			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mTribeId;
			param = "is_im_id";

			params.put(param, String.valueOf(is_im_id));

			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new MyAjaxCallBack<String>(type));
			break;
		case QUIT_FROM_GROUP:
			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/quit";
			params.put("user_id", mUserId);

			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
					+ ", params = " + params.getParamString());
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack<String>(type));
			break;
		case DISSOVE_GROUP:
			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/dismiss";
			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
					+ ", params = " + params.getParamString());
			// DELETE carries no parameters; params is only used in the log line.
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Delete(url, new MyAjaxCallBack<String>(type));
			break;
		case ADD_MEMBER_TO_GROUP:// 添加成员

			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/invite";
			// For example, ids ["12","34"] become the parameter user_ids='["12","34"]'.
			if (mSelectedAddMemberUserIds != null) {
				JSONArray jsArray = new JSONArray();
				int len = mSelectedAddMemberUserIds.size();
				for (int i = 0; i < len; i++) {
					try {
						jsArray.put(i, mSelectedAddMemberUserIds.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("user_ids", jsArray.toString());

				// The reason from the select screen is sent once and then cleared, so a later
				// invite without a reason does not reuse it.
				if (!BaseComFunc.isNull(reason)) {
					params.put("reason", reason);
					reason = "";
				}

				TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
						+ ", params = " + params.getParamString());
				CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack<String>(type));
			}
			break;
		case DELETE_MEMBER_FROM_GROUP:
			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/kick_out";
			JSONArray array = new JSONArray();
			// A single id; for example, 57 becomes user_ids="[57]".
			array.put(mSelectedDeleteMemberUserId);
			params.put("user_ids", array.toString());

			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
					+ ", params = " + params.getParamString());
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack<String>(type));
			break;
		case MESSAGE_DISTURB_AND_GROUP_NAME:
			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId;

			// "name" is only sent when a rename is pending; the alert flag is sent every time.
			if (mNewGroupName != null) {
				params.put("name", mNewGroupName);
			}

			params.put("new_message_alert", String.valueOf(mNewestIsDisturb));
			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
					+ ", params = " + params.getParamString());
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new MyAjaxCallBack<String>(type));
			break;
		case IS_FRIEND:
			url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl();

			param = "friend_id";
			params.put(param, mSelectedMemberUserId);

			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
					+ ", params = " + params.getParamString());
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new MyAjaxCallBack<String>(type));
			break;
		case FORBID_TALK:
			url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId;

			// The switch state is sent as "is_gag" in a PUT to the group URL.
			params.put("is_gag", String.valueOf(mForbidTalk));
			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url
					+ ", params = " + params.getParamString());
			CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new MyAjaxCallBack<String>(type));
			break;
		default:
			break;
		}

	}

	/**
	 * Handles every backend reply. A failed detail load closes the screen. A successful detail
	 * load rebuilds the whole screen. Other successes act per type, and other failures show the
	 * message or, for IS_FRIEND, open a non-friend profile.
	 */
	private void initData(CommonJsonResult<CommonGroupChatMemberItem> baseList, int type) {
		if (CommonDialogUtils.isShowWaitDialog()) {// 窗口已分离时不关闭等待框
			if (!mDetachedWindow) {
				CommonDialogUtils.dismissDialog();
			}
		}
		HashMap<String, String> retMap = baseList.getRetMap();

		// Any status other than "0", including a missing status_code, closes the screen when
		// loading the detail.
		if (!"0".equals(retMap.get("status_code")) && type == GROUP_DETAIL) {
			if (retMap.containsKey("show_msg")) {
				CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, retMap.get("show_msg"));
			}
			finish();
		} else if ("0".equals(retMap.get("status_code")) && type == GROUP_DETAIL) {
			mContentLayout.setVisibility(View.VISIBLE);
			mMemberItems.clear();
			mDefaultMemberItems.clear();
			mMemberItems.addAll(baseList.getList());// 获取所有成员列表
			// The first member flagged is_master wins; later ones are ignored.
			for (int i = 0; i < mMemberItems.size(); i++) {
				if (mMemberItems.get(i).isIs_master()) {
					MasterMemberItem = mMemberItems.get(i);
					break;
				}
			}
			// For example, 41 members gives 40 grid items; 12 members gives all 12 before any
			// tiles are added.
			if (mMemberItems.size() > DEFAULT_MEMBER_COUNT) {
				// 只显示默认个数成员
				for (int i = 0; i < DEFAULT_MEMBER_COUNT; i++) {
					mDefaultMemberItems.add(mMemberItems.get(i));
				}
			} else {
				mDefaultMemberItems.addAll(mMemberItems);
			}

			// Integer.parseInt throws on a non-numeric count; absent keys keep the previous
			// values.
			if (retMap.containsKey("admins_count"))
				admins_count = Integer.parseInt(retMap.get("admins_count"));

			if (retMap.containsKey("whitelist_count"))
				whitelist_count = Integer.parseInt(retMap.get("whitelist_count"));

			if (retMap.containsKey("current_user_role"))
				current_user_role = retMap.get("current_user_role");

			// is_invite is assigned again below with Boolean.parseBoolean on the same key, and
			// that later assignment is the value that stays.
			if (retMap.containsKey("is_invite"))
				isInvite = retMap.get("is_invite").equals("true") ? true : false;

			if (retMap.containsKey("notice"))
				notice = retMap.get("notice");

			if (retMap.containsKey("set_notice_time"))
				set_notice_time = retMap.get("set_notice_time");

			// 会话置顶
			if (mConversation.isTop()) {
				isTopChat = true;
				ivTopChat.setImageResource(R.drawable.msg_on);
			} else {
				isTopChat = false;
				ivTopChat.setImageResource(R.drawable.msg_off);
			}

			Intent intent = new Intent();
			// Hands the caller the member total as text; a missing "total" becomes "null".
			intent.putExtra("totalcount", String.valueOf(retMap.get("total")));
			setResult(Activity.RESULT_OK, intent);

			mGroupAllMemberText.setText("\u67e5\u770b\u5168\u90e8\u6210\u5458\uff08" + retMap.get("total") + "\uff09");

			// Master: both tiles, rename and manage shown. Admin in APP_TYPE_MIAOMI: both tiles,
			// rename and manage hidden. Anyone else, including an admin in other app types: only
			// the add tile, unless doesKLMApp, and the mute switch row hidden.
			if (isGroupMaster()) { // 是群主
				addFixedIcon();
				mDeleteGroup.setText("\u5220\u9664\u5e76\u89e3\u6563\u7fa4");
				mGroupNameLayout.setVisibility(View.VISIBLE);
				linManage.setVisibility(View.VISIBLE);
			} else if (isGroupAdmin() && (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI)) {// 是管理员
				addFixedIcon();
				mDeleteGroup.setText("\u5220\u9664\u5e76\u9000\u51fa");
				mGroupNameLayout.setVisibility(View.GONE);
				linManage.setVisibility(View.GONE);
			} else {// 是普通成员
				if (!AppInitData.getInstance().doesKLMApp()) { // 非卡乐猫应用的普通成员可以邀请成员
					mDefaultMemberItems.add(mAddMemberItem);
				}
				mDeleteGroup.setText("\u5220\u9664\u5e76\u9000\u51fa");
				mForbibChatSwitchLayout.setVisibility(View.GONE);
				mGroupNameLayout.setVisibility(View.GONE);
				linManage.setVisibility(View.GONE);
			}

			// A new adapter is built over the rebuilt list on each load, and the grid is resized
			// after the adapter is set.
			mMembersAdapter = new CommonGroupChatMembersAdapter(this, mDefaultMemberItems);
			mMemberGrid.setAdapter(mMembersAdapter);
			BaseComFunc.setGridViewHeightBasedOnChildren01(mMemberGrid);
			// Must run after mMemberItems is refilled, since it looks up the current user in that
			// list.
			judgeMessageDisturb();
			mRongClounGroupID = retMap.get("im_id");
			mGroupName = retMap.get("name");
			rqcodeUrl = retMap.get("qrcode_url");
			qrcodeComment = retMap.get("qrcode_comment");

			isInvite = Boolean.parseBoolean(retMap.get("is_invite"));
			mForbidTalk = Boolean.parseBoolean(retMap.get("is_gag"));

			mForbibChatSwitch.setChecked(mForbidTalk);
			mGroupNameView.setText(mGroupName);
			// mGroupId is set here, after the role branch; the name, manage and invite URLs depend
			// on it.
			mGroupId = retMap.get("id");
			mWhiteListName.setText("\u7981\u8a00\u767d\u540d\u5355" + "(" + whitelist_count + ")");
			mAdminName.setText("\u7ba1\u7406\u5458\u8bbe\u7f6e" + "(" + admins_count + ")");

			Gson gson = new Gson();
			// Parses the "avatar_urls" JSON text into a list; Gson returns null for a null string.
			avatar_urls = gson.fromJson(retMap.get("avatar_urls"), new TypeToken<ArrayList<String>>() {
			}.getType());

			// Runs after the role branch and can hide more rows: admin and rename for non-masters,
			// mute and whitelist for plain members.
			showItemsByRoles();

			if (!BaseComFunc.isNull(notice)) {
				txtNotice.setVisibility(View.VISIBLE);
				txtNotice.setText(notice);
				txtGongGao.setText("");
			} else {
				txtNotice.setVisibility(View.GONE);
				txtNotice.setText("");
				txtGongGao.setText("\u672a\u8bbe\u7f6e");
			}

			// Takes the first four members' avatars and ids for the cached list entry, or fewer if
			// the group is smaller.
			ArrayList<String> headPaths = new ArrayList<String>();
			for (int i = 0; i < mMemberItems.size() && i < 4; i++) {
				headPaths.add(mMemberItems.get(i).getAvatar_url());
				TConstants.printLogD(TAG, "initData", ", headPath = " + mMemberItems.get(i).getAvatar_url());
			}

			ArrayList<String> userIds = new ArrayList<String>();
			for (int i = 0; i < mMemberItems.size() && i < 4; i++) {
				userIds.add(String.valueOf(mMemberItems.get(i).getUser_id()));
				TConstants.printLogD(TAG, "initData", ", userId = " + mMemberItems.get(i).getUser_id());
			}

			// Passes the reply's raw strings to the local group cache so the group list matches
			// this detail.
			updateGroupMsg(retMap.get("id"), retMap.get("name"), retMap.get("im_id"), retMap.get("is_gag"),
					retMap.get("created_at"), retMap.get("total"), headPaths, userIds);
		} else if ("0".equals(retMap.get("status_code"))) {
			mContentLayout.setVisibility(View.VISIBLE);

			// After a successful rename PUT the label and mGroupName take the new name; a
			// disturb-only PUT changes nothing here.
			if (type == MESSAGE_DISTURB_AND_GROUP_NAME) {
				if (mNewGroupName != null) {
					// modify success
					mGroupNameView.setText(mNewGroupName);
					mGroupName = mNewGroupName;
				}
			} else if (type == ADD_MEMBER_TO_GROUP) {
				String show_msg = retMap.get("show_msg");
				if (StringUtils.isEmpty(show_msg)) {
					show_msg = "\u6dfb\u52a0\u7fa4\u6210\u5458\u6210\u529f";
				}
				CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, show_msg);
				// Reloads the detail after adding so the grid and count come from the server.
				sendDataReq(GROUP_DETAIL);
			} else if (type == DELETE_MEMBER_FROM_GROUP) {

				mCancelDeleteFriend.setVisibility(View.GONE);
				sendDataReq(GROUP_DETAIL);
			} else if (type == DISSOVE_GROUP) {
				setResult(Activity.RESULT_OK);
				finish();
			} else if (type == QUIT_FROM_GROUP) {
				Intent intent = new Intent(ACTION_QUICT_GROUP);
				sendBroadcast(intent);
				setResult(Activity.RESULT_OK);
				finish();
			} else if (type == IS_FRIEND) {
				// The id comes from String.valueOf and is never null, so only the empty check
				// matters here.
				if (mSelectedMemberUserId != null && !StringUtils.isEmpty(mSelectedMemberUserId)) {
					Intent intent = new Intent();
					intent.setClass(this, CommonMyFriendDetailActivity.class);
					intent.putExtra("friend_id", mSelectedMemberUserId);
					intent.putExtra("is_friend", true);
					intent.putExtra("app_key", mSelectedMemberAppKey);
					startActivity(intent);
				} else {
					CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u8be5\u6210\u5458\u4e0d\u5b58\u5728");
				}
			} else if (type == FORBID_TALK) {
				// The backend message is shown only when muting was turned on.
				if (mForbidTalk) {
					CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, retMap.get("show_msg"));
				}
			}
			if (CommonDialogUtils.isShowWaitDialog()) {// 窗口已分离时不关闭等待框
				if (!mDetachedWindow) {
					CommonDialogUtils.dismissDialog();
				}
			}
		} else {
			// Any non-"0" status on the friendship check is taken to mean "not a friend", and the
			// profile opens with is_friend false and no app key.
			if (type == IS_FRIEND) {
				if (mSelectedMemberUserId != null && !StringUtils.isEmpty(mSelectedMemberUserId)) {
					Intent intent = new Intent();
					intent.setClass(this, CommonMyFriendDetailActivity.class);
					intent.putExtra("friend_id", mSelectedMemberUserId);
					intent.putExtra("is_friend", false);
					startActivity(intent);
				} else {
					CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, "\u8be5\u6210\u5458\u4e0d\u5b58\u5728");
				}
			} else {
				if (retMap.containsKey("show_msg"))
					CommonDialogShow.showMessage(CommonGroupChatDetailActivity.this, retMap.get("show_msg"));
				if (type == FORBID_TALK) {
					// Restores the switch after the backend rejects the change.
					rollbackForbidTalk();
				}
			}
		}
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}

	/** The server did not take the mute switch: it goes back to its state before the tap. */
	private void rollbackForbidTalk() {
		// Flips the flag back and sets the switch programmatically; the switch is not pressed, so
		// onCheckedChanged sends nothing.
		mForbidTalk = !mForbidTalk;
		mForbibChatSwitch.setChecked(mForbidTalk);
	}

	/**
	 * Network-failure path: closes the wait dialog unless detached, shows a toast and posts
	 * MESSAGE_REQUSET_NETWORK_ERROR to mFailedHandler.
	 */
	public void requestError() {
		if (CommonDialogUtils.isShowWaitDialog()) {// 窗口已分离时不关闭等待框
			if (!mDetachedWindow) {
				CommonDialogUtils.dismissDialog();
			}
		}
		CommonDialogShow.showMessage(getApplicationContext(), "\u8bf7\u6c42\u5931\u8d25");
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);

	}

	/**
	 * Appends the add tile and then the delete tile; onItemClick finds them by drawable id, not by
	 * position.
	 */
	private void addFixedIcon() {
		mDefaultMemberItems.add(mAddMemberItem);
		mDefaultMemberItems.add(mDeleteMemberItem);
	}

	/**
	 * Finds the current user in the full member list and copies their alert flag to the field and
	 * the icon. A parse failure is logged and the scan goes on. If the user is not found, the
	 * previous flag and icon remain.
	 */
	private void judgeMessageDisturb() {
		Iterator<CommonGroupChatMemberItem> it = mMemberItems.iterator();
		while (it.hasNext()) {
			CommonGroupChatMemberItem item = it.next();
			int ids = item.getUser_id();
			try {
				if (!StringUtils.isEmpty(mUserId) && Integer.parseInt(mUserId) == ids) {
					mNewestIsDisturb = item.isNew_message_alert();

					if (mNewestIsDisturb) {
						ivNoDisturb.setImageResource(R.drawable.msg_on);
					} else {
						ivNoDisturb.setImageResource(R.drawable.msg_off);
					}

					break;
				}
			} catch (Exception e) {
				TConstants.printLogD(TAG, "judgeMessageDisturb", "exception = " + e.getMessage());
			}
		}
	}

	/**
	 * Cached results of isGroupMaster and isGroupAdmin; onClick reads the fields, so they only
	 * change when those methods run.
	 */
	private boolean mIsMaster = false;

	private boolean mIsAdmin = false;

	/**
	 * Hides the admin and rename rows for non-masters, and the mute and whitelist rows for users
	 * who are neither master nor admin.
	 */
	private void showItemsByRoles() {

		if (isGroupMaster()) {
			mAdminLayout.setVisibility(View.VISIBLE);
			mGroupNameLayout.setVisibility(View.VISIBLE);
		} else {
			mAdminLayout.setVisibility(View.GONE);
			mGroupNameLayout.setVisibility(View.GONE);
		}
		if (!isGroupMaster() && !isGroupAdmin()) { // 都不是
			mForbibChatSwitchLayout.setVisibility(View.GONE);
			mWhiteListLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Updates mIsMaster as a side effect. An empty or null role, or any value but "master", gives
	 * false.
	 */
	private boolean isGroupMaster() {
		if (TextUtils.isEmpty(current_user_role)) {
			mIsMaster = false;
		} else if (current_user_role.equals(TYPE_ROLE_MASTER)) {
			mIsMaster = true;
		} else {
			mIsMaster = false;
		}
		return mIsMaster;
	}

	/**
	 * Updates mIsAdmin in the same way; only "admin" gives true.
	 */
	private boolean isGroupAdmin() {
		if (TextUtils.isEmpty(current_user_role)) {
			mIsAdmin = false;
		} else if (current_user_role.equals(TYPE_ROLE_ADMIN)) {
			mIsAdmin = true;
		} else {
			mIsAdmin = false;
		}
		return mIsAdmin;
	}

	/**
	 * The type passed in is how initData and onFailure know which request the reply belongs to.
	 */
	private class MyAjaxCallBack<T> extends AjaxCallBack<T> {
		int type;

		public MyAjaxCallBack(int type) {
			this.type = type;
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(T t) {
			// A null or empty body is dropped without calling initData.
			if (t != null) {
				String jsonStr = t.toString();
				TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onSuccess", "jsonStr = "
						+ jsonStr);
				if (!StringUtils.isEmpty(jsonStr)) {
					initData(CommonGroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr), type);
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
			// For the mute request the switch is rolled back before the shared error handling
			// runs.
			if (type == FORBID_TALK) {
				rollbackForbidTalk();
			}
			requestError();
		}
	}

	@Override
	public void deleteMemeber(int userId, int position) {
		mSelectedDeleteMemberUserId = userId;
		mSelectedDeleteMemberPosition = position;
		sendDataReq(DELETE_MEMBER_FROM_GROUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Reads the picked ids, the picked member objects and an optional reason. Only a non-empty
		// id list sends the invite.
		if (requestCode == REQUEST_CODE_ADD_MEMBERS && data != null && resultCode == Activity.RESULT_OK) {// 添加成员

			mSelectedAddMemberUserIds = data.getStringArrayListExtra("members");
			mSelectedAddMembers = data.getParcelableArrayListExtra("selected_memebers");
			int length = mSelectedAddMemberUserIds != null ? mSelectedAddMemberUserIds.size() : 0;
			reason = data.getStringExtra("reason");
			TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onActivityResult",
					"mSelectedAddMemberUserIds = " + mSelectedAddMemberUserIds + ", mMemberItems = " + mMemberItems
							+ ", selected memeber's length= " + length);
			if (mSelectedAddMemberUserIds != null && mSelectedAddMemberUserIds.size() > 0) {
				// 添加至项目后台服务器
				sendDataReq(ADD_MEMBER_TO_GROUP);
			} else {
				CommonDialogShow.showMessage(this, "\u9009\u62e9\u5217\u8868\u4e3a\u7a7a");
			}
		} else if (requestCode == REQUEST_CODE_MODIFY_GROUP_NAME && data != null && resultCode == Activity.RESULT_OK) {
			// A null name leaves everything as it was; a non-null name sends the rename PUT.
			mNewGroupName = data.getStringExtra("group_name");
			if (mNewGroupName != null) {
				sendDataReq(MESSAGE_DISTURB_AND_GROUP_NAME);
			}
		} else if (requestCode == REQUEST_CODE_DELETE_MEMBERS && resultCode == Activity.RESULT_OK) {
			// The delete screen did the removal, so only a detail reload is needed.
			sendDataReq(GROUP_DETAIL);
		} else if (requestCode == ACTIVITY_BACK_FOR_ADMIN && resultCode == Activity.RESULT_OK) {
			// data is read without a null check. A missing "size" keeps the old count, and the
			// detail is reloaded afterwards.
			admins_count = data.getIntExtra("size", admins_count);
			mAdminName.setText("\u7ba1\u7406\u5458\u8bbe\u7f6e" + "(" + admins_count + ")");
			sendDataReq(GROUP_DETAIL);
		} else if (requestCode == ACTIVITY_BACK_FOR_WHITELIIST && resultCode == Activity.RESULT_OK) {
			// The whitelist result only updates the label; no reload follows.
			whitelist_count = data.getIntExtra("size", whitelist_count);
			mWhiteListName.setText("\u7981\u8a00\u767d\u540d\u5355" + "(" + whitelist_count + ")");
		} else if (requestCode == REQUST_CODE_INVITE && resultCode == Activity.RESULT_OK) {
			isInvite = data.getBooleanExtra("is_invite", isInvite);
		} else if (requestCode == REQUST_CODE_NOTICE && resultCode == Activity.RESULT_OK) {
			// The notice text and time are both taken from the edit result, and the two notice
			// labels are toggled the same way initData toggles them.
			notice = data.getStringExtra("notice");
			set_notice_time = data.getStringExtra("set_notice_time");

			if (!BaseComFunc.isNull(notice)) {
				txtNotice.setVisibility(View.VISIBLE);
				txtNotice.setText(notice);
				txtGongGao.setText("");
			} else {
				txtNotice.setVisibility(View.GONE);
				txtNotice.setText("");
				txtGongGao.setText("\u672a\u8bbe\u7f6e");
			}

		}
	}

	@Override
	public void onDetachedFromWindow() {
		// While this is true, sendDataReq, initData and requestError leave the wait dialog alone.
		mDetachedWindow = true;
	}

	@Override
	public void onAttachedToWindow() {
		mDetachedWindow = false;
		super.onAttachedToWindow();
	}

	/**
	 * Builds a group list item from the detail reply and updates ChatMsgConstants' name for the IM
	 * id on the calling thread. The item is then saved through SellerDao on a new background
	 * thread.
	 */
	public void updateGroupMsg(String id, String name, String imid, String is_gag, String createAt, String totalcount,
			ArrayList<String> headpaths, ArrayList<String> userids) {

		final CommonGroupChatListItem item = new CommonGroupChatListItem();
		item.setId(id);
		item.setName(name);
		item.setIm_id(imid);
		// Only the exact text "true" counts as muted.
		item.setIs_gag("true".equals(is_gag) ? true : false);
		item.setCreated_at(createAt);
		item.setMembers_count(totalcount);
		// The update time is the current time in milliseconds, as text.
		item.setUpdate_time(String.valueOf(System.currentTimeMillis()));
		if (headpaths != null && headpaths.size() > 0) {
			item.setAvatar_urls(headpaths);
		}
		if (userids != null && userids.size() > 0) {
			item.setUser_ids(userids);
		}

		ChatMsgConstants.getInstants().updateGroupData(item.getIm_id(), item.getName());

		new Thread() {
			@Override
			public void run() {
				SellerDao.allUpdateAndInsertGroup(item, CommonGroupChatDetailActivity.this);
			}
		}.start();
	}

	/**
	 * Listens for "CHAT_GAG" (a mute change made elsewhere) and a remark-change action.
	 */
	private void registerBoradcastReceiver() {
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CHAT_GAG");
		myIntentFilter.addAction("com.dorberix.cn.action.MODIFY_REMARK");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void removeBoradcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("CHAT_GAG")) {
				// Sets the switch programmatically, so no FORBID_TALK request follows.
				mForbidTalk = intent.getBooleanExtra("isGag", false);
				mForbibChatSwitch.setChecked(mForbidTalk);
			} else if (action.equals("com.dorberix.cn.action.MODIFY_REMARK")) {
				// A remark change reloads the detail so member names refresh.
				sendDataReq(GROUP_DETAIL);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeBoradcastReceiver();
	}

	/**
	 * Turns each picked member's IM id and app key into an SDK contact; members with no contact
	 * profile are left out.
	 */
	private List<IYWContact> getAddMemberContacts() {
		List<IYWContact> users = new ArrayList<IYWContact>();
		for (int i = 0; i < mSelectedAddMembers.size(); i++) {
			String imId = mSelectedAddMembers.get(i).getIm_id();
			String appKey = mSelectedAddMembers.get(i).getApp_key();
			IYWContact contact = IMUtility.getContactProfileInfo(mIMKit.getUserContext(), imId, appKey);
			TConstants.printLogD(TAG, "getAddMemberContacts", "imId = " + imId + ", appKey = " + appKey + ", contact = " + contact);
			if (contact != null) {
				users.add(contact);
			}
		}
		return users;
	}

	/**
	 * Invites the picked contacts through the SDK and, on success, pulls the member list again;
	 * errors are only logged.
	 */
	private void addMembersToBaichuanServer() {
		mTribeService.inviteMembers(mTribeId, getAddMemberContacts(), new IWxCallback() {

			@Override
			public void onSuccess(Object... objects) {
				TConstants.printLogD(TAG, "addMembersToBaichuanServer -> onSuccess", "");
				syncGroupMembersFromBaichuanServer();
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String error) {
				TConstants.printLogD(TAG, "addMembersToBaichuanServer -> onError", "error = " + error);
			}
		});
	}

	/**
	 * 从百川服务器获取最新群成员
	 */
	private void syncGroupMembersFromBaichuanServer() {
		// On success, result[0] is cast to ArrayList to log its size.
		mTribeService.getMembersFromServer(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				TConstants.printLogD(TAG, "syncGroupMembersFromBaichuanServer -> after add/delete member, getMembersFromServer success!", "obejcts's size = " + ((ArrayList) result[0]).size());
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int errCode, String description) {
				TConstants.printLogD(TAG, "syncGroupMembersFromBaichuanServer -> getMembersFromServer onError!", "error = " + description);
			}
		}, mTribeId);
	}

	/**
	 * Set from the add-members result and consumed once by ADD_MEMBER_TO_GROUP.
	 */
	String reason = "";

	/**
	 * Tells a non-master that only the named master can edit the notice. The single list item has
	 * an empty handler; tapping a list item closes the dialog.
	 */
	private void ShowNoticeDiago() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u53ea\u6709\u7fa4\u4e3b\u201c" + MasterMemberItem.getNick_name() + "\u201d\u624d\u80fd\u4fee\u6539\u7fa4\u516c\u544a");
		String[] items = { "\u77e5\u9053\u4e86" };
		builder.setNegativeButton(null, null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}

	/**
	 * Set in LoadFram from the IM kit; used for clearing history, pinning and reading the pinned
	 * state.
	 */
	private IYWConversationService mConversationService;
	private YWConversation mConversation;

}
