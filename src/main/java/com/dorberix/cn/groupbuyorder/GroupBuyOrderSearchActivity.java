/*
 * Searches the group-buy order list by keyword and status filter, pages through the results in a
 * pull-to-refresh list, and lets the user view, cancel, delete or confirm receipt of an order.
 * Each list request goes out through sendDataReq, and its callback hands the reply to initData,
 * which appends the parsed rows to orderList, updates the total count and decides whether more
 * pages can be pulled. pageIndex, upAction, mLoadMore, mSelectedPosition and isFromResume are
 * shared state that tells initData and the failure handler how the last request was made. Every
 * full reload clears orderList before it sends the request, because initData only appends. The
 * isXiaoMao intent flag switches the request URL, history key, search hint and adapter mode.
 */
package com.dorberix.cn.groupbuyorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 营销订单 搜索
 */
public class GroupBuyOrderSearchActivity extends SearchBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView1.IXListViewListener,GroupBuyOrderAdapter.ContactButListener {
	/**搜索关键字 历史记录缓存key值*/
	public static final String KEY_SEARCH_HISTORY = "group_order_search_history";
	/**搜索关键字 历史记录缓存key值*/
	public static final String KEY_XIAOMAO_SEARCH_HISTORY = "xiaomao_group_order_search_history";

	/**
	 * Rows shown by listAdapter. initData only appends to this list, so each path that reloads
	 * from page 1 (refresh, return from details, cancel, delete, confirm receipt) clears it first
	 * to avoid duplicate rows.
	 */
	private ArrayList<GroupBuyOrderListItem> orderList;
	private GroupBuyOrderAdapter listAdapter;
	/**
	 * Last parsed list response; its retMap supplies order_num and totalpage.
	 */
	private JsonResult<GroupBuyOrderListItem> jr;
	private HashMap<String, String> retMap;
	private Activity activity;

	private String mUserId;

	/**
	 * Status filter used by sendDataReq: 1 all, 2 unpay, 3 unshipped, 4 shipped, 5 confirmed, 6
	 * cancel; any other value falls back to all.
	 */
	private int dataType = 1;
	/**
	 * Rows per page in normal paging; a reload asks for perPageCount * pageIndex rows in a single
	 * request.
	 */
	private int perPageCount = 12;

	private TextView orderNum;
	/**
	 * Total order count as text, taken from order_num; it drives setProductMsg and canLoadMore.
	 */
	private String nums;
	/**
	 * Read from the is_xiao_mao intent extra; selects the alternate list URL, history key, hint
	 * text and adapter mode, and is passed on to the detail screen.
	 */
	private boolean isXiaoMao;
	private String weidianId;

	/**
	 * List row that initData scrolls to after any load that is not a load-more; set by item clicks
	 * and confirm receipt, reset to 0 by refresh.
	 */
	private int mSelectedPosition;
	/**
	 * True only while a load-more request is pending, so that initData keeps the current scroll
	 * instead of jumping to mSelectedPosition.
	 */
	private boolean mLoadMore;
	
	
	@Override
	protected void InitView() {
		// Keeps a separate search history per mode so the two order lists do not share keywords;
		// isXiaoMao is filled from the intent in LoadFram.
		if(isXiaoMao){
			setSearchHistoryKey(KEY_XIAOMAO_SEARCH_HISTORY);
		}else{
			setSearchHistoryKey(KEY_SEARCH_HISTORY);
		}
		mXListView.setOnItemClickListener(this);
		super.InitView();
		
	} 


	@Override
	protected void LoadFram() {
		super.LoadFram();
		// Resets paging state: page 1, upAction -1 to mark a first load, count "0" and the all
		// filter.
		activity = this;
		this.orderList = new ArrayList<GroupBuyOrderListItem>();
		this.pageIndex = 1;
		this.upAction = -1;
		this.nums = "0";
		this.dataType = 1;
		this.searchState=2;
		// weidian_id goes with every list request; user_id goes with cancel requests.
		weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
		mUserId = SharePreferenceDataUtil.getSharedStringData(activity, "user_id");
		isXiaoMao = getIntent().getBooleanExtra("is_xiao_mao", false);
		// Runs after orderList and isXiaoMao are set, because the adapter is built from both.
		initView(this);
	}

