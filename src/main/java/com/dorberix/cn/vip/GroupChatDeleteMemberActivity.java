/*
 * Lets the user tick members of a chat group and remove them by posting their user ids to the
 * group's kick_out endpoint. LoadFram reads the intent extras, wires the list, letter side bar and
 * OK button, then sendDataReq fetches the member list and initGroupMemberData replaces the list
 * contents and sorts them by pinyin letter. Adapter callbacks (select/noSelect) and avatar taps
 * feed addSelectArr, updateSelectImage and removePath, which keep mSelectedGroupMemberItems,
 * selectedItemUserIds, hashMap, the avatar strip and the button count in step. The delete result
 * in initData always closes the activity, with RESULT_OK or RESULT_CANCELED.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.RecordDataParseUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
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

import org.json.JSONArray;
import org.json.JSONException;

public class GroupChatDeleteMemberActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SideBarView.OnTouchingLetterChangedListener, MyStoreVipAdapter.ISelectMaoYou {

	private Button search;
	private Button okButton;
	private ListView listView;
	private HorizontalScrollView scrollview;
	private LinearLayout selectedImageLayout;
	
	/**
	 * Full member list shown by the adapter; it is sorted in place, so positions given by adapter
	 * callbacks index into it directly.
	 */
	private ArrayList<MyStoreVipBean> mGroupMemberItems;
	/**
	 * Members currently ticked, in the order they were ticked; this list is what the delete
	 * request sends and what the button count shows.
	 */
	private ArrayList<MyStoreVipBean> mSelectedGroupMemberItems;
	/**
	 * User ids of the ticked members, kept parallel to mSelectedGroupMemberItems and handed to the
	 * search screen so it knows who is already chosen.
	 */
	private ArrayList<String> selectedItemUserIds;
	/**
	 * Read from the intent with a default of 1 and passed on to the delete callback.
	 */
	private int type;
	private DisplayImageOptions options;
	/**
	 * Maps a user_id to the avatar ImageView added to the selected strip, so removePath can find
	 * and remove that exact view.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	private ImageLoader loader = ImageLoader.getInstance();
	
	private String mGroupId; //传过来的群id
	
	private SettingTopView topView; // 头部的标题部分
	private LinearLayout loadFail; //加载失败
	private MyStoreVipAdapter adapter; //ListView的Adapter
	private TextView title;
	private LinearLayout titleLayout;
	private TextView dialog; //侧边栏滑动时，显示的字母
	private SideBarView barView; //侧边栏
	private CharacterParser characterParser;
	
	private PinyinComparator pinyinComparator; //匹配类
	
	private RelativeLayout contentLayout;
	
	/**
	 * Status map from the last member-list response; it holds "status_code" and, on errors,
	 * "show_msg".
	 */
	private HashMap<String, String> retMap;
	
	private String userId;
	private String userid;
	
	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {
		// The ImageLoader singleton is initialised only once; later activities reuse the existing
		// configuration.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// Avatars use default_bg_img while loading, for an empty URL and on failure, and are
		// cached neither in memory nor on disk; RGB_565 halves bitmap memory compared with
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(false) // 不缓存到内存中
				.cacheOnDisk(false) // 不缓存到sd卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupchat_select_layout);

		mGroupMemberItems = new ArrayList<MyStoreVipBean>();
		mSelectedGroupMemberItems = new ArrayList<MyStoreVipBean>();
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		mGroupMemberItems = new ArrayList<MyStoreVipBean>();
		selectedItemUserIds = new ArrayList<String>();
		
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

		type = getIntent().getIntExtra("type", 1);

		mGroupId = getIntent().getStringExtra("group_id");  //群组ID
		
		// When the caller passes a "group_data" bundle, its "datas" list replaces the empty list
		// created above, so the adapter built below starts with those members before the network
		// list arrives.
		if(getIntent().getBundleExtra("group_data") != null) {
			mGroupMemberItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
			
			TConstants.printTag("群属性传递过来的猫友数："+mGroupMemberItems.size());
		}
		
		userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		topView = (SettingTopView) findViewById(R.id.groupchat_select_topview);
		topView.setTitleStr("删除群成员");

		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				// With at least one member ticked, the user must confirm leaving; the dialog
				// callback finishes the activity without checking its flag.
				if (mSelectedGroupMemberItems.size()>0) {
					DialogShow.dialogShow(GroupChatDeleteMemberActivity.this, "提示", "确定要取消删除吗？", new ICallBack() {

								@Override
								public boolean OnCallBackDispath(
										boolean bSucceed, Object obj) {
									finish();
									return false;
								}
							});
				} else {
					finish();
				}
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
		adapter.setShowSelect(true); 
		adapter.setCallback(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
		title = (TextView) findViewById(R.id.groupchat_select_catalog);
		dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
		barView = (SideBarView) findViewById(R.id.groupchat_select_sidebar);
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);

		loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
		loadFail.setOnClickListener(this);

		// Sort letters must be assigned before sorting, because the pinyin comparator orders
		// members by them.
		setNameDatas();
		Collections.sort(mGroupMemberItems, pinyinComparator);
		
		listView.setOnScrollListener(new MyScrollListener());
		
		selectedImageLayout = (LinearLayout) findViewById(R.id.groupchat_select_selected_image_layout);
		
		okButton = (Button) findViewById(R.id.groupchat_select_ok_button);
		okButton.setOnClickListener(this);
		okButton.setText("删除(0)");
		
		scrollview = (HorizontalScrollView) findViewById(R.id.groupchat_select_scrollview);
		// The member list is always refetched from the server, even when members arrived in the
		// intent.
		sendDataReq();
	}

	// 设置集合中的数据都不能被选中
	public void setNoSelect(ArrayList<MyStoreVipBean> maoYouItems) {
		for (MyStoreVipBean item : maoYouItems) {
			item.setNoSelect(true);
		}
	}

	public void clearSelect() {
		if (mGroupMemberItems != null) {
			for (int i = 0; i < mGroupMemberItems.size(); i++) {
				mGroupMemberItems.get(i).setSelect(false);
			}
		}
	}

	/**
	 * Message 100 swaps the content area for the load-failure panel; tapping that panel in onClick
	 * reverses this and retries sendDataReq.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Shared failure path for both requests: closes the wait dialog, if shown, before showing the
	 * failure panel.
	 */
	public void requestError(){
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		TConstants.printError("群成员选择返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}
	
	public void initSelectData(){
		for(int i=0;i<mGroupMemberItems.size();i++){
			for(int j=0;j<mGroupMemberItems.size();j++){
				if(mGroupMemberItems.get(i).getUser_id().equals(mGroupMemberItems.get(j).getUser_id())){
					mGroupMemberItems.get(i).setSelect(true);
					mGroupMemberItems.get(i).setNoSelect(true);
					updateSelectImage(mGroupMemberItems.get(i), true);
				}
			}
		}
	}
	
	/**
	 * Derives each member's display name and index letter from the nick name: a missing nick
	 * becomes "", and the first pinyin character, upper-cased, is used when it is A–Z. For
	 * example, pinyin starting with "z" gives "Z", while empty pinyin or pinyin starting with a
	 * digit gives "#".
	 */
	public void setNameDatas() {

		if (mGroupMemberItems != null) {
			for(int j = 0;j<mGroupMemberItems.size();j++){
				if (StringUtils.isEmpty1(mGroupMemberItems.get(j).getNick_name())) {
					mGroupMemberItems.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < mGroupMemberItems.size(); i++) {
				MyStoreVipBean blogBean = mGroupMemberItems.get(i);
				blogBean.setName(mGroupMemberItems.get(i).getNick_name());
				String pinyin = characterParser.getSelling(mGroupMemberItems
						.get(i).getNick_name());
				String sortString = "";
				if (StringUtils.isEmpty1(pinyin)) {
					sortString = "";
				} else {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}

				if (sortString.matches("[A-Z]")) {
					blogBean.setSortLetters(sortString.toUpperCase());
				} else {
					blogBean.setSortLetters("#");
				}

			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupchat_select_ok_button:
			
			// With nothing ticked, a message is shown and no request is sent.
			if (mSelectedGroupMemberItems.size() == 0) {
				DialogShow.showMessage(this, "请选择群聊成员！");
			} else {
				// 删除所选的群成员
				sendDeleteMemberDataReq();
			}
			break;
		case R.id.groupchat_select_search:
			Intent intent = new Intent();
			intent.setClass(this, GroupChatSearchSearchActivity.class);
			intent.putExtra("group_id", mGroupId);
			intent.putStringArrayListExtra("selected_user_ids", selectedItemUserIds);
			// Request code 100 is matched in onActivityResult, where result code 101 carries the
			// ids chosen in the search screen.
			startActivityForResult(intent, 100);
			break;
			
		case R.id.groupchat_select_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}
	
	/**
	 * Counts members other than the logged-in user, e.g. a list of 5 that contains the user gives
	 * 4.
	 */
	public int getSelectPeopleNum() {
		int result = 0;

		if (mGroupMemberItems != null && mGroupMemberItems.size() > 0) {
			for (MyStoreVipBean bean : mGroupMemberItems) {
				if (!userId.equals(bean.getUser_id())) {
					result++;
				}
			}
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode ==100 && resultCode == 101){
			ArrayList<String> ids = data.getStringArrayListExtra("ids");
			if(mGroupMemberItems!=null){
				// Each returned id ticks the first member with that user_id; addSelectArr ignores
				// ids already in the selection, so repeated ids add no second avatar.
				for(int j=0;j<ids.size();j++){
					for(int i=0;i<mGroupMemberItems.size();i++){
						if(ids.get(j).equals(mGroupMemberItems.get(i).getUser_id())){
							
							mGroupMemberItems.get(i).setSelect(true);
							
							addSelectArr(true, mGroupMemberItems.get(i).getUser_id(), mGroupMemberItems.get(i));
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}
	
	/**
	 * Returns the character code of the member's sort letter, e.g. 'B' gives 66, so it can be
	 * compared with the section values in getPositionForSection; past the end it returns -1.
	 */
	public int getSectionForPosition(int position) {
		if (position < mGroupMemberItems.size()) {
			return mGroupMemberItems.get(position).getSortLetters().charAt(0);
		}

		return -1;
	}

	/**
	 * Linear scan that returns the first index whose sort letter matches, which is the start of
	 * that letter's block because the list is sorted by letter.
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
	 * Drives the pinned letter header above the list: it shows the letter of the first visible row
	 * and is pushed up as the next letter's first row reaches the top.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		
			if (mGroupMemberItems.size() > 0) {

				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(+nextSection);
				// The header text and margin are reset only when the first visible row changes,
				// not on every scroll pixel.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(mGroupMemberItems
							.get(getPositionForSection(section))
							.getSortLetters());
				}
				// Only when the row just below the top starts a new letter does the header move.
				// For example, with a header 40 px tall and the top row's bottom at 25 px, the top
				// margin becomes 25 − 40 = −15, sliding the header up by 15 px.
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
	 * Starts at -1 so the first onScroll call always sets the header letter.
	 */
	private int lastFirstVisibleItem = -1;

	/**
	 * Copies the selected flag from the selection list onto freshly loaded members with the same
	 * user_id, so ticks survive a list reload; each member stops at its first match.
	 */
	public void updateSelect() {
		for (int i = 0; i < mGroupMemberItems.size(); i++) {
			for (int j = 0; j < mSelectedGroupMemberItems.size(); j++) {
				if (mGroupMemberItems.get(i).getUser_id().equals(mSelectedGroupMemberItems.get(j).getUser_id())) {
					mGroupMemberItems.get(i).setSelect(mSelectedGroupMemberItems.get(j).isSelect());
					break;
				}
			}
		}
	}

	public void updateGroupMemberSelect(boolean select) {
		for (int i = 0; i < mGroupMemberItems.size(); i++) {
			mGroupMemberItems.get(i).setSelect(select);
		}
	}
	
	@Override
	public void select(int position) {
		mGroupMemberItems.get(position).setSelect(true);
		addSelectArr(true, mGroupMemberItems.get(position).getUser_id(), mGroupMemberItems.get(position));
		updateItemselectStatus(position, true);
		adapter.setList(mGroupMemberItems);
	}
	
	@Override
	public void noSelect(int position) {
		mGroupMemberItems.get(position).setSelect(false);
		addSelectArr(false, mGroupMemberItems.get(position).getUser_id(), mGroupMemberItems.get(position));
		updateItemselectStatus(position, false);
		adapter.setList(mGroupMemberItems);
	}
	
	/**
	 * Adds the member to the selection only if its user_id is not already there; on removal, the
	 * strip and lists are updated only when the user_id is found. The bean must be added before
	 * updateSelectImage runs, since the button count is read from mSelectedGroupMemberItems.
	 */
	public void addSelectArr(boolean add,String user_id,MyStoreVipBean items){
		boolean havePeo = false;
		int pos = -1;
		for(int i=0;i<mSelectedGroupMemberItems.size();i++){
			if(user_id.equals(mSelectedGroupMemberItems.get(i).getUser_id())){
				havePeo = true;
				pos = i;
				break;
			}
		}
		if(add){
			if(!havePeo){
				mSelectedGroupMemberItems.add(items);
				selectedItemUserIds.add(items.getUser_id());
				
				// 这里实现选择的猫友头像显示
				updateSelectImage(items, true);
			}
		}else{
			if(havePeo)
				// 这里实现选择的猫友头像显示
				updateSelectImage(mSelectedGroupMemberItems.get(pos), false);
		}
		
	}
	
	/**
	 * On add, inflates one avatar view into the strip, records it under the user_id and lets a tap
	 * on it unselect that member; on delete, everything goes through removePath. The button text
	 * is then refreshed to "删除(n)", where n is the selection size.
	 */
	private void updateSelectImage(final MyStoreVipBean bean, boolean AddOrDelete){
		if (mSelectedGroupMemberItems != null) {

			if(AddOrDelete){
				ImageView createImageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview1, selectedImageLayout,false);
				selectedImageLayout.addView(createImageView);
				hashMap.put(bean.getUser_id(), createImageView);
				loader.displayImage(bean.getAvatar_url(), createImageView, options);
			
				createImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removePath(bean.getUser_id());
					}
				});
			}else{
				removePath(bean.getUser_id());
			}
			okButton.setText("删除(" + mSelectedGroupMemberItems.size() + ")");
			
		}
		
	}
	
	// 移出选择的人
	private boolean removePath(String id){
		// Unticks the first member with this id that is not flagged noSelect, then, only if that
		// member was found and has an avatar view, removes the view, the hashMap entry and both
		// selection entries. Returns true only in that last case; members flagged noSelect are
		// never removed this way.
		boolean rmToponeData = false;
		int selectIndex = -1;
		
		int i;
		for(i=0;i<mGroupMemberItems.size();i++){
			if(id.equals(mGroupMemberItems.get(i).getUser_id())){
				if(!mGroupMemberItems.get(i).isNoSelect()){
					mGroupMemberItems.get(i).setSelect(false);
					adapter.setList(mGroupMemberItems);
					selectIndex = i;
					
					updateItemselectStatus(i, false);
					
					break;
				}
			}
		}
		
		if(hashMap.containsKey(id)&&selectIndex!= -1){
			if(!mGroupMemberItems.get(selectIndex).isNoSelect()){
				selectedImageLayout.removeView(hashMap.get(id));
				hashMap.remove(id);
				
				// 把要移除的人在缓存中删除
				removeOneData(mSelectedGroupMemberItems, id);
				selectedItemUserIds.remove(id);
				okButton.setText("删除(" + mSelectedGroupMemberItems.size() + ")");
				rmToponeData = true;
			}
		}
		
		return rmToponeData;
	}
	
	/**
	 * 把一个人通过id (user_id)在集合中移除
	 * @param datas
	 * @param user_id
	 */
	private void removeOneData(ArrayList<MyStoreVipBean> datas,String user_id){
		// Removes only the first bean with the matching user_id; the break also avoids skipping an
		// element after the removal shifts indexes.
		int i;
		for(i = 0; i < datas.size(); i ++) {
			
			MyStoreVipBean tmpData = datas.get(i);
			if (tmpData.getUser_id().equals(user_id)) {
				datas.remove(i);
				break ; 
			}
			
		}
	}
	
	/**
	 * Repaints the tick image of one row without rebinding the whole list, and only when the row
	 * is on screen: the child index is position minus the first visible position, e.g. position 12
	 * with row 10 at the top gives child 2.
	 */
	private void updateItemselectStatus(int position, boolean select) {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();

		TConstants.printLogD(GroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemselectStatus", "position = " + position
				+ ", firstVisiblePosition = " + firstVisiblePosition
				+ ", lastVisiblePosition = " + lastVisiblePosition);

		// 可见范围部分才需要进行后续处理
		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			int result = position - firstVisiblePosition;

			View view = listView.getChildAt(result);

			// The tag check ensures the child view was built by MyStoreVipAdapter before its
			// ViewHolder is used.
			if (view.getTag() instanceof MyStoreVipAdapter.ViewHolder) {

				MyStoreVipAdapter.ViewHolder viewHolder = (MyStoreVipAdapter.ViewHolder) view.getTag();
				TConstants.printLogD(GroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemselectStatus", "view.getTag() = " + view.getTag()
						+ ", select = " + select);

				if (select) {
					viewHolder.selectImg
							.setBackgroundResource(R.drawable.maoyou_select);
				} else {
					viewHolder.selectImg
							.setBackgroundResource(R.drawable.maoyou_no_select);
				}

			}

		}

	}
	
	/**
	 * 开始发送删除群成员请求
	 */
	private void sendDeleteMemberDataReq() {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		AjaxParams params = new AjaxParams();
		// The URL is the group detail base URL, then the group id, then "/kick_out".
		String strUrl = new StringBuilder(String.valueOf(HttpClentLinkNet.getInstants().getGroupChatDetailUrl())).append(mGroupId).append("/kick_out").toString();

		if (mSelectedGroupMemberItems != null) {

			JSONArray jsArray = new JSONArray();
			// The ids are sent as one form field holding a JSON array string, e.g. ["7","9"] for
			// two selected members, in selection order.
			for (int i = 0; i < mSelectedGroupMemberItems.size(); ++i) {
				try {
					jsArray.put(i, mSelectedGroupMemberItems.get(i).getUser_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			params.put("user_ids", jsArray.toString());
			TConstants.printLogD(GroupChatDeleteMemberActivity.class.getSimpleName(), "sendDeleteMemberDataReq", "deletedId = " + jsArray.toString());
		}

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(strUrl, params,
				new MyAjaxCallBack<Object>(type));

	}
	
	
	/**
	 * Handles the delete response: status_code "0" returns RESULT_OK, anything else shows show_msg
	 * when present and returns RESULT_CANCELED; both paths close the wait dialog and finish.
	 */
	private void initData(JsonResult<GroupChatMemberItem> parseJsonResult,
			int type) {
		HashMap<String, String> retMap = parseJsonResult.getRetMap();

		if ("0".equals(retMap.get("status_code"))) {
			
			if(DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			
			setResult(RESULT_OK);
			finish();
			
		} else {
			
			if (retMap.containsKey("show_msg")) {
				DialogShow.showMessage(this, retMap.get("show_msg"));
			}
			
			if(DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * 删除群成员请求的回调接口
	 * 
	 * @param <T>
	 */
	private class MyAjaxCallBack<T> extends AjaxCallBack<T> {

		private int type;

		public MyAjaxCallBack(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(Object t) {

			// A null response is handled as a failure.
			if (t == null) {
				requestError();
				return;
			}

			String jsonStr = t.toString();
			
			TConstants.printLogD(GroupChatDeleteMemberActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
			
			if (!StringUtils.isEmpty(jsonStr)) {
				JsonResult<GroupChatMemberItem> parseJsonResult = GroupChatDetailParseUtils
						.parseGroupChatDetailData(jsonStr);
				initData(parseJsonResult, type);
			} else {
				requestError();
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			
			TConstants.printLogD(GroupChatDeleteMemberActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);

			requestError();
			
		}

	}

	/** 请求群成员列表 **/
	public void sendDataReq() {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		// The URL is the same group detail base URL with "/members" appended.
		String strUrl = new StringBuilder(
				String.valueOf(HttpClentLinkNet.getInstants().getGroupChatDetailUrl()))
				.append(mGroupId).append("/members").toString();

		TConstants.printTag("买家Get，群成员列表url: " + strUrl);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(strUrl,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// String.valueOf never returns null, so a null response reaches the parser
						// as the text "null".
						String strJson = String.valueOf(t);

						if (strJson != null) {
							initGroupMemberData(RecordDataParseUtil.parseGroupMemeberData(strJson));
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
	 * 开始展示界面
	 * 
	 * @param parseJsonResult
	 */
	public void initGroupMemberData(JsonResult<MyStoreVipBean> parseJsonResult) {
		// The previous status map is cleared before the new response's map replaces it.
		if(retMap != null) retMap.clear();
		retMap = parseJsonResult.getRetMap();

		if ("0".equals(retMap.get("status_code"))) {

			// Contents are replaced inside the existing list object instead of assigning a new
			// list, so the adapter's reference stays valid.
			if (mGroupMemberItems != null)
				mGroupMemberItems.clear();
			mGroupMemberItems.addAll(parseJsonResult.getList());
			TConstants.printTag("会员个数: "+mGroupMemberItems.size());
			// Selection state is reapplied before names and sort letters are rebuilt and the list
			// is sorted, so positions and ticks agree after the reload.
			updateSelect();
			setNameDatas();
			Collections.sort(mGroupMemberItems, pinyinComparator);
			adapter.notifyDataSetChanged();
			listView.setOnScrollListener(new MyScrollListener());
			adapter.notifyDataSetChanged();
			
		} else {
			TConstants.printResponseError("VipActivity: initData() : ",
					retMap);
			
			DialogShow.showMessage(this, retMap.get("show_msg"));
			
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	
}
