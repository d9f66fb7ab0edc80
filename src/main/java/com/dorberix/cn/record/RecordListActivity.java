/*
 * Shows the current user's records from a local database in a list, opens one on tap, and offers
 * pin, upload and delete through a long-press context menu. LoadFram reads the intent extras and
 * builds the adapter first, because InitView hands mAdapter to the list view and fills the list.
 * In select mode one record can be ticked and sent. initRecordItem loads its items, shareRecord
 * resets the counters, and sendSingleRecordMsg sends one item per index; the handler moves to the
 * next index on each SHARE_CON message until all items are sent, then finishes. Uploads bind
 * RecordAliyunUploadService, and mHavedBindServiceFlat records whether that binding is live.
 */
package com.dorberix.cn.record;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.RecordAliyunUploadService;
import com.dorberix.cn.aliyunupload.RecordAliyunUploadService.Callback;
import com.dorberix.cn.aliyunupload.RecordAliyunUploadService.MyBinder;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.record.RecordListAdapter.SelectCallback;
import com.dorberix.cn.record.share_record.RecordShareMainActivity;
import com.dorberix.cn.record.share_record.SendMsgUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatSelectActivity;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;

/**
 * 课件列表
 *
 */
public class RecordListActivity extends CommonBaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener, SelectCallback{

	/**
	 * Rows shown by the list, with pinned rows first and then unpinned ones. LoadFram hands this
	 * same instance to the adapter, so updateRecordList clears and refills it in place instead of
	 * replacing it.
	 */
	private ArrayList<RecordListItem> mItems = new ArrayList<RecordListItem>();

	/**
	 * Records ticked in select mode. select keeps this to at most one entry, and
	 * sendSingleRecordMsg reads entry 0 for the sender's icon and nick name.
	 */
	private  ArrayList<RecordListItem> mSelectedItems = new ArrayList<RecordListItem>();

	/**
	 * Values of the "type" extra. TYPE_RECORD_SELECT turns on the adapter's selectors and the send
	 * button in InitView.
	 */
	public static final int TYPE_RECORD_LIST = 1;
	public static final int TYPE_RECORD_SELECT = 2;

	/**
	 * Item ids matched by onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_TOP = 1;
	private static final int CONTEXT_MENU_SHARE = 2;
	private static final int CONTEXT_MENU_DELETE = 3;
	private static final int CONTEXT_MENU_UPLOAD = 4;

	/**
	 * Message code the handler treats as "one item sent"; it advances the share to the next index.
	 */
	private static final int SHARE_CON = 10;
	private static final int RE_SEND = 11;

	/**
	 * ADD results always refresh the list, while VIEW results refresh it only on RESULT_OK.
	 */
	private static final int REQUEST_CODE_ADD_RECORD = 0x01;
	private static final int REQUEST_CODE_VIEW_RECORD = 0x02;

	private ListView mRecordListView;
	private LinearLayout mAddRecordBut;
	private ImageView mAddRecordIV;

	private RecordListAdapter mAdapter;

	/**
	 * Taken from the "is_recording" extra. When true, sent text and voice messages are collected
	 * in mRecordMessages, and the result is set to RESULT_OK when the share ends.
	 */
	private boolean mIsRecording = false;

	//消息缓存
	private static ArrayList<YWMessage> mRecordMessages = null;

	/**
	 * Last message returned by a text or voice send; it is kept only long enough to be added to
	 * the cache.
	 */
	private YWMessage mRecordMessage;

	private String mUserId;
	/**
	 * Highest top_value among pinned rows, read from the first pinned row because that query sorts
	 * descending. Pinning writes the value plus one, so the newest pin sorts first. For example,
	 * with pinned values 3 and 1 this holds 3, and the next pin writes 4. With no pinned rows it
	 * keeps its previous value, initially 0, so the first pin writes 1.
	 */
	private int mCurrentMaxTopValue;

	private RecordAliyunUploadService mRecordAliyunUploadService;

	/**
	 * True from onServiceConnected until the service is unbound on success, error or destroy.
	 */
	private boolean mHavedBindServiceFlat;
	/**
	 * Set on long press and read by every context menu action.
	 */
	private int mSelectdRecordListId;
	private int mSelectdRecordPosition;
	/**
	 * Row id of the record whose upload was started, read by the upload callback.
	 */
	private int mUploadRecordListId;

	private CommonSettingTopView mTopView;
	private int mType;

