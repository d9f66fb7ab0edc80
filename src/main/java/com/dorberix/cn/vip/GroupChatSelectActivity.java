/*
 * Shows the user's friend list sorted by pinyin, with a letter side bar and a pinned section
 * header, so the user can pick people either to create a group chat (type 1) or to add to an
 * existing group (type 2). LoadFram reads the intent extras, builds the views and requests the
 * friend list; initData replaces the list, and for type 2 then fetches the group's members and
 * marks those rows as not selectable. Picks arrive through the adapter callbacks select/noSelect,
 * which keep selectItems, selectedItemUserIds, hashMap and the avatar strip in step. The OK button
 * either returns the chosen ids to the caller (type 2) or opens GroupChatNameActivity with the
 * chosen beans (type 1).
 */
package com.dorberix.cn.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.dorberix.cn.util.Util;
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

public class GroupChatSelectActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SideBarView.OnTouchingLetterChangedListener,MyStoreVipAdapter.ISelectMaoYou{
	
	private LinearLayout loadFail;
	private RelativeLayout contentLayout;
	private ListView listView;
	private MyStoreVipAdapter adapter;
	private TextView title, dialog;
	private int lastFirstVisibleItem = -1;
	private SideBarView barView;
	private LinearLayout titleLayout;
	private Button search;
	private SettingTopView topView;// 页面Title

	
	/**
	 * Display options for the selected-avatar thumbnails: a default image for loading, empty URIs
	 * and failures, no memory or disk cache, and RGB_565 decoding.
	 */
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	
	/**
	 * Backing list of the adapter; it is replaced in place by initData rather than reassigned, so
	 * the adapter keeps the same list object.
	 */
	private ArrayList<MyStoreVipBean> items;// 猫友列表
	private CharacterParser characterParser;//快速字母查询类
	private PinyinComparator pinyinComparator;// 汉字拼音进行升序排序 
	private String userid;
	
	private Button okButton;// 完成按钮
	private HorizontalScrollView scrollview;
	/**
	 * Current user's id; getSelectPeopleNum leaves this id out of the head count.
	 */
	private String userId;
	
	/**
	 * Status map of the last response; it is shared by initData and initGroupMemberData, and each
	 * one clears the old map before replacing it.
	 */
	private HashMap<String, String> retMap;
	
	/**
	 * 1 creates a new group, 2 adds members to mGroupId; the default is 1 when the extra is
	 * missing.
	 */
	private int type;
	private String mGroupId;
	
	/**
	 * Chosen beans, in the order they were picked; it may start with group_data beans that are
	 * flagged noSelect.
	 */
	private ArrayList<MyStoreVipBean> selectItems;// 已经选择的item
	private LinearLayout selectedImageLayout;
	/**
	 * Maps a user id to its thumbnail in selectedImageLayout, so removePath can find the view to
	 * remove.
	 */
	private HashMap<String,ImageView> hashMap = new HashMap<String,ImageView>();
	/**
	 * Ids of the chosen beans, passed to the search screen as "selected_user_ids".
	 */
	private ArrayList<String> selectedItemUserIds;
	
	private ArrayList<MyStoreVipBean> mGroupMemberItems;// 群成员
	
