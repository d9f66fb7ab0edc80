/*
 * Shows a warehouse order in one of three modes, chosen by the pageType string from the launching
 * intent: a pre-order preview ("1"), creating the order ("3"), and an existing order's detail
 * ("2"). In preview mode the static goods list set by setCrmGoodsData is posted to the commit
 * endpoint, and the reply fills the address, shipping fee and goods views. Confirming switches
 * pageType to "3" and posts the same goods to the generate endpoint. On success it becomes detail
 * mode, stores the new order id and opens TicketPayActivity. When this screen resumes it requests
 * the detail by that id, unless hadSendOrderDetail says a request was just sent from
 * onActivityResult. Network replies land in callbacks that dismiss the shared wait dialog and
 * either fill views or show the load-fail panel through the handler.
 */
package com.dorberix.cn.warehouse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressAddAndModifyActivity;
import com.dorberix.cn.address.WarehouseAddressActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.temporder.GroupBuyNoShippingData;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.warehouse.adapter.CrmOrderGoodsAdapter;
import com.dorberix.cn.warehouse.bean.CrmOrderDetailItem;
import com.dorberix.cn.warehouse.bean.PickoutOrder;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.google.gson.Gson;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pageType is the state here: sendDataReq, the button handlers, the back key and the title all
 * branch on it. The response handlers change it, so one instance can move from preview to generate
 * to detail.
 */
public class CrmOrderDetailActivity extends WActivity implements XListView1.IXListViewListener, View.OnClickListener {
	private String weidianId;
	private RelativeLayout orderLayout;
	private TextView orderState;
	private RelativeLayout add_addr_layout;
	private RelativeLayout modify_layout;
	private TextView receivePeople;
	private TextView receiveAddr;
	private ListView listView;
	private CrmOrderGoodsAdapter adapter;
	private CrmOrderGoodsAdapter tmpAdapter;
	
	private int perPageCount = 12;
	/**
	 * Backing list for the detail-mode adapter; initOrderDetailData refills it in place and then
	 * rebuilds the adapter over it.
	 */
	private ArrayList<WareHouseItem> items;
	private LinearLayout loadFail;
	private RelativeLayout allParentLayout;
	private String orderId;
	private TextView orderPrice;
	private TextView orderNum;
	private TextView orderTime;
	private TextView add_addr_hint;
	private TextView expressageBut;
	private RelativeLayout expressageLayout;
	/**
	 * Last parsed detail reply; cleared at the start of every detail request so a failed reply
	 * cannot leave an older one behind.
	 */
	private JsonResult<CrmOrderDetailItem> jr;
	private CrmOrderDetailItem order;
	/**
	 * One of PAGE_TYPE_COMMIT_ORDER, PAGE_TYPE_GENERATE_ORDER or PAGE_TYPE_ORDER_DETAIL; any other
	 * value makes sendDataReq send nothing.
	 */
	private String pageType;
	private boolean havaAddr;
	private String userId;
	private String token;
	private String orderSn;
	@InjectView(id = R.id.crm_order_detail_but_layout)
	private LinearLayout mAfterOrderButtonLayout;
	
	/** 提交订单页面的按钮 */
	private LinearLayout mBeforeOrderButtonLayout;
	private TextView confirmOrPayBeforeOrder;
	private TextView cancelBeforeOrder;
	
	@InjectView(click = "onClick", id = R.id.crm_order_detail_but1)
	private TextView confirmOrPayAfterOrder;
	@InjectView(click = "onClick", id = R.id.crm_order_detail_but2)
	private TextView cancelAfterOrder;
	/**
	 * Address chosen for the order; sent as addr_id by all three requests when not null, so a
	 * newly picked address makes the server recompute the preview.
	 */
	private String mAddressId;
	/**
	 * Static, so the caller can fill it through setCrmGoodsData before starting this activity. It
	 * is shared by every instance and survives the activity, and the commit reply replaces its
	 * contents with the server's goods list.
	 */
	private static ArrayList<WareHouseItem> mCommitedGoodsItems;
	/**
	 * Kept so a later commit reply can dismiss the previous no-shipping dialog before showing a
	 * new one, instead of stacking them.
	 */
	private Dialog mNoShippingDialog;
	
	@InjectView(click = "onClick", id = R.id.copy_order_num_but)
	private TextView mCopyOrderNumBut;
	
	/** 提交订单 */
	public static final String PAGE_TYPE_COMMIT_ORDER = "1";
	
	/** 调用生成订单接口 */
	public static final String PAGE_TYPE_GENERATE_ORDER = "3";
	
	/** 订单详情 */
	public static final String PAGE_TYPE_ORDER_DETAIL = "2";
	
