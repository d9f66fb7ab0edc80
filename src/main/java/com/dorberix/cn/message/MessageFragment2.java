/*
 * A fragment with two tabs: tab 1 shows a message layout, and tab 2 shows a contact list fetched
 * over HTTP, sorted into letter sections with a side bar index and a header that sticks to the
 * top. onCreateView inflates either a placeholder or the full layout, depending on
 * Constants.isWaiting1. loadDatas then runs only when isPrepared and the base-class isVisible flag
 * are both true, and on type 2 it calls sendDataReq, whose callback leads to initData or
 * requestError. initData rebuilds the shared items list, and the adapter, scroll listener, section
 * lookups and click handlers all read that list by position. Results from started activities
 * refetch the list while tab 2 is current, and remark strings are copied to shared preferences on
 * a background thread.
 */
package com.dorberix.cn.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.record.SelectRecordedMemberActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SideBarView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.chat.CommonGroupChatListActivity;
import com.calretix.talk.chat.CommonGroupChatSearchSearchActivity;
import com.calretix.talk.chat.CommonGroupChatSelectActivity;
import com.calretix.talk.chat.CommonMyMaoYouListAdapter;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonNewMaoYouActivity;
import com.calretix.talk.chat.CommonNewMaoYouSearchActivity;
import com.calretix.talk.chat.CommonPinyinComparator;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.chat.MaoYouListListener;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.chat.shoucang.MsgShouCangList;
import com.calretix.talk.chat.tag.activity.CommonTagListActivity;
import com.calretix.talk.json.DateDeserializer;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonUser;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles clicks on tabs, popup rows and fixed list rows, the side bar letter callback, and
 * onApdaptClick, which the adapter calls through MaoYouListListener after setMaoYouListLinsiton
 * hands it this fragment.
 */
