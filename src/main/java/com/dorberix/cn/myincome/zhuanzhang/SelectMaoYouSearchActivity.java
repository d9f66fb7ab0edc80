/*
 * Lets the user search a member or friend list by keyword and then act on the picked row in one of
 * nine modes chosen by the "type" extra. Pressing the search button fetches either the friend list
 * or the group member list. The parsed reply fills allItems, and clickSearch filters it into
 * items, the list the adapter displays, marking locked and already-selected rows. Taps then either
 * return a selection to the caller, open a friend detail screen (after a friend check in
 * group-member mode), or return a mention target. Every network failure goes through requestError,
 * which posts message 100 so the retry layout replaces the list.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatMembersActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonPinyinComparator;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.chat.group.CommonGroupChatDetailParseUtils;
import com.calretix.talk.chat.group.CommonGroupChatMemberItem;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The select callback from the adapter is left empty, so what a tap does is decided in
 * onItemClick.
 */
public class SelectMaoYouSearchActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectMaoYouSearchAdapter.ISearchSelectMaoYou{

	/**
	 * ADD and DELETE are put under KEY_OPERATE_MEMEBER in the result intent sent with result code
	 * 101. DELETE means the tapped row was already selected and ADD means it was not.
	 */
	public static final int ADD_MEMEBER_BACK = 1;
	public static final int DELETE_MEMEBER_BACK = 2;
	public static final String KEY_OPERATE_MEMEBER = "add_or_delete";
	/**
	 * When onActivityResult gets this request code, it finishes with RESULT_OK whatever result
	 * code came back.
	 */
	public static final int REQUEST_CODE_RECORD = 1;

	/**
	 * These are the launch modes read from the "type" extra, and TYPE_CREATE_GROUP is used when
	 * the extra is absent. Modes 1, 7, 8 and 9 show selection marks and return picks. The search
	 * button fetches the friend list in modes 1, 2, 3, 7 and 9, and the group member list in modes
	 * 4, 5, 6 and 8.
	 */
	public static final int TYPE_CREATE_GROUP = 1;

	public static final int TYPE_SEARCH_FRIEND = 2;
	/**单人聊天界面的录屏*/
	public static final int TYPE_SIGLE_RECORD = 3;
	/**群聊天界面的录屏*/
	public static final int TYPE_GROUP_RECORD = 4;
	/**群聊@成员搜索*/
	public static final int TYPE_AT_MEMBER_SEARCH = 5;
	/**群聊成员列表搜索*/
	public static final int TYPE_GROUP_MEMBER_SEARCH = 6;
	/** 群聊添加成员搜索*/
	public static final int TYPE_GROUP_ADD_MEMBER_SEARCH = 7;
	/** 群聊删除成员搜索*/
	public static final int TYPE_GROUP_DELETE_MEMBER_SEARCH = 8;
	//标签的成员选择
	public static final int TYPE_TAG_ADD_MEMBER_SEARCH = 9;


	/**
	 * Holds the user id tapped in TYPE_GROUP_MEMBER_SEARCH so the friend-check reply can open the
	 * detail screen for the same member.
	 */
	private String mSelectedMemberUserId;


	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private CommonPinyinComparator pinyinComparator;

	/**
	 * Status map of the last parsed reply. A status_code of "0" counts as success, and otherwise
	 * show_msg is shown to the user.
	 */
	HashMap<String, String> retMap;

	private int type;

	/**
	 * Backs the adapter, so after the adapter is built this list must be cleared and refilled in
	 * place, never reassigned, or the view would stop tracking it.
	 */
	private ArrayList<CommonMyStoreVipBean> items;

	private SelectMaoYouSearchAdapter adapter;

	private EditText searchStr;

	private TextView searchBut;

	private ImageView clearBut;

	private RelativeLayout noContent;
	
	private View backImg;
	
	private String searchWordStr;
	
	/**
	 * Full result of the last successful fetch. clickSearch filters it, and getSelectList reads
	 * its select flags.
	 */
	private ArrayList<CommonMyStoreVipBean> allItems;
	
	private ArrayList<CommonMyStoreVipBean> searchArr;

	private ListView listView;

	private LinearLayout loadFail;

	/**
	 * Read from the extras and may be null. Matching rows get noSelect set, which turns a tap into
	 * a message instead of a selection.
	 */
	private ArrayList<String> mCannotSelectItemUserIds;

