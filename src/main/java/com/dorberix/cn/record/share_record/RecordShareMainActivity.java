/*
 * Lets the user pick contacts (the 猫友 list) and group chats, then sends every item of one stored
 * record to each chosen recipient as IM messages. LoadFram builds the two tabbed lists and
 * requests their data, and onResume loads the record items from the local database by record_id
 * and registers this activity as the chat listener. Sharing runs one message at a time:
 * shareRecord resets the counters, sendSingleRecordMsg sends one item to one recipient, and each
 * sendMsgSuccess posts SHARE_CON so the main handler advances to the next item, then the next
 * recipient, and finishes after the last. A timer posts 103 every second while sharing and aborts
 * on network loss, and a send error posts RE_SEND, which offers to resend the same message or
 * stop.
 */
package com.dorberix.cn.record.share_record;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dorberix.cn.R;
import com.dorberix.cn.baichuan.YWChatListener;
import com.dorberix.cn.baichuan.YWContext;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.OperateRecordMessageToDB;
import com.dorberix.cn.record.RecordItem;
import com.dorberix.cn.talk.bean.InfoNotifyBean;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SideBarView;
import com.calretix.talk.init.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享课件主页
 *
 */
public class RecordShareMainActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SideBarView.OnTouchingLetterChangedListener, RecordShareMainAdapter.ISelectMaoYou, RecordShareGroupListAdapter.ISelectGroup, YWChatListener{
	