	@Override
	protected void initData() {
		// 设置搜索框原始值，预先不需要数据请求
		if(isXiaoMao){
			searchEditText.setHint("\u8bf7\u8f93\u5165\u8ba2\u5355\u53f7\u3001\u624b\u673a\u53f7\u6216\u6536\u8d27\u4eba\u59d3\u540d");
		}else{
			searchEditText.setHint("\u8bf7\u8f93\u5165\u8ba2\u5355\u53f7");
		}
	}


	/**
	 * Binds the count label and registers this activity as the adapter's button listener, so its
	 * row buttons call payment, cancelOrder, delOrder, lookWuLiu and confirmReceiptOrder here.
	 */
	public void initView(Activity view) {
		orderNum = (TextView) view.findViewById(R.id.select_goods_search_goods_num);

		listAdapter = new GroupBuyOrderAdapter(activity, orderList);
		listAdapter.setButListener(this);
		listAdapter.setXiaoMao(isXiaoMao);
		mXListView.setAdapter(listAdapter);
		
	}

	/**
	 * 按当前订单类型和搜索关键字请求订单列表
	 */
	public void sendDataReq(int type ,String searchStr) {

		// Shows the wait dialog only if none is up; initData, the null-reply branch or onFailure
		// closes it.
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(activity, "\u52a0\u8f7d\u4e2d...");
		
		String url = HttpClentLinkNet.getInstants().getGrouBuyOrderListDataUrl();
		if(this.isXiaoMao){
			url = HttpClentLinkNet.getInstants().getXiaomaoGroupBuyOrderReqUrl();
		}
		
		String dType = "";

		// The status string is chosen from the dataType field.
		switch (dataType) {
		case 1:
			dType = "all";
			break;
		case 2:
			dType = "unpay";
			break;
		case 3:
			dType = "unshipped";
			break;
		case 4:
			dType = "shipped";
			break;
		case 5:
			dType = "confirmed";
			break;
		case 6:
			dType = "cancel";
			break;

		default:
			dType = "all";
			break;
		}

		TConstants.printTag("\u56e2\u8d2d\u8ba2\u5355\u8bf7\u6c42\u53c2\u6570\uff1a" + url);

		AjaxParams params = new AjaxParams();
		params.put("type", dType);
		params.put("weidian_id", weidianId);
		
		// A reload refetches everything loaded so far as one page: with pageIndex 3 and
		// perPageCount 12 it asks for page 1 with page_size 36, so the list keeps its depth.
		if(isFromResume){
			params.put("page", "1");
			params.put("page_size", "" + (perPageCount * pageIndex));
		}else{
			params.put("page", "" + pageIndex);
			params.put("page_size", "" + perPageCount);
		}
		// keywords is sent only when non-empty, so an empty search lists every order of the
		// selected status.
		if (!StringUtils.isEmpty(searchStr)){
			params.put("keywords",searchStr);
			TConstants.printTag("\u56e2\u8d2d\u8ba2\u5355\u8bf7\u6c42\u53c2\u6570\uff1a"
		            + "type: " + dType 
		            + " weidian_id : " + weidianId 
		            + " page : "+ pageIndex 
		            + " pageSize : " + perPageCount
		            + " keyword : " + searchStr);
		}else{
			TConstants.printTag("\u56e2\u8d2d\u8ba2\u5355\u8bf7\u6c42\u53c2\u6570\uff1a"
		            + "type: " + dType 
		            + " weidian_id : " + weidianId 
		            + " page : "+ pageIndex 
		            + " pageSize : " + perPageCount);
		}
		
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					// initData runs before isFromResume is cleared below, because it reads the
					// flag to scale totalpage.
					initData(s);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					TConstants.printTag("\u8ba2\u5355\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a...");
				}
				isFromResume = false;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isFromResume = false;
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("\u8ba2\u5355\u8fd4\u56de\u6570\u636e\u9519\u8bef...");
				// Message 1001 makes the handler show the failure layout and hide the results.
				handler.sendEmptyMessage(1001);
				if (!Util.isNetworkConnected(GroupBuyOrderSearchActivity.this)) {
					DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
				}
				// 请求失败时恢复页码
				if (upAction == 1) {
					// onLoadMore bumps pageIndex and sets upAction 0 before sending, so stepping
					// back here undoes it: a failed request for page 4 leaves pageIndex at 3 and
					// the next pull asks for page 4 again.
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
				} else if (upAction == -1) {
					// 第一次加载，初始化页面
				}
			}
		});
	}

	public void initData(String jsStr) {
		// Parsed rows are appended and never replace the list, so callers clear orderList first
		// when starting from page 1.
		jr = GroupBuyOrderDataParseUtil.parseGroupBuyAllOrderData(this, jsStr);
		orderList.addAll(jr.getList());
		
		TConstants.printTag("\u8ba2\u5355\u8fd4\u56de\u56de\u7684\u4e2a\u6570\uff1a" + jr.getList().size());
		retMap = jr.getRetMap();
		// Kept as text; canLoadMore later parses it as the total order count.
		nums = retMap.get("order_num");

		if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
			// For example, totalpage 2 on a reload with pageIndex 3 gives allPage 6, so the end
			// check below compares 3 against 6 rather than 2.
			allPage = Integer.parseInt(retMap.get("totalpage"));
			// A reload counts pages of perPageCount * pageIndex, so scale to small pages.
			if (isFromResume) {
				allPage *= pageIndex;
			}

		} else {
			// -1 marks an unknown total; the end-of-list check below then always leaves
			// pull-to-load enabled.
			allPage = -1;
		}
		// 显示订单总数
		setProductMsg();

		// 判断到底没有（是否加载全部，如果是，显示已经到底，否则数据不变）
		if ((pageIndex >= allPage) && (allPage != -1)) {
			// pageIndex 3 with allPage 3 disables pull-to-load and shows the end state; pageIndex
			// 2 of 3 keeps it enabled.
			mXListView.setNoreset(true);
			mXListView.setPullLoadEnable(false);
			mXListView.invalidate();
		} else {
			mXListView.setNoreset(false);
			mXListView.setPullLoadEnable(true);
		}

		listAdapter.notifyDataSetChanged();
		
		if(!mLoadMore){
			// Non-load-more loads jump back to the stored row, such as the order just opened or
			// confirmed; the else branch consumes the load-more flag so the next reload scrolls
			// again.
			mXListView.setSelection(mSelectedPosition);
		}else{
			mLoadMore = false;
		}
		//数据大于0，隐藏失败界面，显示结果列表
		if(orderList.size()>0){
			// The failure layout is hidden only when rows exist; an empty result leaves that
			// layout as it was and shows the no-data layout below.
			mFailedLayout.setVisibility(View.GONE);
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
		}
		//没有数据，显示暂无订单
		if(orderList.size()==0){
			mNoDataLayout.setVisibility(View.VISIBLE);
			mNoDataStr.setText("\u6682\u65e0\u8ba2\u5355");
		}else{
			//有数据隐藏
			mNoDataLayout.setVisibility(View.GONE);
		}
		
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		
		//发送页面路径日志
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}

	@Override
	public void setProductMsg() {
		// A null or empty count shows the fixed zero-count text instead of an empty number.
		if (!StringUtils.isEmpty(nums)) {

			orderNum.setText("\u5171" + nums + "\u4e2a\u8ba2\u5355");
		} else {
			orderNum.setText("\u51710\u4e2a\u8ba2\u5355");
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// Starts over from page 1 at row 0; upAction -1 means a failure leaves pageIndex
		// unchanged.
		pageIndex = 1;
		upAction = -1;
		mSelectedPosition = 0;
		if (orderList != null) {
			// Cleared first because initData appends to the list.
			orderList.clear();
			listAdapter.notifyDataSetChanged();
		}
		sendDataReq(dataType,searchWordStr);
	}
	
	
	@Override
	public boolean canLoadMore() {

		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			// Rounds up: nums "25" with pageSize "12" gives 25 / 12 = 2, plus 1 for the remainder,
			// so 3 pages; pageIndex 1 or 2 can load more and 3 cannot. A count of "0" gives 0
			// pages and returns false.
			int countPage = num / Integer.parseInt(pageSize) + ((num % Integer.parseInt(pageSize)) == 0 ? 0 : 1);

			if (pageIndex < countPage) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onLoadMore(int id) {
		// Paging runs only when the list already has rows (or is null), so an empty result never
		// triggers a load-more.
		if (orderList == null || orderList.size() != 0) {
			if (canLoadMore()) {
				// pageIndex is raised before the request, and onFailure lowers it again when
				// upAction is 0.
				pageIndex++;
				upAction = 0;
				mLoadMore = true;
				// 加载更多
				sendDataReq(dataType,searchWordStr);
			}
		}
	}

	
	@Override
	protected void sendDataReq() {
		// Uses the current status filter and the searchWordStr keyword.
		sendDataReq(dataType, searchWordStr);
	}


	@Override
	protected void clearData() {
		// Empties the rows only; pageIndex and the count label keep their values.
		orderList.clear();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void gotoBack() {
		finish();
	}


	/**
	 * 查看订单
	 */
	@Override
	public void payment(String orderId, String orderSn, int position) {
		// This button opens the same detail screen as lookupOrder.
		lookupOrder(orderId, orderSn, position);
	}

	
	/**
	 * 取消订单
	 */
	@Override
	public void cancelOrder(final String orderId,final int position) {
		TConstants.printTag("\u70b9\u51fb\u53d6\u6d88\u8ba2\u5355...  \u8ba2\u5355id : " + orderId);

		// The cancel request is sent only from the confirm dialog's callback; the list is reloaded
		// only after the server reports success.
		DialogShow.dialogShow9(this, "\u53d6\u6d88\u8ba2\u5355\uff1f", "\u786e\u8ba4\u53d6\u6d88\u8ba2\u5355\u5417?",new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							sendCancelOrderReq(orderId, position);
							return false;
						}
					});
	}

	/**
	 * 删除订单
	 */
	@Override
	public void delOrder(final String orderid,final int position) {
		DialogShow.dialogShow9(GroupBuyOrderSearchActivity.this, "\u786e\u8ba4\u5220\u9664\u8ba2\u5355\uff1f", "\u5220\u9664\u8ba2\u5355\u540e\u5c06\u4e0d\u518d\u663e\u793a\uff0c\u53ef\u5728\u8ba2\u5355\u56de\u6536\u7ad9\u4e2d\u67e5\u770b\uff0c\u786e\u8ba4\u5220\u9664",
				new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// The delete request is sent only after the user confirms; the reload
						// happens in the response handler.
						sendDeleteOrderReq(orderid);
						return false;
					}
				});
	}

	@Override
	public void lookupOrder(String orderId, String orderSn, int position) {
		TConstants.printTag("\u70b9\u51fb\u67e5\u770b...  \u8ba2\u5355id : " + orderId);
		
		Intent intent = new Intent();
		intent.setClass(this, GroupBuyDetailActivity.class);
		intent.putExtra("pagetype", "2");
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_sn", orderSn);
		intent.putExtra("is_xiao_mao", isXiaoMao);
		
		// position indexes orderList directly here, while onItemClick subtracts one from the list
		// position.
		String orderType = orderList.get(position).getOrder_type();
		String finalStatus = orderList.get(position).getFinal_status();
		// confirm_exchange_order is added as true only for order_type "96" with final_status "0";
		// otherwise the extra is absent.
		if("96".equals(orderType) 
				&& "0".equals(finalStatus)){
			intent.putExtra("confirm_exchange_order", true);
		}
		
		startActivity(intent);
	}

	@Override
	public void lookWuLiu(String orderSn) {
		TConstants.printTag("\u70b9\u51fb\u67e5\u770b\u7269\u6d41...  \u8ba2\u5355sn : " + orderSn);
		
		Intent intent = new Intent();
		// The logistics screen receives only the order number.
		intent.setClass(activity, OrderExpressageActivity.class);
		intent.putExtra("order_sn", orderSn);
		startActivity(intent);
	}


	@Override
	public void confirmReceiptOrder(final String orderId,final int position) {

		DialogShow.dialogShow9(this, "\u786e\u8ba4\u6536\u8d27", "\u786e\u5b9a\u5df2\u6536\u5230\u5168\u90e8\u5546\u54c1\uff1f",new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				// Stored so that the reload after a successful confirm scrolls back to this row.
				mSelectedPosition = position;
				sendConfirmReceiptOrder(orderId);
				return false;
			}
		});
	
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// List positions run one ahead of orderList indexes, so every lookup uses position - 1;
		// position 1 opens orderList.get(0).
		TConstants.printTag("\u8ba2\u5355\u5217\u8868\u70b9\u51fb,\u8ba2\u5355id : " + orderList.get(position - 1).getOrder_id());
		
		mSelectedPosition = position-1;
		
		Intent intent = new Intent();
		intent.setClass(activity, GroupBuyDetailActivity.class);
		intent.putExtra("pagetype", "2");
		intent.putExtra("order_id", orderList.get(position - 1).getOrder_id());
		intent.putExtra("order_sn", orderList.get(position - 1).getOrder_sn());
		intent.putExtra("is_xiao_mao", isXiaoMao);
		intent.putExtra("logistic_url", orderList.get(position - 1).getLogistic_url());
		
		String orderType = orderList.get(position - 1).getOrder_type();
		String finalStatus = orderList.get(position - 1).getFinal_status();
		if("96".equals(orderType) 
				&& "0".equals(finalStatus)){
			intent.putExtra("confirm_exchange_order", true);
		}
		
		// Started for a result with request code 1001, so onActivityResult reloads the list when
		// the detail screen returns.
		activity.startActivityForResult(intent,1001);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return, whatever the requestCode or resultCode, reloads all pages loaded so far in
		// one request, since isFromResume makes sendDataReq ask for page 1 with perPageCount *
		// pageIndex rows.
		isFromResume =true;
			if(orderList != null){
				orderList.clear();
				listAdapter.notifyDataSetChanged();
			}
			sendDataReq(dataType, searchWordStr);
	}
	/**
	 * 发送取消订单请求
	 */
	public void sendCancelOrderReq(final String orderId,final int position) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "\u53d6\u6d88\u8ba2\u5355\u4e2d...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderCancelDeliveryPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);
		// user_id comes from shared preferences, read once in LoadFram.
		params.put("user_id", mUserId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					// The parser turns the reply into a status map, which cancelOrderResponse
					// checks.
					HashMap<String, String> result = GroupBuyOrderDataParseUtil.parseCancelOrderResponse(
							GroupBuyOrderSearchActivity.this, s);
					cancelOrderResponse(result, orderId, position);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u53d6\u6d88\u8ba2\u5355\u5931\u8d25");
					TConstants.printTag("\u53d6\u6d88\u8ba2\u5355\u9519\u8bef...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u53d6\u6d88\u8ba2\u5355\u5931\u8d25");
				if (!Util.isNetworkConnected(GroupBuyOrderSearchActivity.this)) {
					DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
				}
				// 取消订单失败

				TConstants.printTag("\u8ba2\u5355\u8be6\u60c5\u53d6\u6d88\u8ba2\u5355\u5931\u8d25...");

			}
		});

	}

	/**
	 * 处理取消订单返回
	 */
	public void cancelOrderResponse(HashMap<String, String> result, String orderId ,int pos) {

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		// Only status_code "200" triggers the full reload; any other code just closes the wait
		// dialog without a message.
		if ("200".equals(result.get("status_code"))) {
			
			if (orderList != null) {
				orderList.clear();
				listAdapter.notifyDataSetChanged();
			}
			isFromResume = true;
			sendDataReq(dataType, searchWordStr);
		}
	}
	
    @Override
    protected void onPause() {
    	
		// Closes any open wait dialog so it is not left showing over the paused screen.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
    }
	
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity; 1000 toggles the
	 * soft keyboard and 1001 swaps in the failure layout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				/* 调用toggleSoftInput方法实现输入法的隐藏与显示 */
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				
				mFailedLayout.setVisibility(View.VISIBLE);
				mSearchResultDataLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Set true before reloads that must refetch every loaded page; sendDataReq and initData read
	 * it, and the list request's callbacks clear it.
	 */
	Boolean isFromResume = false;
	
	
	/**
	 * 发送删除订单请求
	 */
	private void sendDeleteOrderReq(final String orderId) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getDeleteOrderPath();
		AjaxParams params = new AjaxParams();
		// Reads user_id again from shared preferences instead of using mUserId.
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userId);
		params.put("order_id", orderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (o != null) {
					String jsonStr = o.toString();
					HashMap<String, String> statusMap = new HashMap<String, String>();
					// parseJsonStatus fills statusMap from the reply; success shows its msg,
					// failure its show_msg, each with a fixed fallback when null or empty.
					UtilJson.parseJsonStatus(jsonStr, statusMap);

					if ("200".equals(statusMap.get("status_code"))) {
						String msg = statusMap.get("msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "\u5220\u9664\u6210\u529f";
						}
						DialogShow.showMessage(GroupBuyOrderSearchActivity.this, msg);
						if (orderList != null) {
							orderList.clear();
							listAdapter.notifyDataSetChanged();
						}
						isFromResume = true;
						sendDataReq(dataType, searchWordStr);

					} else {
						String msg = statusMap.get("show_msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "\u5220\u9664\u5931\u8d25";
						}
						DialogShow.showMessage(GroupBuyOrderSearchActivity.this, msg);
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				} else {
					requestError();
					DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u5220\u9664\u5931\u8d25");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
				DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u5220\u9664\u5931\u8d25");
			}
		});
	}
	
	@Override
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * 发送确认收货请求
	 */
	private void sendConfirmReceiptOrder(String orderId) {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getGroupOrderConfirmUrl();
		
		AjaxParams param = new AjaxParams();
		param.put("order_id", orderId);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				// A null reply becomes "" and takes the failure branch with the retry message.
				String jsonStr = t == null ? "" : t.toString();

				if (!StringUtils.isEmpty(jsonStr)) {
					MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);
					// ValidateResult decides success; on a rejected result the server's show_msg
					// from the response status is shown instead.
					if (CommonUtilJson.ValidateResult(responseData)){
						if (orderList != null) {
							orderList.clear();
							listAdapter.notifyDataSetChanged();
						}
						isFromResume = true;
						sendDataReq(dataType, searchWordStr);
					} else  {
						requestError();
						DialogShow.showMessage(GroupBuyOrderSearchActivity.this, responseData.getStatus().getMerror().getShow_msg());
					}
				} else {
					requestError();
					DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u4eb2\uff0c \u786e\u8ba4\u6536\u8d27\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
				TConstants.printLogD(TAG,"onFailure","strMsg = "+strMsg);
				DialogShow.showMessage(GroupBuyOrderSearchActivity.this, "\u4eb2\uff0c \u786e\u8ba4\u6536\u8d27\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				
			}
		});
		
	}

	
	
}
