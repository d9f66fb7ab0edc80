/*
 * Shows a paged list of shop orders, filtered by one of five status tabs and optionally narrowed
 * by a keyword search, and handles order actions coming from the list adapter. User events (tab
 * clicks, search, pull refresh, load more, retry, back and setDataType) set dataType, pageIndex,
 * upAction and searchState, then call sendDataReq, which posts to the order endpoint. initData
 * parses the reply, replaces orderList with that single page and updates the count, the tab marker
 * and the paging controls. searchState 1 means keyword mode and 2 means plain listing, and every
 * request path reads it to decide whether to resend the keyword. Failures post message 1001 to the
 * handler, which swaps the list for a retry view.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderFragment extends WFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView1.IXListViewListener ,OrderListAdapter.ContactButListener{

	private Activity activity;
	private String weidianId ;
	private TextView orderNum;
	private EditText searchWord;
	private TextView searchBut;
	private ImageView clearBut;
	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private RelativeLayout menuItem3;
	private RelativeLayout menuItem4;
	private RelativeLayout menuItem5;
	private ImageView imgTab1;
	private ImageView imgTab2;
	private ImageView imgTab3;
	private ImageView imgTab4;
	private ImageView imgTab5;
	private XListView1 listView;
	private OrderListAdapter listAdapter;
	private ArrayList<OrderItem> orderList;
	private JsonResult<OrderItem> jr;
	/**
	 * 1-based page number sent as "page". Pull refresh moves it back, load more moves it forward,
	 * and tab, search and back actions reset it to 1.
	 */
	private int pageIndex;
	private int pageSize = 12;
	private LinearLayout loadFail;
	private HashMap<String, String> retMap ;
	/**
	 * Status tab from 1 to 5 (all, unpay, unshipped, shipped, appraisal). Any other value requests
	 * "all" and marks no tab.
	 */
	private int dataType = 1;
	/**
	 * 1 while in keyword search mode and 2 for the plain listing. Only updateSearchState sets 1,
	 * after a search reply succeeds.
	 */
	private int searchState;
	/**
	 * True while the pending request came from a search action, so that initData can report an
	 * empty result and switch to search mode.
	 */
	private boolean  clickSearch;
	private ScrollViewExtend scrollExtend;
	/**
	 * Total order count as text, taken from "order_num". canLoadMore derives the page count from
	 * it.
	 */
	private String nums;
	/**
	 * Page count from "totalpage", or -1 when the reply lacks it, which keeps pull-load enabled.
	 */
	private int allPage;
	private int itemCount;
	/**
	 * Direction of the pending page change: 1 after pull refresh moved back, 0 after load more
	 * moved forward, and -1 for none. onFailure uses it to undo the pageIndex step.
	 */
	private byte upAction;
	private String searchStr = "";
	/**
	 * Set by setDataType so that the next onResume reloads the list once.
	 */
	private boolean fromSetData;
	private View view;

	public SetOrderEvent getOrderEvent() {
		return orderEvent;
	}

	public void setOrderEvent(SetOrderEvent orderEvent) {
		this.orderEvent = orderEvent;
	}

	/**
	 * Receives setVisible(true) on entering search mode and setVisible(false) on leaving it. It
	 * must be set before those calls, because it is used without a null check.
	 */
	private SetOrderEvent orderEvent;

	/**
	 * Message 1000 toggles the soft keyboard. Message 1001 hides the list and shows the retry
	 * layout; request failures and non-200 replies post it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public interface SetOrderEvent{
		void setVisible(boolean visible);
	}

	@Override
	public void onAttach(Activity activity){
		// Records the class name in the inherited mCurrentFragment before the base attach runs.
		mCurrentFragment = getClass().toString();
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the tab before super.onCreate. A missing "type" key makes Bundle.getInt return 0,
		// which sendDataReq maps to "all".
		Bundle bundle = getArguments();
		initArguments(bundle);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		TConstants.printTag("进入订单中心...");
		// When Constants.isWaiting is set, only a placeholder layout is inflated and initView is
		// skipped, so the widget fields stay null. onResume and clickBack test for this case.
		if(Constants.isWaiting){
			view = inflater.inflate(R.layout.no_content_layout, null);
		}else{
			view = inflater.inflate(R.layout.order_fragment_layout, null);
			orderList = new ArrayList<OrderItem>();
			pageIndex = 1;
			upAction = -1;
			nums = "0";
			TConstants.printTag("fromSetData : " + fromSetData);
			searchState = 2;
			clickSearch = false;
			// The shop id is read once here and sent with every list request.
			weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
			initView(view);
		}

		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	public void initView(View view){
		orderNum = (TextView)view.findViewById(R.id.ordercenter_num);
		searchWord = (EditText)view.findViewById(R.id.ordercenter_search_name);
		clearBut = (ImageView)view.findViewById(R.id.ordercenter_clear_but);
		clearBut.setOnClickListener(this);
		searchBut = (TextView)view.findViewById(R.id.ordercenter_search);
		searchBut.setOnClickListener(this);
		// Shows the clear button only while the search box holds text.
		searchWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0)
					clearBut.setVisibility(View.VISIBLE);
				else
					clearBut.setVisibility(View.GONE);
			}
		});
		menuItem1 = (RelativeLayout)view.findViewById(R.id.ordercenter_menu_item1);
		menuItem2 = (RelativeLayout)view.findViewById(R.id.ordercenter_menu_item2);
		menuItem3 = (RelativeLayout)view.findViewById(R.id.ordercenter_menu_item3);
		menuItem4 = (RelativeLayout)view.findViewById(R.id.ordercenter_menu_item4);
		menuItem5 = (RelativeLayout)view.findViewById(R.id.ordercenter_menu_item5);
		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);
		menuItem4.setOnClickListener(this);
		menuItem5.setOnClickListener(this);
		imgTab1 = (ImageView)view.findViewById(R.id.ordercenter_menu_tab_img_1);
		imgTab2 = (ImageView)view.findViewById(R.id.ordercenter_menu_tab_img_2);
		imgTab3 = (ImageView)view.findViewById(R.id.ordercenter_menu_tab_img_3);
		imgTab4 = (ImageView)view.findViewById(R.id.ordercenter_menu_tab_img_4);
		imgTab5 = (ImageView)view.findViewById(R.id.ordercenter_menu_tab_img_5);
		loadFail = (LinearLayout)view.findViewById(R.id.ordercenter_load_fail_lly);
		loadFail.setOnClickListener(this);
		// The adapter shares orderList, so initData refills that same list and then notifies the
		// adapter.
		listAdapter = new OrderListAdapter(activity,orderList);
		listAdapter.setButListener(this);
		listView = (XListView1)view.findViewById(R.id.ordercenter_listview);
		listView.setNoreset(false);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);  
		listView.setPullRefreshEnable(true); 
		listView.setXListViewListener(this,4);
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
	}

	public void initArguments(Bundle bundle) {
		if (bundle != null) {

			dataType = bundle.getInt("type");

		}
	}

	/**
	 * Shows a wait dialog unless one is already open, builds the request from the fields dataType,
	 * weidianId, pageIndex and pageSize, and posts it. The keyword is added only when it is
	 * non-empty. The dialog is closed by initData on a reply, or by the callbacks here otherwise.
	 */
	public void sendDataReq(int type,String searchStr){

		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderPath();
		String dType = "";
		switch (dataType) {
		case 1:
			dType = "all";
			break;
		case 2:
			dType = "unpay";//待付款
			break;
		case 3:
			dType = "unshipped";//待发货
			break;
		case 4:
			dType = "shipped";//已发货
			break;
		case 5:
			dType = "appraisal";//待评价
			break;
		default:
			dType = "all";
			break;
		}
		AjaxParams params = new AjaxParams();
		params.put("type", dType);
		params.put("weidian_id", weidianId);
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		if(!StringUtils.isEmpty(searchStr)){
			params.put("keyword", searchStr);
		}

		TConstants.printTag("普通订单请求Url：" + url);
		TConstants.printTag("普通订单请求参数：" + "type: " + dType + " weidian_id : " + weidianId + " page : " + pageIndex + " pageSize : " + pageSize + " keyword : " + searchStr);

		//发送网络请求
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onSuccess(Object t) {
						// A null reply only closes the dialog; the list and the paging state stay
						// as they were.
						if (t != null) {
							String s = String.valueOf(t);
							initData(s);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							TConstants.printTag("订单返回数据为空...");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						TConstants.printTag("订单返回数据错误...");
						// Undoes the page step taken before the request. Pull refresh had
						// decremented pageIndex, so it is incremented back; load more had
						// incremented it, so it is decremented. For example, load more from page 2
						// sets page 3 and upAction 0, and a failure returns pageIndex to 2.
						clickSearch = false;
						handler.sendEmptyMessage(1001);
						if(upAction == 1){
							pageIndex++;
						}
						else if(upAction == 0){
							pageIndex--;
						}
						else if(upAction == -1){

						}
						upAction = -1;

					}
				});

	}

	public void initData(String jsStr) {
		
		// Parses the reply into a list and retMap. Only status_code "200" updates the view;
		// anything else logs the error and shows the retry layout.
		jr = OrderParseDataUtil.parseAllOrderData(jsStr);
		retMap = jr.getRetMap();
		if("200".equals(retMap.get("status_code"))){
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Each successful reply replaces the whole list with the returned page, so the list
			// shows one page at a time rather than accumulating pages.
			if(orderList != null)
				orderList.clear();
			orderList.addAll(jr.getList());
			TConstants.printTag("订单返回回的个数：" + jr.getList().size());
			nums = retMap.get("order_num");
			if(!StringUtils.isEmpty(retMap.get("totalpage"))){
				allPage = Integer.parseInt(retMap.get("totalpage"));
			}else{
				allPage = -1;
			}
			
			setProductMsg();
			// Pull-load is turned off on the last page, for example with allPage 3 and pageIndex
			// 3. With allPage -1 it stays on.
			if(pageIndex >= allPage && allPage != -1){
				listView.setNoreset(true);
				listView.setPullLoadEnable(false);
				listView.invalidate();
			}else{
				listView.setNoreset(false);
				listView.setPullLoadEnable(true);
			}
			listAdapter.notifyDataSetChanged();
			if(orderList.size() > 0){
				// Scrolls back to the top so that each new page starts at its first order.
				listView.setSelection(0);
			}
			updateSelectTab(dataType);

			// Only replies to a search action switch to search mode, and an empty result shows a
			// notice first.
			if(clickSearch){
				if(jr.getList().size() == 0){
					DialogShow.showMessage(activity, "您搜索的内容为空！");
				}
				updateSearchState();
				clickSearch = false;
			}

		}else{
			TConstants.printResponseError("OrderFragment: initData() : ", retMap);
			handler.sendEmptyMessage(1001);
		}

		// Runs after both branches, so any reply that parses this far closes the dialog.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}
	public void setProductMsg(){

		// Shows the count from the last reply, or 0 when that count is empty.
		if(!StringUtils.isEmpty(nums)){
			orderNum.setText("共" + nums + "个订单");
		}else{
			orderNum.setText("共0个订单");
		}

	}

	/**
	 * Posts the order id to the delivery endpoint behind a wait dialog. A parsed reply goes to
	 * deliveryResponse; a null reply or a network failure closes the dialog and shows a failure
	 * message.
	 */
	public void sendConfirmDeliveryReq(String orderId){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "发货中...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderDeliveryPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);

		//发送网络请求
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							deliveryResponse(OrderParseDataUtil.parseDeliveryResponse(s));
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(activity, "发货失败");
							TConstants.printTag("订单确认发货错误...");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						DialogShow.showMessage(activity, "发货失败");
						TConstants.printTag("订单确认发货失败...");
					}
				});

	}

	public void deliveryResponse(HashMap<String,String> result){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// After a successful delivery the current tab and page are reloaded, with the stored
		// searchStr in search mode. On failure the server's show_msg is displayed.
		if("200".equals(result.get("status_code"))){
			DialogShow.showMessage(activity, result.get("msg"));
			sendDataReq(dataType, searchState == 1 ? searchStr : "");
		}else{
			TConstants.printResponseError("OrderFragment: deliveryResponse() : ", result);
			DialogShow.showMessage(activity, result.get("show_msg"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordercenter_search:
			// A new search always starts from page 1 of the current tab.
			if(checkSearchWord()){
				clickSearch = true;
				searchStr = searchWord.getText().toString();
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,searchStr);
			}
			break;
		case R.id.ordercenter_clear_but:
			searchWord.setText("");
			searchWord.requestFocus();
			break;
		case R.id.ordercenter_search_name:
			searchWord.requestFocus();
			break;
		case R.id.ordercenter_menu_item1:
			// In search mode a tab change needs a valid keyword. If checkSearchWord fails,
			// dataType stays on the old tab and nothing is sent.
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					dataType = 1;
					upAction = -1;
					pageIndex = 1;
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				dataType = 1;
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,"");
			}
			break;
		case R.id.ordercenter_menu_item2:
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					dataType = 2;
					upAction = -1;
					pageIndex = 1;
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				dataType = 2;
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,"");
			}
			break;
		case R.id.ordercenter_menu_item3:
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					dataType = 3;
					upAction = -1;
					pageIndex = 1;
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				dataType = 3;
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,"");
			}
			break;
		case R.id.ordercenter_menu_item4:
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					dataType = 4;
					upAction = -1;
					pageIndex = 1;
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				dataType = 4;
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,"");
			}
			break;
		case R.id.ordercenter_menu_item5:
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					dataType = 5;
					upAction = -1;
					pageIndex = 1;
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				dataType = 5;
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,"");
			}
			break;
		// Retries the current tab and page without changing pageIndex. The failure view is hidden
		// even when the keyword check blocks the request.
		case R.id.ordercenter_load_fail_lly:
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				sendDataReq(dataType,"");
			}
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only for a non-empty keyword that passes Util.matchPatternCharAndNum. Otherwise
	 * it shows a prompt and returns false.
	 */
	public boolean checkSearchWord(){
		boolean canClick = false;
		if(searchWord.getText() == null){
			DialogShow.showMessage(activity, "请输入搜索内容！");
		}else if(StringUtils.isEmpty(searchWord.getText().toString())){
			DialogShow.showMessage(activity, "请输入搜索内容！");
		}else if(!Util.matchPatternCharAndNum(searchWord.getText().toString())){
			DialogShow.showMessage(activity, "搜索内容只能为数字或字母！");
		}else{
			canClick = true;
		}
		return canClick;

	}


	/**
	 * Enters search mode, so later refresh, load more and tab actions resend the keyword from the
	 * search box.
	 */
	public void updateSearchState(){
		searchState = 1;
		orderEvent.setVisible(true);
	}

	/**
	 * Hides all five tab markers, then shows the one matching index. Values outside 1 to 5 leave
	 * none shown.
	 */
	public void updateSelectTab(int index){
		imgTab1.setVisibility(View.INVISIBLE);
		imgTab2.setVisibility(View.INVISIBLE);
		imgTab3.setVisibility(View.INVISIBLE);
		imgTab4.setVisibility(View.INVISIBLE);
		imgTab5.setVisibility(View.INVISIBLE);
		switch (index) {
		case 1:
			imgTab1.setVisibility(View.VISIBLE);
			break;
		case 2:
			imgTab2.setVisibility(View.VISIBLE);
			break;
		case 3:
			imgTab3.setVisibility(View.VISIBLE);
			break;
		case 4:
			imgTab4.setVisibility(View.VISIBLE);
			break;
		case 5:
			imgTab5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// imgTab1 is null when the placeholder layout was inflated, so the markers are only
		// updated when initView ran.
		if(imgTab1 != null){
			updateSelectTab(dataType);
		}
		// A tab chosen through setDataType is loaded here and the flag is cleared, so the request
		// happens once per call.
		if(fromSetData){
			sendDataReq(dataType,"");
			fromSetData = false;
		}
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// Pull refresh steps back one page and reloads it; on page 1 it does nothing. upAction 1
		// lets a failure restore the page.
		if(pageIndex > 1){
			pageIndex--;
			upAction = 1;
			// In search mode an invalid keyword skips the request, but pageIndex stays decremented
			// and upAction stays at 1.
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					sendDataReq(dataType,searchStr);
				}
			}else if(searchState == 2){
				sendDataReq(dataType, "");
			}
		}
	}

	/**
	 * Derives the page count by ceiling division of nums by pageSize. For example, 30 orders with
	 * pageSize 12 give 2 full pages plus 1 for the remaining 6, so 3 pages, and load more is
	 * allowed only while pageIndex is below 3. An empty nums returns false.
	 */
	public boolean canLoadMore(){

		boolean canLoad = false;
		if(!StringUtils.isEmpty(nums)){
			int num = Integer.parseInt(nums);
			int allPage = num / pageSize + (num % pageSize == 0 ? 0 : 1);
			if(pageIndex < allPage){
				canLoad = true;
			}
		}
		return canLoad;

	}

	@Override
	public void onLoadMore(int id) {
		// With an empty list there is nothing to page past.
		if(orderList != null && orderList.size() == 0){
			return ;
		}
		if(canLoadMore()){
			pageIndex++;
			upAction = 0;
			if(searchState == 1){
				if(checkSearchWord()){
					clickSearch = true;
					searchStr = searchWord.getText().toString();
					sendDataReq(dataType,searchStr);
				}else{
					// Rolls back the page step when the keyword check fails, so pageIndex matches
					// the page on screen.
					pageIndex--;
					upAction = -1;
				}
			}else if(searchState == 2){
				sendDataReq(dataType, "");
			}
		}
	}

	//联系买家点击
	@Override
	public void contactClick(String mobile) {
		// Opens ContactDialogActivity with the buyer's mobile number passed from the adapter.
		TConstants.printTag("点击联系买家... mobile : " + mobile);
		Intent intent = new Intent();
		intent.setClass(activity, ContactDialogActivity.class);
		intent.putExtra("mobile", mobile);
		startActivity(intent);

	}

	@Override
	public void deleteOrder(int position, String orderId) {
	}

	@Override
	public void viewOrderDetail(int position) {
	}

	//查看物流点击
	@Override
	public void deliveryClick(String webUrl) {
		// Opens the logistics page in HtmlPageActivity when the URL passes StringUtils.isEmpty2;
		// otherwise it shows a notice that no logistics information is available.
		TConstants.printTag("点击查看物流...  webUrl : " + webUrl);
		if(!StringUtils.isEmpty2(webUrl)){
			Intent intent = new Intent(activity,HtmlPageActivity.class);
			intent.putExtra("pagetype", 6);
			intent.putExtra("title", "物流信息");
			intent.putExtra("htmlurl",webUrl);
			startActivity(intent);
		}else{
			DialogShow.showMessage(activity, "暂无物流信息");
		}
	}

	public void handleExpandMenu(){
		Intent intent = new Intent();
		intent.setClass(activity, OrderAllActivity.class);
		startActivity(intent);
	}

	/**
	 * Leaves search mode, clears the search box and reloads the current tab from page 1. It does
	 * nothing while the placeholder layout is in use.
	 */
	public void clickBack(){
		if(!Constants.isWaiting){
			searchState = 2;
			orderEvent.setVisible(false);
			pageIndex = 1;
			upAction = -1;
			searchWord.setText("");
			sendDataReq(dataType, "");
		}
	}

	/**
	 * Switches the tab and leaves search mode without sending a request. The load happens in the
	 * next onResume through fromSetData. searchWord may still be null here if the view has not
	 * been built yet.
	 */
	public void setDataType(int dtype){
		TConstants.printTag("设置订单Type...");
		searchState = 2;
		orderEvent.setVisible(false);
		pageIndex = 1;
		upAction = -1;
		dataType = dtype;
		if(searchWord != null){
			searchWord.setText("");
		}
		fromSetData = true;
	}

	//订单列表item点击
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The clicked position is one ahead of orderList, so position 1 reads element 0. The
		// detail activity is started through the host activity with request code 1001.
		TConstants.printTag("订单列表点击,订单id : " + orderList.get(position - 1).getOrder_id());
		Intent intent = new Intent();
		intent.setClass(activity, OrderDetailActivity.class);
		intent.putExtra("order_id", orderList.get(position - 1).getOrder_id());
		intent.putExtra("order_sn", orderList.get(position - 1).getOrder_sn());
		intent.putExtra("logistic_url", orderList.get(position - 1).getLogistic_url());
		activity.startActivityForResult(intent,1001);
	}

	/**
	 * Reloads page 1 of the current tab, with the keyword in search mode if it passes
	 * checkSearchWord.
	 */
	public void refershData(){
		if(searchState == 1){
			if(checkSearchWord()){
				clickSearch = true;
				searchStr = searchWord.getText().toString();
				upAction = -1;
				pageIndex = 1;
				sendDataReq(dataType,searchStr);
			}
		}else if(searchState == 2){
			upAction = -1;
			pageIndex = 1;
			sendDataReq(dataType,"");
		}
	}
}