	private RelativeLayout mEmptyTipLayout;
	private RelativeLayout mGuideLayout;

	private TextView noDataHint;

	/**
	 * 发送课件
	 */
	protected int id;
	/**
	 * These are reset to defaults in initRecordItem before each share.
	 */
	private boolean isBeiTi;
	private boolean jieSan;
	private boolean notInGroup;
	private String qunName;
	//课件条目内容
	private ArrayList<RecordItem> recordItems;
	/**是否正在分享课件*/
	private boolean shareing;
	/**
	 * shareNum is the index of the item being sent, shareAllNum is the item count, and canSend
	 * must be true for sendSingleRecordMsg to send anything.
	 */
	private int shareNum;
	private int shareAllNum;
	private boolean canSend;
	/**分享类型*/
	private int shareType;
	/**TalkID或 接收方的ImId*/
	private String talkId;
	/**自定义消息标记*/
	private String extra;
	private String title;

	/**
	 * Turns the selection into record id strings, loads their content items from the database and
	 * starts the share. With nothing selected, it only dismisses any wait dialog.
	 */
	public void initRecordItem(){
		recordItems = new ArrayList<RecordItem>();
		String[] recordIds = new String[mSelectedItems.size()];
		for(int i=0;i<mSelectedItems.size();i++){
			recordIds[i]=""+mSelectedItems.get(i).getRecordListId();
		}
		// The send button already checks that the selection is not empty, so this branch only
		// covers other callers.
		if(mSelectedItems.size()==0)
		{
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
		}
		else {
			recordItems.addAll(OperateRecordMessageToDB.getRecordForId(RecordListActivity.this, recordIds));
			for(RecordItem ritem:recordItems){
				TConstants.printTag("课件内容："+ritem.toString());
			}
			//发送类型
			isBeiTi = false;
			jieSan = false;
			qunName = "";
			notInGroup = false;
			shareRecord();
		}
	}

