/*
 * Shows the user's friend list with checkable rows so they can pick people for a group chat. In
 * type 1 the picks go on to the group-name screen; in types 2 and 3 the picked user ids are
 * returned to the caller. LoadFram reads the intent extras, builds the views and requests the
 * friend list. initData fills items and locks the preset entries, then for type 2 fetches the
 * group's members and for type 3 takes the tag members; the matching rows become non-selectable.
 * Selection is held in selectItems, selectedItemUserIds and hashMap, which addSelectArr,
 * updateSelectImage and removePath keep in step; any load failure posts message 100 to switch to
 * the retry layout.
 */
package com.calretix.talk.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.chat.tag.activity.NewTagActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.ui.model.MGroupBaseInfo;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.CommonSideBarView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Row taps arrive through onItemClick, and the sidebar letter callback scrolls the list; the
 * adapter's select callbacks are also implemented here.
 */
public class CommonGroupChatSelectActivity extends CommonBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, CommonSideBarView.OnTouchingLetterChangedListener,
CommonMyStoreVipAdapter.ISelectMaoYou{

	private CommonSettingTopView topView;
	private RelativeLayout contentLayout;
	private TextView search;
	private ListView listView;
	private TextView title;
	private TextView dialog;
	private CommonSideBarView barView;
	private LinearLayout loadFail;
	
	private LinearLayout selectedImageLayout;
	private HorizontalScrollView scrollview;
	
	private Button okButton;
	
	private LinearLayout titleLayout;
	/**
	 * First visible position from the previous onScroll. Starting at -1 means the first scroll
	 * over a lettered row sets the floating title, since real positions are 0 or more.
	 */
	private int lastFirstVisibleItem = -1;
	
	/**
	 * Existing group members (type 2) or selected tag members (type 3). Rows in items whose user
	 * id matches one of these are locked by initSelectData.
	 */
	private ArrayList<CommonMyStoreVipBean> mGroupMemberItems;
	
	/**
	 * Backing list of the adapter. It is the same instance passed in at construction, so initData
	 * refills it in place and notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<CommonMyStoreVipBean> items;
	private CommonMyStoreVipAdapter adapter;
	/**
	 * Status map of the latest parsed response; a "status_code" of "0" means success.
	 */
	private HashMap<String, String> retMap;
	private CharacterParser characterParser;
	private CommonPinyinComparator pinyinComparator;
	private String userid;
	/**
	 * Beans currently chosen, including locked presets from the group_data extra. Its size decides
	 * the back-press confirmation, the OK-button count and what SelectOK sends.
	 */
	private ArrayList<CommonMyStoreVipBean> selectItems;
	private String userId;
	
	/**
	 * Maps a user id to its avatar view in the selected strip, so removePath can take the right
	 * view out of selectedImageLayout.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	
	/**
	 * Ids of the user's picks, handed to the search screen as selected_user_ids.
	 */
	private ArrayList<String> selectedItemUserIds;
	/**
	 * Ids of rows locked because they are already group or tag members; sent to the search screen
	 * in types 2 and 3.
	 */
	private ArrayList<String> cannotSelectItemUserIds;
	/**
	 * Mode from the intent, default 1: 1 creates a group chat, 2 adds members to an existing
	 * group, 3 adds members from tags.
	 */
	private int type;
	
	private String mGroupId;
	/**
	 * Checked with BaseComFunc.isGroupMaster: in type 2 a user who is not master goes through
	 * sendInviteReq before confirming.
	 */
	private String current_user_role;

	@Override
	protected void InitView() {
	}
	
	/**
	 * Invite-reason dialog. Its buttons dismiss it through this field, which sendInviteReq assigns
	 * from createLoadingDialog's return value before showing it.
	 */
	Dialog loadingDialog;
	
	/**
	 * Built when the activity object is constructed, so it binds to that thread's looper. Message
	 * 100 (from requestError and from initData on a bad status) hides the content and shows the
	 * retry layout.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:{
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			}
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void LoadFram() {
		// The lists are created before the extras are read, because the extras may replace items
		// and selectItems with the lists they carry.
		setContentView(R.layout.common_groupchat_select_layout);
		items = new ArrayList<CommonMyStoreVipBean>();
		mGroupMemberItems = new ArrayList<CommonMyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CommonPinyinComparator();
		selectItems = new ArrayList<CommonMyStoreVipBean>();
		selectedItemUserIds = new ArrayList<String>();
		cannotSelectItemUserIds = new ArrayList<String>();
		
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

		type = getIntent().getIntExtra("type", 1);
		//type为2，添加群成员，群成员Id
		mGroupId = getIntent().getStringExtra("group_id");
		
		current_user_role = getIntent().getStringExtra("current_user_role");
		
		//接收传递过来的猫友数据
		if(getIntent().getBundleExtra("maoyou") != null){
			items = getIntent().getBundleExtra("maoyou").getParcelableArrayList("datas");
			if(null != items){
				TConstants.printTag("传递过来的猫友数：" + items.size());	
			}
		}
		
		//接收群属性传递过来的猫友数据
		if(getIntent().getBundleExtra("group_data") != null){
			selectItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
			setNoSelect(selectItems);
			TConstants.printTag("群属性传递过来的猫友数：" + selectItems.size());	
		}
		
		//如果type为1，则为创建群聊到选择成员
		if(type == 1){
			updateSelect(false);
		} else if(type == 2){
			updateGroupMemberSelect(true);
		}
		
		userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		topView = (CommonSettingTopView) findViewById(R.id.groupchat_select_topview);
		
		// Only type 3 gets its own title; types 1 and 2 share one.
		if(type == 3){
			topView.setTitleStr("添加成员");
		} else {
			topView.setTitleStr("选择群成员");
		}
		
		
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
				
			}
			
			@Override
			public void onMenu(View v) {
				
				
			}
			
			// Leaving with anything in selectItems, presets included, first asks for confirmation
			// with a message chosen by type. The dialog callback finishes without looking at
			// bSucceed.
			@Override
			public void onBackClick() {
				if(selectItems.size() > 0){
					CommonDialogShow.dialogShow(CommonGroupChatSelectActivity.this, "提示", type == 1 ? "确定要取消建群吗？" : 
						(type == 2 ? "确定取消添加群成员吗？" : "确定取消添加成员吗"), new CommonDialogShow.ICallBack() {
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
		
		contentLayout = (RelativeLayout) findViewById(R.id.groupchat_select_content);
		
		search = (TextView) findViewById(R.id.groupchat_select_search);
		search.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.groupchat_select_listview);
		// The adapter shares the items list, so row state changed on beans in items shows up when
		// the adapter redraws.
		adapter = new CommonMyStoreVipAdapter(this, items);
		adapter.setShowSelect(true);
		adapter.setCallback(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
		title = (TextView) findViewById(R.id.groupchat_select_catalog);
		dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
		barView = (CommonSideBarView) findViewById(R.id.groupchat_select_sidebar);
		// The sidebar shows the touched letter in this overlay TextView and reports it through
		// onTouchingLetterChanged.
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);
		
		loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		listView.setOnScrollListener(new MyScrollListener());
		
		selectedImageLayout = (LinearLayout) findViewById(R.id.groupchat_select_selected_image_layout);
		
		okButton = (Button) findViewById(R.id.groupchat_select_ok_button);
		okButton.setOnClickListener(this);
		
		scrollview = (HorizontalScrollView) findViewById(R.id.groupchat_select_scrollview);
		
		
		// Runs last because its callbacks touch barView, listView and adapter, which must already
		// be found.
		sendDataReq();
	}
	
	
	/**
	 * Locks every bean in the list, so onItemClick and removePath leave it alone.
	 */
	public void setNoSelect(ArrayList<CommonMyStoreVipBean> list){
		for(CommonMyStoreVipBean item: list){
			item.setNoSelect(true);
		}
	}
	
	/*
	 * 设置初始化时都不选中的状态
	 */
	public void clearSelect() {
		if(null != items) {
			for(int i=0; i<items.size(); i++) {
				items.get(i).setSelect(false);
			}
		}
	}
	
	
	/**
	 * The wait dialog is shown only when none is already showing, so a retry does not stack
	 * dialogs. On success the body is parsed and handed to initData; on failure requestError shows
	 * the retry layout.
	 */
	public void sendDataReq() {
		if(!CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String mMyMaoyou = CommonHttpClentLinkNet.getInstants().getMaoYouListUrl();
		TConstants.printTag("买家Get，好友列表url: " + mMyMaoyou );
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(mMyMaoyou, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
			
				String str = String.valueOf(t);
				
				if (str != null) {
					CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil.parseMaoYouData(str);
					initData(result);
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
	 * Hides the wait dialog and posts message 100. The user can then tap loadFail, which reloads
	 * through onClick.
	 */
	public void requestError() {
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("群成员选择返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}
	
	/**
	 * Replaces retMap with the new status map. On status "0" it refills items in place and clears
	 * every select flag. It then re-checks and locks rows matching a locked preset in selectItems
	 * by user id; presets carry noSelect, while normal picks do not and are skipped. For example,
	 * a preset with user id u1 and a friend row u1 leaves that row checked and not tappable. Any
	 * other status shows the retry layout.
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		if(retMap != null){
			retMap.clear();
		}
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if(null != items){
				items.clear();
			}
			items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());
			
			updateSelect(false);
			for(CommonMyStoreVipBean item : items){
				for(CommonMyStoreVipBean preset : selectItems){
					if(preset.isNoSelect() && item.getUser_id().equals(preset.getUser_id())){
						item.setNoSelect(true);
						item.setSelect(true);
					}
				}
			}
			
			// Sidebar letters come from the parse result. requestLayout makes the bar measure
			// again for the new letter count.
			barView.setLetters(result.getLetters());
			barView.requestLayout();
			listView.setOnScrollListener(new MyScrollListener());
			//如果type为2，则是显示群成员到选择成员
			if(type == 2){
				sendGroupMemberDataReq();
			} else if(type == 3) {//如果type为3，则是显示标签成员到选择成员
				if(null != mGroupMemberItems){
					mGroupMemberItems.clear();
				}
				mGroupMemberItems.addAll(NewTagActivity.getSelectedTagMembers());
				initSelectData();
				adapter.notifyDataSetChanged();

			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			TConstants.printResponseError("CommonGroupChatSelectActivity: initData() : ", retMap);
			handler.sendEmptyMessage(100);
		}
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Clears selectedItemUserIds, then locks each row whose user id appears in mGroupMemberItems
	 * and records it in cannotSelectItemUserIds. Example: items a, b, c with members b gives a
	 * locked b and b added to the list. A member listed twice is recorded twice.
	 */
	public void initSelectData(){
		selectedItemUserIds.clear();
		for(int i = 0; i < items.size(); i ++){
			for(int j = 0; j < mGroupMemberItems.size(); j ++){
				if(items.get(i).getUser_id().equals(mGroupMemberItems.get(j).getUser_id())){
					items.get(i).setNoSelect(true);
					cannotSelectItemUserIds.add(items.get(i).getUser_id());
				}
			}
		}
	}
	
	/**
	 * Blank nicknames become "". Each name is copied from the nickname, and the sort letter is the
	 * upper-cased first pinyin character when it is A–Z, otherwise "#". For example, pinyin
	 * starting with "z" gives "Z" and one starting with a digit gives "#".
	 */
	public void setNameDatas() {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
					items.get(j).setNick_name("");
				}
				
			}
			for (int i = 0; i < items.size(); i++) {
				CommonMyStoreVipBean sortModel = items.get(i);
				sortModel.setName(items.get(i).getNick_name());
				//汉字转换成拼音
				String pinyin = CommonUtil.converterToPinYin(items.get(i).getNick_name());
				String sortString = "";
				if (!StringUtils.isEmpty1(pinyin)) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		

	}

	/**
	 * The position is used directly as an index into items; no header views are added to this
	 * list. Locked rows ignore taps. A select toggles the flag, records the pick and repaints only
	 * the on-screen check image. A deselect goes through addSelectArr to removePath, which also
	 * drops the avatar and bean.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!items.get(position).isNoSelect()){
			if(items.get(position).isSelect()){
				items.get(position).setSelect(false);
				addSelectArr(false,items.get(position).getUser_id(), items.get(position));
				updateItemselectStatus(position, false);
				adapter.setList(items);
			}else{
				items.get(position).setSelect(true);
				addSelectArr(true,items.get(position).getUser_id(), items.get(position));
				updateItemselectStatus(position, true);
				adapter.setList(items);
			}
		}

	}

	
	/**
	 * Search opens with request code 100, and its answer comes back in onActivityResult. Types 2
	 * and 3 also pass the locked ids and the search types 7 and 9; type 1 passes no type extra.
	 * Tapping the failure layout restores the content and reloads. OK in type 2 from a non-master
	 * first checks the group's invite setting.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.groupchat_select_search) {
			Intent intent = new Intent();
			intent.setClass(CommonGroupChatSelectActivity.this, CommonGroupChatSearchSearchActivity.class);
			intent.putStringArrayListExtra("selected_user_ids", selectedItemUserIds);
			if(type == 2){
				intent.putStringArrayListExtra("cannot_select_user_ids", cannotSelectItemUserIds);
				intent.putExtra("type", 7);
			} else if(type == 3) {
				intent.putStringArrayListExtra("cannot_select_user_ids", cannotSelectItemUserIds);
				intent.putExtra("type", 9);
			}
			startActivityForResult(intent, 100);
		} else if (viewId == R.id.groupchat_select_load_fail_lly) {
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();
		} else if (viewId == R.id.groupchat_select_ok_button) {
			if(!BaseComFunc.isGroupMaster(current_user_role) && (type == 2)){
				sendInviteReq();
			} else {
				SelectOK("");
			}
		}
		
	}
	
	/**
	 * Requests the group's info with is_im_id=false. If the group requires invitations, the reason
	 * dialog is shown and SelectOK runs from its confirm button; otherwise SelectOK("") runs at
	 * once. A parse exception is caught and nothing further happens. An invalid result shows the
	 * server's biz_msg; a network failure only closes the wait dialog and logs.
	 */
	private void sendInviteReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(CommonGroupChatSelectActivity.this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		String url = CommonHttpClentLinkNet.getInstants().getGroupInfo(mGroupId + "");
		params.put("is_im_id", "false");
		TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (CommonDialogUtils.isShowWaitDialog()) {
					CommonDialogUtils.dismissDialog();
				}
				String str = String.valueOf(t);
				if (str != null) {
					MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
					if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
						try {
							MGroupBaseInfo groupBean = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MGroupBaseInfo.class);
							if(groupBean.getIs_invite()){
								loadingDialog = createLoadingDialog(CommonGroupChatSelectActivity.this);
								loadingDialog.show();
							} else {
								SelectOK("");
							}
						} catch (Exception e) {
							
						}
					} else {
						BaseToast.show(CommonGroupChatSelectActivity.this, mRes.getBiz_msg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (CommonDialogUtils.isShowWaitDialog()) {
					CommonDialogUtils.dismissDialog();
				}
				TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
			}
		});
	}
	
	/**
	 * No picks shows a type-specific message. Type 1 needs at least 3 in selectItems: 2 picks
	 * shows a message, 3 opens the naming screen with the beans under "maoyou"/"datas" and
	 * finishes. Types 2 and 3 return RESULT_OK with ids under "members", beans under
	 * "selected_memebers" and "reason" only when non-empty. Any other type value with at least one
	 * pick takes the naming-screen branch.
	 */
	private void SelectOK(String inviteReason){
		if(selectItems.size() == 0){
			CommonDialogShow.showMessage(CommonGroupChatSelectActivity.this, type == 1 ? "请选择群聊成员！" : "请选择要添加的猫友");
		}
		else if (getSelectPeopleNum() < 3 && type == 1) {
			CommonDialogShow.showMessage(CommonGroupChatSelectActivity.this, "群成员至少3人！");
		}
		else if(type == 2 || type == 3){
			ArrayList<String> members = new ArrayList<String>();
			for(CommonMyStoreVipBean item: selectItems){
				members.add(item.getUser_id());
			}
			Intent intent2 = new Intent();
			//添加成员时，直接返回选中的id
			intent2.putStringArrayListExtra("members", members);
			intent2.putParcelableArrayListExtra("selected_memebers", selectItems);
			if(!BaseComFunc.isNull(inviteReason)){
				intent2.putExtra("reason", inviteReason);
			}
			setResult(RESULT_OK, intent2);
			finish();
		}
		else {
			Intent intent1 = new Intent();
			intent1.setClass(CommonGroupChatSelectActivity.this, CommonGroupChatNameActivity.class);
			Bundle b1 = new Bundle();
			b1.putParcelableArrayList("datas", selectItems);
			intent1.putExtra("maoyou", b1);
			
			startActivity(intent1);
			finish();
		}
	}
	
	/**
	 * Confirm requires a non-blank reason after trimming, but it passes the untrimmed text to
	 * SelectOK. Both buttons dismiss through the field loadingDialog, not the local of the same
	 * name created below; the field refers to this dialog once sendInviteReq has assigned it.
	 */
	public Dialog createLoadingDialog(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_invite_dialog, null);// 得到加载view
		RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.dialog_view);
		final EditText edInviteReason = (EditText) v.findViewById(R.id.edInviteReason);
		vercode_code_cancle = (Button) v.findViewById(R.id.vercode_code_cancle);
		vercode_code_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		Button vercode_code_sure = (Button) v.findViewById(R.id.vercode_code_sure);
		vercode_code_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(com.calretix.library.utils.BaseComFunc.isNull(edInviteReason.getText().toString().trim())){
					BaseToast.show(context, "邀请原因不可为空");
				} else {
					loadingDialog.dismiss();
					SelectOK(edInviteReason.getText().toString());
				}
			}
		});
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout1, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;
	
	}

	
	
    /**
     * Cancel button of the invite dialog, set in createLoadingDialog.
     */
    Button vercode_code_cancle;	
    
    
    /**
     * Counts the entries of selectItems one by one, so the result equals its size and is 0 when
     * the list is null or empty.
     */
    public int getSelectPeopleNum() {
    	int result = 0;
    	if(null != selectItems && selectItems.size() > 0) {
    		for(CommonMyStoreVipBean bean : selectItems) {
    			result ++;
    		}
    	}
    	return result;
    }
	
	/**
	 * Only handles request 100 with the search screen's result code 101. For each returned id it
	 * finds the first unlocked row with that user id; locked matches are skipped and the scan goes
	 * on. "add_or_delete" defaults to 1, which selects; any other value deselects. All rows are
	 * redrawn afterwards, since the changed rows may be off screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		if(requestCode == 100 && resultCode == 101){
			ArrayList<String> ids = result.getStringArrayListExtra("ids");
			if(items != null && ids != null){
				for(int j = 0; j < ids.size(); j++){
					for(int i = 0; i < items.size(); i++){
						if(ids.get(j).equals(items.get(i).getUser_id())){
							if(!items.get(i).isNoSelect()){
								int addOrDeleteFlag = result.getIntExtra("add_or_delete", 1);
								//1为添加，其他为删除
								if(addOrDeleteFlag == 1){
									items.get(i).setSelect(true);
									addSelectArr(true,items.get(i).getUser_id(), items.get(i));
								} else {
									items.get(i).setSelect(false);
									addSelectArr(false,items.get(i).getUser_id(), items.get(i));
								}
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}
	
	/**
	 * Returns 0 because LoadFram sets the layout itself with setContentView.
	 */
	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void onFaildedLayoutOnClick() {
		
	}


	/**
	 * Only the first character of the touched letter is looked up. The adapter returns -1 when no
	 * row has it, and then the list does not move.
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}
	
	/**
	 * Returns the character code of the row's sort letter, for example 66 for "B". It returns -1
	 * when the position is past the end or the letter is empty.
	 */
	public int getSectionForPosition(int position) {
		return position<items.size()&&!StringUtils.isEmpty(items.get(position).getSortLetters())
				?(int) items.get(position).getSortLetters().charAt(0):-1;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 * 
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < items.size(); i++) {
			String sortStr = items.get(i).getSortLetters();
			if (!StringUtils.isEmpty(sortStr)) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

		}
		return -1;
	}
	
	/**
	 * Keeps a floating section title at the top of the list and pushes it up as the next section's
	 * first row reaches it.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// 列表为空时不处理悬浮标题
			if(items.size() > 0){
				// The section of the top row and of the row below it, and where that next section
				// begins. When nextSecPosition equals firstVisibleItem + 1, the row below starts a
				// new section.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(nextSection);
				if (section == -1) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					// The title text and margin are rebound only when the top row has changed, not
					// on every pixel of scroll.
					if(firstVisibleItem != lastFirstVisibleItem){
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				}
				// If the top child's bottom is above the title's height, the title moves up by the
				// difference. For example, a 40 px title with bottom at 25 gives topMargin -15;
				// once bottom is 40 or more, the margin returns to 0.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		}
		
	}
	/**
	 * Sets the flag on every row; items must not be null here.
	 */
	public void updateSelect(boolean select){
		for(int i=0;i<items.size();i++){
			items.get(i).setSelect(select);
		}
	}
	
	/**
	 * Applies the flag to every entry currently in mGroupMemberItems.
	 */
	public void updateGroupMemberSelect(boolean select){
		for(int i=0;i<mGroupMemberItems.size();i++){
			mGroupMemberItems.get(i).setSelect(select);
		}
	}
	
	/**
	 * Both adapter callbacks leave state alone; selection is driven by onItemClick and
	 * onActivityResult.
	 */
	@Override
	public void select(int position) {
	
		
	}

	@Override
	public void noSelect(int position) {
		
		
	}
	
	/**
	 * Looks up the user id in selectItems first. Adding appends the bean, its id and an avatar
	 * only when the id is absent, so a repeat add is ignored. Removing acts only when the id is
	 * present and goes through updateSelectImage, which calls removePath to undo all three
	 * records.
	 */
	public void addSelectArr(boolean add,String user_id,CommonMyStoreVipBean item){
		
		boolean havePeo = false;
		int pos = -1;
		for(int i=0;i<selectItems.size();i++){
			if(user_id.equals(selectItems.get(i).getUser_id())){
				havePeo = true;
				pos = i;
				break;
			}
		}
		if(add){
			
			if(!havePeo){
				selectItems.add(item);
				selectedItemUserIds.add(item.getUser_id());
				updateSelectImage(item, true);
				
			}
			
		}else{
			if(havePeo){
				updateSelectImage(selectItems.get(pos), false);
			}
		}
		
	}
	
	
	/**
	 * On add, the avatar is inflated without attaching, added explicitly and recorded in hashMap;
	 * tapping it deselects through removePath. Either way the OK label is rewritten with the
	 * count, such as "确定(3)" for three entries.
	 */
	private void updateSelectImage(final CommonMyStoreVipBean bean, boolean AddOrDelete) {
		if(selectItems != null) {
			if(AddOrDelete){
				KLMImageView imageView = (KLMImageView) LayoutInflater.from(this).inflate(R.layout.common_choose_imageview1, selectedImageLayout, false);
				selectedImageLayout.addView(imageView);
				hashMap.put(bean.getUser_id(), imageView);
				imageView.setImageUrl(bean.getAvatar_url());
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removePath(bean.getUser_id());
					}
				});
			}else{
				removePath(bean.getUser_id());
			}
			okButton.setText("确定(" + selectItems.size() + ")");
		}
	}
	
	/**
	 * Unchecks the first unlocked row with the id and repaints it. Only when an avatar is recorded
	 * and such a row was found does it remove the avatar, the bean and the map entry, update the
	 * label and return true. Locked presets are therefore never removed here.
	 */
	private boolean removePath(String id) {
		selectedItemUserIds.remove(id);
		boolean sUcess = false;
		int removedPosition = -1;
		for(int i = 0; i < items.size(); i++){
			if(id.equals(items.get(i).getUser_id())){
				if(!items.get(i).isNoSelect()){
					items.get(i).setSelect(false);
					adapter.setList(items);
					removedPosition = i;
					updateItemselectStatus(i, false);
					break;
				}
			}
		}
		if(hashMap.containsKey(id) && removedPosition != -1 && !items.get(removedPosition).isNoSelect()) {
			selectedImageLayout.removeView(hashMap.get(id));
			hashMap.remove(id);
			removeOneData(selectItems, id);
			okButton.setText("确定(" + selectItems.size() + ")");
			sUcess = true;
		}
		return sUcess;
	}
	
	/**
	 * Removes only the first bean with a matching user id.
	 */
	private void removeOneData(ArrayList<CommonMyStoreVipBean> arrayList, String id){
		for(int i = 0; i < arrayList.size(); i ++){
			if(arrayList.get(i).getUser_id().equals(id)){
				arrayList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Only an on-screen row is repainted; its child index is position minus the first visible
	 * position. For example, first visible 10 and position 12 gives child 2.
	 */
	private void updateItemselectStatus(int position, boolean select){
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		TConstants.printLogD(CommonGroupChatSelectActivity.class.getSimpleName(), "updateItemselectStatus", "position = " + position + ", firstVisiblePosition = " + firstVisiblePosition + ", lastVisiblePosition = " + lastVisiblePosition);
		if(position >= firstVisiblePosition && position <= lastVisiblePosition){
			View view = listView.getChildAt(position - firstVisiblePosition);
			if(view.getTag() instanceof CommonMyStoreVipAdapter.ViewHolder){
				CommonMyStoreVipAdapter.ViewHolder viewHolder = (CommonMyStoreVipAdapter.ViewHolder) view.getTag();
				TConstants.printLogD(CommonGroupChatSelectActivity.class.getSimpleName(), "updateItemselectStatus", "view.getTag() = "+ view.getTag() + ", select = " + select);
				if(select){
					viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
				} else {
					viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
				}
			}
		}
	}
	
	/**
	 * The URL is the group-detail base plus the group id and "/members/sort_group_by". The
	 * response is parsed with the group-member parser, and a failure shows the retry layout.
	 */
	public void sendGroupMemberDataReq() {
		if(!CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String mMyMaoyou = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId + "/members" + "/sort_group_by";
		TConstants.printTag("买家Get，群成员列表url: " + mMyMaoyou );
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(mMyMaoyou, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
			
				String str = String.valueOf(t);
				
				if (str != null) {
					
					CommonJsonResult<CommonMyStoreVipBean> result = CommonRecordDataParseUtil.parseGroupMemeberData(str);
					initGroupMemberData(result);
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
	 * On status "0" it refills mGroupMemberItems, locks matching rows and redraws. Any other
	 * status shows the server's show_msg in a dialog rather than the retry layout.
	 */
	public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> result) {
		if(retMap != null){
			retMap.clear();
		}
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if(null != mGroupMemberItems){
				mGroupMemberItems.clear();
			}
			mGroupMemberItems.addAll(result.getList());
			TConstants.printTag("全部群成员个数: " + mGroupMemberItems.size());
			
			initSelectData();
			adapter.notifyDataSetChanged();
			
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
		}
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
		
	}


}
