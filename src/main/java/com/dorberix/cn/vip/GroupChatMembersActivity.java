/*
 * Shows the members of one group chat as a list sorted by the first pinyin letter of each
 * nickname, with a letter side bar and a floating section header. Members handed over in the
 * intent bundle are shown first, then the list is reloaded from the server's members endpoint for
 * the group id. Both sources fill the same list object the adapter holds, so it is changed in
 * place rather than replaced. Tapping a member sends an is-friend request, and its reply opens the
 * friend detail screen. A failed load shows a retry panel that resends the request when tapped.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.chat.group.GroupChatDetailParseUtils;
import com.dorberix.cn.chat.group.GroupChatMemberItem;
import com.dorberix.cn.chat.group.MyFriendDetailActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.RecordDataParseUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.SideBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *  群属性中，群列表详情页面
 */
public class GroupChatMembersActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener,  SideBarView.OnTouchingLetterChangedListener{

	private String mGroupId;
	
	private SettingTopView topView;
	
	/**所选择的好友（群成员）列表**/
	private ArrayList<MyStoreVipBean> mSelectedGroupMemberItems;
	
	private RelativeLayout contentLayout;
	private Button okButton;
	private HorizontalScrollView scrollview;
	private LinearLayout selectedImageLayout;
	/** 记录上次首个可见Item的位置 */
	private int lastFirstVisibleItem = -1;

	private LinearLayout loadFail;
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	private ImageLoader loader = ImageLoader.getInstance();
	
	private DisplayImageOptions options;	
	
	/**
	 * A message with what 100 swaps the content for the load-fail panel; requestError posts it
	 * instead of changing views directly, and other codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
				
			default:
				break;
			}
		};
	};
	
	
	
	private CharacterParser characterParser;
	
	
	private ListView listView;
	private MyStoreVipAdapter adapter;
	private SideBarView barView;
	
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	
	/**Group 好友（会员）数据**/
	private ArrayList<MyStoreVipBean> mGroupMemberItems;
	
	/**当前点击的群成员userId**/
	private String mSelectedMemberUserId;
	
	/**分组标题**/
	private TextView title;
	private LinearLayout titleLayout;
	private Button search;

	private String userId;
	
	
	private HashMap<String, String> retMap;
	
	private String userid;
	
	private View selectedLayout;
	
	private final static int IS_FRIEND = 1;
	private final static int GROUP_MEMBER_DEAIL = 2;
	private int type;
	
