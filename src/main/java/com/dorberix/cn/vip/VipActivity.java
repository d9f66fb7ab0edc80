/*
 * Shows the user's friend list from the server, grouped by pinyin initial, with a pinned section
 * header and an A–Z side bar. Each resume calls sendDataReq. On success, initData refills the
 * shared items list, assigns sort letters, sorts it and refreshes the adapter chosen by the "type"
 * extra. Failures go through requestError and the handler to swap in the retry layout. Both
 * adapters wrap the same items list, and the scroll listener and side bar locate sections through
 * the sort letter stored on each bean. The popup menu and fixed rows launch other screens;
 * identity "1" additionally shows the new-friends row and the second menu entry.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.dorberix.cn.chat.group.MyFriendDetailActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.SelectRecordedMemberActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the click listener for the search button, both fixed rows, the retry layout and the
 * three popup menu items, telling them apart by view id in onClick.
 */
public class VipActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SideBarView.OnTouchingLetterChangedListener {

	public static final String VISITOR_NAME = "普通猫客";
	public static final String BIG_CAT_NAME="大猫店主";
	public static final String SMALL_CAT_NAME="小猫店主";
	public static final String VIP_NAME = "VIP猫客";
	public static final String VISITOR = "visitor";
	public static final String BIG_CAT = "big_cat";
	public static final String SMALL_CAT = "small_cat";
	public static final String VIP = "vip";
	private SettingTopView topView;
	private Button search;
	private RelativeLayout fixedItem1;
	private RelativeLayout fixedItem2;
	private TextView fixItem1Name;
	private TextView fixItem2Name;
	private ListView listView;
	private MyStoreVipAdapter adapter;
	private MyStoreInviteAdapter inviteAdapter;
	private ArrayList<MyStoreVipBean> items;
	/**
	 * Read from the "type" extra, defaulting to 1 when absent; 1 selects the alias-showing adapter
	 * and any other value selects the invite adapter.
	 */
	private int type;
	private String userid;
	private LinearLayout loadFail;
	private RelativeLayout contentlayout;
	private SideBarView barView;
	private TextView dialog;

	/**
	 * 顶部下拉菜单相关
	 */
	private LayoutInflater inflater;
	private PopupWindow popMenu;
	private LinearLayout menu1;
	private LinearLayout menu2;
	private LinearLayout menu3;
	private LinearLayout menu2Layout;

	private LinearLayout titleLayout;
	private TextView title;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Compared against "1" both here and in initPopWindow to decide what the user is allowed to
	 * see.
	 */
	private String userInendity;

