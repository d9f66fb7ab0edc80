/*
 * Shows the detail screen for one order, identified by the "order_id" intent extra, and lets the
 * user copy its number, view logistics, cancel it or go on to pay. Each onResume, and each tap on
 * the failure layout, posts user_id and order_id to the detail URL; the success callback parses
 * the data into main and fills the address, goods list, amounts and status views. The status
 * branch picks an icon and buttons from final_status and diff_time, and for an unpaid order starts
 * a MyCount countdown whose end prompts the user and closes the screen. Click handlers and the
 * cancel request read main, so they rely on a load having succeeded first.
 */
package com.dorberix.cn.xiaomaoupdate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressItem;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderGoodsItem;
import com.dorberix.cn.groupbuyorder.CountDownTimerCallback;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailNoSupportAdapter;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.xiaomaoupdate.model.MLibaoOrderDetai;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Of the listener interfaces implemented here, only the click and countdown callbacks have working
 * bodies; the list refresh, load-more and item-click callbacks are empty.
 */
public class UpgradeOrderDetailActivity extends WActivity implements XListView1.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, CountDownTimerCallback {
	private LinearLayout loadFail;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private ListView listView;

	private String addressId;
	private RelativeLayout modify_layout;
	private TextView receiveAddr;
	private TextView receivePeople;
	private RelativeLayout allParentLayout;
	/**
	 * Activity context used for the wait dialog, toasts, message dialogs and the goods adapter.
	 */
	private Context context = this;
	private TextView packageWeight;
	private TextView freight;
	private Dialog mNoShippingDialog;
	private TextView add_addr_hint;
	private RelativeLayout add_addr_layout;
	private LinearLayout mOrderButtonLayout;

	private boolean havaAddr;

	@InjectView(id = R.id.txtShippingFee)
	private TextView txtShippingFee;
	/**
	 * The click attribute names onClick, whose switch has a case for this id, as it does for the
	 * other injected views marked the same way.
	 */
	@InjectView(click = "onClick", id = R.id.copy_order_num_but)
	private TextView copy_order_num_but;
	@InjectView(click = "onClick", id = R.id.txtCancelOrder)
	private TextView txtCancelOrder;
	@InjectView(click = "onClick", id = R.id.txtWuliu)
	private TextView txtWuliu;
	@InjectView(click = "onClick", id = R.id.txtOrderNow)
	private TextView txtOrderNow;
	@InjectView(id = R.id.txtLibaoJinE)
	private TextView txtLibaoJinE;
	@InjectView(id = R.id.txtMiaoliang)
	private TextView txtMiaoliang;
	@InjectView(id = R.id.txtFuKuan)
	private TextView txtFuKuan;
	@InjectView(id = R.id.txtPayTime)
	private TextView txtPayTime;
	@InjectView(id = R.id.pay_time_layout)
	private LinearLayout pay_time_layout;
	
	private TextView all_num;
	/**
	 * Parsed order detail. It stays null until the first successful load; onClick and
	 * CancelOrderReq read it without a null check.
	 */
	private MLibaoOrderDetai main;
	@InjectView(click = "onClick", id = R.id.groupbuy_detail_replace_gift_layout)
	private View mReplaceGiftLayout;
	@InjectView(id = R.id.groupbuy_detail_bargin_layout)
	private View mBarginLayout;
	@InjectView(id = R.id.groupbuy_detail_bargin_msg2_test3)
	private TextView mBarginTV;
	@InjectView(id = R.id.groupbuy_detail_msg_layout)
	private RelativeLayout orderLayout;
	@InjectView(id = R.id.groupbuy_detail_msg_hint1_content)
	private TextView orderNum;
	@InjectView(id = R.id.groupbuy_detail_overtime_type_text)
	private TextView orderOvertimeType;
	@InjectView(id = R.id.groupbuy_detail_msg_hint2_content)
	private TextView orderTime;
	@InjectView(id = R.id.groupbuy_detail_msg1_test1)
	private TextView orderState;
	@InjectView(id = R.id.icon_groupbuy_order_status)
	private ImageView statusIcon;
	private RelativeLayout changeAddr;
	private RelativeLayout backModify;
	private ListView noSupportListView;
	private String order_id;

	private LinearLayout specialTipLayout;
	private TextView specialTipTV;
	/**
	 * Starts empty and backs noSupportAdapter, so the no-support dialog lists whatever this list
	 * holds when it is shown.
	 */
	private ArrayList<GroupBuyTempOrderGoodsItem> noSupportItems;
	// 不支持商品列表Adapter
	private GroupBuyDetailNoSupportAdapter noSupportAdapter;

