/*
 * Shows a group's members as a list, with a letter-section header that sticks while scrolling, a
 * side bar for jumping to a letter, a top-bar popup menu and a search button. Each onResume calls
 * sendDataReq, which builds the member URL from the group id taken from the launching intent. On
 * success the response goes to initData, which refills the shared items list and refreshes
 * whichever adapter the "type" extra chose. On failure requestError posts message 100, which swaps
 * the content for a retry view, and tapping that view requests again. The scroll listener and the
 * two section helpers all read the sort letters held in the same items list.
 */
package com.dorberix.cn.record;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SideBarView;
import com.calretix.talk.chat.CommonGroupChatSearchSearchActivity;
import com.calretix.talk.chat.CommonMyStoreInviteAdapter;
import com.calretix.talk.chat.CommonMyStoreVipAdapter;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonPinyinComparator;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class SelectRecordedGroupMemberActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SideBarView.OnTouchingLetterChangedListener {

	public static final String VIP = "vip";
	public static final String VISITOR = "visitor";// 普通猫客

	public static final String VIP_NAME = "vip猫客";
	public static final String VISITOR_NAME = "普通猫客";

	public static final String BIG_CAT = "big_cat";
	public static final String SMALL_CAT = "small_cat";

	public static final String BIG_CAT_NAME = "大猫";
	public static final String SMALL_CAT_NAME = "小猫";

	public static final int REQUEST_CODE_RECORD = 1;

	private PopupWindow popMenu;
	private LinearLayout menu1, menu2;
	private LinearLayout menu2Layout;

	private ListView listView;
	private SideBarView barView;
	private TextView dialog;
	private CommonMyStoreVipAdapter adapter;
	private CommonMyStoreInviteAdapter inviteAdapter;

	/**
	 * Starts at -1 so the first onScroll always differs from it and sets the header text.
	 */
	private int lastFirstVisibleItem = -1;
	private LinearLayout titleLayout;
	private TextView title;

	private CharacterParser characterParser;
	private CommonPinyinComparator pinyinComparator;

	/**
	 * The one list shared by both adapters, the scroll listener and the section lookups; initData
	 * refills it in place rather than replacing it, so the adapters keep seeing the same list.
	 */
	private ArrayList<CommonMyStoreVipBean> items;
	private HashMap<String, String> retMap;
	private RelativeLayout contentlayout;
	private LinearLayout loadFail;
	private Button search;
	private ImageView haveNew;
	private LayoutInflater inflater;

	private CommonSettingTopView topView;
	private int receMaoYouNum;
	private int maoYouNum;

	private RelativeLayout fixedItem1, fixedItem2;
	private TextView fixItem1Name, fixItem2Name;

	private String userInendity;// 用户身份
	/**
	 * 1 shows the list through the vip adapter; any other value uses the invite adapter.
	 */
	private int type;
	private String userid;

	private String mGroupId;
	private String mGroupName;
	private String mRongIMGroupId;

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * activity, and message 100 from requestError changes the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					loadFail.setVisibility(View.VISIBLE);
					contentlayout.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	public class MyScrollListener implements AbsListView.OnScrollListener {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * Does nothing while the list is empty, so no item lookups run before data arrives.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (SelectRecordedGroupMemberActivity.this.items.size() > 0) {
				// Section values are character codes of the first sort letter, or -1; the next
				// item's section is used to find where a new section begins.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(+nextSection);
				if (section != -1) {
					titleLayout.setVisibility(View.VISIBLE);
					if (firstVisibleItem != lastFirstVisibleItem) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						// Sets the header to the letter of the first item in the current section,
						// and only when the first visible row has changed.
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				} else {
					titleLayout.setVisibility(View.GONE);
				}
				// True only when the row right after the top one opens a new section; when
				// nextSection is -1, getPositionForSection returns -1, which can never equal
				// firstVisibleItem + 1.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						if (bottom < titleHeight) {
							// Pushes the header up by the amount the top row has scrolled past it,
							// e.g. titleHeight 40 and bottom 25 give a topMargin of -15.
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// Resets the margin only if it was moved, which avoids a layout pass
							// on every scroll event.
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

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.select_recorded_group_member_layout);
		inflater = LayoutInflater.from(this);
		items = new ArrayList<CommonMyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CommonPinyinComparator();

		maoYouNum = SharePreferenceDataUtil.getSharedIntData(SelectRecordedGroupMemberActivity.this,
				"maoyou_num");

		userInendity = SharePreferenceDataUtil.getSharedStringData(this, "user_identity");
		// Defaults to 1 when the launcher passes no "type", which selects the vip adapter below.
		type = getIntent().getIntExtra("type", 1);
		userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

		topView = (CommonSettingTopView) findViewById(R.id.maoyou_vip_topview);
		topView.setTitleStr("选择录课成员");
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onMenu(View v) {
				showPopMenu(v);
			}
		});
		contentlayout = (RelativeLayout) findViewById(R.id.maoyou_vip_content);
		search = (Button) findViewById(R.id.maoyou_vip_search);
		search.setOnClickListener(this);
		fixedItem1 = (RelativeLayout) findViewById(R.id.maoyou_vip_fixed_item1);
		fixedItem2 = (RelativeLayout) findViewById(R.id.maoyou_vip_fixed_item2);

		fixItem1Name = (TextView) findViewById(R.id.maoyou_vip_fixed_item1_name);
		haveNew = (ImageView) findViewById(R.id.maoyou_vip_fixed_item1_newimg);
		fixItem2Name = (TextView) findViewById(R.id.maoyou_vip_fixed_item2_name);

		fixedItem1.setOnClickListener(this);
		fixedItem2.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.maoyou_vip_listview);
		// Both adapters wrap the same items list, so either one reflects what initData loads.
		adapter = new CommonMyStoreVipAdapter(this, items);
		inviteAdapter = new CommonMyStoreInviteAdapter(this, items);
		if (type == 1) {
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(inviteAdapter);
		}
		listView.setOnItemClickListener(this);

		titleLayout = (LinearLayout) findViewById(R.id.maoyou_vip_title_layout);
		title = (TextView) findViewById(R.id.maoyou_vip_catalog);
		dialog = (TextView) findViewById(R.id.maoyou_vip_dialog);
		barView = (SideBarView) findViewById(R.id.maoyou_vip_sidebar);
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);

		loadFail = (LinearLayout) findViewById(R.id.maoyou_vip_load_fail_lly);
		loadFail.setOnClickListener(this);

		// Must run after inflater and userInendity are set above, because it inflates the menu and
		// decides from the identity whether the second entry is shown.
		initPopWindow();

		// These extras feed the request URL and the search intent, so they must be read before
		// onResume calls sendDataReq.
		mGroupId = getIntent().getStringExtra("group_id");
		mGroupName = getIntent().getStringExtra("chat_title");
		mRongIMGroupId = getIntent().getStringExtra("chat_to_id");

	}

	@Override
	protected void initData() {
	}

	public void sendDataReq() {
		// Shows the wait dialog only if none is showing, so retries and repeated onResume calls do
		// not stack dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		// The URL is the group detail base, then the group id, then "/members/sort_group_by".
		String url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId + "/members/sort_group_by";

		TConstants.printTag("买家Get，好友列表url: " + url);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				// A null body goes to the same error path as a network failure.
				if (t != null) {
					CommonJsonResult<CommonMyStoreVipBean> result = CommonRecordDataParseUtil
							.parseGroupMemeberData(str);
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

	public void requestError() {
		// Closes the wait dialog before switching to the retry view so it does not cover it.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		// Clears the previous response map before replacing it with the new result's map.
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		// Only status_code "0" replaces the list; any other code keeps the current items and shows
		// the server's show_msg text.
		if ("0".equals(retMap.get("status_code"))) {
			if (SelectRecordedGroupMemberActivity.this.items != null) {
				SelectRecordedGroupMemberActivity.this.items.clear();
			}
			SelectRecordedGroupMemberActivity.this.items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());
			// Notifies only the adapter that is attached to the list, matching the choice made in
			// LoadFram.
			if (type == 1) {
				adapter.notifyDataSetChanged();
			} else {
				inviteAdapter.notifyDataSetChanged();
			}

			// Installs a new scroll listener on each successful load; it replaces the previous one
			// rather than adding to it.
			listView.setOnScrollListener(new MyScrollListener());
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// Runs for both success and error status codes, so the dialog opened by sendDataReq is
		// always closed here.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	public void setShowNewImg() {
		// The badge shows only when the received count is strictly greater than the stored one;
		// INVISIBLE keeps its space in the layout.
		if (receMaoYouNum > maoYouNum) {
			haveNew.setVisibility(View.VISIBLE);
		} else {
			haveNew.setVisibility(View.INVISIBLE);
		}
	}

	public void setNameDatas() {

		if (SelectRecordedGroupMemberActivity.this.items != null) {
			// Sets every nickname that StringUtils.isEmpty1 treats as empty to "", so the second
			// pass always copies a string into the name.
			for (int j = 0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
					items.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < items.size(); i++) {
				CommonMyStoreVipBean stroeBean = SelectRecordedGroupMemberActivity.this.items.get(i);
				stroeBean.setName(items.get(i).getNick_name());
				String pinyin = Util.converterToPinYin(items.get(i).getNick_name());
				String sortString = "";
				if (!StringUtils.isEmpty1(pinyin)) {
					// Takes the first pinyin letter in upper case, e.g. "zhang" gives "Z".
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				if (sortString.matches("[A-Z]")) {
					stroeBean.setSortLetters(sortString.toUpperCase());
				} else {
					// Anything that is not a single letter A to Z, such as a digit or an empty
					// pinyin, is filed under "#".
					stroeBean.setSortLetters("#");
				}
			}
		}

	}

	@Override
	protected void setId() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every return to the foreground, including after the search screen closes.
		sendDataReq();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String imId = items.get(position).getIm_id();

		TConstants.printLogD(SelectRecordedMemberActivity.class.getSimpleName(), "onItemClick", "im_id = " + imId + ", mRongIMGroupId = " + mRongIMGroupId);

		// Despite its name, isIMIdNull is true when imId is not null; isAllow needs the id to be
		// both non-null and non-empty.
		boolean isIMIdNull = imId != null;
		boolean isIMIdEmpty = !StringUtils.isEmpty(imId);
		boolean isAllow = isIMIdNull & isIMIdEmpty;
		// Rejects the tap with a message when the member's IM id or the group's IM id is missing
		// or empty.
		if (!isAllow || (mRongIMGroupId == null) || StringUtils.isEmpty(mRongIMGroupId)) {
			DialogShow.showMessage(this, "此猫友不存在，无法录屏");
			return;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this request code the activity reports RESULT_OK and closes whatever resultCode came
		// back.
		if (requestCode == REQUEST_CODE_RECORD) {
			SelectRecordedGroupMemberActivity.this.setResult(RESULT_OK);
			SelectRecordedGroupMemberActivity.this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.maoyou_vip_search:
				// With an empty list the user gets a message instead of the search screen.
				if (items != null && items.size() == 0) {
					DialogShow.showMessage(this, "暂无猫友");
				} else {
					Intent intent = new Intent();
					intent.setClass(this, CommonGroupChatSearchSearchActivity.class);
					intent.putExtra("type", 4);
					intent.putExtra("chat_to_id", mRongIMGroupId);
					intent.putExtra("chat_title", mGroupName);

					// Forwards the "chat_eatra" extra unchanged from the launching intent to the
					// search screen.
					String chatExtralData = getIntent().getStringExtra("chat_eatra");
					intent.putExtra("chat_eatra", chatExtralData);
					intent.putExtra("group_id", mGroupId);

					startActivity(intent);
				}
				break;
			case R.id.maoyou_vip_load_fail_lly:
				// Restores the content view before retrying so the wait dialog and the list are
				// visible again.
				loadFail.setVisibility(View.GONE);
				contentlayout.setVisibility(View.VISIBLE);
				sendDataReq();
				break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Looks the letter up through the vip adapter; -1 means no item has that letter, and the
		// list then stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	public int getSectionForPosition(int position) {
		// Returns the character code of the item's first sort letter, e.g. "B" gives 66; an index
		// past the end or an empty letter gives -1.
		if (position < items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters())) {
			return items.get(position).getSortLetters().charAt(0);
		} else {
			return -1;
		}
	}

	public int getPositionForSection(int section) {
		// Linear scan for the first item whose upper-cased letter matches, e.g. letters A, A, B
		// with section 66 return 2; no match returns -1.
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

	public void initPopWindow() {
		View popView = inflater.inflate(com.dorberix.cn.R.layout.my_store_vio_menu_layout, null);
		popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A zero color gives a fully transparent background drawable for the popup.
		popMenu.setBackgroundDrawable(new ColorDrawable(0000000000));
		menu2Layout = (LinearLayout) popView.findViewById(com.dorberix.cn.R.id.vip_menu_item2_layout);
		menu1 = (LinearLayout) popView.findViewById(com.dorberix.cn.R.id.vip_menu_item1);
		menu2 = (LinearLayout) popView.findViewById(com.dorberix.cn.R.id.vip_menu_item2);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		// Only user identity "1" sees the second menu entry; any other or missing identity hides
		// it.
		if ("1".equals(userInendity)) {
			menu2Layout.setVisibility(View.VISIBLE);
		} else {
			menu2Layout.setVisibility(View.GONE);
		}
	}

	public void showPopMenu(View parent) {
		int[] arrayOfInt = new int[2];
		parent.getLocationOnScreen(arrayOfInt);
		int x = arrayOfInt[0];
		// Puts the menu just below the anchor, e.g. top 50, height 96 and bottom padding 8 give y
		// = 154, aligned with the anchor's left edge.
		int y = arrayOfInt[1] + parent.getHeight() + parent.getPaddingBottom();
		TConstants.printTag("x: " + x + " Y : " + y + " h : " + parent.getHeight() + " pad : " + parent.getPaddingBottom());
		showMenu(parent, x, y, 0);
	}

	/**
	 * 在屏幕坐标 (x, y) 处显示弹出菜单
	 */
	public void showMenu(View parent, int x, int y, int position) {
		popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// Focus and outside touch are set after the window is shown, so update() is needed to
		// apply them to the window already on screen.
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
	}

}
