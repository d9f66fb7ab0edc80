/*
 * Screen listing either recent contacts or "my customers", chosen by the activitytype intent
 * extra, with keyword search and a pull-to-refresh, load-more list. Every page request goes
 * through sendDataReq, which posts page, pageSize and keyword to the URL for the chosen type.
 * Search, pull refresh and load more first set pageIndex and upAction. On failure the callback
 * uses upAction to undo that page step and tells the handler to swap the list for the retry panel.
 * When Constants.isWaiting1 is set, only a placeholder layout with a back button is shown.
 */
package com.dorberix.cn.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MessageRecentlyActivity extends WActivity implements View.OnClickListener,
XListView1.IXListViewListener, AdapterView.OnItemClickListener {

	private CommonSettingTopView topView;
	private EditText searchText;
	private ImageView searchBut;
	private XListView1 listView;
	private LinearLayout loadFail;

	private ArrayList<MessageItem> items;
	private MessageRecentlyAdapter listAdapter;

	private int pageIndex;
	private int perPageCount = 12;
	private int itemCount;
	private String searchWord;
	/**
	 * Records what moved pageIndex for the pending request: 1 after a refresh step back, 0 after a
	 * load-more step forward, -1 for a load that moved nothing.
	 */
	private byte upAction;
	private int activityType=1;//1--最近联系人,2--我的客户
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		// With this flag set the screen shows only a placeholder whose back button finishes the
		// activity; returning early leaves the list fields null.
		if(Constants.isWaiting1){
			setContentView(R.layout.no_content_layout1);
			topView = (CommonSettingTopView)findViewById(R.id.all_title);
			topView.setTitleStr("我的客户");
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
					
				}
			});
			return;
		}
		setContentView(R.layout.message_recently_layout);
		// A missing extra falls back to 1, recent contacts; any other value gets the customer
		// title here and the customer URL in sendDataReq.
		activityType = getIntent().getIntExtra("activitytype", 1);
		items = new ArrayList<MessageItem>();
		pageIndex = 1;
		upAction = -1;
		searchWord = "";
		topView = (CommonSettingTopView) findViewById(R.id.msg_recently_toptitle);
		if(activityType == 1){
			topView.setTitleStr("最近联系人");
		}else{
			topView.setTitleStr("我的客户");
		}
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
				
			}
		});

		searchText = (EditText) findViewById(R.id.msg_recently_search_name);
		searchBut = (ImageView) findViewById(R.id.msg_recently_search_but);
		searchBut.setOnClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.msg_recently_load_fail_lly);
		loadFail.setOnClickListener(this);
		listAdapter = new MessageRecentlyAdapter(this, items);
		listView = (XListView1) findViewById(R.id.msg_recently_listview);
		listView.setNoreset(false);
		listView.setPageNum(perPageCount + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 2);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void setId() {

	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views: 1001 swaps the
	 * list for the retry panel, 1000 toggles the soft keyboard.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private JsonResult<MessageItem> jr;

	/**
	 * Shows the wait dialog only if none is already showing, so repeated calls share one dialog.
	 */
	public void sendDataReq(String searchStr) {
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "加载中...");
		jr = null;
		String url = "";
		if(activityType == 1){
			url = HttpClentLinkNet.getInstants().getMsgRecently();
		}else{
			url = HttpClentLinkNet.getInstants().getMsgMyCustomer();
		}
		
		AjaxParams params = new AjaxParams();
		// 分页
		params.put("page", pageIndex + "");
		params.put("pageSize", perPageCount + "");
		params.put("keyword", searchStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A null body only logs and dismisses the dialog; a non-null one is logged and
				// handed to initData.
				if (t != null) {
					String s = String.valueOf(t);
					TConstants.printTag("消息返回: " + s);
					initData();
				} else {
					TConstants.printError("消息返回数据为空...");
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				handler.sendEmptyMessage(1001);
				// Undo the step made before this request, so pageIndex again names the last page
				// that loaded. Example: load more from page 2 sets 3, and a failure brings it back
				// to 2. A search (-1) has already reset to page 1, so nothing is undone.
				if (upAction == 1) {
					pageIndex += 1;
				} else if (upAction == 0) {
					pageIndex -= 1;
				} else if (upAction == -1) {
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_recently_search_but:
			if (searchText.getText() != null) {
				if (!StringUtils.isEmpty(searchText.getText().toString())) {
					// A new keyword restarts from page 1 and is kept in searchWord, so later
					// refresh, load more and retry reuse it.
					upAction = -1;
					pageIndex = 1;
					searchWord = searchText.getText().toString();
					sendDataReq(searchWord);
				} else {
					DialogShow.showMessage(this, "亲，请输入搜索关键字");
				}
			} else {
				DialogShow.showMessage(this, "亲，请输入搜索关键字");
			}
			break;
			// The retry panel hides itself, shows the list again and resends the current page with
			// the last keyword.
			case R.id.msg_recently_load_fail_lly:
				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				sendDataReq(searchWord);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Pull refresh steps back one page; on page 1 there is nothing earlier, so no request is
		// sent.
		if (pageIndex > 1) {
			pageIndex -= 1;
			upAction = 1;
			sendDataReq(searchWord);
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Load more steps forward only once the list holds items; while the list is empty, no
		// request is sent.
		if (items == null || items.size() != 0) {
			pageIndex += 1;
			upAction = 0;
			sendDataReq(searchWord);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(activityType == 1){
			
		}else if(activityType == 2){
			
		}else{
			
		}
	}

}