	/**
	 * A null or empty item list shows a message and closes the wait dialog. Otherwise it shows the
	 * wait dialog, marks sharing as in progress and sends the item at index 0.
	 */
	public void shareRecord(){
		TConstants.printTag("发送课件开始》》");
		if (recordItems==null) {
			DialogShow.showMessage(this, "课件无内容");
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
		}else {
			if (recordItems.size()==0) {
				DialogShow.showMessage(this, "课件无内容");
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}else {
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "分享中...");
				}
				shareing =true;
				shareNum = 0;
				shareAllNum = recordItems.size();
				TConstants.printTag("分享总数："+shareAllNum);
				canSend = true;
				// Only the first item is sent here; each later index is sent from the handler
				// after a SHARE_CON message.
				sendSingleRecordMsg(shareNum);
			}
		}
	}

	/**分享单条课件*/
	public void sendSingleRecordMsg(int index){
		// An empty selection sends nothing and leaves the counters unchanged.
		if(mSelectedItems.size()==0){
		}else {
			RecordListItem rsi = mSelectedItems.get(0);
			String faceImg = rsi.getIcon();
			String nickName = rsi.getRecordNickName();
			// The loop walks every item but sends only the one at the requested index, and only
			// while canSend is true. For example, index 1 of [text, image, voice] sends the image.
			// A content type other than these three sends nothing for that index.
			for(int j=0;j<recordItems.size();j++){
				RecordItem item = recordItems.get(j);
				if(index==j&&canSend){
					if("text".equals(item.getContentType())){
						sendText(item, shareType, extra, talkId, title, faceImg, nickName);
					}else if("image".equals(item.getContentType())){
						sendImg(item, shareType, extra, talkId, title, faceImg, nickName);
					}else if("voice".equals(item.getContentType())){
						sendVoice(item, shareType, extra, talkId, title, faceImg, nickName);
					}
				}
			}
		}
	}

	/**
	 * An empty imid only shows a prompt. Otherwise the send reads the shareType, talkId and title
	 * fields, which hold the same values sendSingleRecordMsg passes in as arguments.
	 */
	public void sendText(RecordItem item,int type,String extra,String imid,String name,String faceImg,String nickName){
		if(StringUtils.isEmpty(imid)){
			DialogShow.showMessage(this, "请注册imid");
		}else {
			mRecordMessage = SendMsgUtil.getInstants(this).sendYWTextMsg(item, shareType, extra, talkId, title, faceImg, nickName);
			// A message is cached only in recording mode and only when the send returned one.
			if (mIsRecording && mRecordMessages != null && mRecordMessage != null) {
				mRecordMessages.add(mRecordMessage);
			}
		}
	}

	public void sendVoice(RecordItem item,int type,String extra,String imid,String name,String faceImg,String nickName){
		if(StringUtils.isEmpty(imid)){
			DialogShow.showMessage(this, "请注册imid");
		}else {
			mRecordMessage = SendMsgUtil.getInstants(this).sendVoice(item, type, extra, imid, name, faceImg, nickName);
			if (mIsRecording && mRecordMessages != null && mRecordMessage != null) {
				mRecordMessages.add(mRecordMessage);
			}
		}
	}

	public void sendImg(RecordItem item,int type,String extra,String imid,String name,String faceImg,String nickName){
		if(StringUtils.isEmpty(imid)){
			DialogShow.showMessage(this, "请注册imid");
		}else {
			SendMsgUtil.getInstants(this).sendPic(item,type,extra,imid,name,faceImg,nickName);
		}
	}

	@Override
	protected void onFaildedLayoutOnClick() {


	}

	@Override
	protected void InitView() {
		mTopView = (CommonSettingTopView) findViewById(R.id.recordTopView);
		mRecordListView = (ListView) findViewById(R.id.record_chat_list);

		mAddRecordBut = (LinearLayout) findViewById(R.id.right_image_layout);
		// The add button stays hidden in both modes; the select branch below hides it again.
		mAddRecordBut.setVisibility(View.GONE);

		mAddRecordIV = (ImageView) findViewById(R.id.right_image);

		mGuideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
		mEmptyTipLayout = (RelativeLayout) findViewById(R.id.all_no_data_layout);

		noDataHint = (TextView)findViewById(R.id.no_data_str);
		noDataHint.setText("暂无课件");

		String title = getIntent().getStringExtra("title");

		mTopView.setTitleStr(title);
		mAddRecordIV.setImageResource(R.drawable.add_chat_record);


		mAddRecordBut.setOnClickListener(this);
		mGuideLayout.setOnClickListener(this);

		mRecordListView.setAdapter(mAdapter);
		mRecordListView.setOnItemClickListener(this);
		mRecordListView.setOnItemLongClickListener(this);

		// Registering the list makes a long press open the menu built in onCreateContextMenu,
		// after onItemLongClick has stored the row.
		registerForContextMenu(mRecordListView);



		SharedPreferences sharePreference = getSharedPreferences("dorberix_100", MODE_PRIVATE);
		// The first-start flag defaults to true when the key is absent.
		isFirstStart = sharePreference.getBoolean(KEY_FIRST_START_APP, true);

		mType = getIntent().getIntExtra("type", TYPE_RECORD_LIST);

		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

		// The list is filled before select mode is set up, so the adapter already holds rows when
		// the selectors are enabled.
		updateRecordList();

		//设置选择器
		if (mType == TYPE_RECORD_SELECT) {
			mAdapter.setShowSelect(true);
			mAdapter.setSelectCallback(this);

			mAddRecordBut.setVisibility(View.GONE);

			KLMEduSohoIconButton sendBut = (KLMEduSohoIconButton) mTopView.findViewById(R.id.top_right_text);

			sendBut.setText("发送");
			sendBut.setVisibility(View.VISIBLE);

			sendBut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sending starts only with a selection; otherwise the user is prompted to
					// choose a record.
					if (mSelectedItems.size() > 0) {
						initRecordItem();

					} else {
						DialogShow.showMessage(RecordListActivity.this, "请选择课件");
					}
				}
			});
		}
		for(RecordListItem item:mItems){
			TConstants.printTag("课件内容："+item.toString());
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_record_chat_list_layout);

		shareType = getIntent().getIntExtra("chat_type", 1);
		extra = getIntent().getStringExtra("extra");
		talkId = getIntent().getStringExtra("talk_id");
		title = getIntent().getStringExtra("title");
		setTopViewBackListener();
		mAdapter = new RecordListAdapter(this, mItems);

		mIsRecording = getIntent().getBooleanExtra("is_recording", false);
		if (mIsRecording) {
			// mRecordMessages is static, so a new list replaces any list left by an earlier
			// instance.
			mRecordMessages = new ArrayList<YWMessage>();
		}


	}

	@Override
	public int getLayoutId() {
		// Returns 0; the layout is set in LoadFram through setContentView.
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unbinds if an upload is still bound, so the service connection does not outlive the
		// activity.
		if (mHavedBindServiceFlat) {
			unbindService(mServiceConnection);
			mHavedBindServiceFlat = false;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image_layout:
			Intent intent = new Intent();
			intent.setClass(this, SelectRecordedMemberActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_RECORD);
			break;

		case R.id.guide_layout:
			mGuideLayout.setVisibility(View.GONE);
			if (mItems != null && mItems.size() == 0) {
				mEmptyTipLayout.setVisibility(View.VISIBLE);
			}
			SharePreferenceDataUtil.setSharedBooleanData(this, KEY_FIRST_START_APP, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Makes the back arrow finish the activity, but only when the top view has no callback of its
	 * own.
	 */
	private void setTopViewBackListener() {
		CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.recordTopView);
		if (topView != null) {
			if (topView.getCallBack() == null) {
				View backImage = findViewById(R.id.top_back_arrow);
				if (backImage != null) {
					backImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}

			}
		}
	}

	private static final String KEY_FIRST_START_APP = "first_start_app";
	private boolean isFirstStart;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectdRecordListId = mItems.get(position).getRecordListId();
		mSelectdRecordPosition = position;

		TConstants.printLogD(RecordListActivity.class.getSimpleName(), "onItemLongClick", "mSelectdRecordListId = " + mSelectdRecordListId);

		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.add(0,
				CONTEXT_MENU_TOP, 	// MenuItem#getItemId
				0, 					// order
				"置顶"			// title
				);

		menu.add(0,
				CONTEXT_MENU_UPLOAD, 	// MenuItem#getItemId
				0, 					// order
				"上传"			// title
				);

		menu.add(0,
				CONTEXT_MENU_DELETE, 	// MenuItem#getItemId
				0, 					// order
				"删除"			// title
				);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_MENU_TOP: {
			ContentValues values = new ContentValues();
			TConstants.printLogD(RecordListActivity.class.getSimpleName(), "onContextItemSelected", "mCurrentMaxTopValue = " + mCurrentMaxTopValue);
			// Pre-increment stores the new maximum in the field and writes it, so pins made one
			// after another get 4, 5, 6 and so on.
			values.put("top_value", ++mCurrentMaxTopValue);

			String where = "_id = " + mSelectdRecordListId;
			OperateRecordMessageToDB.updateRecordContent(this, values, where);

			updateRecordList();

			break;
		}

		// Uses the position stored on long press, so the row is the one that was pressed at that
		// time.
		case CONTEXT_MENU_SHARE: {
			Intent intent = new Intent();
			intent.setClass(this, RecordShareMainActivity.class);
			intent.putExtra("recored_user_id", mItems.get(mSelectdRecordPosition).getRecordedUserId());
			intent.putExtra("record_id", String.valueOf(mSelectdRecordListId));
			intent.putExtra("nick_name", mItems.get(mSelectdRecordPosition).getRecordNickName());
			intent.putExtra("face_img", mItems.get(mSelectdRecordPosition).getIcon());
			intent.putExtra("im_id", mItems.get(mSelectdRecordPosition).getRecordedImId());
			startActivity(intent);

			break;
		}

		case CONTEXT_MENU_UPLOAD: {
			// The flag is only logged; the upload goes ahead whatever its value.
			String uploadFlag = OperateRecordMessageToDB.getRecordUploadFlagForId(this, String.valueOf(mSelectdRecordListId));
			TConstants.printLogD(RecordListActivity.class.getSimpleName(), "onContextItemSelected", "uploadFlag = " + uploadFlag);
			DialogShow.dialogShow(this, "提示", "确认上传吗？", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					// Only one upload binding is allowed at a time; confirming again while bound
					// only shows a notice.
					if (mHavedBindServiceFlat) {
						DialogShow.showMessage(RecordListActivity.this, "上传中, 无需重复上传");
						return true;
					}

					// Copies the id because a later long press can overwrite mSelectdRecordListId
					// before the upload callback runs.
					mUploadRecordListId = mSelectdRecordListId;
					Intent intent = new Intent(RecordListActivity.this, RecordAliyunUploadService.class);
					intent.putExtra("record_id", String.valueOf(mSelectdRecordListId));
					intent.putExtra("record_name", mItems.get(mSelectdRecordPosition).getName());
					intent.putExtra("record_time", mItems.get(mSelectdRecordPosition).getCreated_time());
					// BIND_AUTO_CREATE creates the service if needed; the wait dialog and bound
					// flag are set in onServiceConnected.
					RecordListActivity.this.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

					return true;
				}
			});

			break;
		}

		case CONTEXT_MENU_DELETE:

			DialogShow.dialogShow(this, "提示", "是否确认删除", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					// Deletes by the id stored on long press, then reloads both queries so
					// positions match the database again.
					OperateRecordMessageToDB.deleteRecordItem(RecordListActivity.this, String.valueOf(mSelectdRecordListId));
					updateRecordList();
					return false;
				}
			});

			break;

		default:
			break;
		}
		// Every menu choice also falls through to the superclass handler.
		return super.onContextItemSelected(item);
	}

	/**
	 * 更新课件列表
	 *
	 */
	private void updateRecordList() {
		mItems.clear();

		// mUserId is concatenated into the SQL text without quotes.
		String where = "my_user_id = " + mUserId + " and top_value > 0";
		String orderBy = "top_value desc";

		mItems.addAll(OperateRecordMessageToDB.getRecordList(this, where, orderBy));

		if (mItems.size() > 0) {
			// The first pinned row holds the largest top_value because of the descending order.
			mCurrentMaxTopValue = mItems.get(0).getRecordTopValue();
		}

		where = "my_user_id = " + mUserId + " and top_value = 0";
		orderBy = "created_time desc";

		mItems.addAll(OperateRecordMessageToDB.getRecordList(this, where, orderBy));

		mAdapter.notifyDataSetChanged();

		// The empty tip is shown or hidden after each reload to match the row count.
		if (mItems.size() == 0) {
			mEmptyTipLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyTipLayout.setVisibility(View.GONE);
		}

		LogUtil.getInstants(this).writePageLog(this.getClass().toString() + "-> updateRecordList", 3);
	}

	/**
	 * 只更新当前选择的课件
	 *
	 * @param itemPosition
	 */
	private void updateItemselectStatus(int itemPosition, boolean select) {
		// Only a row that is on screen is redrawn. getChildAt counts from the first visible row;
		// for example, with first at 10, position 12 is child 2. Rows off screen pick up their
		// state from setSelect when the adapter next draws them.
		int first = mRecordListView.getFirstVisiblePosition();
		int end = mRecordListView.getLastVisiblePosition();

		TConstants.printLogD(CommonGroupChatSelectActivity.class.getSimpleName(), "updateItemselectStatus", "position = " + itemPosition + ", firstVisiblePosition = " + first + ", lastVisiblePosition = " + end);

		if(itemPosition < first || itemPosition > end) {

			return;

		} else {
			//获取指定位置view对象
			View view = mRecordListView.getChildAt(itemPosition - first);

			Object obj = view.getTag();
			// The tag is checked before the cast, so a view without a ViewHolder is left
			// unchanged.
			if(obj instanceof RecordListAdapter.ViewHolder) {

				RecordListAdapter.ViewHolder holder = (RecordListAdapter.ViewHolder) view.getTag();

				TConstants.printLogD(CommonGroupChatSelectActivity.class.getSimpleName(), "updateItemselectStatus", "view.getTag() = " + view.getTag() + ", select = " + select);

				if(select) {
					holder.recordItemSelectImg.setBackgroundResource(R.drawable.maoyou_select);
				} else {
					holder.recordItemSelectImg.setBackgroundResource(R.drawable.maoyou_no_select);
				}
			}
		}
	}

	@Override
	public void select(int position) {
		if (mSelectedItems.size() >= 1) {
			DialogShow.showMessage(RecordListActivity.this, "一次只能分享一个课件");
		} else {
			// The contains check keeps the same row from being added twice.
			if (!mSelectedItems.contains(mItems.get(position))) {
				mSelectedItems.add(mItems.get(position));
			}

			mItems.get(position).setSelect(true);
			// Hands the updated list back to the adapter so the row's selected flag is kept for
			// views that are redrawn later.
			mAdapter.setList(mItems);

			updateItemselectStatus(position, true);

			TConstants.printLogD(RecordListActivity.class.getSimpleName(), "select", "mSelectedItems's sise = " + mSelectedItems.size());
		}
	}

	@Override
	public void noSelect(int position) {
		if (mSelectedItems.contains(mItems.get(position))) {
			mSelectedItems.remove(mItems.get(position));
		}
		mItems.get(position).setSelect(false);
		mAdapter.setList(mItems);

		updateItemselectStatus(position, false);

		TConstants.printLogD(RecordListActivity.class.getSimpleName(), "noSelect", "mSelectedItems's sise = " + mSelectedItems.size());
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Records may have been added, so the list is reloaded whatever the result code.
		if (REQUEST_CODE_ADD_RECORD == requestCode) {
			updateRecordList();
		}

		if (REQUEST_CODE_VIEW_RECORD == requestCode && resultCode == RESULT_OK) {
			updateRecordList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		Intent intent = new Intent(this, ShowRecordActivity.class);
		intent.putExtra("record_id", ""+mItems.get(pos).getRecordListId());
		intent.putExtra("record_name", mItems.get(pos).getName());
		intent.putExtra("record_time", mItems.get(pos).getCreated_time());
		intent.putExtra("user_id", mItems.get(pos).getRecordedUserId());
		intent.putExtra("nick_name", mItems.get(pos).getRecordNickName());
		intent.putExtra("face_img", mItems.get(pos).getIcon());
		intent.putExtra("im_id", mItems.get(pos).getRecordedImId());
		startActivityForResult(intent, REQUEST_CODE_VIEW_RECORD);
	}

	/**
	 * Handles the upload binding. On connect it shows the wait dialog, keeps the service, sets the
	 * bound flag and installs the result callback.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(RecordListActivity.this, "上传中...");
			}

			mRecordAliyunUploadService = ((MyBinder)service).getService();
			mHavedBindServiceFlat = true;

			mRecordAliyunUploadService.setCallback(new Callback() {

				@Override
				public void onSuccess(String msg) {
					// On success it closes the dialog, shows the service's message and unbinds,
					// then marks the started record's row as uploaded.
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}

					DialogShow.showMessage(RecordListActivity.this, msg);

					if (mHavedBindServiceFlat) {
						RecordListActivity.this.unbindService(mServiceConnection);
						mHavedBindServiceFlat = false;
					}

					ContentValues values = new ContentValues();
					TConstants.printLogD(RecordListActivity.class.getSimpleName(), "onSuccess", "");
					values.put("upload_flag", true);

					// The row id is read when upload succeeds. It is the record whose upload was
					// started.
					String where = "_id = " + mUploadRecordListId;
					OperateRecordMessageToDB.updateRecordContent(RecordListActivity.this, values, where);
				}

				@Override
				public void onError(final String msg) {
					// A null or empty error message does nothing, so the wait dialog and the
					// binding are left as they are.
					if (msg != null && !StringUtils.isEmpty(msg)) {
						// The dialog and unbind go through runOnUiThread; the service calls back on
						// the main thread, so they run at once.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}

								DialogShow.showMessage(RecordListActivity.this, msg);
								if (mHavedBindServiceFlat) {
									RecordListActivity.this.unbindService(mServiceConnection);
									mHavedBindServiceFlat = false;
								}
							}
						});
					}
				}
			});
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each SHARE_CON message counts one more item as sent. With 3
			// items, index 0 is sent first, each message sends the next index, and the third
			// message makes shareNum equal 3, which ends the share.
			if (msg.what == SHARE_CON) {
				if(shareing){
					shareNum++;
					TConstants.printTag("分享进度："+shareNum+"/"+shareAllNum);
					// On completion the counters and flags are reset before finish(), so any later
					// SHARE_CON message is ignored by the shareing check.
					if (shareNum == shareAllNum) {
						shareNum = 0;
						shareAllNum=0;
						shareing = false;
						canSend = false;
						TConstants.printTag("发送课件结尾》》");
						DialogShow.showMessage(RecordListActivity.this, "分享成功");
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						// RESULT_OK is set only when messages were collected in recording mode;
						// otherwise the activity finishes without setting a result.
						if (mIsRecording && mRecordMessages != null && mRecordMessages.size() > 0) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						}
						finish();
					} else {
						// Re-enables sending and sends the item at the new index.
						canSend=true;
						sendSingleRecordMsg(shareNum);
					}
				}
			}
		}
	};

	public static ArrayList<YWMessage>  getRecoredMessages() {
		return null;
	}

	/**
	 * Empties the static cache; it does nothing when no recording session has created one.
	 */
	public static void clearRecordedMessages() {
		if (mRecordMessages != null) {
			mRecordMessages.clear();
		}
	}

	/**
	 * Reloads the list whenever the watched content changes.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			TConstants.printLogD(RecordListActivity.class.getSimpleName(), "onChange", "selfChange = " + selfChange);
			updateRecordList();
		}
	};

}