	/**
	 *  加载
	 */
	@Override
	protected void InitView() {
		if (!loader.isInited()) {  
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// The same placeholder drawable is used for loading, empty URI and failure, and neither
		// memory nor disk caching is enabled.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img).showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img).cacheInMemory(false).cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565)

		.build();
	}
	

	@Override
	protected void setId() {
	}

	/**
	 * 显示布局
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupchat_select_layout);

		mGroupMemberItems = new ArrayList<MyStoreVipBean>();
		mSelectedGroupMemberItems = new ArrayList<MyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		type = getIntent().getIntExtra("type", IS_FRIEND);
		
		// 传递过来的GroupId
		mGroupId = getIntent().getStringExtra("group_id");
		
		if(getIntent().getBundleExtra("group_data") != null){
			// The adapter is built from this list further down, so later refills must mutate this
			// list rather than assign a new one, or the adapter would keep showing stale data.
			mGroupMemberItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
			TConstants.printTag("群属性传递过来的猫友数：" + mGroupMemberItems.size());
			
		}		
		userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");	
		
		
		topView = (SettingTopView)findViewById(R.id.groupchat_select_topview);		
		
		// The count starts at 0 even when members came in the bundle; it is only updated once the
		// server reply arrives.
		topView.setTitleStr("聊天成员(" + 0 + ")");
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onMenu(View v) {

			}
		});
		
		contentLayout = (RelativeLayout) findViewById(R.id.groupchat_select_content);		
		search = (Button) findViewById(R.id.groupchat_select_search);
		search.setOnClickListener(this);
		
        listView = (ListView) findViewById(R.id.groupchat_select_listview);
        adapter = new MyStoreVipAdapter(this, mGroupMemberItems);	
        adapter.setShowSelect(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
        title = (TextView) this.findViewById(R.id.groupchat_select_catalog);
    	
    	//右侧英文索引相关
        dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
        barView = (SideBarView) findViewById(R.id.groupchat_select_sidebar);
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);
        
        loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
        loadFail.setOnClickListener(this);
        
        // Sort letters must be set before sorting, since the comparator and the section lookups
        // read them.
        setNameDatas();

        // 根据a-z进行排序源数据
        Collections.sort(mGroupMemberItems, pinyinComparator);
		listView.setOnScrollListener(new MyScrollListener());
		
		selectedLayout = (View) findViewById(R.id.groupchat_select_bottom_layout);
		selectedLayout.setVisibility(View.GONE);
        
		// Runs after the bundle data is displayed, so the screen first shows the passed-in members
		// and then the server's list.
		sendGroupMemberDataReq();   
		
	}
	
	public void requestError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("群成员选择返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	
	

	/**
	 * Normalises blank nicknames to "", copies the nickname into the name, then derives a single
	 * section letter from the first character of the parser's pinyin. For example, a pinyin
	 * starting with "z" gives "Z"; one starting with a digit, or an empty pinyin, fails the [A-Z]
	 * test and gives "#".
	 */
	public void setNameDatas() {
		if (mGroupMemberItems != null) {
			for (int j = 0; j < mGroupMemberItems.size(); j++) {
				if (StringUtils.isEmpty1(mGroupMemberItems.get(j)
						.getNick_name())) {
					mGroupMemberItems.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < mGroupMemberItems.size(); i++) {
				MyStoreVipBean bean = mGroupMemberItems.get(i);
				bean.setName(mGroupMemberItems.get(i).getNick_name());
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(mGroupMemberItems
						.get(i).getNick_name());
				String sortString = "";
				if (!StringUtils.isEmpty1(pinyin)) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					bean.setSortLetters(sortString.toUpperCase());
				} else {
					bean.setSortLetters("#");
				}
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into the sorted list, which matches the
		// adapter's rows because both use the same list.
		mSelectedMemberUserId = String.valueOf(mGroupMemberItems.get(position).getUser_id());
		
		sendIsFriendDataReq();
	}

	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The value 6 is passed as the search screen's type, together with the current group id.
		case R.id.groupchat_select_search:
			
			Intent intent = new Intent();
			intent.setClass(this, GroupChatSearchSearchActivity.class);
			intent.putExtra("type", 6);
			intent.putExtra("group_id", mGroupId);
			startActivity(intent);
			break;
		// Tapping the fail panel restores the content view before retrying, so a second failure
		// can show the panel again.
		case R.id.groupchat_select_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendGroupMemberDataReq();
			break;
		default:
			break;
		}
	}
    
    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if(position != -1){
        	listView.setSelection(position);
        }
    }

	public int getSectionForPosition(int position) {
		// Returns the char code of the item's sort letter (for example 'B' gives 66), or -1 when
		// the position is past the end, such as firstVisibleItem + 1 on the last row.
		return position < mGroupMemberItems.size() ? mGroupMemberItems.get(position).getSortLetters().charAt(0) : -1;
	}

	public class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	
		/** 分组标题悬浮 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Skipped for an empty list, because the header text lookup below indexes into the
			// list.
			if (mGroupMemberItems.size() > 0) {
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				// When the next item is past the end, nextSection is -1, the lookup returns -1,
				// and the push branch below cannot run.
				int nextSecPosition = getPositionForSection(+nextSection);
				// The header text and its margin are reset only when the first visible row
				// changes, not on every scroll pixel.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(mGroupMemberItems.get(getPositionForSection(section)).getSortLetters());
				}
				// True only when the row after the first visible one starts a new letter, meaning
				// its header is about to meet the floating one.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						if (bottom < titleHeight) {
							// Moves the header up by how far the first row's bottom has gone into
							// it; for example, a 40px header with the row bottom at 25 gives
							// topMargin -15.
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
	 * Scans linearly and returns the index of the first member whose upper-cased sort letter has
	 * this char code. Because the list is sorted by the comparator, that index starts the letter's
	 * section. Returns -1 if no member matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mGroupMemberItems.size(); i++) {
			String sortStr = mGroupMemberItems.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 相关参数初始化
	 * @param result
	 */
	private void initData(JsonResult<GroupChatMemberItem> result,int requestType) {
		HashMap<String, String> statusMap = result.getRetMap();

		if("0".equals(statusMap.get("status_code"))){
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			if(IS_FRIEND == requestType){
				Intent intent = new Intent();
				intent.setClass(this, MyFriendDetailActivity.class);
				intent.putExtra("friend_id", mSelectedMemberUserId);	
				intent.putExtra("is_friend", true);	
				startActivity(intent);				
			}
		}else{
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			if(requestType ==IS_FRIEND){
				if(mSelectedMemberUserId != null && !StringUtils.isEmpty(mSelectedMemberUserId)){
					Intent intent = new Intent();
					intent.setClass(this, MyFriendDetailActivity.class);
					intent.putExtra("friend_id", mSelectedMemberUserId);	
					intent.putExtra("is_friend", false);	
					startActivity(intent);					
				}else{
					DialogShow.showMessage(this, "该成员不存在");
				}				
			}else{
				if(statusMap.containsKey("show_msg")){
					DialogShow.showMessage(this, statusMap.get("show_msg"));
				}		
			}
		}
	
	}
	
