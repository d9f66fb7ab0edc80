/*
 * Shows a searchable, paged message list, or only a placeholder layout when Constants.isWaiting1
 * is set. The search button, pull-to-refresh and load-more each set pageIndex and upAction before
 * calling sendDataReq, which posts page, pageSize and keyword to the message path. A success calls
 * initData. A failure posts 1001 to the handler, which swaps the list for the load-fail panel, and
 * then reverses the page step that upAction records. Tapping that panel restores the list and
 * repeats the request with the last search string, and the recent button opens
 * MessageRecentlyActivity.
 */
package com.dorberix.cn.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.pull.XListView1;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MessageFragment extends WFragment implements View.OnClickListener,
		XListView1.IXListViewListener, AdapterView.OnItemClickListener {

	private View view;
	
	private EditText searchWord;
	
	private ImageView searchBut;
	
	private TextView recentlyPeople;

	private LinearLayout loadFail;

	private ArrayList<MessageItem> messageList;

	private XListView1 listView;

	private MessageListAdapter listAdapter;

	private JsonResult<MessageItem> jr;

	/**
	 * Sent as pageSize; the list view is given 14 (this plus 2) as its page number.
	 */
	private int perPageCount = 12;
	
	/**
	 * Page number sent with each request; callers set it before calling sendDataReq.
	 */
	private int pageIndex;

	/**
	 * Direction of the last page step, read on failure: -1 for a new search (no step), 1 for
	 * refresh (stepped back), 0 for load-more (stepped forward).
	 */
	private byte upAction;

	private int itemCount;
	
	private String searchStr;
	
	private Activity activity;
	
	@Override
	public void onAttach(Activity activit) {
		// Kept for the adapter, dialogs, the input method service and the recent-people intent.
		this.activity = activit;
		super.onAttach(activit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are handled before super.onCreate runs.
		Bundle bundle = getArguments();
		initArguments(bundle);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		TConstants.printTag1("进入消息中心...");
		// In the waiting case initView is not called, so the list, search views and fail panel
		// stay null.
		if (Constants.isWaiting1) {
			this.view = inflater.inflate(R.layout.no_content_layout, null);
		} else {
			this.view = inflater.inflate(R.layout.message_fragment_layout, null);
			messageList = new ArrayList<MessageItem>();
			pageIndex = 0;
			upAction = -1;
			initView(view);
		}
		return this.view;
	}

	public void initView(View view) {
		searchWord = (EditText) view
				.findViewById(R.id.message_search_name);
		searchBut = (ImageView)view.findViewById(R.id.message_search_but);
		searchBut.setOnClickListener(this);
		
		recentlyPeople = (TextView)view.findViewById(R.id.message_recent_but);
		recentlyPeople.setOnClickListener(this);

		loadFail = (LinearLayout) view.findViewById(R.id.message_load_fail_lly);
		loadFail.setOnClickListener(this);

		listAdapter = new MessageListAdapter(activity, messageList);
		listView = (XListView1)view.findViewById(R.id.message_listview);
		listView.setOnItemClickListener(this);
		listView.setNoreset(false);
		listView.setPageNum(perPageCount + 2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Registers this fragment for refresh and load-more with id 5; both callbacks ignore the
		// id.
		listView.setXListViewListener(this, 5);
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		
		// Starts empty, so refresh, load-more or retry before any search send an empty keyword.
		searchStr="";
	}
	
	public void sendDataReq(String mSearchStr){
		String url = HttpClentLinkNet.getInstants().getMessagePath();
		AjaxParams params= new AjaxParams();
		// Uses whatever page the caller has just set, e.g. 4 after load-more from page 3.
		params.put("page", pageIndex + "");
		params.put("pageSize", perPageCount + "");
		params.put("keyword",mSearchStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				initData();
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				// Closes the wait dialog only when one is showing.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				handler.sendEmptyMessage(1001);
				// undo the page step taken before the request
				if (upAction == 1) {
					// Refresh had moved page 3 to 2; this restores 3, so the next refresh again
					// asks for 2.
					pageIndex++;
				} else if (upAction == 0) {
					// Load-more had moved page 3 to 4; this restores 3. A search (-1) keeps page
					// 1.
					pageIndex--;
				}
			}
		});
	};

	public void onResume() {
		super.onResume();
		TConstants.printTag1("进入消息中心 onResume()...");
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, so network callbacks go through here to change views.
			switch (msg.what) {
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1000:
				InputMethodManager imm = ( InputMethodManager )activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS lets the toggle hide a keyboard that was not forced open.
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			}
		};
	};

	public void initData() {
	}

	public void initArguments(Bundle bundle) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.message_search_but:
			// A null or empty field only shows the prompt and sends nothing.
			if (searchWord.getText() != null) {
				if (!StringUtils.isEmpty(searchWord.getText().toString())) {
					// A new search restarts at page 1 with no step to undo if it fails.
					upAction = -1;
					pageIndex = 1;
					searchStr = searchWord.getText().toString();
					sendDataReq(searchStr);
				}else{
					DialogShow.showMessage(activity, "亲，请输入搜索关键字");
				}
			}else{
				DialogShow.showMessage(activity, "亲，请输入搜索关键字");
			}
			break;
		case R.id.message_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Retries with the current page and the last searched keyword.
			sendDataReq(searchStr);
			break;
		case R.id.message_recent_but:
			handleExpandMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Only steps back while above page 0; at page 0 no request is sent.
		if (pageIndex > 0) {
			pageIndex--;
			upAction = 1;
			sendDataReq(searchStr);
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Requests the next page only when the list holds items or is null; an empty list sends
		// nothing.
		if (messageList == null || messageList.size() != 0) {
			pageIndex++;
			upAction = 0;
			sendDataReq(searchStr);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Only logs; no chat screen is opened here.
		TConstants.printTag("消息首页进入聊天...");
	}
	
	public void handleExpandMenu(){
		Intent intent = new Intent();
		// Launched from the attached activity, not the fragment's own context.
		intent.setClass(activity, MessageRecentlyActivity.class);
		startActivity(intent);
	}
}
