/*
 * Searches a list of people by nickname and, depending on the "type" extra from the caller, either
 * returns a result or opens another screen. Pressing the search button downloads either the friend
 * list or one group's member list into allItems. clickSearch then filters that list by the typed
 * keyword into items, which the adapter displays. Items and allItems hold the same bean objects,
 * so a selection toggled through either list shows up in getSelectList. A row tap or the adapter's
 * select callback finishes with a result or opens a detail or chat screen, and a returning chat
 * screen closes this one too.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.chat.group.MyFriendDetailActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.RecordDataParseUtil;
import com.dorberix.cn.talk.activity.TalkMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class GroupChatSearchSearchActivity extends WActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, GroupChatSearchAdapter.ISearchSelectMaoYou {

	private ImageView backImg;
	private ImageView clearBut;
	private TextView searchBut;
	private LinearLayout loadFail;
	private EditText searchStr;
	private ListView listView;
	private RelativeLayout noContent;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	/**
	 * Filtered rows shown by the adapter built over this list; clickSearch refills it in place
	 * instead of replacing it, then notifies the adapter.
	 */
	private ArrayList<MyStoreVipBean> items;
	/**
	 * Full list from the last successful response; it is the source for both keyword filtering and
	 * getSelectList.
	 */
	private ArrayList<MyStoreVipBean> allItems;
	/**
	 * Ids the caller wants shown as already selected; may be null when the extra is absent, which
	 * clickSearch checks for.
	 */
	private ArrayList<String> selectedItemUserIds;
	private String searchWordStr;
	private ArrayList<MyStoreVipBean> searchArr;
	/**
	 * Status map from the most recent response, where a "status_code" of "0" means success.
	 */
	HashMap<String, String> retMap;
	private GroupChatSearchAdapter adapter;
	private int lastFirstVisibleItem = -1;
	
	private int type;
	private String mGroupName, mRongIMGroupId, mGroupId;
	/**
	 * Request code for the chat screens started from this one; onActivityResult closes this screen
	 * whenever such a screen returns.
	 */
	public static final int REQUEST_CODE_RECORD = 1;
	/**
	 * 创建群
	 */
	public static final int TYPE_CREATE_GROUP = 1;
	/**
	 * 查询好友
	 */
	public static final int TYPE_SEARCH_FRIEND = 2;
	/**
	 * 单聊录屏
	 */
	public static final int TYPE_SIGLE_RECORD = 3;
	/**
	 * 群聊录屏
	 */
	public static final int TYPE_GROUP_RECORD = 4;
	/**
	 * @ 用户 SELECT MEMBER TO @
	 */
	public static final int TYPE_AT_MEMBER_SEARCH = 5;
	/**
	 * 查询群组中的成员
	 */
	public static final int TYPE_GROUP_MEMBER_SEARCH = 6;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupchat_search_layout);
		allItems = new ArrayList<MyStoreVipBean>();
		items = new ArrayList<MyStoreVipBean>();
		searchArr = new ArrayList<MyStoreVipBean>();
		// A missing "type" extra means create-group mode, the only mode in which the adapter shows
		// selection marks.
		type = getIntent().getIntExtra("type", TYPE_CREATE_GROUP);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		items=new ArrayList<MyStoreVipBean>();
		noContent=(RelativeLayout) findViewById(R.id.groupchat_search_no_content);
		backImg = (ImageView)findViewById(R.id.groupchat_search_back_img);
		backImg.setOnClickListener(this);
		clearBut = (ImageView)findViewById(R.id.groupchat_search_clear_but);
		searchBut = (TextView)findViewById(R.id.groupchat_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);
		searchStr = (EditText)findViewById(R.id.groupchat_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the field holds text.
				if(s.length()>0){
					clearBut.setVisibility(View.VISIBLE);
				}else{
					clearBut.setVisibility(View.GONE);
				}
			}
		});
		adapter=new GroupChatSearchAdapter(this, items);
		if(type == TYPE_CREATE_GROUP){
			adapter.setShowSelect(true);
		}
		adapter.setCallback(this);
		listView =(ListView)findViewById(R.id.groupchat_search_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadFail = (LinearLayout)findViewById(R.id.groupchat_search_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		mGroupName = getIntent().getStringExtra("chat_title");
		mRongIMGroupId = getIntent().getStringExtra("chat_to_id");
		mGroupId = getIntent().getStringExtra("group_id");
		selectedItemUserIds = getIntent().getStringArrayListExtra("selected_user_ids");
	}

	@Override
	protected void setId() {
		
	}
	
	/**
	 * Dismisses the wait dialog and posts message 100 so the handler swaps the list for the
	 * load-failure panel; both network callbacks call it.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();

		TConstants.printError("\u65b0\u732b\u641c\u7d22\u8fd4\u56de : onFailure()");
		handler.sendEmptyMessage(100);	
	}
	
	/**
	 * Handles only what == 100, which shows the failure panel and hides the list; tapping the
	 * panel undoes this but does not resend the request.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 网络请求失败
				loadFail.setVisibility(View.VISIBLE);				
				listView.setVisibility(View.GONE);				
				break;
			default:
				break;
			}
		}
		
	};

	public void initData() {
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("\u732b\u53cb\u641c\u7d22index \uff1a"+pos);
		// Flips the flag on the tapped bean, which is the same object held in allItems. With
		// allItems A, B, C, a filter showing only B, and nothing else selected, a tap on B makes
		// "ids" contain only B's id.
		items.get(pos).setSelect(!items.get(pos).isSelect());
		if(type == TYPE_CREATE_GROUP){
			//创建群聊
			Intent intent = new Intent();
			intent.putStringArrayListExtra("ids", getSelectList());
			// Result code 101 with "ids" is the same contract used by the back button and by
			// select().
			setResult(101, intent);
			finish();
		} else if(type == TYPE_SEARCH_FRIEND || type == TYPE_GROUP_MEMBER_SEARCH){
			//查询好友,点击跳转到猫友详情
			Intent intent = new Intent(this, MyFriendDetailActivity.class);
			intent.putExtra("friend_id", items.get(pos).getUser_id());
			startActivity(intent);
		} else if(type == TYPE_SIGLE_RECORD){
			//单聊录屏, 点击跳转到聊天界面
			String imId = items.get(pos).getIm_id();
			TConstants.printLogD(GroupChatSearchSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + imId);
			// Recording a single chat needs the member's im id; without one, a message is shown
			// and no screen opens.
			if(imId != null && !StringUtils.isEmpty(imId)){
				Intent intent = new Intent();
				intent.setClass(this, TalkMainActivity.class);
				intent.putExtra("chat_type", 3);
				intent.putExtra("chat_to_id", items.get(pos).getIm_id());
				intent.putExtra("user_id", items.get(pos).getUser_id());
				intent.putExtra("recorded_im_id", items.get(pos).getIm_id());
				intent.putExtra("chat_title", items.get(pos).getNick_name());
				intent.putExtra("chat_face", items.get(pos).getAvatar_url());
				intent.putExtra("nick_name", items.get(pos).getNick_name());
				intent.putExtra("photo_path", items.get(pos).getAvatar_url());
				startActivityForResult(intent, REQUEST_CODE_RECORD);
			}else{
				DialogShow.showMessage(GroupChatSearchSearchActivity.this, "\u6b64\u732b\u53cb\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u5f55\u5c4f");
			}
		}else if(type == TYPE_GROUP_RECORD){
			//群聊录屏, 点击跳转到聊天界面
			String imId = items.get(pos).getIm_id();
			TConstants.printLogD(GroupChatSearchSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + imId + ", mRongIMGroupId = " + mRongIMGroupId);
			// Group recording needs both the member's im id and the group chat id taken from the
			// "chat_to_id" extra.
			if((imId != null & !StringUtils.isEmpty(imId)) & (mRongIMGroupId != null && !StringUtils.isEmpty(mRongIMGroupId))){
				Intent intent = new Intent();
				intent.setClass(this, TalkMainActivity.class);
				intent.putExtra("chat_type", 4);
				// Here chat_to_id is the group chat id and chat_type is 4, where the single-chat
				// branch uses the member's im id and 3.
				intent.putExtra("chat_to_id", mRongIMGroupId);
				intent.putExtra("user_id", items.get(pos).getUser_id());
				intent.putExtra("recorded_im_id", items.get(pos).getIm_id());
				intent.putExtra("chat_title", mGroupName);
				intent.putExtra("nick_name", items.get(pos).getNick_name());
				intent.putExtra("photo_path", items.get(pos).getAvatar_url());
				// Passes the caller's "chat_eatra" extra through unchanged.
				String eatra = getIntent().getStringExtra("chat_eatra");
				intent.putExtra("chat_eatra", eatra);
				startActivityForResult(intent, REQUEST_CODE_RECORD);
			}else{
				DialogShow.showMessage(GroupChatSearchSearchActivity.this, "\u6b64\u732b\u53cb\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u5f55\u5c4f");
			}
		}else if(type == TYPE_AT_MEMBER_SEARCH){
			//@多人获取NickName 和 UserId
			String selectedNickName = items.get(pos).getNick_name();
			String selectedUserId = items.get(pos).getUser_id();
			Intent intent = new Intent();
			intent.putExtra("nick_name", selectedNickName);
			intent.putExtra("user_id", selectedUserId);
			// In @ mode the caller gets RESULT_OK with only the tapped member's nickname and user
			// id, not the 101 ids list.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupchat_search_back_img:
			{
				//返回时带回已勾选的好友id
				Intent intent = new Intent();
				intent.putStringArrayListExtra("ids", getSelectList());
				setResult(101, intent);
				finish();
				break;
			}
		case R.id.groupchat_search_clear_but:
			searchStr.setText("");
			break;
		case R.id.groupchat_search_but:
			// The mode decides which list is fetched. Create, friend search and single recording
			// use the friend list, and the other three modes use the group member list. Both paths
			// end in clickSearch after a successful response.
			if(type == TYPE_CREATE_GROUP || type == TYPE_SEARCH_FRIEND || type == TYPE_SIGLE_RECORD){
				//创建群、单聊录屏、查询好友通过好友列表接口请求搜索的用户数据
				sendDataReq();
			}else if(type == TYPE_AT_MEMBER_SEARCH || type == TYPE_GROUP_RECORD || type == TYPE_GROUP_MEMBER_SEARCH){
				//@多人、群录屏通过群成员接口请求搜索的用户数据
				sendGroupMemberDataReq();
			}
			break;
		case R.id.groupchat_search_load_fail_lly:
			// Dismissing the failure panel only restores the list view; the user must press search
			// again to fetch data.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Scans allItems rather than items, so selections hidden by the current filter are still
	 * returned, in allItems order.
	 */
	public ArrayList<String> getSelectList(){
		ArrayList<String> selectIds = new ArrayList<String>();
		for(int i=0; i<allItems.size(); i++){
			if(allItems.get(i).isSelect()){
				selectIds.add(allItems.get(i).getUser_id());
			}
		}
		return selectIds;
	}

	public void clickSearch(){
		// Filters by case-sensitive substring match on the nickname: for example, keyword "an"
		// matches "Dan" but not "AN". An empty keyword shows a prompt and leaves the rows
		// unchanged.
		if (searchStr.getText() == null) {
			DialogShow.showMessage(this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
		}else{
			searchWordStr=searchStr.getText().toString();
			if(StringUtils.isEmpty(searchWordStr)){
				DialogShow.showMessage(this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
			}else{
				// Cleared first so results from an earlier keyword do not pile up.
				searchArr.clear();
				for (int i = 0; i < allItems.size(); i++) {
					if (allItems.get(i).getNick_name() != null && allItems.get(i).getNick_name().contains(searchWordStr)) {
						searchArr.add(allItems.get(i));
						TConstants.printTag("\u641c\u7d22\u7ed3\u679c\uff1a"+allItems.get(i).isSelect());
					}
				}
				// With zero matches the empty-state view appears, and items is emptied below as
				// well.
				if (searchArr.size() == 0) {
					noContent.setVisibility(View.VISIBLE);
				} else {
					noContent.setVisibility(View.GONE);
				}
				items.clear();
				items.addAll(searchArr);
				// Only ever sets selection to true, so a passed-in id whose bean the user unticked
				// is ticked again by the next search. The inner loop stops at the first matching
				// id. A bean with a null user id throws NullPointerException on equals; it is
				// caught and printed, and the next id is tried.
				if (selectedItemUserIds != null && selectedItemUserIds.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						for (int j = 0; j < selectedItemUserIds.size(); j++) {
							try {
								if(items.get(i).getUser_id().equals(selectedItemUserIds.get(j))){
									items.get(i).setSelect(true);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void select(String id) {
		TConstants.printTag("\u9009\u62e9\uff1a"+id);
		String selectedNickName = "";
		String selectedUserId = "";
		for(int i=0; i<allItems.size(); i++){
			if(id.equals(allItems.get(i).getUser_id())){
				allItems.get(i).setSelect(!allItems.get(i).isSelect());
				if(type == TYPE_AT_MEMBER_SEARCH){
					//@多人获取NickName 和 UserId
					selectedNickName = allItems.get(i).getNick_name();
					selectedUserId = allItems.get(i).getUser_id();
				}
			}
		}
		Intent intent = new Intent();
		TConstants.printLogD(GroupChatSearchSearchActivity.class.getSimpleName(), "select", "selectedNickName = " + selectedNickName + ", selectedUserId = " + selectedUserId + ", type = " + type);
		if(type == TYPE_AT_MEMBER_SEARCH){
			//@多人获取NickName 和 UserId
			intent.putExtra("nick_name", selectedNickName);
			intent.putExtra("user_id", selectedUserId);
		} else{
			//带回已勾选的好友id
			intent.putStringArrayListExtra("ids", getSelectList());
		}
		setResult(type == TYPE_AT_MEMBER_SEARCH ? RESULT_OK : 101, intent);
		finish();
	}

	/**
	 * Fills each row's name and index letter. An empty nickname becomes "", and the first
	 * character of its pinyin conversion is uppercased: if the converted string starts with "b",
	 * the letter is "B", while a digit or empty result gives "#".
	 */
	public void setNameDatas() {
		if(items != null){

			/** 首先把昵称为空的按空字符串补位 */
			for (int j=0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
					items.get(j).setNick_name("");
				}
			}

			for (int i = 0; i < items.size(); i++) {

				MyStoreVipBean bean = items.get(i);

				bean.setName(items.get(i).getNick_name());

				String py = Util.converterToPinYin(items.get(i).getNick_name());

				String sortStr = "";
				if (!StringUtils.isEmpty1(py)) {
					sortStr = py.substring(0, 1).toUpperCase();
				}

				if (sortStr.matches("[A-Z]")) {
					bean.setSortLetters(sortStr.toUpperCase());
				} else {
					bean.setSortLetters("#");
				}
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a chat screen, whatever its result code, closes this screen with
		// RESULT_OK and no data.
		if(requestCode == REQUEST_CODE_RECORD){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 查询群组成员列表
	 */
	public void sendGroupMemberDataReq() {
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "\u52a0\u8f7d\u4e2d...");

		// The member URL is the group detail base URL plus the "group_id" extra plus "/members".
		String url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl()
				+ mGroupId + "/members";

		TConstants.printTag("\u4e70\u5bb6Get\uff0c\u7fa4\u6210\u5458\u5217\u8868url: " + url);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (str != null) {

							// The response text is parsed into a member bean list plus a status
							// map.
							JsonResult<MyStoreVipBean> jsonResult = RecordDataParseUtil
									.parseGroupMemeberData(str);
							initGroupMemberData(jsonResult);

						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						requestError();
					}
				});
	}

	/**
	 * 请求群组成员的返回的网络数据并展示
	 * 
	 * @param jsonResult
	 */
	public void initGroupMemberData(
			JsonResult<MyStoreVipBean> jsonResult) {
		// The previous status map is emptied before being replaced by the new one.
		if (retMap != null) {
			retMap.clear();
		}
		retMap = jsonResult.getRetMap();
		// Only a status of "0" replaces allItems and re-runs the filter with the current keyword.
		// Otherwise the server's "show_msg" is shown and the old list is kept.
		if ("0".equals(retMap.get("status_code"))) {
			allItems.clear();
			allItems.addAll(jsonResult.getList());
			TConstants.printTag("\u4f1a\u5458\u4e2a\u6570: " + allItems.size());
			
			clickSearch();
		} else {
			TConstants.printResponseError(
					"VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// The wait dialog is dismissed on both the success and error branches.
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
	
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "\u52a0\u8f7d\u4e2d...");

		// The friend list is fetched whole on each search and filtered locally by clickSearch.
		String url = HttpClentLinkNet.getInstants().getMaoYouListUrl();

		TConstants.printTag("\u4e70\u5bb6Get\uff0c\u597d\u53cb\u5217\u8868url: " + url);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (str != null) {

							JsonResult<MyStoreVipBean> jsonResult = VipDataParseUtil
									.parseMaoYouData(str);
							initData(jsonResult);

						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						requestError();
					}
				});
	}
	
	/**
	 * Same contract as initGroupMemberData, but for the friend list parsed by VipDataParseUtil.
	 */
	public void initData(JsonResult<MyStoreVipBean> jsonResult) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap = jsonResult.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if (allItems!=null) {
				allItems.clear();
			}
			allItems.addAll(jsonResult.getList());
			TConstants.printTag("\u4f1a\u5458\u4e2a\u6570: " + items.size());
			
			clickSearch();
		} else {
			TConstants.printResponseError(
					"VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
}