	/**
	 * Replaced by each response's map; initData reads status_code, new_friends_count,
	 * chat_groups_count and show_msg from it.
	 */
	private HashMap<String, String> retMap;
	private ImageView haveNew;
	/**
	 * Any value above zero makes setShowNewImg show the badge on the first fixed row.
	 */
	private int receMaoYouNum;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.vip_layout);
		inflater = LayoutInflater.from(this);
		// The list must exist before the adapters are built at 147, because both adapters receive
		// this same reference and later additions must appear through them.
		items = new ArrayList<MyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		userInendity = SharePreferenceDataUtil.getSharedStringData(
				VipActivity.this, "user_identity");

		retMap = new HashMap<String, String>();
		type = getIntent().getIntExtra("type", 1);
		userid = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");

		topView = (SettingTopView) findViewById(R.id.maoyou_vip_topview);
		topView.setTitleStr("猫友");
		topView.showMenu();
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

		adapter = new MyStoreVipAdapter(this, items);
		adapter.setShowAlias(true);
		inviteAdapter = new MyStoreInviteAdapter(this, items);
		// Only the adapter set here is notified in initData, so both choices must test type the
		// same way.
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
		// Must run after inflater and userInendity are set above, since it inflates the menu and
		// checks the identity.
		initPopWindow();

		if ("1".equals(userInendity)) {
			fixedItem1.setVisibility(View.VISIBLE);
		} else {
			fixedItem1.setVisibility(View.GONE);
		}
	}


	/**
	 * 向服务器请求猫友列表
	 */
	public void sendDataReq() {
		// Skips opening a second wait dialog when one is already showing, for example on a retry.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMaoYouListUrl();
		TConstants.printTag("买家Get，好友列表url: " + url);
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
							initData(VipDataParseUtil.parseMaoYouData(str));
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
	 * 网络请求错误
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				contentlayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 数据请求失败
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友返回 : " + "onFailure()");
		handler.sendEmptyMessage(100);
	}

	/**
	 * 解析数据，显示猫友列表和 是否有邀请审核
	 * 
	 * @param result
	 */
	public void initData(JsonResult<MyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		// Only status_code "0" counts as success; any other value shows the server's show_msg and
		// leaves the current list untouched.
		if ("0".equals(retMap.get("status_code"))) {
			loadFail.setVisibility(View.GONE);
			contentlayout.setVisibility(View.VISIBLE);
			if (items != null) {
				items.clear();
			}
			// Integer.parseInt throws NumberFormatException if new_friends_count is missing or not
			// a number, which aborts the rest of this method.
			receMaoYouNum = Integer
					.parseInt(retMap.get("new_friends_count"));
			setShowNewImg();
			fixItem2Name.setText("群聊（" + retMap.get("chat_groups_count") + "）");
			items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());

			// Runs before sorting so every bean already has a name and a sort letter when the list
			// is sorted and displayed.
			setNameDatas();
			Collections.sort(items, pinyinComparator);

			if (type == 1) {
				adapter.notifyDataSetChanged();
			} else {
				inviteAdapter.notifyDataSetChanged();
			}
			// A new listener is attached after each successful load and replaces the previous one.
			listView.setOnScrollListener(new MyScrollListener());
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// The wait dialog is dismissed on both the success and error branches.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	public void setShowNewImg() {
		if (receMaoYouNum > 0) {
			haveNew.setVisibility(View.VISIBLE);
		} else {
			haveNew.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * First pass turns nicknames that StringUtils.isEmpty1 treats as empty into ""; second pass
	 * copies the nickname into name and derives the sort letter from the first pinyin character.
	 * Example: pinyin "zhang" gives "Z", pinyin starting with "8" gives "#", and an empty nickname
	 * gives "" which fails the A–Z match and also becomes "#".
	 */
	public void setNameDatas() {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
					items.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < items.size(); i++) {
				MyStoreVipBean bean = items.get(i);
				bean.setName(items.get(i).getNick_name());

				String finalPinyin = Util.converterToPinYin(items.get(i).getNick_name());
				String last = "";
				if (StringUtils.isEmpty1(finalPinyin)) {
					last = "";
				} else {
					last = finalPinyin.substring(0, 1).toUpperCase();
				}
				if (last.matches("[A-Z]")) {
					bean.setSortLetters(last.toUpperCase());
				} else {
					bean.setSortLetters("#");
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
		// Refetches on every resume so changes made on the screens launched from here show when
		// the user returns.
		sendDataReq();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MyFriendDetailActivity.class);
		// position indexes items directly; no header views are added to listView here, so list
		// rows and items line up.
		intent.putExtra("friend_id", items.get(position).getUser_id());
		startActivity(intent);
		TConstants.printTag("im_id: " + items.get(position).getIm_id());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.vip_menu_item1:// 发起群聊
			intent = new Intent();
			intent.setClass(VipActivity.this, GroupChatSelectActivity.class);
			Bundle b = new Bundle();
			// Sends the whole current list as a parcelable list inside the "maoyou" bundle.
			b.putParcelableArrayList("datas", items);
			intent.putExtra("maoyou", b);
			startActivity(intent);
			break;
		case R.id.vip_menu_item2:// 添加猫友
			intent = new Intent();
			intent.setClass(this, NewMaoYouSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.vip_menu_item3:
			intent = new Intent();
			intent.setClass(this, SelectRecordedMemberActivity.class);
			startActivity(intent);
			break;
		case R.id.maoyou_vip_search:// 搜索猫友
			// Blocks the search screen while the loaded list is empty.
			if (items != null && items.size() == 0) {
				DialogShow.showMessage(VipActivity.this, "暂无猫友");
				return;
			}
			intent = new Intent();
			intent.setClass(this, GroupChatSearchSearchActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.maoyou_vip_fixed_item1:// 新的猫友
			intent = new Intent();
			intent.setClass(this, NewMaoYouActivity.class);
			startActivity(intent);
			break;
		case R.id.maoyou_vip_fixed_item2:// 群聊
			intent = new Intent();
			intent.setClass(this, GroupChatListActivity.class);
			startActivity(intent);
			break;
		case R.id.maoyou_vip_load_fail_lly:// 网络连接失败后
			// Hides the failure layout and refetches; if the request fails again, requestError
			// shows it once more.
			loadFail.setVisibility(View.GONE);
			contentlayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The letter's char code is looked up through the adapter; -1 means no item has that
		// letter, and the list is left where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the item's sort letter, e.g. "B" gives 66, or -1 for a position
		// past the end.
		return (position < items.size()) ? items.get(position).getSortLetters()
				.charAt(0) : -1;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose sort letter matches, so after sorting it
		// finds the top of a letter group; e.g. 66 returns the first "B" item, and no match
		// returns -1.
		for (int i = 0; i < items.size(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public void initPopWindow() {
		View popView = inflater.inflate(R.layout.my_store_vio_menu_layout,
				null);
		popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A ColorDrawable with color 0 gives the popup a fully transparent background.
		popMenu.setBackgroundDrawable(new ColorDrawable(0));
		menu2Layout = (LinearLayout) popView.findViewById(R.id.vip_menu_item2_layout);
		menu1 = (LinearLayout) popView.findViewById(R.id.vip_menu_item1);
		menu2 = (LinearLayout) popView.findViewById(R.id.vip_menu_item2);
		menu3 = (LinearLayout) popView.findViewById(R.id.vip_menu_item3);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		if ("1".equals(userInendity)) {
			menu2Layout.setVisibility(View.VISIBLE);
		} else {
			menu2Layout.setVisibility(View.GONE);
		}
	}

	public void showPopMenu(View parent) {
		int[] arrayOfInt = new int[2];
		// Gets the anchor's screen coordinates so the menu opens directly below it: anchor top 50,
		// height 96 and bottom padding 8 give y = 154.
		parent.getLocationOnScreen(arrayOfInt);
		int x = arrayOfInt[0];
		int y = arrayOfInt[1] + parent.getHeight()
				+ parent.getPaddingBottom();
		TConstants.printTag("x: " + x + " Y : " + y + " h : "
				+ parent.getHeight() + " pad : " + parent.getPaddingBottom());
		showMenu(parent, x, y, 0);
	}

	public void showMenu(View parent, int x, int y, int position) {
		popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// Focus and outside-touch flags are set after the popup is shown, and update() applies
		// them to the window already on screen.
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
	}

	/**
	 * Starts at -1 so the first onScroll call always sets the header text.
	 */
	private int lastFirstVisibleItem = -1;

	/**
	 * Keeps the pinned title showing the current group's letter and pushes it up as the next
	 * group's first row reaches the top.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (items.size() > 0) {

				// section is the top row's letter; nextSecPosition is where the next row's letter
				// first appears. For the last row, nextSection is -1, the lookup returns -1, and
				// no push happens.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(+nextSection);
				// Only when the top row changes are the margin reset and the header text updated,
				// which avoids redoing this on every scroll pixel.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(items.get(getPositionForSection(section))
							.getSortLetters());
				}
				// True when the row below the top one starts a new letter group, so the current
				// header must slide away.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						// Example: titleHeight 60 and the top row's bottom at 40 give topMargin
						// -20, moving the header up by 20 pixels; once the bottom reaches 60 or
						// more, the margin returns to 0.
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
}