	/**
	 * 发送群好友数据请求
	 */
	public void sendGroupMemberDataReq() {
		// The wait dialog is shown only if it is not already up, so a retry does not stack
		// dialogs.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		
		StringBuilder groupDetailUrl = new StringBuilder();
		// The URL is the group detail base, then the group id, then "/members"; a null mGroupId
		// would be appended as text.
		groupDetailUrl.append(HttpClentLinkNet.getInstants().getGroupChatDetailUrl()).append(mGroupId)
		.append("/members");

		TConstants.printTag("买家Get，群成员列表url: " + groupDetailUrl);
		
		  
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(groupDetailUrl.toString(),  new AjaxCallBack<Object>() {
			    @Override  
	            public void onLoading(long count, long current) {  
			    	super.onLoading(count, current);
	            }

				@Override
				public void onSuccess(Object t) {
					String response = String.valueOf(t);
					if (response != null ) {
						JsonResult<MyStoreVipBean> result = RecordDataParseUtil.parseGroupMemeberData(response);						
						initGroupMemberData(result);
					}else{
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
	
	public void initGroupMemberData(JsonResult<MyStoreVipBean> result) {
		
		// The previous reply's map is emptied before the new one is stored.
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		String status_Code = retMap.get("status_code");
		if ("0".equals(status_Code)) {
			ArrayList<MyStoreVipBean> friendItems = result.getList();
			if(mGroupMemberItems != null){
				// Cleared and refilled in place so the adapter, which holds this same list, sees
				// the new members.
				mGroupMemberItems.clear();
			}
			mGroupMemberItems.addAll(friendItems);
			TConstants.printTag("会员个数: " + mGroupMemberItems.size());
			topView.setTitleStr("聊天成员(" + mGroupMemberItems.size() + ")");
			// New items arrive without sort letters, so they are derived again and the list is
			// sorted before the adapter is told to refresh.
			setNameDatas();
			// 根据a-z进行排序源数据
			Collections.sort(mGroupMemberItems, pinyinComparator);
			adapter.notifyDataSetChanged();
			listView.setOnScrollListener(new MyScrollListener());	
			adapter.notifyDataSetChanged();					
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}		
		
		// The dialog is dismissed on both branches, so an error status does not leave the wait
		// dialog on screen.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	
	/**
	 * Carries the request type so the shared reply handling in initData can tell which request a
	 * response belongs to; only the is-friend request uses it here.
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
		 // The dialog is dismissed before parsing, and initData checks it again, so the check is
		 // harmless if repeated.
		 if(DialogUtils.isShowWaitDialog()){
			 DialogUtils.dismissDialog();
		 }
		 if(t != null){
	    	String jsonStr = t.toString();
	    	TConstants.printLogD(GroupChatMembersActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
	    	if(!StringUtils.isEmpty(jsonStr)){
	    		JsonResult<GroupChatMemberItem> result = GroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr);
	         	initData(result,type);
		    	}
		    }	    	
	   }
	 		 
	   @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {            	
		   TConstants.printLogD(GroupChatMembersActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
 		   if(DialogUtils.isShowWaitDialog()){
 			   DialogUtils.dismissDialog();
 		   }
		}

		
	}
	
	/**
	 * 判断是否是好友
	 */
	private void sendIsFriendDataReq() {  
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		StringBuilder url = new StringBuilder();
		
		url.append(HttpClentLinkNet.getInstants().getIsFriendUrl());
		 // The member id from the last tapped row is sent as friend_id and is reused in initData
		 // when the reply comes back.
		 params.put("friend_id", mSelectedMemberUserId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url.toString(),params, new MyAjaxCallBack<Object>(IS_FRIEND));
	}

}
