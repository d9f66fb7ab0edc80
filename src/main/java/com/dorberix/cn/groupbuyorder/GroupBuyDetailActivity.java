/*
 * Shows one group-buy order in two modes chosen by the "pagetype" extra: a confirm page built from
 * a temporary order, and a detail page built from a placed order. Every load starts in
 * sendAllAddressReq. It fetches the user's address list, drops mAddressId if the list no longer
 * contains it, and then requests either the temporary order or the placed order; initTempOrderData
 * or initOrderDetailData renders the parsed result. A successful commit switches pageType to the
 * detail mode and reloads through the same chain, and cancel, confirm-receipt and address-picker
 * results also reload through it. A countdown thread reports the remaining time through callbacks
 * that post to the UI handler, and mDetachedWindow decides whether the load paths touch the shared
 * wait dialog.
 */
package com.dorberix.cn.groupbuyorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressActivity;
import com.dorberix.cn.address.MyAddressDataParseUtil;
import com.dorberix.cn.address.MyAddressItem;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.groupbuy.temporder.GroupBuyNoShippingData;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempDetailAdapter;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderGoodsItem;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderItem;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myshop.OpenStoreKeyActivity;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Receives list item clicks, clicks from both the looked-up views and the injected buttons, and
 * the countdown callbacks; onRefresh and onLoadMore have empty bodies.
 */
public class GroupBuyDetailActivity extends WActivity implements XListView1.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, CountDownTimerCallback {

	private RelativeLayout allParentLayout; // 所有内容的父控件

	private RelativeLayout backModify;
	private RelativeLayout changeAddr;

	private ListView listView;
	private ListView noSupportListView;

	private GroupBuyDetailAdapter adapter;
	private GroupBuyDetailNoSupportAdapter noSupportAdapter;

	/**
	 * Goods of the placed order shown on the detail page. initOrderDetailData replaces its
	 * contents only when the order has at least one goods entry, and onItemClick indexes into it
	 * on that page.
	 */
	private ArrayList<GroupBuyOrderGoodsItem> items;
	private ArrayList<GroupBuyOrderGoodsItem> mSpecialItems;

	/**
	 * Last parsed order-detail response. It is cleared before each detail request and read on the
	 * failure path for its error map.
	 */
	private JsonResult<GroupBuyOrderItem> jr;

	/**
	 * Placed order id from the "order_id" extra, or from the commit response when that extra was
	 * absent. It is sent with the detail, cancel, delete and confirm-receipt requests.
	 */
	private String orderId;

	private TextView add_addr_hint,
			receivePeople, receiveAddr,
			all_num, cancelOrder, confirmOrPayOrder,
			orderTime, orderPrice, freight, packageWeight;

	private TextView mCouponTV, mBenifitTV;

	private RelativeLayout modify_layout, add_addr_layout;

	private LinearLayout loadFail;
	private LinearLayout mOrderButtonLayout;

	private TextView specialTipTV;
	private TextView shopNameHint, shopName, orderState;
	private TextView orderOvertimeType;
	private LinearLayout specialTipLayout;
	private TextView userTicket;
	private ToggleButton useTicket;
	private String logistic_url;

	private TextView orderNum;

	private String userId, token, weidianId;
    private RelativeLayout orderLayout;

	/**
	 * Current placed order, the first list entry of the detail response. It stays null until a
	 * detail response with a non-empty list arrives, and most detail-page actions report an empty
	 * order while it is null.
	 */
	private GroupBuyOrderItem order;
    private boolean havaAddr;

	/**
	 * Set from the "is_xiao_mao" extra. When true, both button rows are hidden, item clicks are
	 * not registered, and the address row and logistics button are made non-clickable.
	 */
	private boolean isXiaoMao;

	private AlertDialog.Builder builder;
	/**
	 * No-support goods dialog, kept in a field so that handler messages 1003 and 1004 and
	 * timerDone can dismiss it.
	 */
	private AlertDialog dialog;

	private GroupBuyTempDetailAdapter tmpAdapter;
	/**
	 * Current temporary order on the confirm page. Its address drives the no-support check, and
	 * the commit request reads the address id from it directly.
	 */
	private GroupBuyTempOrderItem tempOrder;
	private ArrayList<GroupBuyTempOrderGoodsItem> mTempItems;
	private ArrayList<GroupBuyTempOrderGoodsItem> mSpecialTempItems;
	/**
	 * Same list instance that is handed to noSupportAdapter, so refilling it in
	 * checkNoSupportGoods changes what the dialog list shows.
	 */
	private ArrayList<GroupBuyTempOrderGoodsItem> noSupportItems; // 不支持的商品

	/**
	 * Message code for countdown text updates, sent by refreshCountDownTextView.
	 * PAGE_TYPE_CONFIRM_ORDER works on a temporary order and PAGE_TYPE_ORDER_DETAIL on a placed
	 * one; any other value leaves titles, back handling and most buttons unset.
	 */
	public static final int HANDLE_MESSAGE_REFRESH_OVERTIME = 1002;
	public static final String PAGE_TYPE_CONFIRM_ORDER = "1";
	public static final String PAGE_TYPE_ORDER_DETAIL = "2";
	public static final int REQUEST_CODE_SELECT_ADDRESS = 1;

	/**
	 * Read from the intent in LoadFram and switched to the detail mode after a successful commit;
	 * nearly every branch below reads it.
	 */
	private String pageType;
	/**
	 * Temporary order id from the "tem_order_id" extra, used to fetch, commit and delete the
	 * temporary order.
	 */
	private String mTempOrderId;

	private LinearLayout mActivateCodeEntranceLayout;
	private TextView mActivateCodeEntranceBut;
	private RelativeLayout mBenifitLayout;
	private RelativeLayout mCouponLayout;

	private int perPageCount = 12;

	/**
	 * Address id sent with the order requests. It is set from the temporary order, the loaded
	 * order or the address picker result, and it is cleared when the address list lacks it or on
	 * error code 30099.
	 */
	private String mAddressId;
	/**
	 * The annotated fields are bound to the views with the given layout ids; the entries with
	 * click = "onClick" route their taps to onClick below.
	 */
	@InjectView(id = R.id.groupbuy_detail_bargin_layout)
	private View mBarginLayout;
	@InjectView(id = R.id.groupbuy_detail_bargin_msg2_test3)
	private TextView mBarginTV;
	@InjectView(id = R.id.groupbuy_detail_maoliang_deduction_layout)
	private View mMaoliangDedutionLayout;
	@InjectView(id = R.id.groupbuy_detail_maoliang_deduction)
	private TextView mMaoliangDeduction;
	@InjectView(id = R.id.groupbuy_goods_price)
	private TextView mGoodsTotalPriceTV;
	@InjectView(id = R.id.groupbuy_detail_msg1_test2)
	private TextView mOrderPriceTipTV;
	@InjectView(id = R.id.icon_groupbuy_order_status)
	private ImageView statusIcon;
	@InjectView(id = R.id.groupbuy_detai2_msg_hint2_content)
	private TextView mPayTimeTV;
	@InjectView(id = R.id.pay_time_layout)
	private View mPayTimeLayout;
	@InjectView(id = R.id.groupbuy_order_detail_but_layout)
	private LinearLayout mOrderOperateButtonLayout;
	@InjectView(click = "onClick", id = R.id.groupbuy_order_detail_but2)
	private TextView mCancelOrderBut;
	@InjectView(click = "onClick", id = R.id.groupbuy_order_detail_del_but)
	private TextView mDelOrderBut;
	@InjectView(click = "onClick", id = R.id.copy_order_num_but)
	private TextView mCopyOrderNumBut;
	@InjectView(click = "onClick", id = R.id.groupbuy_order_detail_but1)
	private TextView mPayOrderBut;
	private TextView mVerifyReceipt;
	private String mBenifitStr;
	private String mCouponStr;
	private float mCoupon;
	private TextView mExpressageBut;

	/**
	 * Out-of-range shipping notice. Any earlier one is dismissed before a new one is shown, so at
	 * most one stays open.
	 */
	private Dialog mNoShippingDialog;
	/**
	 * Passed to the address picker as the "supposition" extra and refreshed from each loaded
	 * order.
	 */
	private String mSupposition;