	/**
	 * Read from the extras and may be null. Matching rows get select set to true, so a later tap
	 * on them returns DELETE_MEMEBER_BACK.
	 */
	private ArrayList<String> mSelectedItemUserIds;
	private String mGroupId;
	private String mRongIMGroupId;
	private String mGroupName;
	private boolean mIsMaster;
	private int lastFirstVisibleItem = -1;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_select_maoyou_search_layout);

		allItems = new ArrayList<CommonMyStoreVipBean>();
		items = new ArrayList<CommonMyStoreVipBean>();
		searchArr = new ArrayList<CommonMyStoreVipBean>();

		// An absent "type" extra falls back to TYPE_CREATE_GROUP.
		type = getIntent().getIntExtra("type", TYPE_CREATE_GROUP);


		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CommonPinyinComparator();


		items = new ArrayList<CommonMyStoreVipBean>();

		noContent = (RelativeLayout) findViewById(R.id.groupchat_search_no_content);

		backImg = findViewById(R.id.groupchat_search_back_img);
		backImg.setOnClickListener(this);

		clearBut = (ImageView) findViewById(R.id.groupchat_search_clear_but);
		searchBut = (TextView) findViewById(R.id.groupchat_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);

		searchStr = (EditText) findViewById(R.id.groupchat_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					clearBut.setVisibility(View.VISIBLE);
				}else{
					clearBut.setVisibility(View.GONE);
				}
			}
		});

		adapter = new SelectMaoYouSearchAdapter(this, items);
		// Check marks are shown only in the four selection modes, the same set onItemClick treats
		// as returning a pick.
		if(type==TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH || type == TYPE_TAG_ADD_MEMBER_SEARCH){  //共通选择成员列表，创建群，添加群成员，删除群成员，标签成员
			adapter.setShowSelect(true);
		}
		adapter.setCallback(this);
		listView = (ListView) findViewById(R.id.groupchat_search_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadFail = (LinearLayout) findViewById(R.id.groupchat_search_load_fail_lly);
		loadFail.setOnClickListener(this);


		mGroupName = getIntent().getStringExtra("chat_title");
		mRongIMGroupId = getIntent().getStringExtra("chat_to_id");
		mGroupId = getIntent().getStringExtra("group_id");
		mCannotSelectItemUserIds = this.getIntent().getStringArrayListExtra("cannot_select_user_ids");
		mSelectedItemUserIds = this.getIntent().getStringArrayListExtra("selected_user_ids");



		searchStr.requestFocus();
		searchStr.setFocusable(true);

		// The soft keyboard request is posted 800 ms later on a local Handler instead of being
		// made at once.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) searchStr.getContext().getSystemService(
						Service.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchStr, 0);
			}
		}, 800);

		mIsMaster = this.getIntent().getBooleanExtra("is_master", false);
	}

	@Override
	protected void InitView() {

	}

	@Override
	public int getLayoutId() {
		// Returns 0 because the layout is set directly with setContentView in LoadFram.
		return 0;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		TConstants.printTag("猫友搜索index ："+pos);
		if(type==TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH || type == TYPE_TAG_ADD_MEMBER_SEARCH){ //共通选择成员列表，创建群，添加群成员，删除群成员，标签成员
			Intent intent = new Intent();
			// A row flagged noSelect only shows a message chosen by mode. Any other row returns a
			// one-element "ids" list and finishes the screen.
			if(!items.get(pos).isNoSelect()){
				ArrayList<String> seletedSearchUserIds = new ArrayList<String>();
				seletedSearchUserIds.add(items.get(pos).getUser_id());
				if(items.get(pos).isSelect()){
					intent.putExtra(KEY_OPERATE_MEMEBER, DELETE_MEMEBER_BACK);
				}else{
					intent.putExtra(KEY_OPERATE_MEMEBER, ADD_MEMEBER_BACK);
				}
				intent.putStringArrayListExtra("ids", seletedSearchUserIds);
				// Result code 101 is shared with the back button, which sends "ids" without
				// KEY_OPERATE_MEMEBER, so the caller can tell the two apart by that key.
				setResult(101, intent);
				finish();

			}else{
				if(type == TYPE_TAG_ADD_MEMBER_SEARCH) {
					CommonDialogShow.showMessage(this, "该猫友已在标签里");
				} else if (type == TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH){
					CommonDialogShow.showMessage(this, "该猫友已在群里");
				} else {
					CommonDialogShow.showMessage(this, "不能删除该猫友");
				}
			}
		}else if (type == TYPE_SEARCH_FRIEND) {
			Intent intent = new Intent(this, CommonMyFriendDetailActivity.class);
			intent.putExtra("friend_id", items.get(pos).getUser_id());
			startActivity(intent);
		}else if(type == TYPE_GROUP_MEMBER_SEARCH){  //群聊成员列表搜索
			// The detail screen opens only after sendIsFriendDataReq answers, because its
			// is_friend extra depends on that reply.
			mSelectedMemberUserId = items.get(pos).getUser_id();
			sendIsFriendDataReq();
		} else if(type == TYPE_SIGLE_RECORD){  //单聊页的录屏
			String imIdStr = items.get(pos).getIm_id();
			TConstants.printLogD(SelectMaoYouSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + imIdStr);
			// In this mode the only visible action is the message shown when im_id is null or
			// empty.
			if(imIdStr == null || StringUtils.isEmpty(imIdStr)){
				CommonDialogShow.showMessage(this, "此猫友不存在，无法录屏");
			}
		} else if(type == TYPE_GROUP_RECORD){ //群聊页的录屏
			String imIdStr = items.get(pos).getIm_id();
			TConstants.printLogD(SelectMaoYouSearchActivity.class.getSimpleName(), "onItemClick",
					"im_id = " + imIdStr + ", mRongIMGroupId = " + mRongIMGroupId);
			if((imIdStr == null | StringUtils.isEmpty(imIdStr)) || mRongIMGroupId == null || StringUtils.isEmpty(mRongIMGroupId)){
				CommonDialogShow.showMessage(this, "此猫友不存在，无法录屏");
			}
		} else if(type == TYPE_AT_MEMBER_SEARCH){  //@猫友搜索
			// Returns the tapped row's nick name and user id with RESULT_OK so the caller can
			// insert a mention.
			String selectedNickName = items.get(pos).getNick_name();
			String selectedUserId = items.get(pos).getUser_id();
			Intent intent = new Intent();
			intent.putExtra("nick_name", selectedNickName);
			intent.putExtra("user_id", selectedUserId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.groupchat_search_back_img:
				Intent intent = new Intent();
				// Returns every row in allItems whose select flag is set, including ones flagged
				// from selected_user_ids during filtering.
				intent.putStringArrayListExtra("ids", getSelectList());
				setResult(101, intent);
				finish();
				break;
			case R.id.groupchat_search_load_fail_lly:
				// Only swaps the failure layout back to the list; no new request is sent until
				// search is pressed again.
				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				break;
			case R.id.groupchat_search_clear_but:
				searchStr.setText("");
				break;
			case R.id.groupchat_search_but:
				// Each press starts a fresh network fetch, and filtering runs only after the reply
				// arrives. The list is never filtered from the cached allItems alone.
				if(type == TYPE_SEARCH_FRIEND){
					sendDataReq();
				}else if(type == TYPE_TAG_ADD_MEMBER_SEARCH || type == TYPE_CREATE_GROUP || type == TYPE_SIGLE_RECORD || type == TYPE_GROUP_ADD_MEMBER_SEARCH){
					sendDataReq();
				} else if(type == TYPE_AT_MEMBER_SEARCH || type == TYPE_GROUP_RECORD || type == TYPE_GROUP_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH){
					sendGroupMemberDataReq();
				}

				break;
		}
	}


	/**
	 * Works on allItems rather than items. Because both lists hold the same bean objects, flags
	 * set while filtering items are visible here too.
	 */
	public ArrayList<String> getSelectList() {
		ArrayList<String> selectIds = new ArrayList<String>();
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).isSelect()) {
				selectIds.add(allItems.get(i).getUser_id());
			}
		}
		return selectIds;
	}


	//点击搜索
	public void clickSearch(){
		if(searchStr.getText()!=null){
			searchWordStr = searchStr.getText().toString();
			if(StringUtils.isEmpty(searchWordStr)){
				CommonDialogShow.showMessage(SelectMaoYouSearchActivity.this,"请输入搜索关键字");
			}else{
				// searchArr is reused on every search, so it is cleared before refilling, or
				// results from earlier searches would pile up.
				searchArr.clear();


				for (int i = 0; i < allItems.size(); i++) {

					String py = CommonUtil.converterToQuanPin(allItems.get(i).getScreen_name());
					if(allItems.get(i).getScreen_name()!=null&&allItems.get(i).getScreen_name().contains(searchWordStr)  || py!=null&&py.contains(searchWordStr)){
						searchArr.add(allItems.get(i));
						TConstants.printTag("搜索结果："+allItems.get(i).isSelect());
					}else{
						String py2 = CommonUtil.converterToQuanPin(allItems.get(i).getRemark());
						if(allItems.get(i).getRemark()!=null&&allItems.get(i).getRemark().contains(searchWordStr) || py2!=null&&py2.contains(searchWordStr)){
							searchArr.add(allItems.get(i));
							TConstants.printTag("搜索结果："+allItems.get(i).isSelect());
						}
					}
				}

				// An empty result shows the no-content view, but the list is still cleared and
				// refreshed below.
				if(searchArr.size()==0){
					noContent.setVisibility(View.VISIBLE);
				}else{
					noContent.setVisibility(View.GONE);
				}
				
				items.clear();
				items.addAll(searchArr);

				// For each shown row, the excluded ids are scanned until the first match. If a
				// user_id is null, equals throws inside the try and is logged, and that row stays
				// selectable.
				if (mCannotSelectItemUserIds != null && mCannotSelectItemUserIds.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						for (int j = 0; j < mCannotSelectItemUserIds.size(); j++) {
							try {
								TConstants.printLogD(SelectMaoYouSearchActivity.class.getSimpleName(), "ClickSearch", "sercheItemUserId = " + items.get(i).getUser_id() + ", cannotSelectItemUserIds = " + mCannotSelectItemUserIds.get(j));
								if (items.get(i).getUser_id().equals(mCannotSelectItemUserIds.get(j))) {
									items.get(i).setNoSelect(true);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// These flags are only ever set to true here and never cleared. They sit on the
				// shared bean objects until a later fetch replaces allItems.
				if (mSelectedItemUserIds != null && mSelectedItemUserIds.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						for (int j = 0; j < mSelectedItemUserIds.size(); j++) {
							try {
								TConstants.printLogD(SelectMaoYouSearchActivity.class.getSimpleName(), "ClickSearch", "sercheItemUserId = " + items.get(i).getUser_id() + ", selectedItemUserIds = " + mSelectedItemUserIds.get(j));
								if (items.get(i).getUser_id().equals(mSelectedItemUserIds.get(j))) {
									items.get(i).setSelect(true);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// Must run after items is refilled and flagged so the adapter redraws with the new
				// rows and marks.
				adapter.notifyDataSetChanged();
			}
		}else{
			CommonDialogShow.showMessage(SelectMaoYouSearchActivity.this,"请输入搜索关键字");
		}
	}

	@Override
	public void select(String id) {
	}

	/**
	 * Copies nick_name into name and sets each row's sort letter from the first character of
	 * converterToPinYin, upper-cased. For example, "zhang" gives "Z", while a first character such
	 * as "3" fails [A-Z] and gives "#". Nick names for which isEmpty1 is true are first set to "".
	 */
	public void setNameDatas(){
		if(items!=null){
			for (int j = 0; j < items.size(); j++) {
				if(StringUtils.isEmpty1(items.get(j).getNick_name())){
					items.get(j).setNick_name("");
				}
			}


			for (int i = 0; i < items.size(); i++) {

				// 汉字转换成拼音
				CommonMyStoreVipBean sortModel = items.get(i);
				sortModel.setName(items.get(i).getNick_name());

				String pinyin = CommonUtil.converterToPinYin(items.get(i).getNick_name());
				String sortString = "";
				if(!StringUtils.isEmpty1(pinyin)){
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			/** 录屏结束后关闭当前页面 */
			case REQUEST_CODE_RECORD:
					// Finishes for this request code without checking resultCode or data.
					setResult(RESULT_OK);
					finish();
				break;
		}
	}

	@Override
	protected void onFaildedLayoutOnClick() {

	}

	public void sendGroupMemberDataReq() {
		// The wait dialog is shown only if none is already up, so back-to-back requests do not
		// stack dialogs.
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		// The member-list URL is the group detail base, then mGroupId, then
		// "/members/sort_group_by". A null mGroupId therefore ends up as the text "null" in the
		// path.
		String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId + "/members/sort_group_by";

		TConstants.printTag("买家Get，群成员列表url: " + url);

		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String valueStr = String.valueOf(t);
				if (valueStr != null) {
					initGroupMemberData(CommonRecordDataParseUtil.parseGroupMemeberData(valueStr));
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

	public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> retObject) {
		// The old map object is cleared before the field is replaced, so anything still holding
		// that map sees it empty.
		if (retMap != null) {
			retMap.clear();
		}
		retMap = retObject.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			allItems.clear();
			allItems.addAll(retObject.getList());
			TConstants.printTag("会员个数: " + allItems.size());
			// Role locks are applied to allItems before clickSearch so the filtered rows already
			// carry noSelect.
			if(type == TYPE_GROUP_DELETE_MEMBER_SEARCH){ //管理群成员
				updateCanSelect();
			}
			clickSearch();
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(SelectMaoYouSearchActivity.this, retMap.get("show_msg"));
		}

		// The dialog is dismissed on both the success and the error-status paths.
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	/**
	 * A member with role "master" is always locked. An "admin" is locked unless the caller passed
	 * is_master true. All other roles are left as they are.
	 */
	public void updateCanSelect() {
		for(int i = 0; i<allItems.size(); i++) {
			String role = allItems.get(i).getRole();
			if ("master".equals(role)) {
				allItems.get(i).setNoSelect(true);
			} else if ("admin".equals(role)) {
				if(!mIsMaster) {
					allItems.get(i).setNoSelect(true);
				}
			}
		}
	}

	public void sendDataReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getMaoYouListUrl();

		TConstants.printTag("买家Get，好友列表url: "+url);

		AjaxParams myparams = new AjaxParams();
		// Sends is_show_visitor as the string "false" with the friend-list request.
		myparams.put("is_show_visitor", String.valueOf(false));

		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, myparams, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String valueStr = String.valueOf(t);
				if (valueStr != null) {
					initData(CommonVipDataParseUtil.parseMaoYouData(valueStr));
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
	 * Does the same as initGroupMemberData but without role locks, since this path serves the
	 * friend-list modes.
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> retObject) {
		if(retMap!=null)
			retMap.clear();
		retMap = retObject.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if(allItems!=null){
				allItems.clear();
			}
			allItems.addAll(retObject.getList());
			TConstants.printTag("会员个数: " + items.size());
			clickSearch();
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(SelectMaoYouSearchActivity.this, retMap.get("show_msg"));
		}

		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	/**
	 * Message 100 swaps the list for the retry layout. The view change runs on the thread where
	 * this field was created.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 100:
					/** 请求网络数据失败，提示重新加载 */
					loadFail.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					break;
			}
		}
	};

	/**
	 * Every failure path of the three requests ends here. It closes the wait dialog and then shows
	 * the retry layout through the handler.
	 */
	public void requestError() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("新猫搜索返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	private void sendIsFriendDataReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}

		AjaxParams myparams = new AjaxParams();
		String url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl();

		// The friend check sends mSelectedMemberUserId as friend_id, and the reply is handled by
		// MyAjaxCallBack.
		myparams.put("friend_id", mSelectedMemberUserId);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, myparams, new MyAjaxCallBack<Object>());
	}

	private void initIsFriendData(CommonJsonResult<CommonGroupChatMemberItem> retObject) {
		// Status "0" opens the detail screen with is_friend true. Any other status opens it with
		// is_friend false, unless the stored id is null or empty, in which case only a message is
		// shown.
		if ("0".equals(retObject.getRetMap().get("status_code"))) {

			if (CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.dismissDialog();
			}

			Intent intent = new Intent();
			intent.setClass(this, CommonMyFriendDetailActivity.class);
			intent.putExtra("friend_id", mSelectedMemberUserId);
			intent.putExtra("is_friend", true);
			startActivity(intent);
		} else {
			if (CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.dismissDialog();
			}
			// 判断是否有mSelectedMemberUserId
			if (mSelectedMemberUserId == null || StringUtils.isEmpty(mSelectedMemberUserId)) {
				CommonDialogShow.showMessage(this, "该成员不存在");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, CommonMyFriendDetailActivity.class);
				intent.putExtra("friend_id", mSelectedMemberUserId);
				intent.putExtra("is_friend", false);
				startActivity(intent);
			}
		}
	}

	@SuppressWarnings("hiding")
	private class MyAjaxCallBack<T> extends AjaxCallBack<T> {
		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(Object t) {
			if (t != null) {
				String jsonStr = t.toString();
				TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
				if (!StringUtils.isEmpty(jsonStr)) {
					initIsFriendData(CommonGroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr));
				} else {
					requestError();
				}
			} else {
				requestError();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
			requestError();
		}
	}

}