public class MessageFragment2 extends WFragment implements
		View.OnClickListener, SideBarView.OnTouchingLetterChangedListener, MaoYouListListener {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Set in onCreateView to the opposite of Constants.isWaiting1. When false, no views were
	 * looked up, so loadDatas must do nothing or it would touch null fields.
	 */
	private boolean isPrepared;    //标志位：是否准备好显示从服务器加载到的数据

	/**
	 * Read once in onCreateView. In onClick it decides whether type is first taken from
	 * HomeActivity2 and whether a tab switch is also applied locally.
	 */
	private boolean mIsBaichuanLogined;

	/**
	 * Kept from onAttach and used as the context for intents, dialogs, the adapter and the
	 * keyboard service.
	 */
	private android.app.Activity activity;
	private View view;
	private ListView maoYouList;
	private FrameLayout maoyouLayout;
	private RelativeLayout maoYou;
	private LayoutInflater inflater;

	private TextView title;
	private SideBarView barView;
	private LinearLayout titleLayout;
	/**
	 * Wraps the items list itself, so changes to items appear after notifyDataSetChanged.
	 */
	private CommonMyMaoYouListAdapter adapter = null;
	private CharacterParser characterParser;//汉字转换成拼音的类
	private CommonPinyinComparator pinyinComparator;//根据拼音来排列ListView里面的数据类

	/**
	 * Parsed from new_friends_count. A value above 0 shows the tab2_new badge while tab 1 is
	 * current.
	 */
	private int receMaoYouNum = 0;
	private TextView dialog;

	private HashMap<String, String> retMap;
	/**
	 * After a successful initData, index 0 holds an empty bean and the server rows follow. Click
	 * handlers index this list with the list view position directly.
	 */
	private ArrayList<CommonMyStoreVipBean> items;//保存全部VIP用户的数据
	private ImageView tab2_new;

	private PopupWindow popMenu;// 菜单栏
	private LinearLayout menu1;
	private LinearLayout menu2;
	private LinearLayout menu2Layout;
	private LinearLayout menu3;
	/**
	 * 1 means the message tab and 2 the list tab. It starts at 0, which updateTab styles like tab
	 * 2, but loadDatas fetches only when it equals 2.
	 */
	private int type;
	private String userInendity;
	private TextView tab1;
	private TextView tab2;
	private ImageView menu;
	private RelativeLayout messageLayout;
	private RelativeLayout noView;

	/**
	 * Stores the class name in the base field mCurrentFragment before super runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		mCurrentFragment = getClass().toString();
		TConstants.printTag1("进入消息中心onAttach, mCurrentFagment = " + mCurrentFragment);
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Passes the arguments to initArguments before super.onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//获取参数
		Bundle bundle = getArguments();
		initArguments(bundle);
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TConstants.printTest("进入消息中心onCreateView()...");
		TConstants.printSend("进入消息中心...  " + LogUtil.getInstants(activity).getMemmoryMsg());
		//显示界面
		if (Constants.isWaiting1) {
			this.view = inflater.inflate(R.layout.no_content_layout, null);
		} else {
			this.view = inflater.inflate(R.layout.view_talk_list, null);
			userInendity = SharePreferenceDataUtil.getSharedStringData(getActivity(), "user_identity");
			this.inflater = inflater;
			// items, inflater and the parsers must be set before initView: initView builds the
			// adapter on items, and initPopWindow inflates with inflater.
			items = new ArrayList<CommonMyStoreVipBean>();
			//实例化汉字转拼音类
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new CommonPinyinComparator();
			mIsBaichuanLogined = CommonUser.getInstance().ismBaichuanLogined();
			initView(view);
		}
		// Set after the branch so that loadDatas, called next, does nothing in the placeholder
		// layout.
		isPrepared = !Constants.isWaiting1;
		// Covers the case where the fragment is already visible when its view is created; later
		// loads come through loadData.
		loadDatas();
		return this.view;
	}

	/**
	 * <p/>
	 * 初始化控件或者其它等等
	 */
	public void initView(View view) {
		tab1=(TextView)view.findViewById(R.id.message_menu_but_tab1);
		tab2=(TextView)view.findViewById(R.id.message_menu_but_tab2);
		menu=(ImageView)view.findViewById(R.id.message_menu_img);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		menu.setOnClickListener(this);
		tab2_new=(ImageView)view.findViewById(R.id.message_menu_but_tab2_newimg);

		maoYou = (RelativeLayout) view.findViewById(R.id.msg_maoyou_layout);
		maoyouLayout = (FrameLayout) view.findViewById(R.id.message_maoyou);
		maoYouList = (ListView) view.findViewById(R.id.message_maoyou_listview);

		// The adapter and the item click listener share items. A click at position p opens the
		// detail for items.get(p), so the adapter's rows must match items one to one.
		adapter = new CommonMyMaoYouListAdapter(activity, items);
		maoYouList.setAdapter(adapter);

		maoYouList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(activity, CommonMyFriendDetailActivity.class);
				intent.putExtra("friend_id", items.get(position).getUser_id());
				intent.putExtra("app_key", items.get(position).getApp_key());
				// Request code 6, like every request here, leads to a refetch in onActivityResult
				// while type is 2.
				startActivityForResult(intent, 6);
				TConstants.printTag("im_id: " + items.get(position).getIm_id());

			}
		});

		titleLayout = (LinearLayout) view.findViewById(R.id.message_maoyou_title_layout);
		// Hidden until MyScrollListener finds a sectioned row below the first one.
		titleLayout.setVisibility(View.GONE);
		title = (TextView) view.findViewById(R.id.message_maoyou_catalog);
		dialog = (TextView) view.findViewById(R.id.message_maoyou_dialog);//为SideBar设置对应的汉字提示的TextView
		barView = (SideBarView) view.findViewById(R.id.message_maoyou_sidebar);
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);

		noView = (RelativeLayout) view.findViewById(R.id.groupchat_no_content1);
		// Only shown when not logged in; nothing here hides it again.
		if (!CommonUser.getInstance().ismBaichuanLogined()) {
			noView.setVisibility(View.VISIBLE);
		}

		messageLayout=(RelativeLayout)view.findViewById(R.id.message_layout);

		// Styles the tabs for the current type before the popup menu is built.
		updateTab();

		initPopWindow();
	}

	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		TConstants.printTest("进入消息中心 onResume()...");
	}

	@Override
	public void onPause() {
		super.onPause();
		TConstants.printTag1("进入消息中心 onPause()...");
		MobclickAgent.onPageEnd("message page");
	}

	/**
	 * <p/>
	 * 加载数据
	 */
	@Override
	protected void loadData() {
		super.loadData();
		TConstants.printTest("消息中心 loadData() ... ");
		//加载数据
		loadDatas();
	}

	/**
	 * Requires isPrepared, so menu2Layout, which exists only after initPopWindow, is non-null
	 * here. The identity is read again on every load.
	 */
	public void loadDatas() {
		if (isPrepared && isVisible) {
			// updateTab runs before the fetch, so the list layout is visible while the wait dialog
			// shows.
			updateTab();
			if (type == 2) {
				sendDataReq();
			}
			userInendity = SharePreferenceDataUtil.getSharedStringData(getActivity(), "user_identity");
			if ("1".equals(userInendity)) {
				menu2Layout.setVisibility(View.VISIBLE);
			} else {
				menu2Layout.setVisibility(View.VISIBLE);
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (items != null) {
            items.clear();
        }
        if (retMap != null) {
            retMap.clear();
        }
        // Drops pending messages so none reach MyHandler after destruction.
        handler.removeCallbacksAndMessages(null);
        TConstants.printSend("消息中心销毁 onDestroy()...  " + LogUtil.getInstants(getActivity()).getMemmoryMsg());
    }

	/**
	 * Uses reflection to set the support Fragment's private mChildFragmentManager to null before
	 * super.onDetach. Any failure, including a missing field, is printed and ignored so that
	 * detach still proceeds.
	 */
	@Override
	public void onDetach() {
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetach();
	}


	/**
	 * <p/>
	 * 初始化Arguments方法
	 *
	 * @param bundle
	 */
	public void initArguments(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
		// When logged in, the current tab is first synced from the host. The cast assumes the host
		// is HomeActivity2.
		if (mIsBaichuanLogined) {
			type=((HomeActivity2)getActivity()).getMessageTabType();
		}
		TConstants.printLogD(TAG, "onClick", "type = "+type);
		switch (v.getId()) {
			case R.id.message_menu_img:
				showPopMenu(v);
				break;
			// Example: type is 1, the user is not logged in and taps tab 2. type becomes 2, the
			// host is told, and loadData leads to updateTab and sendDataReq. When logged in, only
			// the host is told.
			case R.id.message_menu_but_tab1: {
				if(type!=1) {
					type=1;
					if (mIsBaichuanLogined) {
						if(getActivity() instanceof HomeActivity2) {
							((HomeActivity2) getActivity()).updateMessageTab(type);
						}
					} else {
						if(getActivity()instanceof HomeActivity2) {
							((HomeActivity2) getActivity()).updateMessageTab(type);
						}
						updateTab();
					}
				}
			}
			break;
			case R.id.message_menu_but_tab2: {
				if(type!=2) {
					type=2;
					if (mIsBaichuanLogined) {
						if(getActivity()instanceof HomeActivity2) {
							((HomeActivity2) getActivity()).updateMessageTab(type);
						}
					} else {
						if(getActivity()instanceof HomeActivity2) {
							((HomeActivity2) getActivity()).updateMessageTab(type);
						}
						loadData();
					}
				}
			}
			break;



			/**
			 * 猫友模块
			 */
			case R.id.mainpage_vip_search: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonGroupChatSearchSearchActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
			case R.id.maoyou_vip_fixed_item1: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonNewMaoYouActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
			case R.id.maoyou_vip_fixed_item2: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonGroupChatListActivity.class);
				startActivityForResult(intent, 5);
			}
			break;
			case R.id.maoyou_vip_fixed_item3: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonTagListActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.rlShouCang: {
				Intent intent = new Intent();
				intent.setClass(activity, MsgShouCangList.class);
				startActivity(intent);
			}
			break;
			case R.id.vip_menu_item1: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonGroupChatSelectActivity.class);
				Bundle bundle = new Bundle();
				// Passes the whole items list, including the empty first bean, as a parcelable
				// list under "datas", nested in the "maoyou" bundle.
				bundle.putParcelableArrayList("datas", items);
				intent.putExtra("maoyou", bundle);
				startActivityForResult(intent, 1);
				// Popup rows dismiss the menu after starting their activity; the fixed list rows
				// do not use the popup.
				dismissMenu();
				break;
			}
			case R.id.vip_menu_item3: {
				Intent intent = new Intent();
				intent.setClass(activity, SelectRecordedMemberActivity.class);
				startActivity(intent);
				dismissMenu();
				break;
			}
			case R.id.vip_menu_item2: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonNewMaoYouSearchActivity.class);
				startActivityForResult(intent, 2);
				dismissMenu();
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onApdaptClick(View v) {
		switch (v.getId()) {
			case R.id.message_menu_img:
				showPopMenu(v);
				break;
			/**
			 * 猫友模块
			 */
			case R.id.mainpage_vip_search: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonGroupChatSearchSearchActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
			case R.id.maoyou_vip_fixed_item1: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonNewMaoYouActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
			case R.id.maoyou_vip_fixed_item2: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonGroupChatListActivity.class);
				startActivityForResult(intent, 5);
			}
			break;
			case R.id.maoyou_vip_fixed_item3: {
				Intent intent = new Intent();
				intent.setClass(activity, CommonTagListActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.rlShouCang: {
				Intent intent = new Intent();
				intent.setClass(activity, MsgShouCangList.class);
				startActivity(intent);
			}
			break;
			default:
				break;
		}

	}

	/**
	 * Builds a new Gson on each call with DateDeserializer registered for Date fields. Parse
	 * errors propagate to the caller.
	 */
	public <T> T fromJsonDate(String jsonString, Class<T> type) throws Exception {
		GsonBuilder gsonb = new GsonBuilder();
		Class<Date> dateClass = Date.class;
		DateDeserializer dateDeserializer = new DateDeserializer();
		gsonb.registerTypeAdapter(dateClass, dateDeserializer);
		Gson gson = gsonb.create();
		return gson.fromJson(jsonString, type);
	}

	/**
	 * 获取猫友数据
	 */
	public void sendDataReq() {
		// Avoids stacking a second wait dialog if one is already showing.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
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
				if (str != null) {
					// Parsing and all list updates happen in initData.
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
	 * Clears the wait dialog and resets the badge. On tab 2 the badge is hidden; otherwise it
	 * reflects the last known receMaoYouNum.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友返回 : onFailure()");
		if (type == 2) {
			tab2_new.setVisibility(View.INVISIBLE);
		} else {
			if (receMaoYouNum > 0) {
				tab2_new.setVisibility(View.VISIBLE);
			} else {
				tab2_new.setVisibility(View.INVISIBLE);
			}
		}
		handler.sendEmptyMessage(100);
	}

	/*更新数据*/
	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}
		// The previous map is cleared, then replaced by the map from the new result.
		retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			if (items != null) {
				items.clear();
			}
			// Integer.parseInt throws if the count is missing or not numeric, so the server must
			// send it whenever status_code is "0".
			receMaoYouNum = Integer.parseInt(retMap.get("new_friends_count"));

			/**设置消息红点**/
			setShowNewImg();

			// requestLayout makes the side bar measure and draw again with the new letters.
			barView.setLetters(result.getLetters());
			barView.requestLayout();
			// The empty bean becomes row 0; MyScrollListener hides the sticky header while row 0
			// is first visible.
			items.add(new CommonMyStoreVipBean());
			items.addAll(result.getList());

			TConstants.printTag("会员个数: " + items.size());
			// The adapter receives the new count, the current tab and chat_groups_count as a
			// string before it refreshes.
			adapter.setMaoYouListLinsiton(this, receMaoYouNum, type, retMap.get("chat_groups_count").toString());
			adapter.notifyDataSetChanged();//刷新
			// A new listener replaces any earlier one, since a list view holds a single scroll
			// listener.
			maoYouList.setOnScrollListener(new MyScrollListener());
			// Runs after the list is filled, so the snapshot taken there contains the new rows.
			updateFriendsRemarkAsyn();
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			if (type == 2) {
				tab2_new.setVisibility(View.INVISIBLE);
				// The server's show_msg is shown only while tab 2 is current; on tab 1 the badge
				// is updated silently.
				DialogShow.showMessage(activity, retMap.get("show_msg"));
				handler.sendEmptyMessage(100);
			} else {
				if (receMaoYouNum > 0) {
					tab2_new.setVisibility(View.VISIBLE);
				} else {
					tab2_new.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Runs on both branches, so the dialog from sendDataReq closes even when the status is an
		// error.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(activity).writePageLog(this.getClass().toString(), 3);
	}
	/**
	 * Example: with type 1 and receMaoYouNum 3 the badge shows; with type 2 it hides whatever the
	 * count.
	 */
	public void setShowNewImg(){
		if(type==1) {
			if (receMaoYouNum > 0) {
				tab2_new.setVisibility(View.VISIBLE);
			} else {
				tab2_new.setVisibility(View.INVISIBLE);
			}
		}else{
			tab2_new.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置昵称及排序首字母
	 */

	public void setNameDatas() {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
					items.get(j).setNick_name("");
				}
			}
			for (int i = 0; i < items.size(); i++) {
				CommonMyStoreVipBean bean = items.get(i);
				bean.setName(items.get(i).getNick_name());
				//汉字转换成拼音
				String py = Util.converterToPinYin(items.get(i).getNick_name());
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

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		if (position < items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters())) {
			return items.get(position).getSortLetters().charAt(0);
		} else {
			return -1;
		}
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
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
	 * Holds the fragment weakly, so a queued message neither keeps it alive nor runs after it is
	 * collected.
	 */
	static class MyHandler extends Handler {
		WeakReference<MessageFragment2> fragment;

		public MyHandler(MessageFragment2 f) {
			fragment = new WeakReference<MessageFragment2>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageFragment2 f1 = fragment.get();
			if (f1 == null) {
				TConstants.printTag1("f1 is null ....");
				return;
			}
			// Dispatches on arg1, not what. Only 1000 acts, toggling the soft keyboard through the
			// activity's InputMethodManager.
			switch (msg.arg1) {
				case 1000:    //自动弹出键盘
					// 得到InputMethodManager的实例
					InputMethodManager imm = (InputMethodManager) f1.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * A field initializer, so the Handler binds to the looper of the thread that constructs the
	 * fragment.
	 */
	private MyHandler handler = new MyHandler(this);


	public class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (items.size() > 0) {
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(nextSection);
				ViewGroup.MarginLayoutParams layoutParams;
				// Row 0 is the blank bean, so the header stays hidden while it is first visible.
				if (section != -1 && firstVisibleItem != 0) {
					titleLayout.setVisibility(View.VISIBLE);
					// The margin and text are reset only when the first visible row changes, not
					// on every pixel of scroll.
					if (firstVisibleItem != lastFirstVisibleItem) {
						layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						layoutParams.topMargin = 0;
						titleLayout.setLayoutParams(layoutParams);
						// getPositionForSection returns the first row with this letter, whose sort
						// letter is the header text.
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				} else {
					titleLayout.setVisibility(View.GONE);
				}

				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						// Example: header height 40 and first child bottom 25 give topMargin -15,
						// sliding the header up as the next section's row arrives.
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							layoutParams.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(layoutParams);
						} else {
							if (layoutParams.topMargin != 0) {
								layoutParams.topMargin = 0;
								titleLayout.setLayoutParams(layoutParams);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		}
	}


	/**
	 * Starts at -1 and is reset in onActivityResult, so the next scroll always updates the header
	 * text.
	 */
	private int lastFirstVisibleItem = -1;

	/**
	 * Needs inflater, which is only set outside the waiting branch. A transparent background is
	 * set, and each menu row routes its click to onClick.
	 */
	public void initPopWindow() {
		View popView = inflater.inflate(R.layout.my_store_vio_menu_layout, null);
		popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setBackgroundDrawable(new ColorDrawable(0));
		menu2Layout=(LinearLayout)popView.findViewById(R.id.vip_menu_item2_layout);
		menu1 = (LinearLayout) popView.findViewById(R.id.vip_menu_item1);
		menu2 = (LinearLayout) popView.findViewById(R.id.vip_menu_item2);
		menu3 = (LinearLayout) popView.findViewById(R.id.vip_menu_item3);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		if ("1".equals(userInendity)) {
			menu2Layout.setVisibility(View.VISIBLE);
		} else {
			menu2Layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Places the menu under the anchor. Example: anchor at screen y 50, height 96 and bottom
	 * padding 8 give y 154, with x at the anchor's left edge.
	 */
	public void showPopMenu(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		int x = location[0];
		int y = location[1] + parent.getHeight() + parent.getPaddingBottom();
		TConstants.printTag("x: " + x + " Y : " + y + " h : " + parent.getHeight() + " pad : " + parent.getPaddingBottom());
		showMenu(parent, x, y, 0);
	}

	public void showMenu(View parent, int x, int y, int position) {
		popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// Focusable and outside-touchable are set after showing, and update() then applies them to
		// the open window.
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.update();

	}

	public void dismissMenu() {
		if (popMenu != null) {
			popMenu.dismiss();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			maoYouList.setSelection(position);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (type == 2) {
			lastFirstVisibleItem = -1;
			sendDataReq();
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * Only stores the value; updateTab or loadDatas must run for the views to reflect it.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Type 1 shows the message layout and sets the badge from the count. Any other value,
	 * including the initial 0, shows the list layout and leaves the badge as it is.
	 */
	public void updateTab(){
		TConstants.printLogD(TAG, "updateTab", "type = "+type);
		if(type==1){
			tab1.setTextColor(getResources().getColor(R.color.title_bg_color));
			tab1.setBackgroundResource(R.drawable.msg_tab_bg_l_dj);
			tab2.setTextColor(getResources().getColor(R.color.white));
			tab2.setBackgroundResource(R.drawable.msg_tab_bg_r);
			messageLayout.setVisibility(View.VISIBLE);
			maoYou.setVisibility(View.GONE);
			if(receMaoYouNum>0){
				tab2_new.setVisibility(View.VISIBLE);
			}else{
				tab2_new.setVisibility(View.INVISIBLE);
			}
		}else{
			tab2.setTextColor(getResources().getColor(R.color.title_bg_color));
			tab2.setBackgroundResource(R.drawable.msg_tab_bg_r_dj);
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab1.setBackgroundResource(R.drawable.msg_tab_bg_l);
			messageLayout.setVisibility(View.GONE);
			maoYou.setVisibility(View.VISIBLE);
		}
	}
	private void updateFriendsRemarkAsyn(){
		//此处判断是否需要更新备注
		//判断items 中保存的备注是否与Sp中保存的备注一致
		final ArrayList<CommonMyStoreVipBean> list = (items != null) ? new ArrayList<CommonMyStoreVipBean>(items) : null;
		// Uses the application context so the thread does not hold the activity.
		final Context context = activity.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences(SyncDataFromServer.REMARK_SHARE_PREFERENCE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				for (int i = 0; list != null && i < list.size(); i++) {
					if (!StringUtils.isEmpty(list.get(i).getIm_id())) {
						// Keys are the lowercased im_id. The value is the remark, or the nickname
						// when the remark is empty, and it is written only when it differs from
						// the stored one.
						String userId = list.get(i).getIm_id().toLowerCase();
						String newRemark = list.get(i).getRemark();
						if (StringUtils.isEmpty(newRemark)) {
							newRemark = list.get(i).getNick_name();
						}
						String oldRemark = sp.getString(userId, "");
						if (!oldRemark.equals(newRemark)) {
							editor.putString(userId, newRemark);
						}
					}
				}
				// A single synchronous commit runs off the UI thread after all changes are queued.
				editor.commit();
			}
		}.start();
	}
}
