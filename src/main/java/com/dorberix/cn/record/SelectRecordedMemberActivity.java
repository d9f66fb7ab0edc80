/*
 * Shows a member list fetched from the server, grouped by sort letter, with a header that sticks
 * to the top of the list, a side letter bar that jumps to a letter's first row, and a popup menu
 * under the top bar. Each onResume calls sendDataReq; its callback either hands parsed data to
 * initData, which refills the shared items list, or calls requestError, which posts message 100 so
 * the handler swaps in the load-failure layout. Tapping that layout hides it and requests again.
 * The group entry opens SelectRecordedGroupActivity for REQUEST_CODE_RECORD, and any result for
 * that request closes this screen too. The views that LoadFram binds must exist before the request
 * callbacks touch them.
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
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class SelectRecordedMemberActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SideBarView.OnTouchingLetterChangedListener {

	private String userInendity;
	private PopupWindow popMenu;
	private LinearLayout menu2Layout, menu1, menu2;
	private CharacterParser characterParser;
	private CommonPinyinComparator pinyinComparator;
	private LayoutInflater inflater;
	private LinearLayout loadFail;
	private Button search;
	private RelativeLayout contentlayout;
	/**
	 * Count from the server's "new_friends_count", compared with maoYouNum in setShowNewImg.
	 */
	private int receMaoYouNum;
	/**
	 * Count stored in shared preferences under "maoyou_num". It is read in LoadFram and read again
	 * on each successful load.
	 */
	private int maoYouNum;
	private ImageView haveNew;
	private RelativeLayout fixedItem1, fixedItem2;
	private TextView fixItem1Name, fixItem2Name;
	private String userid;
	private ArrayList<CommonMyStoreVipBean> items;
	private HashMap<String, String> retMap;
	private CommonMyStoreVipAdapter adapter;
	private CommonMyStoreInviteAdapter inviteAdapter;
	private LinearLayout titleLayout;
	private TextView title;
	private TextView dialog;
	private SideBarView barView;
	private CommonSettingTopView topView;
	private ListView listView;
	/**
	 * Taken from the "type" intent extra, which defaults to 1. A value of 1 selects adapter and
	 * any other value selects inviteAdapter, both when the list is set up and when it is
	 * refreshed.
	 */
	private int type;
	/**
	 * Starts at -1, which no list position equals, so the first onScroll call always sets the
	 * header text.
	 */
	private int lastFirstVisibleItem = -1;
	public static final int REQUEST_CODE_RECORD = 1;
	public static final String BIG_CAT = "big_cat";
	public static final String SMALL_CAT = "small_cat";
	public static final String VIP = "vip";
	public static final String VISITOR = "visitor";
	public static final String BIG_CAT_NAME = "大猫";
	public static final String SMALL_CAT_NAME = "小猫";
	public static final String VIP_NAME = "vip猫客";
	public static final String VISITOR_NAME = "普通猫客";

	/**
	 * 接收到错误时的处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				contentlayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.select_recorded_member_layout);
		inflater = LayoutInflater.from(this);
		items = new ArrayList<CommonMyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CommonPinyinComparator();
		maoYouNum = SharePreferenceDataUtil.getSharedIntData(this, "maoyou_num");
		userInendity = SharePreferenceDataUtil.getSharedStringData(this, "user_identity");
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
		// Both adapters wrap the same items list, so clearing and refilling items in initData
		// changes what either one shows; only the notify call is needed afterwards.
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
		// Runs after userInendity is read, because initPopWindow uses it to decide whether the
		// second menu item is shown.
		initPopWindow();
	}

	@Override
	protected void initData() {

	}

	public void sendDataReq() {
		// Checking first avoids stacking a second wait dialog, for example when a retry starts
		// while one is still open.
		if (!DialogUtils.isShowWaitDialog()) {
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
				// String.valueOf turns a null into the text "null", so the null check below uses
				// t, not str.
				String str = String.valueOf(t);
				if (t != null) {
					initData(CommonVipDataParseUtil.parseMaoYouData(str));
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
	 * Used by both the null-response and the failure paths. It closes the wait dialog before the
	 * failure layout is shown.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	/**
	 * Applies a parsed response. Only a "status_code" of "0" replaces the list; any other code
	 * keeps the old rows and shows "show_msg". Integer.parseInt throws if "new_friends_count" is
	 * missing or not numeric.
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if (items != null) {
				items.clear();
			}
			maoYouNum = SharePreferenceDataUtil.getSharedIntData(this, "maoyou_num");
			receMaoYouNum = Integer.parseInt(retMap.get("new_friends_count"));
			setShowNewImg();
			fixItem2Name.setText("群聊（" + retMap.get("chat_groups_count") + "）");
			items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());
			barView.setLetters(result.getLetters());

			barView.requestLayout();
			if (type == 1) {
				adapter.notifyDataSetChanged();
			} else {
				inviteAdapter.notifyDataSetChanged();
			}
			// Each successful load installs a new listener, replacing the one set by the previous
			// load.
			listView.setOnScrollListener(new MyScrollListener());
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// Runs on both branches, so the wait dialog closes whether or not the status was good.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	/**
	 * Keeps titleLayout as a sticky section header. For rows A, A, B with row 1 at the top,
	 * section is 'A' and nextSecPosition is 2, which equals 1 + 1. Row 1's bottom then pushes the
	 * header up: with a header height of 40 and a bottom of 25, topMargin becomes -15.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (items.size() > 0) {
				final int section = getSectionForPosition(firstVisibleItem);
				// 下一个section
				final int nextSection = getSectionForPosition(firstVisibleItem + 1);
				// 下一个section的位置
				final int nextSecPosition = getPositionForSection(nextSection);
				// -1 means the top row has no sort letter, so no header is shown.
				if (section == -1) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					// The header is reset only when the top row changes, not on every pixel of
					// scrolling.
					if (firstVisibleItem != lastFirstVisibleItem) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				}
				// Only when the row right below the top one starts a new section does the current
				// header need to slide out.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						// title的高度
						int titleHeight = titleLayout.getHeight();
						// item条目底部的y值
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							// 偏移titleLayout
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// Calls setLayoutParams only if an earlier push left a margin, to
							// avoid needless layout passes.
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
	 * INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
	 */
	public void setShowNewImg() {
		if (receMaoYouNum > maoYouNum) {
			haveNew.setVisibility(View.VISIBLE);
		} else {
			haveNew.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The first pass turns empty nicknames into "". The second pass copies each nickname into name
	 * and derives the sort letter from the first pinyin character: "zhang" gives "Z", while a
	 * digit, a symbol or an empty pinyin gives "#".
	 */
	public void setNameDatas() {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
					items.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < items.size(); i++) {
				CommonMyStoreVipBean mProduct = items.get(i);
				mProduct.setName(items.get(i).getNick_name());
				// 汉字转换成拼音
				String pinyin = Util.converterToPinYin(items.get(i).getNick_name());
				String sortString = "";
				if (!StringUtils.isEmpty1(pinyin)) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}

				if (sortString.matches("[A-Z]")) {
					mProduct.setSortLetters(sortString.toUpperCase());
				} else {
					mProduct.setSortLetters("#");
				}
			}

		}
	}

	@Override
	protected void setId() {

	}

	/**
	 * Reloads every time the screen comes back to the foreground, including after returning from
	 * search.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sendDataReq();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String imId = items.get(position).getIm_id();
		TConstants.printLogD(SelectRecordedMemberActivity.class.getSimpleName(), "onItemClick", "im_id = " + imId);
		// A member with a null or empty im_id only triggers a message.
		if (imId == null || StringUtils.isEmpty(imId)) {
			DialogShow.showMessage(this, "此猫友不存在，无法录屏");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for the record request finishes this screen, so returning from group
		// selection closes it as well.
		if (requestCode == REQUEST_CODE_RECORD) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		/**
		 * 进入群聊选择界面
		 */
		case R.id.maoyou_vip_fixed_item2:
			Intent intent2 = new Intent();
			intent2.setClass(SelectRecordedMemberActivity.this, SelectRecordedGroupActivity.class);
			startActivityForResult(intent2, REQUEST_CODE_RECORD);
			break;
		case R.id.maoyou_vip_search:
			// An empty list blocks opening search and shows a message instead.
			if (items != null && items.size() == 0) {
				DialogShow.showMessage(this, "暂无猫友");
				return;
			}
			intent = new Intent();
			intent.setClass(this, CommonGroupChatSearchSearchActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		// Retry: the content is shown again before the request, so a second failure swaps it back
		// through the handler.
		case R.id.maoyou_vip_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentlayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break;

		default:
			break;
		}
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
	 * Returns the character code of the row's first sort letter, for example 65 for "A", or -1
	 * when the position is past the end or the letter is empty.
	 */
	public int getSectionForPosition(int position) {
		if (position < items.size()) {
			if (StringUtils.isEmpty(items.get(position).getSortLetters())) {
				return -1;
			}
			return items.get(position).getSortLetters().charAt(0);
		}
		return -1;
	}

	/**
	 * Does a linear scan that returns the first row whose uppercased letter code matches, or -1.
	 * onScroll can call it up to twice per event.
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
	 * 初始化菜单
	 */
	public void initPopWindow() {
		View popView = inflater.inflate(R.layout.my_store_vio_menu_layout, null);
		popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent colour (0) gives the popup a background drawable without any visible
		// fill.
		ColorDrawable dw = new ColorDrawable(0);
		popMenu.setBackgroundDrawable(dw);
		menu2Layout = (LinearLayout) popView.findViewById(R.id.vip_menu_item2_layout);
		menu1 = (LinearLayout) popView.findViewById(R.id.vip_menu_item1);
		menu2 = (LinearLayout) popView.findViewById(R.id.vip_menu_item2);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		// The second menu entry is shown only when the stored identity is "1".
		if ("1".equals(userInendity)) {
			menu2Layout.setVisibility(View.VISIBLE);
		} else {
			menu2Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 在响应控件下方显示菜单
	 * 
	 * @param parent
	 */
	public void showPopMenu(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		int x, y;
		x = location[0];
		y = location[1] + parent.getHeight() + parent.getPaddingBottom();
		TConstants.printTag(
				"x: " + x + " Y : " + y + " h : " + parent.getHeight() + " pad : "
						+ parent.getPaddingBottom());
		showMenu(parent, x, y, 0);

	}

	/**
	 * 显示菜单
	 * 
	 * @param parent
	 * @param x
	 * @param y
	 */
	public void showMenu(View parent, int x, int y, int position) {
		// The popup is shown first. Focus and outside-touch handling are set afterwards, and
		// update() applies them to the popup that is already showing.
		popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();
	}

}