	private ToggleButton useTicket;
	private TextView userTicket;

	private String token;
	private String userId;
	public static final int REPLACE_GIFT_REQUEST_CODE = 1000;
	private TextView confirmOrPayOrder;
	/**
	 * The one live payment countdown. Each reload cancels the previous timer before it may start a
	 * new one, and onDestroy cancels it as well.
	 */
	MyCount mc;
	public static final int REQUEST_CODE_SELECT_ADDRESS = 1;
	public static final String PAGE_TYPE_CONFIRM_ORDER = "1";
	public static final String PAGE_TYPE_ORDER_DETAIL = "2";
	private int perPageCount = 12;

	/**
	 * Runs on the main thread: 1000 toggles the soft keyboard, 1001 swaps the content for the
	 * failure layout, and 1003 closes the no-support dialog and calls modifyAddress; any other
	 * what value reaches default.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// 弹出键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				allParentLayout.setVisibility(View.GONE);
				break;
			case 1003:
				// dialog is null until showNoSupportGoodsDialog has run once, hence the check.
				if (dialog != null) {
					dialog.dismiss();
				}
				modifyAddress();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void InitView() {
		setTopViewTitle("订单详情");
		// Reports RESULT_OK to the caller before finishing, the same as the hardware back key in
		// onKeyDown.
		setTopViewBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void LoadFram() {
		// The layout has to be set before any findViewById call below, or every lookup would
		// return null.
		setContentView(R.layout.view_libao_order_detail_layout);

		havaAddr = false;

		// Read once here from shared preferences; getUpgradeDataReq reads user_id again on its own
		// for each request.
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");

		order_id = getIntent().getStringExtra("order_id");
		getIntent().getStringExtra("type_text");

		// 界面初始化开始
		// 收货人信息...
		receivePeople = (TextView) findViewById(R.id.groupbuy_detail_msg2_text1_content);
		receiveAddr = (TextView) findViewById(R.id.groupbuy_detail_msg2_text2);
		modify_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_msg2_layout);
		// Tapping the address row goes through onClick to modifyAddress.
		modify_layout.setOnClickListener(this);
		add_addr_layout = (RelativeLayout) findViewById(R.id.groupbuy_detail_addr_layout);
		add_addr_hint = (TextView) findViewById(R.id.groupbuy_detail_add_addr);

		// 特殊商品说明...
		specialTipLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_special_tip_layout);
		specialTipTV = (TextView) findViewById(R.id.groupbuy_detail_special_tip_text);

		// 商品列表信息
		noSupportItems = new ArrayList<GroupBuyTempOrderGoodsItem>();
		listView = (ListView) findViewById(R.id.groupbuy_detail_listview);
		listView.setOnItemClickListener(this);
		// The adapter wraps the still-empty noSupportItems list by reference, so later additions
		// to that list show up in the dialog.
		noSupportAdapter = new GroupBuyDetailNoSupportAdapter(UpgradeOrderDetailActivity.this, noSupportItems);
		allParentLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_content);
		loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly);
		// Tapping the failure layout runs getUpgradeDataReq again, which is the retry path.
		loadFail.setOnClickListener(this);
		all_num = (TextView) findViewById(R.id.groupbuy_detail_goods_num);
		packageWeight = (TextView) findViewById(R.id.groupbuy_order_package_weight);
		freight = (TextView) findViewById(R.id.groupbuy_detail_msg1_test4);

		// 订单信息
		userTicket = (TextView) findViewById(R.id.groupbuy_detail_ticket);
		useTicket = (ToggleButton) findViewById(R.id.groupbuy_detail_use_ticket);

		// 下面按钮
		mOrderButtonLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_but_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setId() {

	}

	/**
	 * Loads the order detail and redraws the whole screen from it. It is called from onResume and
	 * from the failure-layout retry, so every step below must tolerate running again over a screen
	 * already filled.
	 */
	public void getUpgradeDataReq() {
		// The check keeps repeated calls, such as a quick retry after onResume, from opening a
		// second wait dialog.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(UpgradeOrderDetailActivity.this, "user_id"));
		// order_id is left out of the request when BaseComFunc.isNull reports it absent, so only
		// user_id is sent.
		if (!BaseComFunc.isNull(order_id)) {
			params.put("order_id", order_id);
		}
		String url = HttpClentLinkNet.getInstants().getLibaoOrderDetailUrl();
		TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				// The wait dialog is closed before the null check, so it goes away even when the
				// body is null.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				if (o == null) {
					return;
				}
				String js = o.toString();
				TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
				MResponseData mRes = CommonUtilJson.GetMResponse(js);
				// Only a response that passes ValidateResult changes the screen; otherwise the
				// views keep whatever the previous load drew.
				boolean result = CommonUtilJson.ValidateResult(mRes);
				// Parse failures from the number fields (diff_time, pay_time, add_time) land in
				// this catch. The views updated before the failing line keep their new values.
				try {
					if (result) {
						main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MLibaoOrderDetai.class);
						loadFail.setVisibility(View.GONE);
						allParentLayout.setVisibility(View.VISIBLE);
						if (main.getAddress_info() != null) {
							addressId = main.getAddress_info().getAddress_id();
							String consignee = main.getAddress_info().getConsignee();
							String mobile = main.getAddress_info().getMobile();
							// Contact name and phone are joined with three spaces only when both
							// are non-empty, e.g. "A" and "123" become "A   123"; otherwise the
							// name alone is shown.
							if (consignee != null && !StringUtils.isEmpty(consignee) && mobile != null && !StringUtils.isEmpty(mobile)) {
								consignee = consignee + "   " + mobile;
							}
							receivePeople.setText(consignee);
							String addr = main.getAddress_info().getAddress();
							receiveAddr.setText(addr);
						}
						// 商品列表
						if (main.getGoods_list() != null && main.getGoods_list().size() > 0) {
							listView.setVisibility(View.VISIBLE);
							// A new adapter is built on every load, and fixListViewHeight runs
							// after setAdapter so it measures the new rows.
							AllHistoryAdapter listViewAdapter = new AllHistoryAdapter(context, main.getGoods_list());
							listView.setAdapter(listViewAdapter);
							BaseComFunc.fixListViewHeight(listView);
						}else {
							listView.setVisibility(View.GONE);
						}
						txtFuKuan.setText("￥ " + main.getReal_pay());
						txtLibaoJinE.setText("￥ " + main.getOrder_amount());
						// Only a null fee or the exact string "0" shows the free-shipping text; a
						// fee of "0.00" is shown as "￥ 0.00".
						if (main.getShipping_fee() != null && !main.getShipping_fee().equals("0")) {
							txtShippingFee.setText("￥ " + main.getShipping_fee());
						} else {
							txtShippingFee.setText("包邮");
						}
						// The amount paid with vquan is shown with a minus sign, as a deduction
						// from the total.
						txtMiaoliang.setText("-￥ " + main.getVquan_paid());
						
						String finalStatus = main.getFinal_status();
						
						// Every status view is hidden first, so a reload after the status changes
						// does not leave the icon, buttons or pay time from the previous status.
						statusIcon.setVisibility(View.GONE);// 隐藏单据状态icon
						mOrderButtonLayout.setVisibility(View.GONE);// 隐藏按钮布局
						pay_time_layout.setVisibility(View.GONE);
						try{
							// The previous countdown is cancelled so that repeated onResume loads
							// never leave two timers writing to the same text view.
							if (mc != null) {// 取消倒计时
								mc.cancel();
							}
						}catch (Exception e) {
						}
						orderOvertimeType.setVisibility(View.GONE);
						
						// Waiting for payment: final_status "0" with a diff_time of zero or more.
						// diff_time is counted in seconds, e.g. "90" starts a 90000 ms timer that
						// ticks once per second.
						if("0".equals(finalStatus)
								&& main.getDiff_time() != null && !"".equals(main.getDiff_time()) && Float.parseFloat(main.getDiff_time()) >= 0){ // 等待付款
									statusIcon.setVisibility(View.VISIBLE);
									statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_to_pay);
									mOrderButtonLayout.setVisibility(View.VISIBLE);// 显示按钮布局
									txtWuliu.setVisibility(View.GONE);//物流
									txtCancelOrder.setVisibility(View.VISIBLE);//取消订单
									txtOrderNow.setVisibility(View.VISIBLE);//立即付款
									orderOvertimeType.setVisibility(View.VISIBLE);
									// The timer starts here and later calls onTick and onFinish on
									// this activity's views, so it must be cancelled before the
									// screen goes away.
									mc = new MyCount(Long.parseLong(main.getDiff_time()) * 1000, 1000);
									mc.start();
						}else if("20".equals(finalStatus)){
									statusIcon.setVisibility(View.VISIBLE);
									statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_receive);
									mOrderButtonLayout.setVisibility(View.VISIBLE);// 显示按钮布局
									txtWuliu.setVisibility(View.VISIBLE);//物流
									txtCancelOrder.setVisibility(View.GONE);//取消订单
									txtOrderNow.setVisibility(View.GONE);//立即付款
									pay_time_layout.setVisibility(View.VISIBLE);
									txtPayTime.setText(BaseComFunc.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(main.getPay_time())));
						}else if("10".equals(finalStatus) || "15".equals(finalStatus)){
								statusIcon.setVisibility(View.VISIBLE);
								statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_shipping);
								pay_time_layout.setVisibility(View.VISIBLE);
								txtPayTime.setText(BaseComFunc.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(main.getPay_time())));
						}else if("25".equals(finalStatus) || "50".equals(finalStatus)){
							statusIcon.setVisibility(View.VISIBLE);
							statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_deal_completed);
							mOrderButtonLayout.setVisibility(View.VISIBLE);// 显示按钮布局
							txtWuliu.setVisibility(View.VISIBLE);//物流
							txtCancelOrder.setVisibility(View.GONE);//取消订单
							txtOrderNow.setVisibility(View.GONE);//立即付款
							pay_time_layout.setVisibility(View.VISIBLE);
							txtPayTime.setText(BaseComFunc.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(main.getPay_time())));
						}else if("30".equals(finalStatus)
								|| "40".equals(finalStatus)
								|| "45".equals(finalStatus)
								|| !StringUtils.isEmpty(main.getDiff_time())&& Float.parseFloat(main.getDiff_time()) < 0){
								statusIcon.setVisibility(View.VISIBLE);
								statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_cancel);
						}
						
						// When the status text is empty, the label keeps its previous text.
						if (!StringUtils.isEmpty(main.getFinal_status_text())) {
							orderState.setText("订单状态：" + main.getFinal_status_text());
						}
						// 根据单据状态判断是否显示按钮布局
						if (main.getDiff_time() != null && !"".equals(main.getDiff_time()) && Float.parseFloat(main.getDiff_time()) >= 0) {// 等待付款
						} else {
							orderOvertimeType.setVisibility(View.GONE);
							if ("45".equals(main.getFinal_status())) {
								mOrderButtonLayout.setVisibility(View.GONE);// 隐藏按钮布局
							} else if (main.getDiff_time() != null && !"".equals(main.getDiff_time()) && Float.parseFloat(main.getDiff_time()) < 0) { // 已取消
								mOrderButtonLayout.setVisibility(View.GONE);// 隐藏按钮布局
							}
						}
						orderLayout.setVisibility(View.VISIBLE);
						orderNum.setText(main.getOrder_sn());
						// The copy button is shown only when there is an order number to copy.
						if (!StringUtils.isEmpty(main.getOrder_sn())) {// 显示复制按钮
							copy_order_num_but.setVisibility(View.VISIBLE);
						} else {// 隐藏复制按钮
							copy_order_num_but.setVisibility(View.GONE);
						}
						// add_time is parsed as a long and formatted the same way as pay_time.
						orderTime.setText(BaseComFunc.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(main.getAdd_time())));
						userTicket.setText(main.getVquan_pay());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				if (!Util.isNetworkConnected(UpgradeOrderDetailActivity.this)) {
					DialogShow.showMessage(UpgradeOrderDetailActivity.this, "网络已断开，请检查您的网络");
				}

			}
		});
	}

	/**
	 * Builds the no-support dialog around noSupportAdapter. The first button posts 1003 (close and
	 * modifyAddress) and the second posts 1004. The dialog is kept in the field so the handler and
	 * timerDone can close it.
	 */
	private void showNoSupportGoodsDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_support_layout, null);
		changeAddr = (RelativeLayout) view.findViewById(R.id.no_support_but1_layout);
		backModify = (RelativeLayout) view.findViewById(R.id.no_support_but2_layout);
		noSupportListView = (ListView) view.findViewById(R.id.no_support_listview);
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
	 * 修改地址
	 * 
	 */
	public void modifyAddress() {		
	}

	/**
	 * Closes the wait dialog, logs the code and posts 1001, which replaces the content with the
	 * failure layout. CancelOrderReq calls it with code 2.
	 */
	public void requestError(int code) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printTag("升级订单详情数据失败... " + code);
		handler.sendEmptyMessage(1001);
	}

	/**
	 * Reloading on every resume brings the status up to date after returning from the payment or
	 * logistics screens.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        getUpgradeDataReq();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.groupbuy_detail_load_fail_lly:
			getUpgradeDataReq();
			break;
		case R.id.groupbuy_detail_msg2_layout:
			modifyAddress();
			break;
		case R.id.copy_order_num_but:
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is the order number from the last successful load.
			cmb.setText(main.getOrder_sn());
			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.txtWuliu:
			TConstants.printTag("点击查看物流...  订单sn : " + main.getOrder_sn());
			intent = new Intent();
			intent.setClass(this, OrderExpressageActivity.class);
			intent.putExtra("order_sn", main.getOrder_sn());
			
			startActivity(intent);
			break;
			
		case R.id.txtCancelOrder:
			// Asks for confirmation first; the callback sends the cancel request.
			DialogShow.dialogShow(context, "", "是否取消订单？", new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					CancelOrderReq();
					return true;
				}
			});
			break;			
		case R.id.txtOrderNow:
			intent = new Intent();
			intent.setClass(context, LibaoPayActivity.class);
			intent.putExtra("order_id", main.getOrder_id());
			intent.putExtra("order_amount", main.getOrder_amount());
			// With pay_status "0" the amount still owed in vquan goes along as vquan_pay; with "1"
			// the amount already paid goes as already_pay; any other value sends neither extra.
			if (main.getPay_status() != null && main.getPay_status().equals("0")) {// 待付
				intent.putExtra("vquan_pay", main.getVquan_pay());
			} else if (main.getPay_status() != null && main.getPay_status().equals("1")) {
				intent.putExtra("already_pay", main.getVquan_paid());
			}
			intent.putExtra("need_to_detail", false);
			startActivity(intent);
			break;
		
		}
	}

	/**
	 * Posts order_id to the delete URL. On a valid result it shows a success message and closes
	 * the screen. Otherwise it parses the status error and shows its show_msg. On network failure
	 * it shows the failure layout.
	 */
	private void CancelOrderReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(UpgradeOrderDetailActivity.this, "取消订单中...");
		}
		String url = HttpClentLinkNet.getInstants().getLibaoOrderDelUrl();
		AjaxParams params = new AjaxParams();
		params.put("order_id", main.getOrder_id());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t == null) {
					return;
				}
				String js = t.toString();
				TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				MResponseData mRes = CommonUtilJson.GetMResponse(js);
				boolean validRes = CommonUtilJson.ValidateResult(mRes);
				if (validRes) {
					DialogShow.showMessage(context, "订单取消成功");
					finish();
				} else {
					try {
						// The error object is parsed from the status block; if that parse throws,
						// no message is shown and the stack trace is only printed.
						MResStatusError data = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(), MResStatusError.class);
						DialogShow.showMessage(context, data.getShow_msg());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// requestError(2) hides the order content and shows the failure layout, so the
				// user retries through the full detail load.
				requestError(2);
				if (!Util.isNetworkConnected(context)) {
					DialogShow.showMessage(context, "网络已断开，请检查您的网络");
				}

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	/**
	 * Wraps the time string under the key "overtime" in a message with what 1002 and sends it to
	 * the handler.
	 */
	@Override
	public void refreshCountDownTextView(String timeString) {
		Message msg = Message.obtain();
		msg.what = 1002;
		Bundle bundle = new Bundle();
		bundle.putString("overtime", timeString);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * On the countdown ending, this sets the time to "00:00", closes the shared message dialog and
	 * the no-support dialog if it is showing, then shows the overtime prompt; confirming the
	 * prompt closes the screen.
	 */
	@Override
	public void timerDone() {
		refreshCountDownTextView("00:00");
		DialogShow.dismissDialog();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		DialogShow.dialogShow2(UpgradeOrderDetailActivity.this, getResources().getString(R.string.commit_order_had_over_time), getResources().getString(R.string.please_recommit_order), new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				UpgradeOrderDetailActivity.this.finish();
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		// The wait dialog is shared through DialogUtils, so it is closed here to keep it from
		// staying up when another screen comes to the front.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}

	/**
	 * Opens TicketPayActivity with no extras.
	 */
	private void goToPay() {
		Intent intent = new Intent();
		intent.setClass(UpgradeOrderDetailActivity.this, TicketPayActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The back key sets RESULT_OK and closes the screen, the same as the title-bar back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK and finishes, and the key event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scans the list for an item whose address_id equals id and stops at the first match. It
	 * returns false when the list or id is null, or when nothing matches; e.g. id "7" against
	 * items "3" and "7" returns true.
	 */
	private boolean judgeAddressExist(JsonResult<MyAddressItem> resultList, String id) {
		boolean result = false;
		ArrayList<MyAddressItem> list = resultList.getList();
		if (list != null) {
			if (id != null) {
				for (MyAddressItem item : list) {
					if (item != null && id.equals(item.getAddress_id())) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Formats with a DecimalFormat pattern, e.g. 3.456f with "0.00" gives "3.46".
	 */
	private String formatFloatData(float data, String format) {
		DecimalFormat decimalFormat = new DecimalFormat(format);
		String temp = decimalFormat.format(data);
		return temp;
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onTick and onFinish from touching views or opening a dialog after
		// the activity is destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Only closes the wait dialog, unlike requestError(int), which also switches to the failure
	 * layout.
	 */
	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}
	
	/**
	 * Payment-deadline countdown. As an inner class it writes straight to orderOvertimeType and
	 * can finish the activity.
	 */
	class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() {  
        	// The last value shown is the prefix followed by "00:00"; the prompt's callback then
        	// closes the screen.
        	String text = getResources().getString(R.string.groupbuy_pay_order_overtime);
        	orderOvertimeType.setText(text+"00:00");
			DialogShow.dialogShow2(context, "", "已超出付款时限" + getResources().getString(R.string.please_recommit_order), new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return true;
				}
			});
        }  

        @Override  
        public void onTick(long millisUntilFinished) {
        	//获取倒计时时间
        	String text = getResources().getString(R.string.groupbuy_pay_order_overtime);
            // Splits the remaining time, e.g. 3725000 ms gives 3725 s, which is hour 1, min 2, sec
            // 5. The hour part is added only when hour is above zero, so 125 s shows just the
            // minutes (2) and seconds (5).
            long seconds = millisUntilFinished / 1000;
            int hour = (int) (seconds/3600);
            int min = (int) ((seconds%3600)/60);
            int sec = (int) (seconds%60);

            String hourString = "";
            if(hour > 0) hourString = BaseComFunc.get2Date(""+hour) + " : ";
           String temp = hourString +  (BaseComFunc.get2Date("" + min) + " : " + BaseComFunc.get2Date("" + sec));
            orderOvertimeType.setText(text + temp);
        }  
    } 
	
	/** 具体列表适配器 */
	public class AllHistoryAdapter extends ArrayAdapter<MLibaoOrderDetai.GoodsListBean> {
		/**
		 * Replaced by updateListView, which then calls notifyDataSetChanged so the rows are
		 * redrawn from the new list.
		 */
		private List<MLibaoOrderDetai.GoodsListBean> list;
		private LayoutInflater inflater;
		
		private ImageLoader loader = ImageLoader.getInstance();
		
		public AllHistoryAdapter(Context mcontext, List<MLibaoOrderDetai.GoodsListBean> objects) {
			super(mcontext, 1, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void updateListView(List<MLibaoOrderDetai.GoodsListBean> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public MLibaoOrderDetai.GoodsListBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused, and its ViewHolder is kept in the view tag so findViewById
			// runs only once per row view.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.row_update_xiaomao_goodsinfo, null);
			}
			ViewHolder mHolder = (ViewHolder) view.getTag();
			if (mHolder == null) {
				mHolder = new ViewHolder();
				
				mHolder.productImg = (ImageView) view.findViewById(R.id.order_detail_product_img); // 商品图片
				mHolder.productName = (TextView) view.findViewById(R.id.order_detail_product_name); // 商品名称
				mHolder.productNum = (TextView) view.findViewById(R.id.order_detail_product_num); // 商品数量
				view.setTag(mHolder);
			}
			
			MLibaoOrderDetai.GoodsListBean item = list.get(position);
			mHolder.productName.setText(item.getGoods_name());
			// Quantity is shown with an "X " prefix, e.g. 2 becomes "X 2".
			mHolder.productNum.setText("X " + item.getGoods_number());
			
			// The shared ImageLoader loads the picture into the row image using the app-wide
			// display options.
			loader.displayImage(item.getPic(), mHolder.productImg, Constants.mOptions);
			return view;
		}

		private class ViewHolder {
			public ImageView productImg;
			public TextView productName;
			public TextView productNum;
		}
	}

}