	/**
	 * Parsed preview reply; the confirm and address handlers refuse to continue while it is null
	 * or has no address_info.
	 */
	private PickoutOrder mCommitOrder;
	
	/** 是否已发送订单详情请求 */
	private boolean hadSendOrderDetail;
	
	@InjectView(id = R.id.order_status_layout)
	private View mOrderStatusLayout;
	
	@InjectView(id = R.id.icon_groupbuy_order_status)
	private ImageView statusIcon;
	
	@InjectView(id = R.id.pay_time_layout)
	private View mPayTimeLayout;
	@InjectView(id = R.id.groupbuy_detai2_msg_hint2_content)
	private TextView mPayTimeTV;
	private String logistic_url;
	
	/**
	 * Request code used both when launching the address screens and when matching the result in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_SELECT_ADDRESS = 1;

	@Override
	protected void InitView() {
		// Reads pageType and the before-order views, so LoadFram must already have run. Generate
		// mode ("3") matches neither branch and keeps whatever title is set.
		if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
			setTopViewTitle("订单详情");
		} else if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) {
			setTopViewTitle("提交订单");
			confirmOrPayBeforeOrder.setText("确认支付");
			mBeforeOrderButtonLayout.setVisibility(View.VISIBLE);
			mAfterOrderButtonLayout.setVisibility(View.GONE);
			orderLayout.setVisibility(View.GONE);
		}
		
		setTopViewBackListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				// The top back button matches onKeyDown: preview mode just closes, while detail
				// mode returns RESULT_OK so the calling list can refresh.
				if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) {
					verifyCancelCommitOrder();
				} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
					//返回订单列表界面
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.pickout_order_detail_layout);
		havaAddr = false;
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		// These extras decide the whole flow: pagetype picks the mode, order_id is needed for
		// detail and cancel requests, and order_sn enables the logistics screen before any detail
		// reply arrives.
		pageType = getIntent().getStringExtra("pagetype");
		orderId = getIntent().getStringExtra("order_id");
		orderSn = getIntent().getStringExtra("order_sn");
		logistic_url = getIntent().getStringExtra("logistic_url");
		Log.d("orderdev", "LoadFram(), orderId = " + orderId + "， pageType = " + pageType);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		receivePeople = (TextView) findViewById(R.id.groupbuy_detail_msg2_text1_content);
		receiveAddr = (TextView) findViewById(R.id.groupbuy_detail_msg2_text2);
		modify_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_msg2_layout);
		modify_layout.setOnClickListener(this);
		add_addr_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_addr_layout);
		add_addr_hint = (TextView) findViewById(R.id.groupbuy_detail_add_addr);
		
		expressageLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_but);
		expressageBut = (TextView) findViewById(R.id.groupbuy_detail_expressage);
		expressageBut.setOnClickListener(this);
		orderState = (TextView) findViewById(R.id.groupbuy_detail_msg1_test1);
		orderState.setVisibility(View.GONE);
		items = new ArrayList<WareHouseItem>();
		// Only created when still null, so goods passed in earlier through setCrmGoodsData are
		// kept.
		if(mCommitedGoodsItems == null){
			mCommitedGoodsItems = new ArrayList<WareHouseItem>();
		}
		listView = (ListView) findViewById(R.id.groupbuy_detail_listview);
		adapter = new CrmOrderGoodsAdapter(this, items);
		listView.setAdapter(adapter);
		allParentLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_content);
		loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly);
		loadFail.setOnClickListener(this);
		orderPrice = (TextView) findViewById(R.id.groupbuy_detail_msg1_test3);
		orderLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_msg_layout);
		orderNum = (TextView) findViewById(R.id.groupbuy_detail_msg_hint1_content);
		orderTime = (TextView) findViewById(R.id.groupbuy_detail_msg_hint2_content);
		mBeforeOrderButtonLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_but_layout);
		confirmOrPayBeforeOrder = (TextView) findViewById(R.id.groupbuy_detail_but1);
		cancelBeforeOrder = (TextView) findViewById(R.id.groupbuy_detail_but2);
		confirmOrPayBeforeOrder.setOnClickListener(this);
		cancelBeforeOrder.setOnClickListener(this);
		// Hidden until InitView or a commit reply decides which button row applies.
		mBeforeOrderButtonLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * 初始化数据
	 */
	public void sendDataReq() {
		// Each request method checks the same flag before showing the wait dialog. The dialog
		// opened here stays up through the call below, so a second one is never stacked, and its
		// text stays as set here.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) { //提交订单
			sendCommitOrderReq(); //提交订单请求
		} else if(PAGE_TYPE_GENERATE_ORDER.equals(pageType)) { //生成订单
			sendGenerateOrderReq();
		} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) { //订单详情
			sendOrderDetailReq();
		}
		// Cleared after every dispatch; onActivityResult sets it back to true after its own call
		// so that the following onResume skips a second request.
		hadSendOrderDetail = false; //重置未发送订单详情标志
	}
	
	/**
	 * 生成订单请求
	 */
	private void sendGenerateOrderReq() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "生成订单中...");
		}
		// Dereferences mCommitOrder's address; the confirm handler only reaches this path after
		// checking both are non-null.
		Log.d("orderdev", "sendGenerateOrderReq(), , addressId = " + mCommitOrder.getAddress_info().getAddr_id()
					+ ", weidianId = " + weidianId + ", userId = " + userId);
		String url = HttpClentLinkNet.getInstants().getWareHouseGenerateOrderReqUrl();
		AjaxParams params = new AjaxParams();
		JSONArray contentJsonArray = new JSONArray();
		JSONObject contentJsonObject = null;
		Gson gson = new Gson();
		//拼接要提交的参数串
		for(int i = 0; i < mCommitedGoodsItems.size(); i++){
			WareHouseItem item = mCommitedGoodsItems.get(i);
			// The server reads goods_number, so each item's chosen quantity is copied into it
			// before serialization. The shared static items are changed in place.
			item.setGoods_number(String.valueOf(item.getSelectedNum()));
			String jsonStr = gson.toJson(item);
			try {
				contentJsonObject = new JSONObject(jsonStr);
				contentJsonArray.put(contentJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The regex matches a backslash followed by a slash, so the array text holds plain
		// slashes; for example "a\/b" becomes "a/b".
		String contentJsonStr = contentJsonArray.toString().replaceAll("\\\\/","/");
		TConstants.printLogD(CrmOrderDetailActivity.class.getSimpleName(), "sendCommitOrderReq", "contentJsonStr = " + contentJsonStr);
		params.put("goods_info", contentJsonStr);
		params.put("user_id", userId);
		if(mAddressId != null){
			params.put("addr_id", mAddressId);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null body counts as a failed load; requestError(1) then shows the
						// load-fail panel through the handler.
						if (t != null) {
							String s = String.valueOf(t);
							HashMap<String, String> statusMap = WareHouseDataParseUtil.parseCrmGenerateOrderDetailData(CrmOrderDetailActivity.this, s);
							genereateOrderResponse(statusMap);
						} else {
							requestError(1);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Any transport failure shows the retry panel. The network-off message is
						// added only when the device reports no connection.
						requestError(2);
						if (!Util.isNetworkConnected(CrmOrderDetailActivity.this)) {
							DialogShow.showMessage(CrmOrderDetailActivity.this, "网络已断开，请检查您的网络");
						}
					}
				});
	}

	/**
	 * 提交订单请求
	 */
	private void sendCommitOrderReq() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getWareHouseCommitOrderReqUrl();
		AjaxParams params = new AjaxParams();
		JSONArray contentJsonArray = new JSONArray();
		JSONObject contentJsonObject = null;
		Gson gson = new Gson();
		//拼接要提交的参数串
		for(int i = 0; i < mCommitedGoodsItems.size(); i++){
			WareHouseItem item = mCommitedGoodsItems.get(i);
			item.setGoods_number(String.valueOf(item.getSelectedNum()));
			String jsonStr = gson.toJson(item);
			try {
				 contentJsonObject = new JSONObject(jsonStr);
				 contentJsonArray.put(contentJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		String contentJsonStr = contentJsonArray.toString().replaceAll("\\\\/","/");
		TConstants.printLogD(CrmOrderDetailActivity.class.getSimpleName(), "sendCommitOrderReq", "contentJsonStr = " + contentJsonStr);
		params.put("goods_info", contentJsonStr);
		params.put("user_id", userId);
		TConstants.printTag("提交订单Url ： " + url);
		// On the first preview request no address is known yet, so addr_id is omitted and the
		// server's default address, if any, comes back in address_info.
		if(mAddressId != null){
			params.put("addr_id", mAddressId);
			TConstants.printTag("提交订单参数 : address_id ： " + mAddressId);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							TConstants.printTag("提交订单返回: " + s);
							// The parser fills statusMap even when it returns no order, so
							// initCommitOrderData can still show the server's show_msg.
							HashMap<String, String> statusMap = new HashMap<String, String>();
							PickoutOrder commitOrder = WareHouseDataParseUtil.parseCrmCommitOrderDetailData(CrmOrderDetailActivity.this, s, statusMap);
							initCommitOrderData(commitOrder, statusMap);
						} else {
							requestError(1);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						requestError(2);
						if (!Util.isNetworkConnected(CrmOrderDetailActivity.this)) {
							DialogShow.showMessage(CrmOrderDetailActivity.this, "网络已断开，请检查您的网络");
						}
					}
				});
	}
	
	/**
	 * 订单详情请求
	 */
	public void sendOrderDetailReq() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		// Cleared before sending, so an empty or failed reply cannot leave an older result behind.
		jr = null;
		String url = HttpClentLinkNet.getInstants().getWareHouseOrderDetailReqUrl();
		AjaxParams params = new AjaxParams();
		Log.d("orderdev", "sendOrderDetailReq(), orderId = " + orderId);
		// orderId is either the launch extra or the id stored by genereateOrderResponse after a
		// successful generate.
		params.put("order_id", orderId);
		if(mAddressId != null){
			params.put("addr_id", mAddressId);
		}
		TConstants.printTag("团购订单详情Url : " + url);
		TConstants.printTag("团购订单详情params : order_id : " + orderId + " address_id : " + mAddressId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							JsonResult<CrmOrderDetailItem> result = WareHouseDataParseUtil.parseCrmOrderDetailData(CrmOrderDetailActivity.this, s);
							initOrderDetailData(result);
						} else {
							requestError(1);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						requestError(2);
						if (!Util.isNetworkConnected(CrmOrderDetailActivity.this)) {
							DialogShow.showMessage(CrmOrderDetailActivity.this, "网络已断开，请检查您的网络");
						}
					}
				});
	}

	/**
	 * 数据获取出错
	 */
	public void requestError(int id) {
		// Shared failure path for all three load requests. It hides the wait dialog and hands the
		// view change to the handler as message 1001; the id is only logged.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printTag("团购订单详情数据失败... " + id);
		handler.sendEmptyMessage(1001);
	}

	/**
	 * 初始化订单详情数据
	 * 
	 * @param result
	 */
	public void initOrderDetailData(JsonResult<CrmOrderDetailItem> result) {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// A null result, a missing list or an empty list all count as failure. The server's
		// show_msg is shown when present, otherwise a fixed text, and then the load-fail panel.
		if (result == null || result.getList() == null || result.getList().size() == 0) {
			String errorMsg = null;
			if (result != null) {
				errorMsg = result.getRetMap().get("show_msg");
			}
			if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
				errorMsg = "请求订单数据失败";
			}
			DialogShow.showMessage(this, errorMsg);
			requestError(1001);
			TConstants.printTag("订单详情返回0个订单...");
		} else {
			jr = result;
			// Only the first list entry is shown; the reply is treated as describing a single
			// order.
			if(jr != null && jr.getList().size() > 0){
				order = jr.getList().get(0);
			}
			
			// The reply parsed but its first entry is null, so nothing else is filled and the
			// logistics row is hidden.
			if(order == null){
				expressageLayout.setVisibility(View.GONE);
				TConstants.printTag("订单详情订单为空！！！");
				return ;
			}
			// An order with no goods still fills the header fields below, but the content layout
			// is only made visible here, when goods exist.
			if(order != null && order.getGoods_info() != null && order.getGoods_info().size() > 0){
				items.clear();
				items.addAll(order.getGoods_info());
				loadFail.setVisibility(View.GONE);
				allParentLayout.setVisibility(View.VISIBLE);
			}else {
				TConstants.printTag("订单详情订单中0个商品...");
			}

			orderState.setVisibility(View.VISIBLE);
			orderState.setText("订单状态：" + order.getOrder_final_text());
			
			//设置实付款
			float orderAmount = 0f;
			try {
				// Missing, empty or unparseable amounts leave 0, so the price shows "0.00" rather
				// than failing; "12.5" becomes 12.5f and prints as "12.50".
				if(order.getOrder_amount() != null && order.getOrder_amount() != ""){
					orderAmount = Float.parseFloat(order.getOrder_amount());
				}	
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			String orderAmountStr = formatFloatData(orderAmount, "0.00");
			orderPrice.setText(getResources().getString(R.string.groupbuy_order_price_unit, orderAmountStr));
			
				add_addr_layout.setVisibility(View.VISIBLE);
				add_addr_hint.setVisibility(View.GONE);
				String consignee = order.getConsignee();
				String mobile = order.getMobile();
				// The phone is appended only when both name and mobile are non-empty; otherwise
				// the consignee text is shown alone, which may be null.
				if(consignee != null && !StringUtils.isEmpty(consignee) && mobile != null && !StringUtils.isEmpty(mobile)){
					consignee += ("   " + mobile);
				}
				receivePeople.setText(consignee);
				String address = order.getAddress();
				receiveAddr.setText(address);
				orderLayout.setVisibility(View.VISIBLE);
				// Refreshes orderSn from the reply so the logistics button uses the server's order
				// number even when none came in the intent.
				orderSn = order.getOrder_sn();
				orderNum.setText(order.getOrder_sn());
				if(!StringUtils.isEmpty(order.getOrder_sn())){
					mCopyOrderNumBut.setVisibility(View.VISIBLE);
				}else{
					mCopyOrderNumBut.setVisibility(View.GONE);
				}
				
				String orderTimeStr = order.getAdd_time();
				if(orderTimeStr != null && !"".equals(orderTimeStr)){
					// add_time is taken as whole seconds since the epoch, so it is scaled to
					// milliseconds; "60" becomes 60000 ms, formatted in the device's time zone.
					Date date = new Date(Long.parseLong(orderTimeStr) * 1000);         
			        String pattern = "yyyy-MM-dd HH:mm:ss";      
			        SimpleDateFormat sdf = new SimpleDateFormat(pattern);      
			        orderTime.setText(sdf.format(date));  
				}
				
				// A new adapter over the refilled items, then the list height is set from its rows
				// so it can sit inside the outer scrolling page.
				adapter = new CrmOrderGoodsAdapter(CrmOrderDetailActivity.this, items);
				listView.setAdapter(adapter);
				CommonUtil.setListViewHeight(listView,1);
			
			if(order != null) {
				// Everything starts hidden and only the rows the status allows are shown again, so
				// a status change after a reload never leaves stale buttons.
				mAfterOrderButtonLayout.setVisibility(View.GONE);
				cancelAfterOrder.setVisibility(View.GONE);
				confirmOrPayAfterOrder.setVisibility(View.GONE);
				expressageLayout.setVisibility(View.GONE);
				String finalStatus = order.getOrder_final_status();
				setOrderStatusIcon(finalStatus);
				// Status "0" (awaiting payment) is the only one that shows the pay button; it also
				// gets cancel from the next check.
				if ("0".equals(finalStatus)) { //0待付款
					mAfterOrderButtonLayout.setVisibility(View.VISIBLE);
					confirmOrPayAfterOrder.setVisibility(View.VISIBLE);
				}
					
				// Status "10" (awaiting seller shipping) can still be cancelled, but it cannot be
				// paid again.
				if ("0".equals(finalStatus) || "10".equals(finalStatus)) { //0待付款，10待商家发货
					mAfterOrderButtonLayout.setVisibility(View.VISIBLE);
					cancelAfterOrder.setVisibility(View.VISIBLE);
				}
					
				// Only "20" and "50" show the logistics entry; other statuses keep it hidden.
				if ("20".equals(finalStatus) || "50".equals(finalStatus)) { //20已发货，50已收货
					expressageLayout.setVisibility(View.VISIBLE);
				}
				
				//显示付款时间（如果未付款，显示的支付时间为0）
				String payTime = order.getPay_time();
				// An unpaid order reports pay_time "0", so both empty and "0" leave the payment
				// row untouched. Other values are seconds, scaled as for add_time.
				if (!StringUtils.isEmpty(payTime) && !"0".equals(payTime)) {
					Date date = new Date(Long.parseLong(payTime) * 1000);         
			        String pattern = "yyyy-MM-dd HH:mm:ss";      
			        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			        mPayTimeLayout.setVisibility(View.VISIBLE);
					mPayTimeTV.setText(sdf.format(date)); 
				}
					
			} else {
				mAfterOrderButtonLayout.setVisibility(View.GONE);
				expressageLayout.setVisibility(View.GONE);
			}	
			LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from requestError change views on
	 * the UI thread. Message 1000 toggles the soft keyboard, message 1001 swaps content for the
	 * retry panel, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				//切换软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				// Tapping this panel calls sendDataReq again, which retries whatever pageType
				// currently requests.
				loadFail.setVisibility(View.VISIBLE);
				allParentLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * The status layout is always made visible. Statuses outside 0, 10, 15, 20, 25 and 50 keep
	 * whatever icon and visibility the image view already had.
	 */
	private void setOrderStatusIcon(String finalStatus) {
		mOrderStatusLayout.setVisibility(View.VISIBLE);
		if ("0".equals(finalStatus)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_to_pay);
		} else if ("20".equals(finalStatus)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_receive);
		} else if ("10".equals(finalStatus) || "15".equals(finalStatus)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_shipping);
		} else if ("25".equals(finalStatus) || "50".equals(finalStatus)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_deal_completed);
		} 
	}

	/**
	 * 取消订单请求
	 */
	public void sendCancelOrderReq() {
		// Called only from the confirmation dialog in onClick, which allows it for statuses "0"
		// and "10".
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "取消订单中...");
		}
		String url = HttpClentLinkNet.getInstants().getWareHouseCancelOrderReqUrl();
		AjaxParams params = new AjaxParams();
		Log.d("orderdev", "sendCancelOrderReq(), orderId = " + orderId + ", userId = " + userId);
		// Only order_id is sent; user_id is logged but not put into the parameters.
		params.put("order_id", orderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							HashMap<String, String> cancelMap = WareHouseDataParseUtil.parseCancelOrderData(s);
							cancelOrderResponse(cancelMap);
						} else {
							// Both a null body and a transport failure show the same generic
							// cancel-failed message. Transport failure also reports a lost
							// connection.
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(CrmOrderDetailActivity.this, "取消订单失败");
							TConstants.printTag("取消订单失败...");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						DialogShow.showMessage(CrmOrderDetailActivity.this, "取消订单失败");
						if (!Util.isNetworkConnected(CrmOrderDetailActivity.this)) {
							DialogShow.showMessage(CrmOrderDetailActivity.this, "网络已断开，请检查您的网络");
						}
						TConstants.printTag("订单详情取消订单失败...");
					}
				});
	}

	public void cancelOrderResponse(HashMap<String, String> result) {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// Only status_code "200" closes the page with RESULT_OK so the list can refresh; any other
		// code just removes the wait dialog without a message.
		if ("200".equals(result.get("status_code"))) {
			String msg = result.get("msg");
			if(StringUtils.isEmpty(msg)){
				msg = "取消成功";
			}
			DialogShow.showMessage(this, msg);
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void genereateOrderResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// On success this instance becomes a detail page for the new order. The order id from the
		// reply is saved so the detail request sent from onResume, after returning from payment,
		// loads it.
		if ("200".equals(result.get("status_code"))) {
			mBeforeOrderButtonLayout.setVisibility(View.GONE);
			pageType = PAGE_TYPE_ORDER_DETAIL;
			setTopViewTitle("订单详情");
			orderId = result.get("order_id");
			Intent intent = new Intent();
			intent.setClass(this, TicketPayActivity.class);
			intent.putExtra("order_id", result.get("order_id"));
			intent.putExtra("ticket_num", result.get("vquan_pay"));
			intent.putExtra("money", result.get("order_amount"));
			intent.putExtra("withdraw_part", result.get("withdraw_part"));
			intent.putExtra("vquan_part", result.get("vquan_part"));
			// pay_type_str is put as the int 2, so the receiver must read it as an int extra, not
			// a string.
			intent.putExtra("pay_type_str", 2);
			startActivity(intent);
		} else {
			// A failed generate returns to preview mode so confirm and address selection work
			// again with the same goods.
			pageType = PAGE_TYPE_COMMIT_ORDER;
			String errorMsg = result.get("show_msg");
			if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
				errorMsg = "生成订单失败";
			}
			DialogShow.showMessage(this, errorMsg);
		}
	}
	
	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		//防止重复加载订单详情
		if (!hadSendOrderDetail) {
			sendDataReq();
		} else {
			// Skipped once after onActivityResult already sent the request, and the flag is
			// cleared so the next resume loads normally.
			hadSendOrderDetail = false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Retry reissues the request for the current pageType, which may be preview, generate or
		// detail.
		case R.id.groupbuy_detail_load_fail_lly:
			sendDataReq();
			break;
		// Both button rows share this case. The detail row pays an existing order, while the
		// preview row's confirm switches to generate mode and sends the create request.
		case R.id.crm_order_detail_but1: //订单详情确认支付，提交订单的确认支付相当于生成订单
		case R.id.groupbuy_detail_but1:
			Log.d("orderdev", "onClick(), pateType = " + pageType + ", order = " + order);
			if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) { //订单详情
				if(order == null){
					DialogShow.showMessage(this, "订单为空");
					return;
				}
				String finalStatus = order.getOrder_final_status();
				if ("0".equals(finalStatus)) { //0为待付款
					goToPay();
				} else {
					DialogShow.showMessage(this, "未知订单状态：" + finalStatus);
				}
			} else if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) {
				if (mCommitOrder == null) {
					DialogShow.showMessage(this, "订单为空");
					return;
				}
				if(mCommitOrder.getAddress_info() == null){
					DialogShow.showMessage(this, "请选择收货地址");
					return;
				}
				// The mode has to change before sendDataReq, because that method picks the request
				// from pageType.
				pageType = PAGE_TYPE_GENERATE_ORDER; //生成订单
				sendDataReq();
			}
			break;
		case R.id.crm_order_detail_but2: 
		case R.id.groupbuy_detail_but2:
			if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) {
				verifyCancelCommitOrder();
			} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
				if(order == null){
					DialogShow.showMessage(this, "订单为空");
					return;
				}
				String finalStatus = order.getOrder_final_status();
				// Cancelling is offered only for "0" and "10"; for any other status the tap does
				// nothing.
				if ("0".equals(finalStatus) || "10".equals(finalStatus)) {
					DialogShow.dialogShow(CrmOrderDetailActivity.this, "提示",
							"确认要取消订单吗？", new ICallBack() {
								@Override
								public boolean OnCallBackDispath(boolean bSucceed,
										Object obj) {
									// The dialog callback sends the cancel request whatever
									// bSucceed reports.
									sendCancelOrderReq();
									return false;
								}
							});
				} 
			}
			break;
		case R.id.groupbuy_detail_expressage:
			// orderSn comes from the intent or from the last detail reply. order_type true is
			// passed to the logistics screen unchanged.
			if(!StringUtils.isEmpty2(orderSn)){
				Intent intent = new Intent();
				intent.setClass(this, OrderExpressageActivity.class);
				intent.putExtra("order_sn", orderSn);
				intent.putExtra("order_type", true);
				startActivity(intent);
			} else {
				DialogShow.showMessage(this, "订单编号不存在！");
			}
			break;
		case R.id.groupbuy_detail_msg2_layout:
			// With no saved address the add-address screen opens instead of the picker. Either one
			// returns through onActivityResult with REQUEST_CODE_SELECT_ADDRESS and re-requests
			// the preview.
			if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) { //提交订单
				if(mCommitOrder != null){
					Intent intent = new Intent();
					intent.putExtra("selected_address_id", mAddressId);
					//有可能会有用户没有收货地址，弹出的是添加收获地址页面
					if(mCommitOrder.getAddress_info() == null){
						intent.setClass(this, MyAddressAddAndModifyActivity.class);
					}else {
						intent.setClass(this, WarehouseAddressActivity.class);
					}
					startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
				}else {
					DialogShow.showMessage(this, "订单为空");
				}
			} else { //订单详情
				// Once an order exists its address is fixed, so detail and generate modes only
				// show a message here.
				if(order != null){
					DialogShow.showMessage(this, "已生成订单，无法变更地址！");
					return;
				} else {
					DialogShow.showMessage(this, "订单为空");
				}
			}
			break;
		case R.id.copy_order_num_but:
			// Copies the number from the loaded order, not from orderSn, so it needs a detail
			// reply first.
			if(order != null && !StringUtils.isEmpty(order.getOrder_sn())){
				CommonUtil.copyTextToClipboard(this, order.getOrder_sn());
			}else {
				DialogShow.showMessage(this, "订单号为空");
			}
			break;
		}
		
	}

	public void initCommitOrderData(PickoutOrder commitOrder, HashMap<String, String> statusMap) {
		// A null order means the commit request failed; the else branch shows the server message
		// in a dialog whose callback closes the page.
		if(commitOrder != null){
			mCommitOrder = commitOrder;
			if(commitOrder == null 
					|| commitOrder.getGoods_info() == null
					|| commitOrder.getGoods_info().size() == 0){
				TConstants.printTag("提交订单详情订单中0个商品...");
			}else {
				// The server's goods list replaces the static items, so a later generate request
				// posts exactly what the preview displayed.
				mCommitedGoodsItems.clear();
				mCommitedGoodsItems.addAll(commitOrder.getGoods_info());
				loadFail.setVisibility(View.GONE);
				allParentLayout.setVisibility(View.VISIBLE);
			}
			
			//设置实付款
			float shippingPrice = 0f;
			try {
				if(commitOrder.getShipping_fee() != null && commitOrder.getShipping_fee() != ""){
					shippingPrice = Float.parseFloat(commitOrder.getShipping_fee());
				}	
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			
			// The price field in preview mode shows the parsed shipping fee, formatted to two
			// decimals; a missing or unparseable fee prints "0.00".
			String orderAndShippingPriceStr = formatFloatData(shippingPrice, "0.00");
			orderPrice.setText(getResources().getString(R.string.groupbuy_order_price_unit, orderAndShippingPriceStr));
			
			// An address counts only when have_address is "1" and address_info is present. Its id
			// becomes mAddressId, so later requests carry it as addr_id.
			if ("1".equals(commitOrder.getHave_address()) && commitOrder.getAddress_info() != null) {
				mAddressId = commitOrder.getAddress_info().getAddr_id();
				add_addr_layout.setVisibility(View.VISIBLE);
				add_addr_hint.setVisibility(View.GONE);
				String consignee = "";
				if(commitOrder.getAddress_info().getUser_name() != null 
						&& !StringUtils.isEmpty(commitOrder.getAddress_info().getUser_name()) 
						&& commitOrder.getAddress_info().getMobile() != null 
						&& !StringUtils.isEmpty(commitOrder.getAddress_info().getMobile())){
					consignee = commitOrder.getAddress_info().getUser_name() + "  " + commitOrder.getAddress_info().getMobile();
				}
				receivePeople.setText(consignee);
				
				// Either part may be null; both become "" before joining, so "null" never appears
				// in the address text.
				String addressPart1 = mCommitOrder.getAddress_info().getAddr();
				if (addressPart1 == null) {
					addressPart1 = "";
				}
				String addressPart2 = mCommitOrder.getAddress_info().getAddress();
				if (addressPart2 == null) {
					addressPart2 = "";
				}
				String address = addressPart1 + addressPart2;
				receiveAddr.setText(address);
			} else {
				// Without an address the address row is hidden and the server's remind text is
				// shown in its place.
				findViewById(R.id.groupbuy_detail_add_icon).setVisibility(View.GONE);
				add_addr_layout.setVisibility(View.GONE);
				add_addr_hint.setVisibility(View.VISIBLE);
				add_addr_hint.setText(commitOrder.getRemind_text());
			}

			// A separate adapter over the static goods list replaces the detail adapter on the
			// same ListView.
			tmpAdapter = new CrmOrderGoodsAdapter(CrmOrderDetailActivity.this, mCommitedGoodsItems);
			listView.setAdapter(tmpAdapter);
			CommonUtil.setListViewHeight(listView, 1);
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			
			GroupBuyNoShippingData noShippingData = commitOrder.getNo_shipping_point();
			if (noShippingData != null) {
				String isShow = noShippingData.getIs_show();
				if ("1".equals(isShow)) {
					// Only is_show "1" opens the dialog, and any dialog from an earlier reply is
					// dismissed first.
					if (mNoShippingDialog != null) {
						mNoShippingDialog.dismiss();
					}
					mNoShippingDialog = Util.showNoShippingDialog(this, noShippingData.getTitle(),noShippingData.getContent(), noShippingData.getButton());
				}
			}
			LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
		}else {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			// Falls back to a fixed text when the server gives no show_msg.
			String errorMsg = statusMap.get("show_msg");
			if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
				errorMsg = "下单失败";
			}
			DialogShow.dialogShow2(this, "提示", errorMsg, new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return true;
				}
			});
			TConstants.printTag("请求订单失败...");
		}
	}
	
	/** 确认支付  */
	private void goToPay() {
		if (order != null ) {
			//跳转购买页面
			Intent intent = new Intent();
			intent.setClass(this, TicketPayActivity.class);
			Log.d("orderdev", "goToPay(), orderSn = " + order.getOrder_sn() + ", ticketNum = " + order.getMaoliang_paid() 
					+ ", totalPrice = " + order.getOrder_amount() + ", money_paid = " + order.getMoney_paid());
			// Sends the same extras as genereateOrderResponse, with amounts taken from the loaded
			// order, plus money_paid.
			intent.putExtra("order_id", order.getOrder_id());
			intent.putExtra("ticket_num", order.getVquan_pay());
			intent.putExtra("withdraw_part", order.getWithdraw_part());
			intent.putExtra("vquan_part", order.getVquan_part());
			intent.putExtra("money", order.getOrder_amount());
			intent.putExtra("money_paid", order.getMoney_paid());
			intent.putExtra("pay_type_str", 2);
			
			startActivity(intent);
		}
	}
	
	/**
	 * DecimalFormat with "0.00" always prints two decimals and at least one integer digit; 3f
	 * becomes "3.00" and 0.5f becomes "0.50".
	 */
	private String formatFloatData(float data, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a missing result intent changes nothing; the previous address and
		// preview stay as they are.
		if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == RESULT_OK) {
			if (data != null) {
				mAddressId = data.getStringExtra("address_id");
				Log.d("orderdev", "CrmOrderDetailActivity->onActivityResult(), addressId = " + mAddressId  + ", pageType = " + pageType);
				sendDataReq();
				// Set after sendDataReq has cleared it, so the onResume that follows this result
				// skips a second request.
				hadSendOrderDetail = true;
			}
		}
	}
	
	/**
	 * Copies the given items into the shared static list, creating it if needed; it must be called
	 * before starting this screen in preview mode.
	 */
	public static void setCrmGoodsData(ArrayList<WareHouseItem> items) {
		if(mCommitedGoodsItems == null){
			mCommitedGoodsItems = new ArrayList<WareHouseItem>();
		}
		mCommitedGoodsItems.clear();
		mCommitedGoodsItems.addAll(items);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Generate mode matches neither branch and falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (PAGE_TYPE_COMMIT_ORDER.equals(pageType)) {
				verifyCancelCommitOrder();
				return true;
			} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
				setResult(RESULT_OK);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Leaves preview mode by finishing without a result; nothing is sent to the server.
	 */
	private void verifyCancelCommitOrder() {
		//直接退出
		finish();
	}
}