	@Override
	protected void InitView() {
		// ImageLoader is a process-wide singleton and must be initialised once before displayImage
		// is called.
		if(!loader.isInited()){
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型
	}

	@Override
	protected void LoadFram() {
		   setContentView(R.layout.groupchat_select_layout); 	 

		   items = new ArrayList<MyStoreVipBean>();
		   mGroupMemberItems = new ArrayList<MyStoreVipBean>();
		   characterParser = CharacterParser.getInstance();
		   pinyinComparator = new PinyinComparator();
		   selectItems = new ArrayList<MyStoreVipBean>();
		   selectedItemUserIds = new ArrayList<String>();
		   
		   userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
	       // The group id is only used to build the member URL when type is 2.
	       type = this.getIntent().getIntExtra("type", 1);
	       mGroupId = this.getIntent().getStringExtra("group_id");
	       
	       if(getIntent().getBundleExtra("maoyou")!= null){
		       items = getIntent().getBundleExtra("maoyou").getParcelableArrayList("datas");
		       TConstants.printTag("传递过来的猫友数：" + items.size());
	       }
	       
	       if(this.getIntent().getBundleExtra("group_data")!= null){
		       // People handed in as already in the group go straight into the chosen list but are
		       // flagged noSelect, so removePath never takes them out.
		       selectItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
		       setNoSelect(selectItems);
		       TConstants.printTag("群属性传递过来的猫友数：" + selectItems.size());
	       }
	       
	       if(type == 1){
	          updateSelect(false);
	       } else if(type == 2){
	    	  updateGroupMemberSelect(true);
	       }
	       
		   userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		   topView = (SettingTopView) this.findViewById(R.id.groupchat_select_topview);
		   topView.setTitleStr("选择群成员");
		   topView.setCallBack(new SettingTopView.SetCallBack() {
				
				@Override
				public void onRefresh() {
				}
				
				@Override
				public void onBackClick() {
					
					// A confirmation is asked only when something has been chosen; otherwise back
					// closes the screen at once.
					if (selectItems.size() > 0) {
						DialogShow.dialogShow(GroupChatSelectActivity.this, "提示",
								(type == 1) ? "确定要取消建群吗？" : "确定取消添加群成员吗？",
								new ICallBack() {

									@Override
									public boolean OnCallBackDispath(
											boolean bSucceed, Object obj) {
										GroupChatSelectActivity.this.finish();
										return false;
									}

								});
					} else {
						GroupChatSelectActivity.this.finish();
					}
				}
				
				@Override
				public void onMenu(View v) {
				}
			});
		   contentLayout = (RelativeLayout)this.findViewById(R.id.groupchat_select_content);
		   search = (Button)this.findViewById(R.id.groupchat_select_search);
		   search.setOnClickListener(GroupChatSelectActivity.this);
		   
		   listView = (ListView)this.findViewById(R.id.groupchat_select_listview);		   
		   adapter = new MyStoreVipAdapter(this, items);
		   adapter.setShowSelect(true);
		   adapter.setCallback(this);
		   listView.setAdapter(adapter);
		   listView.setOnItemClickListener(this);
		   titleLayout = (LinearLayout)this.findViewById(R.id.groupchat_select_title_layout);
		   title = (TextView)this.findViewById(R.id.groupchat_select_catalog);
		   dialog = (TextView) this.findViewById(R.id.groupchat_select_dialog);
		   barView = (SideBarView)this.findViewById(R.id.groupchat_select_sidebar);
		   barView.setTextView(dialog);
		   barView.setOnTouchingLetterChangedListener(this);

		   loadFail = (LinearLayout)findViewById(R.id.groupchat_select_load_fail_lly);
		   loadFail.setOnClickListener(this);

		   // Names and sort letters must be filled in before sorting, because the section lookups
		   // scan items for the first row with a given letter.
		   setNameDatas();
		   
		   Collections.sort(items, pinyinComparator);
		   listView.setOnScrollListener(new MyScrollListener());
	
		   selectedImageLayout = (LinearLayout) findViewById(R.id.groupchat_select_selected_image_layout);
		   okButton = (Button) findViewById(R.id.groupchat_select_ok_button);
		   okButton.setOnClickListener(this);
		   
		   scrollview = (HorizontalScrollView) findViewById(R.id.groupchat_select_scrollview);
		   // The list shown now is only the intent's copy; this request replaces it through
		   // initData.
		   sendDataReq();
	}

	@Override
	protected void setId() {
		
	}

	/**
	 * 设置猫友是否可选，如果已经在群属性中，就不可选
	 * @param datas
	 */
	public void setNoSelect(ArrayList<MyStoreVipBean> datas){
		for(MyStoreVipBean child : datas){
			child.setNoSelect(true);
		}
	}
	
	/**
	 * 清除所有猫友的选择状态
	 */
	public void clearSelect(){
		if(items != null){
			for (int i = 0;i<items.size();i++) {
				items.get(i).setSelect(false);
			}
		}		
	}
	
	/**
	 * Shows the wait dialog unless one is already up, then fetches the friend list. A parsed reply
	 * goes to initData, and a transport failure goes to requestError, which shows the retry panel.
	 */
	public void sendDataReq() {
		
	       if(!DialogUtils.isShowWaitDialog()){
	    	   DialogUtils.showWaitDialog(this, "加载中...");
	      }
	       
	        String url = HttpClentLinkNet.getInstants().getMaoYouListUrl();
	        TConstants.printTag("买家Get，好友列表url: " + url);	        	        
	        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {	        	
	            
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					String str = String.valueOf(t);
					if(str != null){
						initData(VipDataParseUtil.parseMaoYouData(str));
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
	 * Closes the wait dialog and posts message 100 to the handler, which swaps the content for the
	 * load-fail panel.
	 */
	public void requestError() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("群成员选择返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	/**
	 * On status_code "0", the new friends replace items, selection flags are reset, names and
	 * letters are rebuilt and the list is sorted again. For type 2 the adapter refresh waits until
	 * the group members arrive, so members are already marked noSelect when the rows are drawn.
	 * Any other status shows the load-fail panel. The wait dialog is closed in both cases.
	 */
	public void initData(JsonResult<MyStoreVipBean> result) {
		
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if (items != null) {
				items.clear();
			}
			items.addAll(result.getList());
			
			TConstants.printTag("会员个数: " + items.size());
			updateSelect(false);
			setNameDatas();
			Collections.sort(items, pinyinComparator);
			// A new scroll listener is set so the pinned header is worked out again for the
			// re-sorted data.
			listView.setOnScrollListener(new MyScrollListener());
			
			if(type == 2){
				sendGroupMemberDataReq();
			} else {
				adapter.notifyDataSetChanged();
			}
			
		} else {
			// 获取数据失败或返回异常
			TConstants.printResponseError("GroupChatSelectActivity: initData() : ", retMap);
			handler.sendEmptyMessage(100);
		}
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
	}

	/**
	 * Message 100 is the only case handled; it hides the content and shows the tap-to-retry panel.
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
		}
	};
	
	/**
	 * Compares every friend with every group member by user_id (n×m checks) and flags matches
	 * noSelect, so they cannot be picked again.
	 */
	public void initSelectData(){
		for(int i = 0;i<items.size();i++){
			for(int j = 0;j<mGroupMemberItems.size();j++){				
				if(items.get(i).getUser_id().equals(mGroupMemberItems.get(j).getUser_id())){					
					items.get(i).setNoSelect(true);
				}
			}
		}
	}
	public void setNameDatas() {
		if (items != null) {
			//清除空的nick_name
			for(int j = 0;j < items.size(); j++){
				if(StringUtils.isEmpty1(items.get(j).getNick_name())){
					items.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < items.size(); i++) {
				MyStoreVipBean userData = items.get(i);
				userData.setName(items.get(i).getNick_name());
				String pinyin = Util.converterToPinYin(items.get(i).getNick_name());
				String sortString = "";
				if(!StringUtils.isEmpty1(pinyin))
				{
					// Only the first letter of the pinyin is kept and upper-cased; for example
					// pinyin "zhang" gives "Z", while a first character outside A–Z, such as a
					// digit, gives "#" below.
					sortString = pinyin.substring(0, 1).toUpperCase();
				}	
				// 正则表达式，判断首字母是否是英文字母  
                if (sortString.matches("[A-Z]")) {  
                	userData.setSortLetters(sortString.toUpperCase());
                }else{  
                	userData.setSortLetters("#");
                }  
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Tapping the failure panel shows the list again and repeats the friend request.
		case R.id.groupchat_select_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break;	
		case R.id.groupchat_select_search:// 搜索
			Intent intent = new Intent();
			intent.setClass(this, GroupChatSearchSearchActivity.class);
			intent.putStringArrayListExtra("selected_user_ids", selectedItemUserIds);
			// Request code 100 is matched in onActivityResult together with result code 101.
			startActivityForResult(intent, 100);
			break;
			
		case R.id.groupchat_select_ok_button:// 创建群聊或添加群成员
			
			 // Both types need at least one pick. Type 1 also needs two people other than the
			 // current user, so a pick of self plus one friend counts as 1 and is refused.
			 if(selectItems.size() == 0){
				 DialogShow.showMessage(this, type == 1? "请选择群聊成员！" : "请选择要添加的猫友");
				 break;
			 } else if(getSelectPeopleNum() < 2 && type == 1){
				 DialogShow.showMessage(this, "群成员至少2人！");
				 break;
			 }
			 
			if(type == 2){
				// Type 2 returns only user ids to the caller, including any preloaded group_data
				// entries in selectItems.
				ArrayList<String> members = new ArrayList<String>();
				for (MyStoreVipBean bean : selectItems) {
					members.add(bean.getUser_id());
				}

				Intent intent2 = new Intent();
				intent2.putStringArrayListExtra("members", members);
				setResult(Activity.RESULT_OK, intent2);

				finish();
			} else {
			 Intent intent1 = new Intent();
			 intent1.setClass(GroupChatSelectActivity.this, GroupChatNameActivity.class);				
			 Bundle b1 = new Bundle();
			 // Type 1 passes the chosen beans themselves on to the naming screen under the same
			 // "maoyou"/"datas" keys that LoadFram reads.
			 b1.putParcelableArrayList("datas", selectItems);
			 intent1.putExtra("maoyou", b1);				
			 this.startActivity(intent1);	
			 finish();
			 }

			
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Counts the chosen people whose id differs from userId; it returns 0 for a null or empty
	 * list. For example, if selectItems holds ids A, B and the user's own id, the result is 2.
	 */
	public int getSelectPeopleNum(){
		int num = 0;
		if(selectItems == null || selectItems.size() <= 0){
			return num;
		}
		
		for(MyStoreVipBean child : selectItems){
			if(!userId.equals(child.getUser_id())){
				num++;
			}
		}
		
		return num;
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the search screen's result code 101 is handled; each returned id selects the first
		// matching row that is not flagged noSelect.
		if (requestCode == 100 && resultCode == 101) {

			ArrayList<String> ids = data.getStringArrayListExtra("ids");

			if (items != null) {

				for (int j = 0; j < ids.size(); j++) {
					for (int i = 0; i < items.size(); i++) {
						if (ids.get(j).equals(items.get(i).getUser_id())) {

							if (!items.get(i).isNoSelect()) {
								items.get(i).setSelect(true);
								addSelectArr(true, items.get(i).getUser_id(),items.get(i));
								// The break stops the scan of items after the first selectable
								// match for this id; a match flagged noSelect does not stop the
								// scan.
								break;
							}

						}
					}

				}
				// One refresh after all ids are applied redraws the check marks, including rows
				// that are off screen.
				adapter.notifyDataSetChanged();

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置  
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					listView.setSelection(position);
				}
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the row's sort letter, for example 'Z' gives 90, or -1
		// past the end of the list.
		if(position < items.size()){
		return items.get(position).getSortLetters().charAt(0);
		}
		
		return -1;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan, so the result is the first row with that letter; this matches the section
		// start only because items is sorted.
		for (int i = 0; i < items.size(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 is never equal to a char, so a lookup for section -1 always ends here.
		int result = -1;
		return result;
	}
	
	/**
	 * 设置选择状态
	 * @param select
	 */
	public void updateSelect(boolean select){
		 for(int i = 0;i<items.size();i++){ 
			 items.get(i).setSelect(select);
		 }
	}
	
	/**
	 * 群成员设置选择状态
	 * @param select
	 */
	public void updateGroupMemberSelect(boolean select){
		 for(int i = 0;i<mGroupMemberItems.size();i++){ 
			 mGroupMemberItems.get(i).setSelect(select);
		 }
	}
	
	/**
	 * 选中item
	 */
	@Override
	public void select(int position) {
		// Adapter callback for a tick: the bean is flagged, added to the chosen list and strip,
		// and only the visible row's icon is redrawn.
		items.get(position).setSelect(true);
		addSelectArr(true, items.get(position).getUser_id(), items.get(position));
		updateItemselectStatus(position, true);
		adapter.setList(items);
	}

	/**
	 * 取消选中item
	 */
	@Override
	public void noSelect(int position) {
		items.get(position).setSelect(false);
		addSelectArr(false, items.get(position).getUser_id(),items.get(position));
		updateItemselectStatus(position, false);
		adapter.setList(items);
	}
	
	/**
	 * Looks up user_id in selectItems first, so adding an id that is already chosen does nothing
	 * and removing an id that is not chosen does nothing. Removal itself is left to
	 * updateSelectImage and removePath.
	 */
	public void addSelectArr(boolean add, String user_id,MyStoreVipBean item) {
		// 添加到图片显示区域
		boolean havePeo = false;
		int pos = -1;

		for (int i = 0; i < selectItems.size(); i++) {
			if (user_id.equals(selectItems.get(i).getUser_id())) {
				havePeo = true;
				pos = i;
				break;
			}
		}

		if (add) {
			if (!havePeo) {
				selectItems.add(item);
				// selectedItemUserIds is updated together with selectItems, so both lists keep the
				// same ids.
				selectedItemUserIds.add(item.getUser_id());
				updateSelectImage(item,true);
			}
		} else {
			if (havePeo) {
				updateSelectImage(selectItems.get(pos),false);
			}

		}
	}
	
	// 更新选中人的圆角小头像显示到上面头像区域
	private void updateSelectImage(final MyStoreVipBean bean, boolean AddOrDelete) {
		if (selectItems != null) {
			if (AddOrDelete) {
				// 添加图片显示
				ImageView imageView = (ImageView) LayoutInflater.from(this)
						.inflate(R.layout.choose_imageview1,
								selectedImageLayout, false);
				// Each thumbnail is inflated with the strip as parent but not attached, then added
				// by hand so it goes at the end.
				selectedImageLayout.addView(imageView);

				hashMap.put(bean.getUser_id(), imageView);
				loader.displayImage(bean.getAvatar_url(), imageView, options);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a thumbnail removes that person, as if the row had been
						// unticked.
						removePath(bean.getUser_id());
					}
				});
			} else {
				removePath(bean.getUser_id());
			}


			// The button shows the chosen count, for example "完成(3)"; this count includes
			// preloaded group_data entries.
			okButton.setText("完成(" + selectItems.size() + ")");
		}
	}

	//删除圆角显示小头像
	private boolean removePath(String id) {

		int removedPosition = -1;
		// 需要先将item触发未选中事件
		for (int i = 0; i < items.size(); i++) {
			if (id.equals(items.get(i).getUser_id())) {
				if (!items.get(i).isNoSelect()) {
					items.get(i).setSelect(false);
					adapter.setList(items);
					removedPosition = i;
					updateItemselectStatus(i, false);
					
					break;
				}
				
			}
		}
		
		boolean b= false;
		// The thumbnail and the stored entries are removed only if the id has a thumbnail and a
		// selectable row was found, so noSelect people stay in selectItems. It returns true only
		// when something was removed.
		if(hashMap.containsKey(id) && removedPosition != -1 && !items.get(removedPosition).isNoSelect()){
			selectedImageLayout.removeView(hashMap.get(id)); 
			hashMap.remove(id);
			
			removeOneData(selectItems, id);
			selectedItemUserIds.remove(id);
			
			okButton.setText("完成(" + selectItems.size() + ")");
			b =  true;
		}
		 
		return b;
	}
	
	/**
	 * Removes only the first bean with that id; the list keeps the order of the rest.
	 */
	private void removeOneData(ArrayList<MyStoreVipBean>  arrayList, String id){
		for(int i = 0;i<arrayList.size();i++){
			if (arrayList.get(i).getUser_id().equals(id)){
				arrayList.remove(i);
				break;
			}
		}
	}

	
	/**
	 * Redraws only a row that is on screen: for position 12 with first visible 10, child index 2
	 * is changed. Rows off screen pick up the bean's flag when the adapter rebinds them.
	 */
	private void updateItemselectStatus(int position, boolean select){
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		TConstants.printLogD(GroupChatSelectActivity.class.getSimpleName(),"updateItemselectStatus", "position = " + position + ", firstVisiblePosition = " + firstVisiblePosition + ", lastVisiblePosition = " + lastVisiblePosition);
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			View view = listView.getChildAt(position - firstVisiblePosition);
			if (view.getTag() instanceof MyStoreVipAdapter.ViewHolder){
				MyStoreVipAdapter.ViewHolder viewHolder = (MyStoreVipAdapter.ViewHolder) view.getTag();
				TConstants.printLogD(GroupChatSelectActivity.class.getSimpleName(),"updateItemselectStatus", "view.getTag() = " + view.getTag() + ", select = " + select);
				if (select) {
					viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
				} else {
					viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
				}
			}
		}
	}
	
	/**
	 * Drives the pinned letter header above the list.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (items.size() > 0) {

				int curSection = getSectionForPosition(firstVisibleItem);

				int nextSection = getSectionForPosition(firstVisibleItem + 1);

				int nextSecPosition = getPositionForSection(nextSection);

				// When the top row changes, the header moves back to margin 0 and shows the letter
				// of the top row's section.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(items.get(getPositionForSection(curSection))
							.getSortLetters());
				}
				// When the next row starts a new section, the header is pushed up by the overlap.
				// For example, with a header 40 px high and the top row's bottom at 25 px,
				// topMargin becomes -15.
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
				// Remembered so the header text is set only when the top row actually changes.
				lastFirstVisibleItem = firstVisibleItem;
			}

		}

	}
	
	/**
	 * Same flow as sendDataReq, but for the member list of mGroupId; it is called only from
	 * initData for type 2, after items are filled in.
	 */
	public void sendGroupMemberDataReq() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/members";
		TConstants.printTag("买家Get，群成员列表url: " + url);	        	        
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {	        	
            
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if(str != null){
					initGroupMemberData(RecordDataParseUtil.parseGroupMemeberData(str));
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
	 * On status_code "0", the members replace mGroupMemberItems, matching friends become noSelect
	 * and the list is redrawn. On any other status the server's show_msg is shown instead of the
	 * retry panel. The wait dialog is closed in both cases.
	 */
	public void initGroupMemberData(JsonResult<MyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if (mGroupMemberItems != null) {
				mGroupMemberItems.clear();
			}	
			
			mGroupMemberItems.addAll(result.getList());
			TConstants.printTag("全部群成员个数: " + mGroupMemberItems.size());
			
			initSelectData();
			
			adapter.notifyDataSetChanged();
		} else {
			// 获取数据失败或返回异常
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}	
	
}
