/*
 * Lets the user pick one member of a group chat and returns that member to the caller. Start-up
 * builds the views around an empty list, then fetches the member list with a GET on the group chat
 * detail URL plus the group id plus "/members". The parsed members are given sort letters from the
 * pinyin of their nick names, sorted, and shown with a letter sidebar and a section header pinned
 * at the top of the list. Tapping a row, or getting a result back from the search screen, finishes
 * with RESULT_OK and the extras "nick_name" and "user_id". mGroupMemberItems is shared by the
 * adapter, the scroll listener and the section lookups, so it must be sorted again every time it
 * is refilled.
 */
package com.dorberix.cn.talk.activity;

import android.app.Activity;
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
import com.dorberix.cn.vip.GroupChatSearchSearchActivity;
import com.dorberix.cn.vip.MyStoreVipAdapter;
import com.dorberix.cn.vip.MyStoreVipBean;
import com.dorberix.cn.vip.PinyinComparator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectAtMemberActivity extends WActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SideBarView.OnTouchingLetterChangedListener {

	/**
	 * Request code for the search screen; onActivityResult only passes a result on when it sees
	 * this code with RESULT_OK.
	 */
	public final static int REQUEST_CODE_SEARCH_AT_MEMBER = 101;

	private HorizontalScrollView scrollview;
	private LinearLayout selectedImageLayout;

	private PinyinComparator pinyinComparator;

	/**
	 * Starts at -1, which no real list position can equal, so the first onScroll call always sets
	 * the header text.
	 */
	private int lastFirstVisibleItem = -1;
	private DisplayImageOptions options;
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();

	private CharacterParser characterParser;
	private ImageLoader loader = ImageLoader.getInstance();

	private ListView listView;

	private MyStoreVipAdapter adapter;

	private TextView title;
	private LinearLayout titleLayout;

	private TextView dialog;
	private SideBarView barView;
	private LinearLayout loadFail;

	private RelativeLayout contentLayout;
	private SettingTopView topView;

	private Button okButton;
	private Button search;

	private String userid;

	/**
	 * This same list instance is handed to the adapter in LoadFram, so new data is cleared and
	 * added into it; putting a new list in this field would leave the adapter showing the old one.
	 */
	private ArrayList<MyStoreVipBean> mGroupMemberItems;
	private ArrayList<MyStoreVipBean> mSelectedGroupMemberItems;
	private String mGroupId;
	private String mSelectedMemberUserId;

	private View selectedLayout;
	/**
	 * Type codes passed to MyAjaxCallBack; initData only has a dedicated branch for IS_FRIEND.
	 */
	private final static int GROUP_MEMBER_DEAIL = 2;
	private final static int IS_FRIEND = 1;
	/**
	 * Status map from the last member-list response; initGroupMemberData clears the previous map
	 * before replacing it.
	 */
	private HashMap<String, String> retMap;
	private String userId;

	/**
	 * Message 100, posted by requestError, hides the content and shows the load-fail panel;
	 * tapping that panel retries the request. Any other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void InitView() {
		// ImageLoader is a shared singleton, so it is only initialised with default settings if
		// nothing has done so yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		options = new DisplayImageOptions.Builder()

		.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void LoadFram() {
		// Order matters here: the lists and comparator must exist before the adapter is built
		// around them, and the request is sent last, once every view its callbacks use is in
		// place.
		setContentView(R.layout.groupchat_select_layout);
		mGroupMemberItems = new ArrayList<MyStoreVipBean>();
		mSelectedGroupMemberItems = new ArrayList<MyStoreVipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");

		mGroupId = getIntent().getStringExtra("group_id");
		userid = SharePreferenceDataUtil.getSharedStringData(this,"user_id");

		topView = (SettingTopView) findViewById(R.id.groupchat_select_topview);
		topView.setTitleStr("选择提醒的人");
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
		title = (TextView) findViewById(R.id.groupchat_select_catalog);
		dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
		barView = (SideBarView) findViewById(R.id.groupchat_select_sidebar);
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);

		loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
		loadFail.setOnClickListener(this);

		// The list is still empty at this point, so these two calls change nothing;
		// initGroupMemberData repeats them once data arrives.
		setNameDatas();
		Collections.sort(mGroupMemberItems, pinyinComparator);
		listView.setOnScrollListener(new MyScrollListener());

		selectedLayout = findViewById(R.id.groupchat_select_bottom_layout);
		// Only one member is picked per visit, so the bottom bar for showing selections stays
		// hidden.
		selectedLayout.setVisibility(View.GONE);

		sendGroupMemberDataReq();
	}

	/**
	 * Shared failure path for both request types: dismiss the wait dialog if it is showing, log,
	 * and ask the handler to show the retry panel.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("群成员选择返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	/**
	 * Normalises members before sorting. The first pass replaces nick names that
	 * StringUtils.isEmpty1 treats as empty with "". The second pass copies the nick name into name
	 * and takes the first pinyin character, in upper case, as the sort letter. For example, pinyin
	 * "zhang" gives "Z", while pinyin that starts with a digit, or empty pinyin, fails the [A-Z]
	 * test and gives "#".
	 */
	public void setNameDatas() {
		if (mGroupMemberItems != null) {
			for (int j = 0; j < mGroupMemberItems.size(); j++) {
				if (StringUtils
						.isEmpty1(mGroupMemberItems.get(j).getNick_name())) {
					mGroupMemberItems.get(j).setNick_name("");
				}
			}

			for (int i = 0; i < mGroupMemberItems.size(); i++) {
				MyStoreVipBean bean = mGroupMemberItems.get(i);
				bean.setName(mGroupMemberItems.get(i).getNick_name());
				// 汉字转换成拼音
				String py = characterParser.getSelling(mGroupMemberItems.get(i)
						.getNick_name());
				String sortStr = "";
				if (!StringUtils.isEmpty1(py)) {
					sortStr = py.substring(0, 1).toUpperCase();
				}

				// 正则表达式，判断首字母是否是英文字母
				if (sortStr.matches("[A-Z]")) {
					bean.setSortLetters(sortStr.toUpperCase());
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
	}

	/**
	 * The position indexes mGroupMemberItems directly, which works because the list has no header
	 * views and the adapter wraps this same list. The id is stored so other code can read it, then
	 * returned as a String together with the nick name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectedMemberUserId = String.valueOf(mGroupMemberItems.get(position)
				.getUser_id());
		Intent intent = new Intent();
		intent.putExtra("nick_name", mGroupMemberItems.get(position).getNick_name());
		intent.putExtra("user_id", mSelectedMemberUserId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Search opens the search screen with type 5 and this group's id and waits for its result.
		// The load-fail panel restores the content and sends the member request again.
		switch (view.getId()) {
		case R.id.groupchat_select_search:
			Intent intent = new Intent();
			intent.setClass(this, GroupChatSearchSearchActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("group_id", mGroupId);
			this.startActivityForResult(intent, REQUEST_CODE_SEARCH_AT_MEMBER);
			break;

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
		// Asks the adapter for the first row whose section matches the touched letter; -1 means no
		// member has that letter, so the list stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	/**
	 * Keeps the floating section header in step with the list: it shows the letter of the first
	 * visible row and is pushed upward as the next section's first row reaches it.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		public MyScrollListener() {
			super();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (mGroupMemberItems.size() > 0) {
				// Sections are the character codes of the sort letters, so 'A' gives 65; past the
				// end of the list -1 comes back, which never matches a real row.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(+nextSection);

				// The header text and margin are only reset when the first visible row changes,
				// not on every pixel of scrolling.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(mGroupMemberItems.get(
							getPositionForSection(section)).getSortLetters());
				}
				// This is true only when the row just below the top one starts a new section,
				// which is when the header needs to be pushed.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							// Moves the header up by how far the top row has scrolled past it. For
							// example, with a header 40 pixels tall and a child bottom of 25,
							// topMargin becomes -15.
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// Once the row has moved past the header, the margin is reset, but
							// only if it is not already 0, so no extra layout requests are made.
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
	 * Returns the character code of the row's sort letter, or -1 when position is past the end. It
	 * relies on setNameDatas having given every member a non-empty sort letter.
	 */
	public int getSectionForPosition(int position) {
		return position < mGroupMemberItems.size() ? mGroupMemberItems.get(
				position).getSortLetters().charAt(0) : -1;
	}

	/**
	 * Linear scan for the first row whose upper-case sort letter equals section. Because the list
	 * is sorted, that row is where the section starts. Returns -1 when no member has that letter.
	 */
	public int getPositionForSection(int section) {
		int i = 0;
		for (i = 0; i < mGroupMemberItems.size(); i++) {
			String sortStr = mGroupMemberItems.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Handles the is-friend response. Status "0" opens the friend detail screen with is_friend
	 * true. On any other status, the IS_FRIEND type opens it with is_friend false if a member id
	 * is set, and otherwise shows a "member does not exist" message. Any other type shows show_msg
	 * if the response has one. The wait dialog is dismissed on both branches.
	 */
	private void initData(JsonResult<GroupChatMemberItem> result, int type) {
		HashMap<String, String> statusMap = result.getRetMap();

		if ("0".equals(statusMap.get("status_code"))) {

			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}

			if (IS_FRIEND == type) {
				Intent intent = new Intent();
				intent.setClass(SelectAtMemberActivity.this,
						MyFriendDetailActivity.class);
				intent.putExtra("friend_id", mSelectedMemberUserId);
				intent.putExtra("is_friend", true);
				startActivity(intent);

			}
		} else {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			if (type == IS_FRIEND) {
				if (mSelectedMemberUserId != null
						&& !StringUtils.isEmpty(mSelectedMemberUserId)) {
					Intent intent = new Intent();
					intent.setClass(SelectAtMemberActivity.this,
							MyFriendDetailActivity.class);
					intent.putExtra("friend_id", mSelectedMemberUserId);
					intent.putExtra("is_friend", false);
					startActivity(intent);
				} else {
					DialogShow.showMessage(SelectAtMemberActivity.this, "该成员不存在");
				}

			} else {
				if (statusMap.containsKey("show_msg")) {
					DialogShow.showMessage(SelectAtMemberActivity.this,
							statusMap.get("show_msg"));
				}
			}
		}
	}

	public void sendGroupMemberDataReq() {
		// Checking first keeps a retry from opening a second wait dialog over one that is already
		// open.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(SelectAtMemberActivity.this, "加载中...");
		}

		// The URL is the base URL, then the group id, then "/members"; with a group id of "12" it
		// ends in "12/members".
		StringBuilder b = new StringBuilder(String.valueOf(HttpClentLinkNet.getInstants()
				.getGroupChatDetailUrl())).append(mGroupId).append("/members");
		String url = b.toString();
		TConstants.printTag("买家Get，群成员列表url: " + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null body is treated the same as a network failure, so the retry panel
						// shows instead of an empty list.
						String data = t != null ? String.valueOf(t) : null;
						if (data != null) {
							initGroupMemberData(RecordDataParseUtil
									.parseGroupMemeberData(data));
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
	 * On status "0" the shared list is refilled in place, normalised, sorted and redrawn. The
	 * scroll listener is replaced so the header tracks the new rows. Any other status logs the map
	 * and shows its show_msg. The wait dialog is dismissed in every case.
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

			TConstants.printTag("会员个数: " + mGroupMemberItems.size());
			
			setNameDatas();
			Collections.sort(mGroupMemberItems, pinyinComparator);
			adapter.notifyDataSetChanged();
			listView.setOnScrollListener(new MyScrollListener());
			adapter.notifyDataSetChanged();

		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(SelectAtMemberActivity.this,
					retMap.get("show_msg"));
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}

	/**
	 * Sends a GET with friend_id set to mSelectedMemberUserId, so that field must be set first.
	 * The callback is tagged IS_FRIEND so that initData uses its friend-detail branch.
	 */
	private void sendIsFriendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(SelectAtMemberActivity.this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		String url = HttpClentLinkNet.getInstants().getIsFriendUrl();

		params.put("friend_id", mSelectedMemberUserId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params,
				new MyAjaxCallBack<Object>(IS_FRIEND));

	}

	/**
	 * Callback that remembers which request it belongs to, so the shared initData can branch on
	 * that type.
	 */
	private class MyAjaxCallBack<T> extends AjaxCallBack<T> {

		int type;

		public MyAjaxCallBack(int type) {
			this.type = type;
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);

		}

		@Override
		public void onSuccess(Object t) {

			if (t != null) {
				final String jsonStr = t.toString();
				TConstants.printLogD(SelectAtMemberActivity.class
						.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);

				// An empty body returns here without calling initData, so nothing more happens for
				// that response.
				if (StringUtils.isEmpty(jsonStr)) {
					return;
				}
				initData(
						GroupChatDetailParseUtils
								.parseGroupChatDetailData(jsonStr), type);

			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			TConstants.printLogD(SelectAtMemberActivity.class.getSimpleName(),
					"onFailure", "strMsg = " + strMsg);

			requestError();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SEARCH_AT_MEMBER
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra("nick_name", data.getStringExtra("nick_name"));
				intent.putExtra("user_id", data.getStringExtra("user_id"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
