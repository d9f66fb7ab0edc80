/*
 * Looks up a user by phone number and opens that user's detail screen. Tapping the search button
 * runs clickSearch, which accepts only exactly 11 characters and then calls sendDataReq to send a
 * GET request with the number as the mobile query parameter. The parsed result goes to initData.
 * If status_code is "0", it starts MyFriendDetailActivity for the first result and closes this
 * screen; otherwise it shows the server's show_msg. Network failure goes through requestError,
 * which posts message 100 to the handler; the handler hides the list and shows a failure panel,
 * and tapping that panel runs the same request again. A wait dialog is shown when a request starts
 * and is dismissed on every outcome.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.chat.group.MyFriendDetailActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class NewMaoYouSearchActivity extends WActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView backImg;
	private ImageView clearBut;
	private TextView searchBut;
	private EditText searchStr;
	private ListView listView;
	private LinearLayout loadFail;
	
	private String searchWordStr;
	private NewMaoYouAdapter adapter;
	/**
	 * Keeps the latest response map; the previous map is cleared before it is replaced.
	 */
	private HashMap<String, String> retMap;
	private ArrayList<MyStoreVipBean> items;
	private MyStoreVipBean item;
	/**
	 * Read from the "type" intent extra, defaulting to 1 when absent.
	 */
	private int type;
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread and
	 * can change view visibility after a network callback.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.new_maoyou_search_layout);
		// Starts empty; each search that passes validation overwrites it, and the retry panel
		// resends whatever value it holds.
		searchWordStr = "";
		items = new ArrayList<MyStoreVipBean>();
		
		type = getIntent().getIntExtra("type", 1);
		
		backImg = (ImageView) findViewById(R.id.new_maoyou_search_back_img);
		backImg.setOnClickListener(this);
		clearBut = (ImageView) findViewById(R.id.new_maoyou_search_clear_but);
		searchBut = (TextView) findViewById(R.id.new_maoyou_search_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);
		searchStr = (EditText) findViewById(R.id.new_maoyou_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the field holds text and hides again once
				// the field is emptied.
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				}else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});
		
		// The adapter shares the items list, so initData's clear and addAll go straight into what
		// it displays.
		adapter = new NewMaoYouAdapter(this, items);
		listView = (ListView) findViewById(R.id.new_maoyou_search_list);
		loadFail = (LinearLayout) findViewById(R.id.new_maoyou_search_load_fail_lly);
		loadFail.setOnClickListener(this);
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_maoyou_search_back_img:
			finish();
			break;
		case R.id.new_maoyou_search_search_but:
			clickSearch();
			
			break;
		case R.id.new_maoyou_search_clear_but:
			searchStr.setText("");
			break;
		// The retry restores the list, hides the failure panel and resends the last accepted phone
		// number.
		case R.id.new_maoyou_search_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
		}
	}
	/**
	 * Only the length is checked, not the characters: "13800000000" (11 characters) sends a
	 * request, while "1380000" (7), an empty field or null text all show the same prompt.
	 */
	public void clickSearch() {
		if (searchStr.getText() != null) {
			searchWordStr = searchStr.getText().toString();
			if (StringUtils.isEmpty(searchWordStr)) {
				DialogShow.showMessage(this, "请输入11位手机号");
				return;
			}
			if (searchWordStr.length() == 11) {
				sendDataReq();
			}else {
				DialogShow.showMessage(this, "请输入11位手机号");
			}
		}else {
			DialogShow.showMessage(this, "请输入11位手机号");
		}
	}
	//搜索
	public void sendDataReq() {
		// The check keeps a second wait dialog from stacking when a retry starts while one is
		// still showing.
		if (!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getSearchMaoYouUrl();
		// The number is appended to the query string exactly as typed.
		url+="?mobile="+searchWordStr;
		TConstants.printTag("买家Get：新猫搜索url: "+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					// A parsed response goes to initData, which checks status_code and dismisses
					// the wait dialog itself.
					JsonResult<MyStoreVipBean> result = VipDataParseUtil.parseSearchMaoYouData(str);
					initData(result);
				}else {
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
	 * Dismisses the dialog first, then signals the handler so the failure panel replaces the list.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("新猫搜索返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}
	
	public void initData(JsonResult<MyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap = result.getRetMap();
		// With status "0", items is refilled from the response and only the first entry drives
		// navigation, e.g. a list of two users opens the first one's detail with its user_id and
		// is_friend flag.
		if ("0".equals(retMap.get("status_code"))) {
			if (items != null) {
				items.clear();
			}
			items.addAll(result.getList());
			item = result.getList().get(0);
			TConstants.printTag("会员个数: "+items.size()+" user_id："+items.get(0).getUser_id());
			Intent intent = new Intent(this, MyFriendDetailActivity.class);
			intent.putExtra("friend_id", item.getUser_id());
			intent.putExtra("is_friend", item.isIs_friend());
			intent.putExtra("create", true);
			startActivity(intent);
			// Finishing means Back from the detail screen skips this search screen.
			finish();
		}
		else {
			TConstants.printResponseError("NewMaoYouSearchActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// Runs after either branch, so the dialog closes whether or not the search found someone.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
}