	/**
	 * Created during construction on the main thread, so it handles messages there; countdown text
	 * posted from refreshCountDownTextView therefore updates the view on that thread. Messages
	 * 1003 and 1004 come from the no-support dialog buttons and close that dialog before acting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_MESSAGE_REFRESH_OVERTIME:
					// The prefix depends on the page mode and stays empty for any other mode; the
					// remaining time from the bundle is appended to it.
					String orderTypeTemp = "";
					if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
						orderTypeTemp = getResources().getString(R.string.groupbuy_commit_order_overtime);
					} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
						orderTypeTemp = getResources().getString(R.string.groupbuy_pay_order_overtime);
					}
					orderOvertimeType.setVisibility(View.VISIBLE);
					orderOvertimeType.setText(orderTypeTemp);
					String overtime = msg.getData().getString("overtime");
					orderOvertimeType.setText(orderTypeTemp + overtime);
					break;
				case 1000:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 1001:
					// Shows the retry view in place of the content; tapping it restarts the load
					// through sendAllAddressReq.
					loadFail.setVisibility(View.VISIBLE);
					allParentLayout.setVisibility(View.GONE);
					break;
				case 1003:
					if (dialog != null) {
						dialog.dismiss();
					}
					modifyAddress();
					break;
				case 1004:
					if (dialog != null) {
						dialog.dismiss();
					}
					cancelOrder();
					break;
			}
		}
	};

	/**
	 * Uses pageType, isXiaoMao and the views looked up in LoadFram, so it relies on LoadFram
	 * having run first. On the confirm page the top back button asks before deleting the temporary
	 * order; on the detail page it returns RESULT_OK.
	 */
	@Override
	protected void InitView() {
		if (isXiaoMao) {
			mOrderButtonLayout.setVisibility(View.GONE);
			modify_layout.setClickable(false);
			mExpressageBut.setClickable(false);
			mOrderOperateButtonLayout.setVisibility(View.GONE);
		}

		if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
			// Only the title differs for an exchange-order confirmation; the button text is the
			// same.
			boolean confirmExchangeOrder = getIntent().getBooleanExtra("confirm_exchange_order", false);
			if (confirmExchangeOrder) {
				setTopViewTitle("确认换货单");
			} else {
				setTopViewTitle("订单详情");
			}
			confirmOrPayOrder.setText(R.string.confirm_pay_order);
		} else if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
			setTopViewTitle("确认订单");
			confirmOrPayOrder.setText(R.string.commit_order);
			// The order number and time block stays hidden until a placed order is loaded.
			orderLayout.setVisibility(View.GONE);
		}
		setTopViewBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
					verifyCancelTempOrder();
				} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * Reads the intent extras and the stored user id and token, looks up the views and creates the
	 * list fields. No request is sent here; the first load starts from onResume.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.group_buy_order_detail_layout);

        havaAddr = false;

		pageType = getIntent().getStringExtra("pagetype");
		isXiaoMao = getIntent().getBooleanExtra("is_xiao_mao", false);

		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");

		orderId = getIntent().getStringExtra("order_id");
		// Initial order number for the logistics button; initOrderDetailData replaces it with the
		// loaded order's number.
		orderSn = getIntent().getStringExtra("order_sn");
		logistic_url = getIntent().getStringExtra("logistic_url");
		Log.d("debuglog", "LoadFram(), orderId = " + orderId + "， pageType = " + pageType);

		/** 临时订单Id*/
		mTempOrderId = getIntent().getStringExtra("tem_order_id");
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");

		receivePeople = (TextView) findViewById(R.id.groupbuy_detail_msg2_text1_content);
		receiveAddr = (TextView) findViewById(R.id.groupbuy_detail_msg2_text2);
		modify_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_msg2_layout);
		modify_layout.setOnClickListener(this);

		add_addr_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_addr_layout);
		add_addr_hint = (TextView) findViewById(R.id.groupbuy_detail_add_addr);
		mExpressageBut = (TextView) findViewById(R.id.groupbuy_detail_expressage);
		mVerifyReceipt = (TextView) findViewById(R.id.groupbuy_detail_verify_receipt);
		mExpressageBut.setOnClickListener(this);
		mVerifyReceipt.setOnClickListener(this);

		specialTipLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_special_tip_layout);
		specialTipTV = (TextView) findViewById(R.id.groupbuy_detail_special_tip_text);

		shopNameHint = (TextView) findViewById(R.id.groupbuy_detail_shopname_hint);
		shopName = (TextView) findViewById(R.id.groupbuy_detail_shopname);
		orderState = (TextView) findViewById(R.id.groupbuy_detail_msg1_test1);
		orderOvertimeType = (TextView) findViewById(R.id.groupbuy_detail_overtime_type_text);

		items = new ArrayList<>();
		mSpecialItems = new ArrayList<>();
		mTempItems = new ArrayList<>();
		mSpecialTempItems = new ArrayList<>();
		noSupportItems = new ArrayList<>();

		listView = (ListView) findViewById(R.id.groupbuy_detail_listview);
		// Item clicks open the goods page, so they are not registered in the isXiaoMao mode.
		if (!isXiaoMao) {
			listView.setOnItemClickListener(this);
		}
		// The adapter holds the noSupportItems list itself, so later changes to that list show up
		// in the dialog.
		noSupportAdapter = new GroupBuyDetailNoSupportAdapter(this, noSupportItems);

		allParentLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_content);

		loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly);
		loadFail.setOnClickListener(this);

		all_num = (TextView) findViewById(R.id.groupbuy_detail_goods_num);
		packageWeight = (TextView) findViewById(R.id.groupbuy_order_package_weight);
		freight = (TextView) findViewById(R.id.groupbuy_detail_msg1_test4);

		userTicket = (TextView) findViewById(R.id.groupbuy_detail_ticket);
		useTicket = (ToggleButton) findViewById(R.id.groupbuy_detail_use_ticket);

		orderPrice = (TextView) findViewById(R.id.groupbuy_detail_msg1_test3);

		orderLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_msg_layout);
		orderNum = (TextView) findViewById(R.id.groupbuy_detail_msg_hint1_content);
		orderTime = (TextView) findViewById(R.id.groupbuy_detail_msg_hint2_content);

		mOrderButtonLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_but_layout);
		confirmOrPayOrder = (TextView) findViewById(R.id.groupbuy_detail_but1);
		cancelOrder = (TextView) findViewById(R.id.groupbuy_detail_but2);
		confirmOrPayOrder.setOnClickListener(this);
		cancelOrder.setOnClickListener(this);

		mActivateCodeEntranceLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_shop_active_entrance_layout);
		mActivateCodeEntranceBut = (TextView) findViewById(R.id.groupbuy_detail_shop_active_entrance);
		// Hidden until a temporary order with goods arrives; initOrderDetailData and
		// commitOrderResponse hide it again.
		mOrderButtonLayout.setVisibility(View.GONE);

		mBenifitLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_benifit_layout);
		mBenifitTV = (TextView) findViewById(R.id.groupbuy_detail_msg2_test3);

		mCouponLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_coupon_layout);
		mCouponTV = (TextView) findViewById(R.id.groupbuy_detail_msg3_test3);


		Log.d("debuglog", "loadFram(), mTempOrderId = " + mTempOrderId);
	}

	@Override
	protected void initData() {
	}

	public void testData() {
		GroupBuyTempOrderGoodsItem g1 = new GroupBuyTempOrderGoodsItem();
		g1.setPic("http://cdn.example/images/buyer_app/big_face.png");
		g1.setSku_name("测试商品1");

		GroupBuyTempOrderGoodsItem g2 = new GroupBuyTempOrderGoodsItem();
		g2.setPic("http://cdn.example/images/buyer_app/big_face.png");
		g2.setSku_name("测试商品2");

		noSupportItems.add(g1);
		noSupportItems.add(g2);
	}

	@Override
	protected void setId() {
	}

	/**
	 * Posts the temporary order id, plus mAddressId when one is set, to fetch the confirm-page
	 * data. The parser fills statusMap with status fields, so initTempOrderData can react to error
	 * codes even when no order comes back. A null body or a transport failure shows the retry
	 * view.
	 */
	private void sendTempOrderReq() {
		// The wait dialog is shown only while the window is attached and none is already showing;
		// the matching dismiss calls use the same attach check.
		if (!DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.showWaitDialog(GroupBuyDetailActivity.this, "加载中...");
		}

		Log.d("debuglog", "sendTempOrderReq(), mTempOrderId = " + mTempOrderId);
		String url = HttpClentLinkNet.getInstants().getGroupBuyTempOrderDataUrl();
		AjaxParams params = new AjaxParams();
		if (mAddressId != null) {
			params.put("address_id", mAddressId);
		}
		params.put("tem_order_id", mTempOrderId);
		TConstants.printTag("临时订单Url ： " + url);
		if (mAddressId != null) {
			TConstants.printTag("临时订单参数 : address_id ： " + mAddressId
					+ " tem_order_id : " + mTempOrderId);
		} else {
			TConstants.printTag("临时订单参数 ： tem_order_id : " + mTempOrderId);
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
					TConstants.printTag("临时订单返回: " + s);

					// Filled by the parser as a side effect and passed to initTempOrderData
					// together with the parsed order.
					HashMap<String, String> statusMap = new HashMap<String, String>();
					initTempOrderData(GroupBuyOrderDataParseUtil.parseTempOrderDetailData(GroupBuyDetailActivity.this, s, statusMap), statusMap);
				} else {
					requestError(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(2);
				if (!Util.isNetworkConnected(GroupBuyDetailActivity.this)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "网络已断开，请检查您的网络");
				}
			}

		});
	}


	/**
	 * Builds a fresh dialog on each call and stores it in dialog. The change-address button posts
	 * 1003, which runs modifyAddress. The back button posts 1004, which runs cancelOrder; on the
	 * confirm page that asks to delete the temporary order. The handler closes this dialog first
	 * in both cases.
	 */
	private void showNoSupportGoodsDialog() {
		View view = LayoutInflater.from(GroupBuyDetailActivity.this).inflate(R.layout.dialog_no_support_layout, null);

		changeAddr = (RelativeLayout) view.findViewById(R.id.no_support_but1_layout);
		backModify = (RelativeLayout) view.findViewById(R.id.no_support_but2_layout);
		noSupportListView = (ListView) view.findViewById(R.id.no_support_listview);
		// noSupportItems is expected to be filled by checkNoSupportGoods before the dialog is
		// shown.
		noSupportListView.setAdapter(noSupportAdapter);

		changeAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1003);
			}
		});
		backModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1004);
			}
		});

		builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Turns the temporary order into a placed order. It needs tempOrder and its address to be
	 * non-null, and the onClick path checks both before calling. The parsed status map goes to
	 * commitOrderResponse.
	 */
	private void sendCommitOrderReq() {
		if (!DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.showWaitDialog(GroupBuyDetailActivity.this, "提交订单中...");
		}

		Log.d("debuglog", "sendCommitOrderReq(), , addressId = " + tempOrder.getAddress().getAddress_id()
				+ "mTempOrderId = " + mTempOrderId + ", weidianId = " + weidianId + ", userId = " + userId);
		String url = HttpClentLinkNet.getInstants().getGroupBuyCommitOrderUrl();
		AjaxParams params = new AjaxParams();
		// Uses the temporary order's own address id, not mAddressId.
		params.put("address_id", tempOrder.getAddress().getAddress_id());
		params.put("user_id", userId);
		params.put("weidian_id", weidianId);
		params.put("tmp_order_id", mTempOrderId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {

				if (t != null) {
					String s = String.valueOf(t);
					commitOrderResponse(GroupBuyOrderDataParseUtil.parseCommitOrderResponse(GroupBuyDetailActivity.this, s));
				} else {
					requestError(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(2);
				if (!Util.isNetworkConnected(GroupBuyDetailActivity.this)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "网络已断开，请检查您的网络");
				}
			}
		});
	}

	/**
	 * Fetches the placed order by orderId and user id, with mAddressId when one is set;
	 * initOrderDetailData renders the result. The normal path reaches it through
	 * sendAllAddressReq, so mAddressId has already been checked against the address list.
	 */
	public void sendOrderDetailReq() {
		if (!DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.showWaitDialog(GroupBuyDetailActivity.this, "加载中...");
		}
		// After a failed request jr stays null instead of holding the previous response.
		jr = null;
		String url = HttpClentLinkNet.getInstants().getGroupBuyOrderDetailUrl();
		AjaxParams params = new AjaxParams();
		Log.d("debuglog", "sendOrderDetailReq(), orderId = " + orderId);
		params.put("order_id", orderId);
		if (mAddressId != null) {
			params.put("address_id", mAddressId);
		}
		params.put("user_id", userId);
		TConstants.printLogD(TAG, "sendOrderDetailReq", "团购订单详情Url : " + url);
		TConstants.printLogD(TAG, "sendOrderDetailReq", "团购订单详情params : " + params);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {

				if (t != null) {
					String s = String.valueOf(t);
					initOrderDetailData(GroupBuyOrderDataParseUtil.parseGroupOrderDetailData(GroupBuyDetailActivity.this, s));
				} else {
					requestError(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(2);
				if (!Util.isNetworkConnected(GroupBuyDetailActivity.this)) {

					DialogShow.showMessage(GroupBuyDetailActivity.this, "网络已断开，请检查您的网络");
				}
			}
		});
	}

	/**
	 * Shared failure path of the load requests: it dismisses the wait dialog and shows the retry
	 * view through message 1001. The id appears only in the log line.
	 */
	public void requestError(int id) {
		if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.dismissDialog();
		}
		TConstants.printTag("团购订单详情数据失败... " + id);
		handler.sendEmptyMessage(1001);
	}

	/**
	 * Renders a placed order; a null result or an empty list goes to the error branch at the
	 * bottom. The steps run in this order: status text and countdown, then prices, address, the
	 * goods list, and finally the action buttons.
	 */
	public void initOrderDetailData(JsonResult<GroupBuyOrderItem> result) {
		jr = result;
		if (jr != null && jr.getList().size() > 0) {

			order = jr.getList().get(0);
			// With an empty goods list, items and the content visibility stay as they were, but
			// the rest of the order is still rendered.
			if (order != null && order.getGoods_lists().size() > 0) {
				items.clear();
				items.addAll(order.getGoods_lists());
				loadFail.setVisibility(View.GONE);
				allParentLayout.setVisibility(View.VISIBLE);
			} else {
				TConstants.printTag("订单详情订单中0个商品...");
			}
			if (order == null) {
				TConstants.printTag("订单详情订单为空！！！");
			} else {

				// A countdown runs only for order type "1" with a non-negative remaining time.
				// overplus_time is in seconds, so "90.5" becomes 90500 ms before the cast to int,
				// and a new countdown replaces any running one.
				String orderType = order.getOrder_type();
				if (order.getOverplus_time() != null && !"".equals(order.getOverplus_time())
						&& Float.parseFloat(order.getOverplus_time()) >= 0
						&& "1".equals(orderType)) {
					float overplusTime = Float.parseFloat(order.getOverplus_time()) * 1000;
					Log.d("debuglog", "initCommitOrderDetailData(), overplusTime = " + overplusTime);
					setCountDownTimer((int) overplusTime);

					String finalStatusText = order.getFinal_status_text();
					if (!StringUtils.isEmpty(finalStatusText)) {
						orderState.setText("订单状态：" + finalStatusText);
					}
				} else {
					// Any other case stops and drops the running countdown, so that timer cannot
					// later fire timerDone for this order.
					orderOvertimeType.setVisibility(View.GONE);
					if (mCountDownTimerThread != null) {
						mCountDownTimerThread.cancelTimer();
						mCountDownTimerThread = null;
					}

					// For final status "45" the text depends on cancel_user: "0" gives the
					// system-canceled text and any other value the user-canceled text. A negative
					// remaining time also shows the system-canceled text. Both cases hide the
					// bottom buttons.
					if ("45".equals(order.getFinal_status())) {
						if ("0".equals(order.getCancel_user())) {
							orderState.setText("订单状态：" + getResources().getString(R.string.group_order_canceled_by_system));
						} else {
							orderState.setText("订单状态：" + getResources().getString(R.string.group_order_canceled_by_user));
						}
						mOrderButtonLayout.setVisibility(View.GONE);
					} else if (order.getOverplus_time() != null && !"".equals(order.getOverplus_time())
							&& Float.parseFloat(order.getOverplus_time()) < 0) {
						orderState.setText("订单状态：" + getResources().getString(R.string.group_order_canceled_by_system));
						mOrderButtonLayout.setVisibility(View.GONE);
					} else {
						orderState.setText("订单状态：" + order.getFinal_status_text());
					}
				}

				// An absent or unparsable amount leaves 0, so the text is built from "0.0". The
				// isXiaoMao mode prefixes the text with the rs_maoliang value.
				float goodsTotalPrice = 0;
				try {
					if (order.getAll_goods_amount() != null && !"".equals(order.getAll_goods_amount())) {
						goodsTotalPrice = Float.parseFloat(order.getAll_goods_amount());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (isXiaoMao) {
					mGoodsTotalPriceTV.setText("（可获猫粮"
							+ order.getRs_maoliang()
							+ "）"
							+ getResources().getString(R.string.groupbuy_order_price_unit
							, StringUtils.isEmpty(String.valueOf(goodsTotalPrice)) ? "0.00" : Util.getTwoDecimal(String.valueOf(goodsTotalPrice))));
				} else {
					mGoodsTotalPriceTV.setText(getResources().getString(R.string.groupbuy_order_price_unit
							, StringUtils.isEmpty(String.valueOf(goodsTotalPrice)) ? "0.00" : Util.getTwoDecimal(String.valueOf(goodsTotalPrice))));
				}

				// DecimalFormat "0.00" renders 12.5 as "12.50"; a null or non-numeric
				// real_money_pay is caught and leaves "0.00".
				String orderPriceStr = "0.00";
				try {
					orderPriceStr = formatFloatData(Float.parseFloat(order.getReal_money_pay()), "0.00");
				} catch (Exception e) {
				}
				mOrderPriceTipTV.setText("实付款（含运费）");
				orderPrice.setText(getResources().getString(R.string.groupbuy_order_price_unit, orderPriceStr));

				String shippingFee = order.getShipping_fee();
				// An empty fee or a fee of "0" is shown as "0.00".
				if (StringUtils.isEmpty(shippingFee) || "0".equals(shippingFee)) {
					shippingFee = "0.00";
				}
				TextView shipping = (TextView) findViewById(R.id.groupbuy_order_detail_shipping);
				shipping.setText("￥ " + Util.getTwoDecimal(shippingFee));

				String consignee = "";
				String finalStatus = order.getFinal_status();
				// There are three address layouts. With goods_virtual "1", an unpaid order (final
				// status "0") shows its address text as a tip and hides the contact rows, and any
				// other status hides the whole block. With only_virtual "1" the special-goods tip
				// and a fixed address text are shown. Any other order shows consignee and mobile,
				// joined only when both are present.
				if ("1".equals(order.getGoods_virtual())) {
					if ("0".equals(finalStatus)) {
						modify_layout.setVisibility(View.VISIBLE);
						specialTipLayout.setVisibility(View.VISIBLE);
						specialTipTV.setText(order.getAddress());
						findViewById(R.id.groupbuy_detail_add_icon).setVisibility(View.GONE);
						findViewById(R.id.groupbuy_detail_peo_msg_layout).setVisibility(View.GONE);
						findViewById(R.id.groupbuy_detail_addr_content_layout).setVisibility(View.GONE);
					} else {
						modify_layout.setVisibility(View.GONE);
					}
				} else if ("1".equals(order.getOnly_virtual())) {
					modify_layout.setVisibility(View.VISIBLE);
					specialTipLayout.setVisibility(View.VISIBLE);
					specialTipTV.setText(getResources().getString(R.string.special_goods_tip));
					specialTipTV.setTextColor(Color.parseColor("#8F4735"));
					receiveAddr.setText(R.string.virtual_address);
				} else {
					modify_layout.setVisibility(View.VISIBLE);
					specialTipLayout.setVisibility(View.GONE);
					if (order.getConsignee() != null && !StringUtils.isEmpty(order.getConsignee())
							&& order.getMobile() != null && !StringUtils.isEmpty(order.getMobile())) {
						consignee = order.getConsignee() + ", " + order.getMobile();
					}
					receivePeople.setText(consignee);
					receiveAddr.setText(order.getAddress());
				}

				shopName.setText("猫主团购");
				if (items != null) {
					// The count is items.size(), the number of goods entries in the order.
					all_num.setText("共" + items.size() + "件商品");
				}
				packageWeight.setText(getResources().getString(R.string.groupbuy_order_weight_unit, order.getTotal_weight()));
				packageWeight.setVisibility(View.VISIBLE);

				orderLayout.setVisibility(View.VISIBLE);
				orderNum.setText(order.getOrder_sn());
				if (!StringUtils.isEmpty(order.getOrder_sn())) {
					mCopyOrderNumBut.setVisibility(View.VISIBLE);
				} else {
					mCopyOrderNumBut.setVisibility(View.GONE);
				}
				String orderTimeStr = order.getAdd_time();
				// add_time is in seconds; it is scaled to milliseconds and formatted in the
				// device's default time zone.
				if (orderTimeStr != null && !"".equals(orderTimeStr)) {
					Date date = new Date(Long.parseLong(orderTimeStr) * 1000);
					String pattern = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					orderTime.setText(sdf.format(date));
				}

				userTicket.setText(order.getVquan_pay());

				// A new adapter carrying the order's category, number, id and final status is
				// built on each render, and setListViewHeight then resizes the list view from its
				// rows.
				adapter = new GroupBuyDetailAdapter(this, items);
				adapter.setCategory(order.getCategory());
				adapter.setOrderSn(order.getOrder_sn());
				adapter.setOrderId(order.getOrder_id());
				adapter.setOrderFinalStatus(order.getFinal_status());
				listView.setAdapter(adapter);
				CommonUtil.setListViewHeight(listView, 1);

				if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
					DialogUtils.dismissDialog();
				}

				if (order != null) {
					// Keeps the order's address id so that later reloads send the same id.
					mAddressId = order.getAddress_id();

					// Every action button starts hidden and each rule below turns its buttons on.
					// Only the category "5" rule and the isXiaoMao check hide the button rows
					// afterwards.
					mActivateCodeEntranceLayout.setVisibility(View.GONE);
					mOrderOperateButtonLayout.setVisibility(View.GONE);
					mCancelOrderBut.setVisibility(View.GONE);
					mPayOrderBut.setVisibility(View.GONE);
					mDelOrderBut.setVisibility(View.GONE);
					mExpressageBut.setVisibility(View.GONE);
					mVerifyReceipt.setVisibility(View.GONE);

					String afterStatus = order.getAfter_status();
					statusIcon.setVisibility(View.GONE);
					// The icon follows the first matching case: status "0" with time left, "20",
					// "10" or "15", "25" or "50", then the cancelled set. A status of "0" with a
					// negative time falls through to the cancelled icon, and any other status
					// leaves no icon.
					if ("0".equals(finalStatus) && order.getOverplus_time() != null && !"".equals(order.getOverplus_time())
							&& Float.parseFloat(order.getOverplus_time()) >= 0) {    // 待付款
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_to_pay);
					} else if ("20".equals(finalStatus)) {
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_receive);
					} else if ("10".equals(finalStatus) || "15".equals(finalStatus)) { // 等待商家发货
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_shipping);
					} else if ("25".equals(finalStatus) || "50".equals(finalStatus)) { // 交易完成
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_deal_completed);
					} else if ("30".equals(finalStatus) || "40".equals(finalStatus)
							|| "45".equals(finalStatus)
							|| (!StringUtils.isEmpty(order.getOverplus_time()) && Float.parseFloat(order.getOverplus_time()) < 0)) // 交易取消
					{
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_cancel);
					}

					// Pay needs strictly positive time left, while the icon above already accepts
					// zero; with overplus_time "0" the wait-to-pay icon shows but the pay button
					// does not.
					if ("0".equals(finalStatus) && !StringUtils.isEmpty(order.getOverplus_time()) && Float.parseFloat(order.getOverplus_time()) > 0) {    // 待付款
						mOrderOperateButtonLayout.setVisibility(View.VISIBLE);
						mPayOrderBut.setVisibility(View.VISIBLE);
					}

					// Cancel is offered on type "1" orders at status "0", or at status "10" unless
					// the category is "7".
					if ("1".equals(orderType) && ("0".equals(finalStatus) ||
							(!"7".equals(order.getCategory()) && "10".equals(finalStatus)))) {
						mCancelOrderBut.setVisibility(View.VISIBLE);
						mOrderOperateButtonLayout.setVisibility(View.VISIBLE);
					}

					// Delete appears at statuses "40" and "45" unless client_cancel is "1".
					if (!"1".equals(order.getClient_cancel())
							&& ("40".equals(finalStatus) || "45".equals(finalStatus))) { // 交易取消
						mDelOrderBut.setVisibility(View.VISIBLE);
						mOrderOperateButtonLayout.setVisibility(View.VISIBLE);
					}

					// 虚拟商品不显示物流
					if (("20".equals(finalStatus) || "25".equals(finalStatus)
							|| "50".equals(finalStatus)
							|| "0".equals(afterStatus) || "1".equals(afterStatus))
							&& !"1".equals(order.getGoods_virtual())) {
						// Logistics applies at statuses "20", "25" and "50", or at after_status
						// "0" or "1", for non-virtual goods, and the button shows only when
						// is_outer is "0".
						if ("0".equals(order.getIs_outer())) {
							mOrderOperateButtonLayout.setVisibility(View.VISIBLE);
							mExpressageBut.setVisibility(View.VISIBLE);
						} else {
							mExpressageBut.setVisibility(View.GONE);
						}
					}

					// 显示《确认收货》
					if (!"1".equals(order.getDefault_receipt()) && ("20".equals(finalStatus)
							|| "0".equals(afterStatus) || "1".equals(afterStatus))) {
						// Confirm receipt appears at status "20", or at after_status "0" or "1",
						// unless default_receipt is "1".
						mOrderOperateButtonLayout.setVisibility(View.VISIBLE);
						mVerifyReceipt.setVisibility(View.VISIBLE);
					}

					// Category "5" at statuses "20", "25" or "50" replaces the whole operate row
					// with the activation entrance, which opens OpenStoreKeyActivity.
					if ("20".equals(finalStatus) || "25".equals(finalStatus) || "50".equals(finalStatus)) {
						if ("5".equals(order.getCategory())) {
							mOrderOperateButtonLayout.setVisibility(View.GONE);
							mActivateCodeEntranceLayout.setVisibility(View.VISIBLE);
							mActivateCodeEntranceBut.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(GroupBuyDetailActivity.this, OpenStoreKeyActivity.class);
									startActivity(intent);
								}
							});
						}
					}

					// Runs last, so in the isXiaoMao mode both button rows are hidden whatever the
					// rules above chose.
					if (isXiaoMao) {
						mOrderButtonLayout.setVisibility(View.GONE);
						mOrderOperateButtonLayout.setVisibility(View.GONE);
					}

					mSupposition = order.getSupposition();

					// The discount and coupon rows exist only for type "1" orders; a missing value
					// shows "-￥ 0.0".
					if ("1".equals(orderType)) {
						mBenifitLayout.setVisibility(View.VISIBLE);
						mBenifitStr = order.getOver_benifit();
						if (!StringUtils.isEmpty(mBenifitStr)) {
							mBenifitStr = Util.getTwoDecimal(mBenifitStr);
							mBenifitTV.setText("-￥ " + mBenifitStr);
						} else {
							mBenifitTV.setText("-￥ 0.0");
						}

						mCouponLayout.setVisibility(View.VISIBLE);
						mCouponStr = order.getCoupon_fee();
						if (!StringUtils.isEmpty(mCouponStr)) {
							mCoupon = Float.parseFloat(mCouponStr);
							if (mCoupon > 0) {
								mCouponTV.setText("-￥ " + mCouponStr);
							} else {
								mCouponTV.setText("-￥ " + mCouponStr);
							}
						} else {
							mCouponTV.setText("-￥ 0.0");
						}
					} else {
						mBenifitLayout.setVisibility(View.GONE);
						mCouponLayout.setVisibility(View.GONE);
					}

					// The maoliang row is always shown; when no paid value is present, its text
					// keeps whatever it held before.
					mMaoliangDedutionLayout.setVisibility(View.VISIBLE);
					String maoliangPaid = order.getAll_maoliang_paid();
					if (!StringUtils.isEmpty(maoliangPaid)) {
						mMaoliangDeduction.setText("-￥ " + maoliangPaid);
					}

					// 显示付款时间
					String payTime = order.getPay_time();
					// A pay_time of "0" counts as no pay time and leaves the row untouched;
					// otherwise the seconds are scaled to milliseconds.
					if (!StringUtils.isEmpty(payTime) && !"0".equals(payTime)) {
						Date date = new Date(Long.parseLong(payTime) * 1000);
						String pattern = "yyyy-MM-dd HH:mm:ss";
						SimpleDateFormat sdf = new SimpleDateFormat(pattern);
						mPayTimeLayout.setVisibility(View.VISIBLE);
						mPayTimeTV.setText(sdf.format(date));
					}
				}
				// The logistics button reads orderSn, so after a load it uses the loaded order's
				// number rather than the intent extra.
				orderSn = order.getOrder_sn();

				String barginMoney = order.getBargin_money();
				// The bargin row is shown only for a positive bargin_money.
				if (!StringUtils.isEmpty(barginMoney) && Float.parseFloat(barginMoney) > 0) {
					mBarginLayout.setVisibility(View.VISIBLE);
					mBarginTV.setText("-￥ " + barginMoney);
				} else {
					mBarginLayout.setVisibility(View.GONE);
				}

				LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
			}
		} else {
			if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
				DialogUtils.dismissDialog();
			}

			// When the parser returned null, an empty map is used, so errorCode is null and the
			// generic branch runs.
			HashMap<String, String> statusMap = jr != null ? jr.getRetMap() : new HashMap<String, String>();
			String errorCode = statusMap.get("error_code");
			// Error code 30099 clears mAddressId and shows only the server message, leaving the
			// content and retry views as they were. Every other error shows a message, or a
			// default text when none is given, and then the retry view.
			if ("30099".equals(errorCode)) {
				// 将地址置为空
				mAddressId = null;

				String errorMsg = statusMap.get("show_msg");
				if (!StringUtils.isEmpty(errorMsg)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, errorMsg);
				}
			} else {
				String errorMsg = statusMap.get("show_msg");
				if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
					errorMsg = "提交订单失败";
				}

				DialogShow.showMessage(GroupBuyDetailActivity.this, errorMsg);
				requestError(1001);
				TConstants.printTag("订单详情返回0个订单...");
			}

		}
	}

	/**
	 * Cancels the placed order by orderId and user id. A parsed response goes to
	 * cancelOrderResponse; a null body or a failure shows a fixed message.
	 */
	public void sendCancelOrderReq() {
		if (!DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.showWaitDialog(GroupBuyDetailActivity.this, "取消订单中...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderCancelDeliveryPath();
		AjaxParams params = new AjaxParams();
		Log.d("debuglog", "sendCancelOrderReq(), orderId = " + orderId + ", userId = " + userId);
		params.put("order_id", orderId);
		params.put("user_id", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					cancelOrderResponse(GroupBuyOrderDataParseUtil.parseCancelOrderResponse(GroupBuyDetailActivity.this, s));
				} else {
					if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(GroupBuyDetailActivity.this, "取消订单失败");
					TConstants.printTag("取消订单失败...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(GroupBuyDetailActivity.this, "取消订单失败");
				if (!Util.isNetworkConnected(GroupBuyDetailActivity.this)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "网络已断开，请检查您的网络");
				}
				TConstants.printTag("订单详情取消订单失败...");
			}
		});
	}

	/**
	 * Status "200" reloads the page through sendAllAddressReq so that the new status and buttons
	 * are rendered; any other status only closes the wait dialog.
	 */
	public void cancelOrderResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.dismissDialog();
		}

		if ("200".equals(result.get("status_code"))) {
			sendAllAddressReq(mAddressId);
		}
	}

	/**
	 * On status "200" the activity switches to the detail mode in place. pageType and the title
	 * change, the confirm buttons are hidden, and the reload chain then requests the placed order
	 * by orderId.
	 */
	private void commitOrderResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.dismissDialog();
		}

		// An orderId that is already set wins; the response's order_id is taken only when none
		// came with the intent.
		if (orderId== null && result.containsKey("order_id")) {
			orderId = result.get("order_id");
		}
		if ("200".equals(result.get("status_code"))) {
			pageType = PAGE_TYPE_ORDER_DETAIL;
			setTopViewTitle("订单详情");
			mOrderButtonLayout.setVisibility(View.GONE);
			mOrderOperateButtonLayout.setVisibility(View.VISIBLE);

			sendAllAddressReq(mAddressId);
		} else {
			// Error 30037 shows the server message only when it is non-empty. Other errors show
			// show_msg when the key exists, and the default commit-failed text otherwise.
			String errorCode = result.get("error_code");
			if ("30037".equals(errorCode)) {
				String errorMsg = result.get("show_msg");
				if (!StringUtils.isEmpty(errorMsg)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, errorMsg);
				}
			} else {
				if (result.containsKey("show_msg")) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, result.get("show_msg"));
				} else {
					DialogShow.showMessage(GroupBuyDetailActivity.this, getResources().getString(R.string.toast_commit_order_failed));
				}
			}
		}
	}

	/**
	 * Deletes the temporary order by mTempOrderId. The response is parsed with the same parser as
	 * an order cancel and handled by cancelTempOrderResponse.
	 */
	public void sendCancelTempOrderReq() {
		if (!DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.showWaitDialog(GroupBuyDetailActivity.this, "取消临时订单中...");
		}

		String url = HttpClentLinkNet.getInstants().getGroupBuyDeleteTempOrderUrl();
		AjaxParams params = new AjaxParams();
		params.put("tem_order_id", mTempOrderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					cancelTempOrderResponse(GroupBuyOrderDataParseUtil.parseCancelOrderResponse(GroupBuyDetailActivity.this, s));
				} else {
					if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(GroupBuyDetailActivity.this, "取消临时订单失败");
					TConstants.printTag("取消临时订单错误...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(GroupBuyDetailActivity.this, "取消临时订单失败");
				if (!Util.isNetworkConnected(GroupBuyDetailActivity.this)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "网络已断开，请检查您的网络");
				}
				TConstants.printTag("取消临时订单错误...");
			}
		});
	}

	/**
	 * Only status "200" closes the page with RESULT_OK; any other status leaves the confirm page
	 * open with no message.
	 */
	public void cancelTempOrderResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.dismissDialog();
		}

		if ("200".equals(result.get("status_code"))) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Set by onActivityResult, which already sends the address request, so the onResume that
	 * follows skips a second one; the address response clears it again.
	 */
	private boolean hadSendOrderDetail;
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 防止从我的地址界面(MyAddressActivity)返回时向服务器发送两次地址列表请求(这里发送一次并在onActivityResult发送一次)
		 */
		if (!hadSendOrderDetail) {
			sendAllAddressReq(mAddressId);
		}
	}

	/**
	 * Opens the address picker for result REQUEST_CODE_SELECT_ADDRESS when the address may change,
	 * and otherwise explains why it cannot. The chosen id arrives in onActivityResult, which
	 * reloads the page with it.
	 */
	public void modifyAddress() {
		if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
			if (tempOrder != null) {
				// Virtual goods show the temporary order's address text, or a fixed message when
				// that text is empty.
				if ("1".equals(tempOrder.getGoods_virtual())) {
					String msg = tempOrder.getAddress().getAddress();
					if (msg == null || StringUtils.isEmpty(msg)) {
						msg = "虚拟商品，无需填写收货信息";
					}
					DialogShow.showMessage(GroupBuyDetailActivity.this, msg);
				} else if ("1".equals(tempOrder.getOnly_virtual())) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单中含特殊商品，必须进喵货栈。");
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(GroupBuyDetailActivity.this, MyAddressActivity.class);
					intent1.putExtra("selected_address_id", mAddressId);
					intent1.putExtra("supposition", mSupposition);
					intent1.putExtra("address_type", 2);
					intent1.putExtra("selected_address_id", mAddressId);
					startActivityForResult(intent1, REQUEST_CODE_SELECT_ADDRESS);
				}
			} else {
				DialogShow.showMessage(GroupBuyDetailActivity.this, "临时订单为空");
			}
		} else {
			// On the detail page the address can change only while the final status is "0".
			if (order != null) {
				if ("0".equals(order.getFinal_status())) {    // 待付款
					Log.d("debuglog", "onClick(), pay_status = " + order.getPay_status());
					if ("1".equals(order.getGoods_virtual())) {
						String msg = order.getAddress();
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "虚拟商品，无需填写收货信息";
						}
						DialogShow.showMessage(GroupBuyDetailActivity.this, msg);
					} else if ("1".equals(order.getOnly_virtual())) {
						DialogShow.showMessage(GroupBuyDetailActivity.this, "订单中含特殊商品，必须进喵货栈。");
					} else {
						// Needs pay_status "0" and strictly positive remaining time. Pay status
						// "1" and a negative time each show a message; pay_status "0" with
						// overplus_time "0" matches neither case, so nothing happens.
						if ("0".equals(order.getPay_status()) && Float.parseFloat(order.getOverplus_time()) > 0) {
							Intent intent1 = new Intent();
							intent1.setClass(GroupBuyDetailActivity.this, MyAddressActivity.class);
							intent1.putExtra("supposition", mSupposition);
							intent1.putExtra("address_type", 2);
							intent1.putExtra("selected_address_id", mAddressId);
							startActivityForResult(intent1, REQUEST_CODE_SELECT_ADDRESS);
						} else {
							if ("1".equals(order.getPay_status())) {
								DialogShow.showMessage(GroupBuyDetailActivity.this, "订单正在支付中，无法变更地址！");
							} else if (Float.parseFloat(order.getOverplus_time()) < 0) {
								DialogShow.showMessage(GroupBuyDetailActivity.this, "订单已取消！");
							}
						}
					}
				} else if ("30".equals(order.getFinal_status())
						|| "40".equals(order.getFinal_status())
						|| "45".equals(order.getFinal_status())) { // 交易取消
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单已取消！");
				} else if ("25".equals(order.getFinal_status())) { // 交易完成
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单已完成，无法变更地址！");
				} else if ("15".equals(order.getFinal_status())) { // 备货中
					DialogShow.showMessage(GroupBuyDetailActivity.this, "备货中，无法变更地址！");
				} else if ("20".equals(order.getFinal_status())) { // 已发货
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单已发货，无法变更地址！");
				}
			} else {
				DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
			}
		}
	}

	/**
	 * On the confirm page, cancelling means deleting the temporary order after a prompt; on the
	 * detail page it prompts and then sends the order cancel request.
	 */
	public void cancelOrder() {
		if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
			verifyCancelTempOrder();
		} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
			if (order == null) {
				DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
			} else {
				// 弹窗口
				DialogShow.dialogShow9(this, "取消订单？",
						"确认取消订单吗?", new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean succeed, Object objReinfoce) {
								sendCancelOrderReq();
								return false;
							}
						});
			}
		}
	}

	/**
	 * Handles both the bottom confirm-page buttons and the injected detail-page buttons; each
	 * order action checks for a loaded order first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.groupbuy_detail_load_fail_lly:
				// Retry restarts the whole load chain from the address list.
				sendAllAddressReq(mAddressId);
				break;
			case R.id.groupbuy_detail_but2:
				cancelOrder();
				break;
			// The same button pays on the detail page and commits on the confirm page.
			case R.id.groupbuy_detail_but1:
				Log.d("debuglog", "onClick(), pateType = " + pageType + ", order = " + order);
				if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
					if (order == null) {
						DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
					} else {
						// Only final status "0" leads to payment; any other status just shows a
						// message.
						if ("0".equals(order.getFinal_status())) {
							goToPay();
						} else if ("15".equals(order.getFinal_status())) { // 备货中
							DialogShow.showMessage(GroupBuyDetailActivity.this, "订单备货中");
						} else {
							DialogShow.showMessage(GroupBuyDetailActivity.this, "未知订单状态：" + order.getFinal_status());
						}
					}
				} else {
					if (tempOrder == null) {
						DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
					} else {
						// Before committing, the temporary order needs an address, and none of its
						// goods may be blocked for that address's province and city; blocked goods
						// open the no-support dialog instead.
						if (tempOrder.getAddress() == null) {
							DialogShow.showMessage(GroupBuyDetailActivity.this, "请选择收货地址");
						} else {
							if (checkNoSupportGoods()) {
								TConstants.printTag("不支持的商品个数：" + noSupportItems.size());
								showNoSupportGoodsDialog();
							} else {
								sendCommitOrderReq();
							}
						}
					}
				}
				break;
			case R.id.groupbuy_order_detail_del_but:
				if (order == null) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
				} else {
					// 弹窗口
					DialogShow.dialogShow9(this, "确认删除订单？",
							"删除订单后将不再显示，可在订单回收站中查看，确认删除", new ICallBack() {

								@Override
								public boolean OnCallBackDispath(boolean succeed, Object objReinfoce) {
									// Deletes by the activity's orderId, not the loaded order's
									// id.
									sendDeleteOrderReq(orderId);
									return false;
								}
							});
				}
				break;
			case R.id.groupbuy_order_detail_but2:
				if (order == null) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
				} else {
					// 弹窗口
					DialogShow.dialogShow9(this, "取消订单？",
							"确认取消订单吗?", new ICallBack() {

								@Override
								public boolean OnCallBackDispath(boolean succeed, Object objReinfoce) {
									sendCancelOrderReq();
									return false;
								}
							});
				}
				break;
			case R.id.groupbuy_order_detail_but1:
				if (order == null) {
					// Repeats the detail-page branch of the bottom button for the injected pay
					// button.
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
				} else {
					if ("0".equals(order.getFinal_status())) {
						goToPay();
					} else if ("15".equals(order.getFinal_status())) { // 备货中
						DialogShow.showMessage(GroupBuyDetailActivity.this, "订单备货中");
					} else {
						DialogShow.showMessage(GroupBuyDetailActivity.this, "未知订单状态：" + order.getFinal_status());
					}
				}
				break;
			case R.id.groupbuy_detail_expressage:
				// orderSn comes first from the intent and then from each loaded order.
				if (!StringUtils.isEmpty2(orderSn)) {
					Intent intent = new Intent();
					intent.setClass(GroupBuyDetailActivity.this, OrderExpressageActivity.class);
					intent.putExtra("order_sn", orderSn);
					startActivity(intent);
				} else {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单编号不存在！");
				}
				break;
			case R.id.groupbuy_detail_verify_receipt:
				if (order == null) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单为空");
				} else {
					// 弹窗口
					DialogShow.dialogShow9(this, "确认收货",
							"确定已收到全部商品？", new ICallBack() {

								@Override
								public boolean OnCallBackDispath(boolean succeed, Object objReinfoce) {
									sendConfirmReceiptOrder();
									return false;
								}
							});
				}
				break;
			case R.id.groupbuy_detail_msg2_layout:
				modifyAddress();
				break;
			case R.id.copy_order_num_but:
				if (order != null && !StringUtils.isEmpty(order.getOrder_sn())) {
					// 复制订单号
					CommonUtil.copyTextToClipboard(this, order.getOrder_sn());
				} else {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "订单号为空");
				}

				break;
		}
	}

	/**
	 * Refills noSupportItems with each temporary-order item that has an unsupport_region entry
	 * matching the address: parent_id equals province_id and reg_id equals city_id, with none of
	 * the four empty per StringUtils.isEmpty1. For example, a region with parent_id "5" and reg_id
	 * "12" blocks an address with province_id "5" and city_id "12". Returns whether any item was
	 * added, and needs tempOrder to be set.
	 */
	public boolean checkNoSupportGoods() {
		boolean noSupport = false;
		// Cleared first so that items matched for an earlier address do not stay in the dialog.
		if (noSupportItems != null) {
			noSupportItems.clear();
		}

		MyAddressItem addr = tempOrder.getAddress();
		if (mTempItems != null) {
			TConstants.printTag("临时订单商品个数："+mTempItems.size());

			for (int i=0; i<mTempItems.size(); i++) {
				if (mTempItems.get(i).getUnsupport_region() != null) {
					ArrayList<UnSupportItem> noSupports = mTempItems.get(i).getUnsupport_region();

					for (int j=0; j<noSupports.size(); j++){
						if (!(StringUtils.isEmpty1(noSupports.get(j).getParent_id()) || StringUtils.isEmpty1(noSupports.get(j).getReg_id()))
								&& !(StringUtils.isEmpty1(addr.getProvince_id()) || StringUtils.isEmpty1(addr.getCity_id()))
								&& noSupports.get(j).getParent_id().equals(addr.getProvince_id())
								&& noSupports.get(j).getReg_id().equals(addr.getCity_id()))
						{
							noSupport = true;
							noSupportItems.add(mTempItems.get(i));
							// Stops at the first matching region, so each item is added at most
							// once.
							break;
						}
					}
				}

			}
		}
		return noSupport;
	}

	/**
	 * pos indexes mTempItems on the confirm page and items on the detail page, matching the
	 * adapter that initTempOrderData or initOrderDetailData set. On the confirm page the goods id
	 * is sent under the "group_id" key, and detail items with is_shangjia "2" show a message
	 * instead of opening the goods page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 根据页面类型取不同的商品列表
		Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
		if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
			intent.putExtra("group_id", mTempItems.get(pos).getGoods_id());
			intent.putExtra("goods_sn", mTempItems.get(pos).getGoods_sn());
			intent.putExtra("spu_id", mTempItems.get(pos).getSpu_id());
			startActivity(intent);
		} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
			Log.d("debuglog", "onItemClick(), isShangjia = " + items.get(pos).getIs_shangjia());
			if ("2".equals(items.get(pos).getIs_shangjia())) {
				DialogShow.showMessage(this, getResources().getString(R.string.goods_haved_xiajia));
			} else {
				intent.putExtra("group_id", items.get(pos).getGroup_id());
				intent.putExtra("goods_sn", items.get(pos).getGoods_sn());
				intent.putExtra("spu_id", items.get(pos).getSpu_id());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	/**
	 * Renders the confirm page from a temporary order. When the parser returned null, it instead
	 * shows the server message, or a default, in a dialog whose callback finishes the activity.
	 * statusMap carries the response status, and error 30097 triggers the no-support check once
	 * the page is drawn.
	 */
	public void initTempOrderData(GroupBuyTempOrderItem tempOrderItem, HashMap<String, String> statusMap) {
		if (tempOrderItem != null) {
			tempOrder = tempOrderItem;
			// The content and the commit button become visible only when the temporary order has
			// goods.
			if (tempOrderItem != null && tempOrderItem.getTmp_order_info() != null
					&& tempOrderItem.getTmp_order_info().getGoods_info().size() != 0) {
				mTempItems.clear();
				mTempItems.addAll(tempOrderItem.getTmp_order_info().getGoods_info());
				loadFail.setVisibility(View.GONE);
				allParentLayout.setVisibility(View.VISIBLE);
				mOrderButtonLayout.setVisibility(View.VISIBLE);
			} else {
				TConstants.printTag("临时订单详情订单中0个商品...");
			}

			// Unlike on the detail page, any present overplus_time starts the countdown, with the
			// seconds scaled to milliseconds.
			if (tempOrderItem.getOverplus_time() != null && !"".equals(tempOrderItem.getOverplus_time())) {
				float overplusTime = Float.parseFloat(tempOrderItem.getOverplus_time()) * 1000;
				Log.d("debuglog", "initTempOrderData(), overplusTime = " + overplusTime);
				setCountDownTimer((int) overplusTime);
			}

			float goodsTotalPrice = 0;
			try {
				if (tempOrderItem.getAll_goods_amount() != null && !"".equals(tempOrderItem.getAll_goods_amount())) {
					goodsTotalPrice = Float.parseFloat(tempOrderItem.getAll_goods_amount());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mGoodsTotalPriceTV.setText(getResources().getString(R.string.groupbuy_order_price_unit
					, StringUtils.isEmpty(String.valueOf(goodsTotalPrice)) ? "0.00" : Util.getTwoDecimal(String.valueOf(goodsTotalPrice))));

			// The total comes from order_total_price; a missing or unparsable value leaves 0.
			float orderTotalPrice = 0;
			try {
				if (tempOrderItem.getOrder_total_price() != null && !"".equals(tempOrderItem.getOrder_total_price())) {
					orderTotalPrice = Float.parseFloat(tempOrderItem.getOrder_total_price());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mOrderPriceTipTV.setText("总计（含运费）");
			orderPrice.setText(getResources().getString(R.string.groupbuy_order_price_unit
					, StringUtils.isEmpty(String.valueOf(orderTotalPrice)) ? "0.00" : Util.getTwoDecimal(String.valueOf(orderTotalPrice))));

			String shippingFee = tempOrderItem.getShipping_fee();
			if (StringUtils.isEmpty(shippingFee) || "0".equals(shippingFee)) {
				shippingFee = "0.00";
			}
			TextView shipping = (TextView) findViewById(R.id.groupbuy_order_detail_shipping);
			shipping.setText("￥ " + Util.getTwoDecimal(shippingFee));

			// goods_virtual "1" shows the address text as a tip and hides the address rows, and
			// only_virtual "1" shows the special-goods tip. Otherwise the temporary order's
			// address fills the rows and becomes mAddressId.
			if ("1".equals(tempOrderItem.getGoods_virtual())) {
				specialTipLayout.setVisibility(View.VISIBLE);
				specialTipTV.setText(tempOrderItem.getAddress().getAddress());
				findViewById(R.id.groupbuy_detail_add_icon).setVisibility(View.GONE);
				findViewById(R.id.groupbuy_detail_peo_msg_layout).setVisibility(View.GONE);
				findViewById(R.id.groupbuy_detail_addr_content_layout).setVisibility(View.GONE);
			} else if ("1".equals(tempOrderItem.getOnly_virtual())) {
				specialTipLayout.setVisibility(View.VISIBLE);
				specialTipTV.setText(getResources().getString(R.string.special_goods_tip));
				receiveAddr.setText(R.string.virtual_address);
			} else {
				specialTipLayout.setVisibility(View.GONE);
				if (tempOrderItem.getAddress() != null) {
					mAddressId = tempOrderItem.getAddress().getAddress_id();
					add_addr_layout.setVisibility(View.VISIBLE);
					add_addr_hint.setVisibility(View.GONE);

					String consignee = "";
					if (tempOrderItem.getAddress().getConsignee() != null && !StringUtils.isEmpty(tempOrderItem.getAddress().getConsignee())
							&& tempOrderItem.getAddress().getMobile() != null && !StringUtils.isEmpty(tempOrderItem.getAddress().getMobile())) {
						consignee = tempOrderItem.getAddress().getConsignee() + ", " + tempOrderItem.getAddress().getMobile();
					}

					receivePeople.setText(consignee);
					String address;
					// An address_id of "virtual" shows the address text as it is; any other id is
					// shown as "[province city district] address".
					if ("virtual".equals(tempOrderItem.getAddress().getAddress_id())) {
						address = tempOrderItem.getAddress().getAddress();
					} else {
						address = "[" + tempOrderItem.getAddress().getProvince_name() + " " + tempOrderItem.getAddress().getCity_name()
								+ " " + tempOrderItem.getAddress().getDistrict_name() + "] " + tempOrderItem.getAddress().getAddress();
					}
					receiveAddr.setText(address);
				} else {
					// Without an address only the add-address hint is shown, and the commit button
					// then reports that an address is required.
					findViewById(R.id.groupbuy_detail_add_icon).setVisibility(View.GONE);
					add_addr_layout.setVisibility(View.GONE);
					add_addr_hint.setVisibility(View.VISIBLE);
				}
			}

			shopName.setText("猫主团购");
			if (mTempItems != null) {
				all_num.setText("共" + mTempItems.size() + "件商品");
			}

			packageWeight.setVisibility(View.GONE);
			userTicket.setText(tempOrderItem.getVquan_pay());

			// The temporary-order adapter replaces whatever adapter the list had, which is why
			// onItemClick indexes mTempItems on this page.
			tmpAdapter = new GroupBuyTempDetailAdapter(GroupBuyDetailActivity.this, mTempItems);
			listView.setAdapter(tmpAdapter);
			CommonUtil.setListViewHeight(listView, 1);

			mSupposition = tempOrderItem.getSupposition();

			// On this page the discount row reads discount_amount rather than over_benifit.
			mBenifitStr = tempOrder.getDiscount_amount();
			if (!StringUtils.isEmpty(mBenifitStr)) {
				mBenifitStr = Util.getTwoDecimal(mBenifitStr);
				mBenifitTV.setText("-￥ " + mBenifitStr);
			} else {
				mBenifitTV.setText("-￥ 0.0");
			}

			if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
				DialogUtils.dismissDialog();
			}

			// 显示不支持配送的商品
			String errorCode = statusMap.get("error_code");
			// Error 30097 on a returned temporary order opens the no-support dialog if any item is
			// blocked for the current address.
			if ("30097".equals(errorCode)) {
				if (checkNoSupportGoods()) {
					TConstants.printTag("不支持的商品个数：" + noSupportItems.size());
					showNoSupportGoodsDialog();
				}
			}

			LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);

			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_temp_order);

			// 显示配送范围外提示
			GroupBuyNoShippingData noShippingData = tempOrderItem.getNo_shipping_point();
			// The out-of-range notice appears only when is_show is "1", replacing any earlier one.
			if (noShippingData != null) {
				String isShow = noShippingData.getIs_show();
				if ("1".equals(isShow)) {
					if (mNoShippingDialog != null) {
						mNoShippingDialog.dismiss();
					}
					mNoShippingDialog = Util.showNoShippingDialog(this, noShippingData.getTitle(), noShippingData.getContent(), noShippingData.getButton());
				}
			}

			String barginMoney = tempOrderItem.getBargin_money();
			if (!StringUtils.isEmpty(barginMoney) && Float.parseFloat(barginMoney) > 0) {
				mBarginLayout.setVisibility(View.VISIBLE);
				mBarginTV.setText("-￥ " + barginMoney);
			} else {
				mBarginLayout.setVisibility(View.GONE);
			}
		} else {
			if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
				DialogUtils.dismissDialog();
			}

			String errorMsg = statusMap.get("show_msg");
			if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
				errorMsg = "下单失败";
			}

			// The dialog's callback finishes the activity, so a failed temporary-order load closes
			// the page.
			DialogShow.dialogShow2(this, "提示", errorMsg, new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean succeed, Object obj) {
					finish();
					return true;
				}
			});
			TConstants.printTag("请求临时订单失败...");
		}
	}


	/**
	 * The single countdown in use. setCountDownTimer replaces it; onDestroy and the detail branch
	 * without a countdown cancel it.
	 */
	private CountDownTimerThread mCountDownTimerThread;
	/**
	 * True between onDetachedFromWindow and onAttachedToWindow; the load paths skip showing or
	 * dismissing the wait dialog while it is set.
	 */
	private boolean mDetachedWindow;

	/**
	 * Posts the remaining time as HANDLE_MESSAGE_REFRESH_OVERTIME, so the view update runs on the
	 * handler's thread whichever thread the countdown calls from.
	 */
	@Override
	public void refreshCountDownTextView(String time) {
		Message msg = Message.obtain();
		msg.what = HANDLE_MESSAGE_REFRESH_OVERTIME;
		Bundle bundle = new Bundle();
		bundle.putString("overtime", time);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Shows "00:00", closes any DialogShow dialog and the no-support dialog, then shows an expiry
	 * dialog for the current page mode whose callback finishes the activity. Any other page mode
	 * gets no dialog.
	 */
	@Override
	public void timerDone() {
		refreshCountDownTextView("00:00");

		DialogShow.dismissDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
			DialogShow.dialogShow2(GroupBuyDetailActivity.this
					, getResources().getString(R.string.commit_order_had_over_time)
					, getResources().getString(R.string.please_recommit_order)
					, new ICallBack() {

						@Override
						public boolean OnCallBackDispath(boolean succeed, Object obj) {
							finish();
							return true;
						}
					});
		} else if (PAGE_TYPE_ORDER_DETAIL.equals(pageType)) {
			DialogShow.dialogShow2(GroupBuyDetailActivity.this
					, getResources().getString(R.string.pay_order_had_over_time)
					, getResources().getString(R.string.please_recommit_order)
					, new ICallBack() {

						@Override
						public boolean OnCallBackDispath(boolean succeed, Object obj) {
							finish();
							return true;
						}
					});
		}
	}

	/**
	 * Closes the shared wait dialog, when attached, before the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}

	/**
	 * Takes the remaining time in milliseconds. Any running countdown is cancelled and dropped
	 * first, so only one thread calls back into this activity.
	 */
	private void setCountDownTimer(int overplusTime) {
		if (mCountDownTimerThread != null) {
			mCountDownTimerThread.cancelTimer();
			mCountDownTimerThread = null;
		}
		mCountDownTimerThread = new CountDownTimerThread(this);
		mCountDownTimerThread.setmTimeInMillis(overplusTime);
		mCountDownTimerThread.cancelTimer();
		mCountDownTimerThread.start();
	}

	/**
	 * Order number for the logistics page; it starts from the "order_sn" extra and then follows
	 * each loaded order.
	 */
	private String orderSn;

	/**
	 * Opens the payment page with the loaded order's id and type, and does nothing while order is
	 * null.
	 */
	private void goToPay() {
		if (order != null) {
			Intent intent = new Intent();
			intent.setClass(GroupBuyDetailActivity.this, TicketPayActivity.class);
			Log.d("debuglog", "goToPay(), orderSn = " + order.getOrder_sn() + ", ticketNum = " + order.getVquan_pay() + ", totalPrice = " + order.getOrder_amount() + ", money_paid = " + order.getMoney_paid());
			intent.putExtra("order_id", order.getOrder_id());
			intent.putExtra("order_type", order.getOrder_type());
			startActivity(intent);
		}
	}

	/**
	 * Handles the address picker result, and any other result too, since requestCode and
	 * resultCode are not checked. A returned "address_id" replaces mAddressId, and without data
	 * the old id is kept. The reload is sent here, and hadSendOrderDetail stops the following
	 * onResume from sending another.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			mAddressId =  data.getStringExtra("address_id");
			Log.d("debuglog", "GroupBuyDetailActivity->addressId = " + mAddressId + ", pageType = " + pageType);
		}
		hadSendOrderDetail = true;
		sendAllAddressReq(mAddressId);
	}

	/**
	 * On the confirm page Back is consumed and asks before deleting the temporary order; in any
	 * other mode it sets RESULT_OK and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
				verifyCancelTempOrder();
				return true;
			}
			setResult(RESULT_OK);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for confirmation; the callback sends the delete request, and a successful response
	 * closes the page.
	 */
	private void verifyCancelTempOrder() {
		DialogShow.dialogShow(GroupBuyDetailActivity.this, R.string.tip, R.string.cancel_temp_order_tip, new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean succeed, Object obj) {
				sendCancelTempOrderReq();
				return true;
			}
		});
	}

	private void showReOrderDialog(String title, String message) {
		if (DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.dismissDialog();
		}
		DialogShow.dismissDialog();

		DialogShow.dialogShow2(GroupBuyDetailActivity.this, title, message, new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean succeed, Object obj) {
				finish();
				return true;
			}
		});
	}

	/**
	 * 判断地址列表中是否存在addressId
	 */
	private boolean judgeAddressExist(JsonResult<MyAddressItem> result, String addressId) {
		// Returns false for a null list or a null addressId, and the caller then resets mAddressId
		// to null.
		boolean exist = false;
		ArrayList<MyAddressItem> list = result.getList();
		if (list != null && addressId != null) {
			for (MyAddressItem item : list) {
				if (item != null && addressId.equals(item.getAddress_id())) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	/**
	 * First step of every load. It fetches the user's address list and clears mAddressId when
	 * addressId is not in it. It then requests the temporary order or the placed order according
	 * to pageType, and clears hadSendOrderDetail once the list has arrived.
	 */
	public void sendAllAddressReq(final String addressId) {
		if (!DialogUtils.isShowWaitDialog() && !mDetachedWindow) {
			DialogUtils.showWaitDialog(GroupBuyDetailActivity.this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getMyAddressUrl();
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {

				if (t != null) {
					String s = String.valueOf(t);
					boolean addressIsExist = judgeAddressExist(MyAddressDataParseUtil.parseMyAddressListData(GroupBuyDetailActivity.this, s), addressId);
					Log.d("debuglog", "sendAllAddressReq(), addressId = " + addressId + ", addressIsExist = " + addressIsExist);
					// A stale or null id becomes null, so the following page request leaves out
					// address_id.
					if (!addressIsExist) {
						mAddressId = null;
					}

					// pageType is read when the list arrives, so after a successful commit this
					// step requests the placed order.
					if (PAGE_TYPE_CONFIRM_ORDER.equals(pageType)) {
						sendTempOrderReq();
					} else {
						sendOrderDetailReq();
					}
					hadSendOrderDetail = false;
				} else {
					requestError(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(1);
				if (!Util.isNetworkConnected(GroupBuyDetailActivity.this)) {
					DialogShow.showMessage(GroupBuyDetailActivity.this, "网络已断开，请检查您的网络");
				}
			}

		});
	}

	/**
	 * Formats with java.text.DecimalFormat in the default locale; the "0.00" pattern always gives
	 * two decimals, so 3 becomes "3.00".
	 */
	private String formatFloatData(float data, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(data);
	}

	/**
	 * Cancels the countdown so that it stops calling back after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountDownTimerThread != null) {
			mCountDownTimerThread.cancelTimer();
		}
	}

	/**
	 * Marks the window as detached so that the load paths skip their wait-dialog calls.
	 */
	@Override
	public void onDetachedFromWindow() {
		mDetachedWindow = true;
	}

	@Override
	public void onAttachedToWindow() {
		mDetachedWindow = false;
		super.onAttachedToWindow();
	}

	/**
	 * Deletes the placed order. On status "200" it shows the server msg or a default, returns
	 * RESULT_OK with "delete_order" set to true and finishes; otherwise it shows show_msg or a
	 * default. The wait dialog here ignores mDetachedWindow.
	 */
	private void sendDeleteOrderReq(final String orderId) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getDeleteOrderPath();
		AjaxParams params = new AjaxParams();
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
					UtilJson.parseJsonStatus(jsonStr, statusMap);
					if ("200".equals(statusMap.get("status_code"))) {
						String msg = statusMap.get("msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "删除成功";
						}
						DialogShow.showMessage(GroupBuyDetailActivity.this, msg);

						Intent intent = new Intent();
						intent.putExtra("delete_order", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						String msg = statusMap.get("show_msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "删除失败";
						}
						DialogShow.showMessage(GroupBuyDetailActivity.this, msg);
					}

					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				} else {
					requestError();
					DialogShow.showMessage(GroupBuyDetailActivity.this, "删除失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
				DialogShow.showMessage(GroupBuyDetailActivity.this, "删除失败");
			}
		});
	}

	/**
	 * Closes the wait dialog without the retry view or the attach check; the delete and
	 * confirm-receipt actions use it.
	 */
	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Confirms receipt for orderId. A response that passes CommonUtilJson.ValidateResult reloads
	 * the page through sendAllAddressReq; otherwise the server's show_msg is shown. An empty body
	 * or a failure shows a fixed retry message.
	 */
	private void sendConfirmReceiptOrder() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getGroupOrderConfirmUrl();
		AjaxParams param = new AjaxParams();
		param.put("order_id", orderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				String jsonStr = o == null ? "" : o.toString();
				if (!StringUtils.isEmpty(jsonStr)) {
					MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);
					if (CommonUtilJson.ValidateResult(responseData)) {
						sendAllAddressReq(mAddressId);
					} else {
						requestError();
						DialogShow.showMessage(GroupBuyDetailActivity.this, responseData.getStatus().getMerror().getShow_msg());
					}
				} else {
					requestError();
					DialogShow.showMessage(GroupBuyDetailActivity.this, "亲， 确认收货失败，请重试");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(TAG, "onFailure", "strMsg = " + strMsg);
				requestError();
				DialogShow.showMessage(GroupBuyDetailActivity.this, "亲， 确认收货失败，请重试");
			}
		});
	}
}