	/**
	 * Message code posted after each successful send; its handler advances the item and recipient
	 * counters.
	 */
	private final static int SHARE_CON = 10;
	/**
	 * First visible row seen by the previous onScroll; the header text is rewritten only when this
	 * changes, and -1 makes the first scroll always set it.
	 */
	private int lastFirstVisibleItem = -1;
	private Handler sendHandler = null;
	/**
	 * Progress counters: shareNum indexes recordItems and shareAllNum is its size; sharePeoNum
	 * indexes allList and shareAllPeoNum is its size. Items advance fastest, so 2 items to 2
	 * recipients go out as (item 0, peer 0), (1, 0), (0, 1), (1, 1).
	 */
	private int shareNum;
	private int shareAllNum;
	private int sharePeoNum;
	private int shareAllPeoNum;
	private TextView cancelBut, shareBut;
	private TextView title;
	private LinearLayout titleLayout;
	private SideBarView barView;
	/**
	 * Gate for sendSingleRecordMsg: cleared after each send and set again only by SHARE_CON
	 * handling or a resend, so a second message is never started before the first one's callback.
	 */
	private boolean canSend = false;
	private RecordShareItem rsi = null;
	private RecordItem item = null;
	private String faceImg, nickName;
	private boolean sendOver = false;
	private SendTask st;
	/**
	 * Selected recipients captured by shareRecord, indexed by sharePeoNum; contacts come before
	 * groups.
	 */
	private ArrayList<RecordShareItem> allList;
	/**
	 * Status fields of the last contact and group list responses; status_code "0" means success,
	 * and show_msg holds the text shown on failure.
	 */
	private HashMap<String, String> retMap, retMapGroup;
	private TextView search, tab1, tab2;
	private FrameLayout maoYouLayout;
	private ListView listView, groupListView;
	private RecordShareMainAdapter adapter;
	private ArrayList<RecordShareItem> items;
	private ArrayList<RecordShareItem> groupItems;
	private TextView dialog;
	private RecordShareGroupListAdapter groupAdapter;
	/**
	 * Current tab: 1 is the contact list and 2 the group list; read from the "type" extra,
	 * defaulting to 1.
	 */
	private int type;
	/**
	 * Written by the timer thread and read by the main handler in case 103.
	 */
	private boolean haveNetwork;
	private static final int RE_SEND = 11;
	private Timer timer = new Timer();
	// 定时检测网络状态
	private TimerTask tt = new TimerTask() {
		
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only stores the flag and leaves any UI
			// reaction to message 103 on the main handler.
			haveNetwork = Util.isNetworkConnected(RecordShareMainActivity.this);
			handler.sendEmptyMessage(103);
		}
	};
	/**
	 * True from shareRecord until completion, abort or send error; it blocks a second Share tap
	 * and makes the handler ignore SHARE_CON when false.
	 */
	private boolean shareing;
	private String titleName;
	/**
	 * Key used by initRecordItem to load the record's items from the local database.
	 */
	private String recordId;
	private String imid;
	/**
	 * Items of the record to share, reloaded on every onResume; shareRecord does nothing while
	 * this is empty.
	 */
	private ArrayList<RecordItem> recordItems;
	private LinearLayout loadFail;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * Message returned by the latest send helper; the resend path deletes it from the
	 * conversation, and a success clears it.
	 */
	private YWMessage msg;
	private int msgId;
	private Handler mWorkHandler;
	private ArrayList<RecordShareItem> selectGroup; // 分享到群
	private int failMsgType = 0;
	private String qunName;
	private boolean jieSan;
	private boolean isBeiTi;
	/**
	 * Name of the group currently being sent to, shown in the interruption dialog.
	 */
	private String curShareQunName;
	/**
	 * Selects which dialog showReSendSingleRecordMsg shows; reset to false on each Share tap.
	 */
	private boolean notInGroup;
	/**
	 * JSON of an InfoNotifyBean holding a name and a one-entry avatar list, built by genUserInfo.
	 */
	private String groupExtra;
	/**
	 * IM id of the recipient currently being sent to; the resend path opens that conversation to
	 * delete the failed message.
	 */
	private String toTalkId;
	public static String defaultImg = "http://cdn.example/images/buyer_app/big_face.png";
	private boolean is_member = true;
	private boolean is_gag = false;
	private boolean is_master = false;
	private int reqGagNum = 0;
	private int groupNum ;
	/**
	 * Group id put into the is_member request URL.
	 */
	private String mGroupId;

	@Override
	protected void InitView() {
		HandlerThread mHandlerThread = new HandlerThread("SendMessage");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.record_share_main_layout);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		recordItems = new ArrayList<RecordItem>();
		allList = new ArrayList<RecordShareItem>();
		
		haveNetwork = Util.isNetworkConnected(this);
		
		selectGroup = new ArrayList<RecordShareItem>();
		
		HandlerThread ht = new HandlerThread("send_share");
		ht.start();
		sendHandler = new Handler(ht.getLooper());
		
		groupItems = new ArrayList<RecordShareItem>();
		items = new ArrayList<RecordShareItem>();
		
		shareing = false;
		timer = new Timer();
		type = getIntent().getIntExtra("type", 1);
		recordId = getIntent().getStringExtra("record_id");
		imid = getIntent().getStringExtra("im_id");
		TConstants.printTag("网络状态：" + haveNetwork + " recordId ：" + recordId + " imid : " + imid + " faceImg : " + faceImg + " nickName : " + nickName);
		titleName = nickName;
		// faceImg has no value yet at this point, so the default avatar URL is used for
		// genUserInfo.
		if(StringUtils.isEmpty(faceImg)) {
			faceImg = defaultImg;
		}
		genUserInfo(nickName, faceImg);
		
		cancelBut = (TextView)findViewById(R.id.record_share_main_name_cancel);
		shareBut = (TextView)findViewById(R.id.record_share_main_name_share);
		cancelBut.setOnClickListener(this);
		shareBut.setOnClickListener(this);
		
		search = (TextView) findViewById(R.id.record_share_main_search);
		tab1 = (TextView) findViewById(R.id.record_share_main_tab1);
		tab2 = (TextView) findViewById(R.id.record_share_main_tab2);
		search.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		
		maoYouLayout = (FrameLayout) findViewById(R.id.record_share_main_maoyou);
		
		listView = (ListView) findViewById(R.id.record_share_main_listview);
		// Both adapters hold the same list instances as items and groupItems, which are later
		// refilled in place with clear and addAll, so notifyDataSetChanged is enough to redraw
		// them.
		adapter = new RecordShareMainAdapter(this, items);
		adapter.setShowSelect(true);
		adapter.setCallback(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleLayout = (LinearLayout) findViewById(R.id.record_share_main_title_layout);
		title = (TextView) findViewById(R.id.record_share_main_catalog);
		dialog = (TextView) findViewById(R.id.record_share_main_dialog);
		barView = (SideBarView) findViewById(R.id.record_share_main_sidebar);
		// The side bar shows the touched letter in this view and reports it to
		// onTouchingLetterChanged.
		barView.setTextView(dialog);
		barView.setOnTouchingLetterChangedListener(this);
		
		groupAdapter = new RecordShareGroupListAdapter(this, groupItems);
		groupAdapter.setCallback(this);
		groupListView = (ListView) findViewById(R.id.record_share_main_groupchat_list);
		groupListView.setAdapter(groupAdapter);
		
		loadFail = (LinearLayout)findViewById(R.id.record_share_main_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		// updateTab shows the tab chosen by type and loads its list if empty; the group list is
		// then requested whatever the tab.
		updateTab();
	
		sendGroupDataReq();
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * Wraps the name and a single avatar URL in an InfoNotifyBean and stores its JSON in
	 * groupExtra.
	 */
	public void genUserInfo(String nickName, String faceImg) {
		List<String> list=new ArrayList<String>();
    	list.add(faceImg);
    	InfoNotifyBean infoNotify=new InfoNotifyBean();
    	infoNotify.setName(nickName);
    	infoNotify.setAvatar_urls(list);
    	groupExtra = com.dorberix.cn.talk.utils.Util.toJson(infoNotify);
	}

	/**
	 * Requests the contact list with a GET; the wait dialog is opened only if none is showing, so
	 * overlapping requests share one dialog. A response goes to initData, and a failure to
	 * requestError.
	 */
	public void sendDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this,"加载中...");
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
				if(str != null) {
					TConstants.printTest("猫友返回： " + str);
					initData(RecordShareParseUtil.parseMaoYouData(str));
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
	 * Closes the wait dialog and posts 100, which swaps the contact list for the retry panel;
	 * tapping that panel sends the request again.
	 */
	public void requestError() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友返回 : onFailure()");
		this.handler.sendEmptyMessage(100);
	}
	
	/**
	 * On status_code "0" the contact list is refilled in place, tagged as type 1 and redrawn, and
	 * the sticky header scroll listener is attached; otherwise the server's show_msg is shown. The
	 * wait dialog is closed in both cases.
	 */
	public void initData(JsonResult<RecordShareItem> result) {
		if(retMap != null){
			retMap.clear();
		}
		retMap = result.getRetMap();
		if("0".equals(retMap.get("status_code"))){
			if(items != null){
				items.clear();
			}
			items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());
			
			updateType(items, 1);
			
			if(items.size() == 0) {
				DialogShow.showMessage(this, "你还没有猫友！");
			}
			
			adapter.notifyDataSetChanged();
			
			listView.setOnScrollListener(new MyScrollListener());
		}else{
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Keeps a section header pinned above the contact list, showing the sort letter of the first
	 * visible row and pushing it up as the next section arrives.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			if(items.size() > 0) {
				// Sections are the character codes of sort letters, so comparing them with rows
				// tells where a new letter starts.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(nextSection);
				
				ViewGroup.MarginLayoutParams  params;
				if(section == -1) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					if(firstVisibleItem != lastFirstVisibleItem){
						params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						// The header shows the letter of the first row in the current section.
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				}
				
				// True when the row right below the top one starts a new section. Example: header
				// 48 px tall, top row bottom at 30 px gives topMargin -18, sliding the header up;
				// once the bottom is 48 px or more the margin returns to 0.
				if(nextSecPosition == firstVisibleItem + 1){
					View childView = view.getChildAt(0);
					if(childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
						if(bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int)pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if(params.topMargin != 0){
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
	 * Blank nicknames become "" first, so every row gets a name and a sort letter. The letter is
	 * the upper-cased first pinyin character if it is A to Z, else "#": pinyin starting with "z"
	 * gives "Z", an empty nickname gives "#".
	 */
	public void setNameDatas(){
		if(items != null){
			for(int j = 0; j < items.size(); j++) {
				if(StringUtils.isEmpty1(items.get(j).getNick_name())){
					items.get(j).setNick_name("");
				}
			}
			
			for(int i = 0; i < items.size(); i++){
				RecordShareItem bean = items.get(i);
				bean.setName(items.get(i).getNick_name());
				String py = Util.converterToPinYin(items.get(i).getNick_name());
				String sortStr = "";
				if(!StringUtils.isEmpty1(py)) {
					sortStr = py.substring(0, 1).toUpperCase();	
				} 
				if(sortStr.matches("[A-Z]")){
					bean.setSortLetters(sortStr.toUpperCase());
				} else {
					bean.setSortLetters("#");
				}
			}
		}
	}
	
	/**
	 * Highlights the chosen tab, shows its list and fetches that list only when it is still empty,
	 * so switching tabs back and forth does not refetch.
	 */
	public void updateTab(){
		if(type == 1){
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab1.setBackgroundColor(getResources().getColor(R.color.c_808080));
			tab2.setTextColor(getResources().getColor(R.color.c_666666));
			tab2.setBackgroundColor(getResources().getColor(R.color.white));
			maoYouLayout.setVisibility(View.VISIBLE);
			groupListView.setVisibility(View.GONE);
			if(items.size() == 0) {
				sendDataReq();
			}
		} else if(type == 2){
			tab2.setTextColor(getResources().getColor(R.color.white));
			tab2.setBackgroundColor(getResources().getColor(R.color.c_808080));
			tab1.setTextColor(getResources().getColor(R.color.c_666666));
			tab1.setBackgroundColor(getResources().getColor(R.color.white));
			groupListView.setVisibility(View.VISIBLE);
			maoYouLayout.setVisibility(View.GONE);
			if(groupItems.size() == 0) {
				sendGroupDataReq();
			}
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
	
		
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The adapter maps the letter to its first row; -1 means no row has that letter and the
		// list stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if(position != -1){
			listView.setSelection(position);
		}
	}

	/**
	 * Returns the character code of the row's sort letter, for example 66 for "B", or -1 when the
	 * position is past the end or the letter is empty.
	 */
	public int getSectionForPosition(int position) {
		
		return position < items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters()) 
				? (int)items.get(position).getSortLetters().charAt(0) : -1;    
	}
	
	/**
	 * Linear scan that returns the first row whose upper-cased sort letter has this code, or -1 if
	 * none does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < items.size(); i++) {
			String sortStr = items.get(i).getSortLetters();
			if(StringUtils.isEmpty(sortStr)) {
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Toggles the contact with this user_id. If the combined selection of contacts and groups
	 * would then exceed three, the toggle is undone and a warning shown; for example, with two
	 * contacts and one group chosen, a fourth pick is reverted.
	 */
	@Override
	public void select(String id) {
		for(RecordShareItem bean : items){
			if(id.equals(bean.getUser_id())){
				bean.setSelect(!bean.isSelect());
				if(getAllSelectData().size() > 3){
					bean.setSelect(bean.isSelect() ? false : true);
					DialogShow.showMessage(this, "一次只能分享给三个猫友和群聊");
					return;
				}
				break;
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Same toggle and three-recipient limit as select, but for group chats matched by getId.
	 */
	@Override
	public void selectGroup(String id) {
		for(RecordShareItem bean : groupItems){
			if(id.equals(bean.getId())){
				bean.setSelect(!bean.isSelect());
				if(getAllSelectData().size() > 3){
					bean.setSelect(bean.isSelect() ? false : true);
					DialogShow.showMessage(this, "一次只能分享给三个猫友和群聊");
					return;
				}
				break;
			}
		}
		
		groupAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Requests the group chat list the same way sendDataReq does; a response goes to initData1,
	 * and a failure to requestError1.
	 */
	public void sendGroupDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this,"加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupChatListUrl();
		TConstants.printTag("买家Get：群聊列表url: " + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if(str != null) {
					initData1(RecordShareParseUtil.parseGroupChatListData(str));
				} else {
					requestError1();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError1();
			}
		});
	}
	
	/**
	 * Closes the wait dialog and posts 101, which swaps the group list for the retry panel.
	 */
	public void requestError1() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("群聊列表返回 : onFailure()");
		handler.sendEmptyMessage(101);
	}
	
	/**
	 * On status_code "0" the group list is refilled in place, tagged as type 2 and redrawn;
	 * otherwise the server's show_msg is shown. The wait dialog is closed either way.
	 */
	public void initData1(JsonResult<RecordShareItem> jr) {
		retMapGroup = jr.getRetMap();
		if("0".equals(retMapGroup.get("status_code"))){
			groupItems.clear();
			groupItems.addAll(jr.getList());
			if(groupItems.size() == 0) {
				DialogShow.showMessage(this, "你目前没有加入任何群！");
			}
			updateType(groupItems, 2);
			groupAdapter.notifyDataSetChanged();	
		}else{
			TConstants.printResponseError("GroupChatListActivity: initData() : ", retMapGroup);
			DialogShow.showMessage(this, retMapGroup.get("show_msg"));
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_share_main_name_cancel:
			finish();
			break;
		case R.id.record_share_main_name_share:
			// Share checks, in order, the network, that no share is running, and that at least one
			// recipient is chosen; only then are the group status fields reset and sending
			// started.
			haveNetwork = Util.isNetworkConnected(this);
			if(!haveNetwork) {
				DialogShow.showMessage(this, "网络异常，请检查网络");
				return;
			}
			if(shareing){
				DialogShow.showMessage(this, "分享中...");
				return;
			}
			
			if(!haveSelectPeo()) {
				DialogShow.showMessage(this, "请选择要分享的猫友或群");
				return;
			}
			isBeiTi = false;
			jieSan = false;
			qunName = "";
			curShareQunName = "";
			notInGroup = false;
			startShareRecord();
			break;
			
		case R.id.record_share_main_search:
			// Opens the search screen with all rows under "datas" in the "maoyou" bundle and the
			// current selection as "select_num"; its result comes back to onActivityResult with
			// request code 100.
			Intent intent = new Intent();
			intent.setClass(this, RecordShareSearchActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("datas", getAllData());
			intent.putExtra("maoyou", b);
			intent.putExtra("select_num", getAllSelectData());
			startActivityForResult(intent, 100);
			break;
		case R.id.record_share_main_tab1:
			if(type != 1){
				type = 1;
				updateTab();
			}
			break;
		case R.id.record_share_main_tab2:
			if(type != 2){
				type = 2;
				updateTab();
			}
			break;
		// Retry panel: hides it, shows the current tab's list again and repeats that tab's
		// request.
		case R.id.record_share_main_load_fail_lly:
			if(type == 1){
				loadFail.setVisibility(View.GONE);
				maoYouLayout.setVisibility(View.VISIBLE);
				sendDataReq();
			} else if(type == 2){
				loadFail.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
				sendGroupDataReq();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Asks the server whether the current user belongs to group mGroupId. Status "0" parses
	 * is_member, is_gag and is_master and posts 104 with arg1 1; a JSON error or network failure
	 * posts 104 with arg1 2; status "1" with return_status "1001" marks the user as not a member
	 * and posts arg1 1. Any other status posts nothing.
	 */
	private void sendIsGroupMemberReq() {
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userId);
		String url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl()+mGroupId+"/is_member";
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String jsonStr = t.toString();
				if(jsonStr != null) {
					HashMap<String, String> statusMap = new HashMap<String, String>();
					String dataStr = UtilJson.parseJsonStatusMaiJia(jsonStr, statusMap);
					String biz_action = statusMap.get("status_code");
					TConstants.printLogD(TAG, "onSuccess", "jsonStr = " + jsonStr
							+ "return_status = " + statusMap.get("return_status")
							+ ", biz_action = " + biz_action
							+ ", toTalkId = " + toTalkId
							+ ", userId = " + userId 
							+ ", mGroupId = " + mGroupId
							+ ", url = " + url);
					if("0".equals(biz_action)) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							is_member = jsonObject.getBoolean("is_member");
							is_gag = jsonObject.getBoolean("is_gag");
							is_master = jsonObject.getBoolean("is_master");
							Message msg = handler.obtainMessage(104);
							msg.arg1 = 1;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							Message msg = handler.obtainMessage(104);
							msg.arg1 = 2;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
					} else if("1".equals(biz_action) && "1001".equals(statusMap.get("return_status"))) {
						// 不是群成员
						is_member = false;
						Message msg = handler.obtainMessage(104);
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Message msg = handler.obtainMessage(104);
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Gathers the selected groups into selectGroup and counts them in groupNum. With at least one
	 * group, the membership check starts for the first one and reqGagNum moves past it; with none,
	 * sharing starts at once.
	 */
	public void isJingYan(){
		groupNum = 0;
		reqGagNum = 0;
		selectGroup.clear();
		boolean haveQun = false;
		int qunNum = 0;
		if(groupItems.size() == 0){ 
			haveQun = false;
		} else {
			for(RecordShareItem bean : groupItems){
				if(bean.isSelect()){
					qunNum++;
					haveQun = true;
					selectGroup.add(bean);
				}
			}
		}
		
		
		if(haveQun){
			groupNum = qunNum;
			mGroupId = selectGroup.get(reqGagNum).getId();
			reqGagNum++;
			sendIsGroupMemberReq();
		} else {
			startShareRecord();
		}
		
	}
	
	/**
	 * Builds a new Timer and a new task each time because a cancelled Timer or TimerTask cannot be
	 * scheduled again, and onPause or case 103 may have cancelled them. The network poll starts at
	 * once and repeats every 1000 ms.
	 */
	public void startShareRecord() {
		timer = new Timer();
		tt.cancel();
		tt = new TimerTask() {
			
			@Override
			public void run() {
				haveNetwork = Util.isNetworkConnected(RecordShareMainActivity.this);
				handler.sendEmptyMessage(103);
			}
		};
		timer.schedule(tt, 0, 1000);
		shareRecord();
	}
	
	/**
	 * True when any row in either list is selected.
	 */
	public boolean haveSelectPeo() {
		boolean haveSelect = false;
		if(items != null && items.size() > 0){
			for(RecordShareItem bean : items){
				if(bean.isSelect()){
					haveSelect = true;
					break;
				}
			}
		}
		
		if(groupItems != null && groupItems.size() > 0){
			for(RecordShareItem bean : groupItems){
				if(bean.isSelect()){
					haveSelect = true;
					break;
				}
			}
		}
		
		return haveSelect;
	}
	
	/**
	 * Without record items this returns before anything is sent. Any selected recipient without an
	 * IM id stops the share before the first message. For 3 items and 2 recipients the counters
	 * become shareAllNum 3 and shareAllPeoNum 2, giving 6 messages in all.
	 */
	public void shareRecord(){
		TConstants.printTag("发送课件开始》》");
		if(recordItems == null || recordItems.size() == 0) {
			return;
		}
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this,"分享中...");
		}
		allList = getAllSelectData();
		
		for(RecordShareItem rsi: allList) {
			if(StringUtils.isEmpty(rsi.getIm_id())){
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "存在未注册imid成员");
				return;
			} 
		}
		
		shareing = true;
		canSend = true;
		shareNum = 0;
		sharePeoNum = 0;
		shareAllPeoNum = allList.size();
		shareAllNum = recordItems.size();
		TConstants.printTest("shareAllPeoNum : " + shareAllPeoNum + " shareAllNum : " + shareAllNum);
		sendSingleRecordMsg();
	}
	
	public void getSendNum() {
		
	}
	
	/**
	 * Sends item shareNum to recipient sharePeoNum only while both are in range and canSend is
	 * set. For a 猫友 recipient its avatar and nickname become faceImg and nickName, which the send
	 * helpers receive; for a group its name is kept for the interruption dialog.
	 */
	public void sendSingleRecordMsg(){
		TConstants.printTag1("分享进度：" + "shareNum : " + shareNum + " sharePeoNum : " + sharePeoNum);
		if(shareNum < shareAllNum && sharePeoNum < shareAllPeoNum && canSend){
			RecordShareItem rsi = allList.get(sharePeoNum);
			RecordItem item = recordItems.get(shareNum);
			if("猫友".equals(rsi.getSortTypeName())) {
				faceImg = rsi.getAvatar_url();
				nickName = rsi.getNick_name();
			} else {
				curShareQunName = rsi.getName();
			}
			toTalkId = rsi.getIm_id();
			sendShareMsg(item, rsi);
			canSend = false;
		} else {
			TConstants.printTag("分享下标越界...");
		}
	}
	
	public void sendSingleRecordMsg1(){
		if(shareNum < shareAllNum && sharePeoNum < shareAllPeoNum && canSend){
			rsi = allList.get(sharePeoNum);
			item = recordItems.get(shareNum);
			if("猫友".equals(rsi.getSortTypeName())) {
				faceImg = rsi.getAvatar_url();
				nickName = rsi.getNick_name();
			}
			toTalkId = rsi.getIm_id();
			st = new SendTask();
			st.execute(item, rsi);
		} else {
			TConstants.printTag("分享下标越界...");
		}
	}
	
	/**
	 * Picks the send helper by content type; items of any other type are not sent.
	 */
	public void sendShareMsg(RecordItem item, RecordShareItem rsi){
		if("text".equals(item.getContentType())){
			sendText(item,rsi);
		} else if("image".equals(item.getContentType())){
			sendImg(item, rsi);
		} else if("voice".equals(item.getContentType())){
			sendVoice(item,rsi);
		}
	}
	
	/**
	 * The send helpers each store the returned message in msg so a resend can delete it; a
	 * recipient without an IM id gets a prompt instead.
	 */
	public void sendText(RecordItem item, RecordShareItem rsi){
		if(StringUtils.isEmpty(rsi.getIm_id())) {
			DialogShow.showMessage(this, "请注册imid");
		} else {
			msg = SendMsgUtil.getInstants(this).sendYWTextMsg(item, rsi, faceImg, nickName);
		}
	}
	
	public void sendImg(RecordItem item, RecordShareItem rsi){
		if(StringUtils.isEmpty(rsi.getIm_id())) {
			DialogShow.showMessage(this, "请注册imid");
		} else {
			msg = SendMsgUtil.getInstants(this).sendPic(item, rsi, faceImg, nickName);
		}
	}
	
	public void sendVoice(RecordItem item, RecordShareItem rsi){
		if(StringUtils.isEmpty(rsi.getIm_id())) {
			DialogShow.showMessage(this, "请注册imid");
		} else {
			msg = SendMsgUtil.getInstants(this).sendVoice(item, rsi, faceImg, nickName);
		}
	}
	
	/**
	 * Main-thread handler: 100 and 101 show the retry panel for the contact or group list,
	 * SHARE_CON advances sharing, RE_SEND opens the failure dialog, 102 finishes only while the
	 * wait dialog is up, and 103 acts on the network poll.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				maoYouLayout.setVisibility(View.GONE);
				break;
			case 101:
				loadFail.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
				break;
			case SHARE_CON:
				if(shareing) {
					// Trace with 2 items and 2 recipients: after (0,0) shareNum becomes 1 and
					// (1,0) is sent; after that shareNum reaches 2, so it resets to 0 and
					// sharePeoNum becomes 1; after (1,1) sharePeoNum reaches 2, everything is
					// reset and the activity closes. The shareing check drops callbacks arriving
					// after an abort or error.
					shareNum++;
					
					TConstants.printTag("分享进度11：" + shareNum + "/" + shareAllNum);
							
					if(shareNum == shareAllNum){
						shareNum = 0;
						sharePeoNum++;
						if(sharePeoNum == shareAllPeoNum){
							shareNum = 0;
							shareAllNum = 0;
							sharePeoNum = 0;
							shareAllPeoNum = 0;
							canSend = false;
							shareing = false;
							TConstants.printTag("发送课件结尾》》");
							DialogShow.showMessage(RecordShareMainActivity.this, "分享成功");
							if(DialogUtils.isShowWaitDialog())
								DialogUtils.dismissDialog();
							RecordShareMainActivity.this.finish();
							break;
						}
					} 
					canSend = true;
					sendSingleRecordMsg();
				}
				break;
			case RE_SEND:
				showReSendSingleRecordMsg(msg.arg1);
				break;
			case 102:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
					DialogShow.showMessage(RecordShareMainActivity.this, "分享成功");
					shareing = false;
					RecordShareMainActivity.this.finish();
				}
				break;
			case 103:
				// Only an offline tick acts: progress is reset, the timer stopped and the activity
				// closed; online ticks do nothing.
				if(!haveNetwork){
					shareNum = 0;
					shareAllNum = 0;
					sharePeoNum = 0;
					shareAllPeoNum = 0;
					canSend = false;
					shareing = false;
					DialogShow.showMessage(RecordShareMainActivity.this, "网络异常，分享失败！");
					if(DialogUtils.isShowWaitDialog())
						DialogUtils.dismissDialog();
					timer.cancel();
					finish();
				}
				break;
			case 104:
				if(msg.arg1 == 1) {
					if(is_master) {
						if(reqGagNum == groupNum){
							
						}
					} else {
						if(is_gag) {
						}
						if(is_member) {
							
						}
						if(reqGagNum == groupNum){
						}
					}
				} else {
					DialogShow.showMessage(RecordShareMainActivity.this, "分享失败：获取群信息失败！");
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering with both objects lets send results reach sendMsgSuccess and sendMsgError;
		// record items are reloaded each time the screen returns.
		YWContext.getInstance(this).setChatListener(this);
		SendMsgUtil.getInstants(this).setChatListener(this);
		initRecordItem();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the network poll; startShareRecord creates a new Timer for the next share.
		if(timer != null){
			timer.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// The search screen returns IM ids under "ids" with result code 101; each id is matched by
		// im_id in both lists and that row is marked selected. Rows are only selected here, never
		// cleared.
		if(requestCode ==100 && resultCode == 101){
			ArrayList<String> ids = result.getStringArrayListExtra("ids");
			if(items != null){
				for(int j = 0; j < ids.size(); j++) {
					for(int i = 0; i < items.size(); i++){
						if(ids.get(j).equals(items.get(i).getIm_id())){
							items.get(i).setSelect(true);
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			if(groupItems != null){
				for(int j = 0; j < ids.size(); j++) {
					for(int i = 0; i < groupItems.size(); i++){
						if(ids.get(j).equals(groupItems.get(i).getIm_id())){
							groupItems.get(i).setSelect(true);
							break;
						}
					}
				}
				groupAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}
	
	
	/**
	 * Stamps every row with its list number: 1 for contacts, 2 for groups.
	 */
	public void updateType(ArrayList<RecordShareItem> list, int type){
		for(RecordShareItem bean : list){
			bean.setType(type);
		}
	}
	
	/**
	 * Besides collecting the selected rows, contacts first, this stamps every row with 猫友 or 群聊;
	 * sendSingleRecordMsg reads that stamp to tell contacts from groups, and the result's size
	 * enforces the three-recipient limit.
	 */
	public ArrayList<RecordShareItem> getAllSelectData(){
		ArrayList<RecordShareItem> result = new ArrayList<RecordShareItem>();
		for(RecordShareItem bean : items){
			bean.setSortTypeName("猫友");
			if(bean.isSelect()){
				TConstants.printTag("设置身份：猫友...  faceimg: " + bean.getAvatar_url() + " nick_name: " + bean.getNick_name());
				result.add(bean);
			}
		}
		
		for(RecordShareItem bean : groupItems){
			bean.setSortTypeName("群聊");
			TConstants.printTag("设置身份：群聊...");
			if(bean.isSelect()){
				result.add(bean);
			}
		}
		return result;
	}
	
	/**
	 * Returns every row from both lists, stamped the same way as getAllSelectData, for the search
	 * screen.
	 */
	public ArrayList<RecordShareItem> getAllData(){
		ArrayList<RecordShareItem> result = new ArrayList<RecordShareItem>();
		for(RecordShareItem bean : items){
			bean.setSortTypeName("猫友");
			result.add(bean);
		}
		
		for(RecordShareItem bean : groupItems){
			bean.setSortTypeName("群聊");
			result.add(bean);
		}
		return result;
	}
	
	/**
	 * Refills the list in place so the reference held since LoadFram stays valid.
	 */
	public void initRecordItem(){
		recordItems.clear();
		recordItems.addAll(OperateRecordMessageToDB.getRecordForId(this, recordId));
		for(RecordItem item : recordItems) {
			TConstants.printTag("课件内容：" + item.toString());
		}
	}
	

	/**
	 * Posting SHARE_CON hands the advance to the main handler, whatever thread delivers this
	 * callback.
	 */
	@Override
	public void sendMsgSuccess(int msgId, int position) {
		TConstants.printTest("发送消息成功...");
		sendOver = true;
		TConstants.printTag1("发送消息状态... 成功 ... T Name : " + Thread.currentThread().getName());
		msg = null;
		handler.sendEmptyMessage(SHARE_CON);
	}


	/**
	 * Clearing shareing makes the handler ignore any late SHARE_CON; the failed message id travels
	 * in arg1 of RE_SEND.
	 */
	@Override
	public void sendMsgError(int msgId, int position, int errorCode) {
		TConstants.printTag1("发送消息失败...");
		TConstants.printTag1("发送消息状态... 失败 ..." + Thread.currentThread().getName());
		failMsgType = 1;
		shareing = false;
		Message msg = handler.obtainMessage(RE_SEND, msgId, 0);
		handler.sendMessage(msg);
	}
	
	/**
	 * Neither dialog advances the counters. Resend deletes the failed message from the recipient's
	 * conversation, created if needed, and sends the same item to the same recipient again; cancel
	 * or the removed-from-group notice resets progress and closes the wait dialog but leaves the
	 * activity open.
	 */
	public void showReSendSingleRecordMsg(int id) {
		
		if(notInGroup) {
			String msg = "发送中断，你已被移出"+curShareQunName+"群" ;
			DialogShow.dialogShow2(this, "提示", msg, new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					shareNum = 0;
					shareAllNum = 0;
					sharePeoNum = 0;
					shareAllPeoNum = 0;
					canSend = false;
					shareing = false;
					TConstants.printTag("发送课件结尾,中途被踢或群解散》》");
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					return false;
				}
				
			});
		} else {
			DialogShow.dialogShow8(RecordShareMainActivity.this, "提示", "课件发送失败，是否重发？", new ICallBack(){

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					
					YWConversationCreater conversationCreater = LoginHelper.getInstance().getIMKit().getConversationService().getConversationCreater();
					YWConversation conversation = conversationCreater.createConversationIfNotExist(toTalkId);
					conversation.getMessageLoader().deleteMessage(msg);
					shareing = true;
					canSend = true;
					sendSingleRecordMsg();
					return false;
				}
				
			}, new IExitCallBack() {
				
				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object obj) {
					shareNum = 0;
					shareAllNum = 0;
					sharePeoNum = 0;
					shareAllPeoNum = 0;
					canSend = false;
					shareing = false;
					TConstants.printTag("发送课件结尾,中途取消》》");
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					return false;
				}
			});
		}
		
	}

	
	public class SendTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			return null;
		}
		
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
		
		@Override
		protected void onPreExecute() {
			sendOver = false;
		}
	}
	
	public class SendMsg implements Runnable{
		RecordItem item;
		RecordShareItem shareItem;
		
		public SendMsg(){};
		
		public SendMsg(RecordItem ri, RecordShareItem rsi) {
			item = ri;
			shareItem = rsi;
		}
		
		@Override
		public void run() {
		}
	}
	

}
