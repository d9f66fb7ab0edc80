/*
 * Shows one order's details and lets the user act on it. On each resume, sendDataReq posts
 * order_id, user_id and token, and the parsed response goes to initData. initData takes the first
 * order, refills the goods list in place, and shows or hides each row and button from status
 * strings such as final_status, category and spell_status. The order field, the items list shared
 * with OrderDetailAdapter and the orderSn field link the loaded data to the click handlers, most
 * of which first check for a null order. Cancel, confirm and delete each open a wait dialog, post
 * a request and act on the parsed status map, finishing the activity on status 200; cancel and
 * delete also set a result for the caller.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.UtilJson;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements three listener interfaces, so the activity itself handles list item taps, view clicks
 * and the XListView1 refresh and load-more callbacks; the last two do nothing here.
 */
public class OrderDetailActivity extends WActivity implements XListView1.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView; // 列表
	private OrderDetailAdapter adapter; // 列表适配器

	private LinearLayout loadFail; // 加载失败显示的布局
	private CommonSettingTopView topView; // 顶部标题栏

	private TextView orderState; // 订单状态
	private TextView orderPrice; // 总金额数
	@InjectView(id = R.id.txtMaoliang)
	private TextView txtMaoliang;
	private TextView coupon; // 优惠券
	private TextView weight;
	private TextView customs; // 关税
	private TextView activityDiscount;// 活动优惠
	@InjectView(id = R.id.linLiuYan)
	LinearLayout linLiuYan;
	private TextView cancelBut; // 取消订单
	@InjectView(id = R.id.txtNSelect)
	TextView txtNSelect;

	@InjectView(id = R.id.txtMaiJiaLiuyan)
	TextView txtMaiJiaLiuyan;
	private ImageView haiTaoBut; // 去海淘
	private TextView receivePeople; // 收货人姓名
	private TextView receiveAddr; // 收货人地址
	private RelativeLayout modify_layout;// 收货人修改地址布局
	private TextView expressageBut; // 查看物流
	private View contactBut; // 联系(拨号)

	// 拼团状态显示
	private RelativeLayout spellTipLayout;
	private TextView spellStatusTV;

	/**
	 * Backing list handed to OrderDetailAdapter in LoadFram; initData refills it in place with
	 * clear and addAll, so the adapter keeps the same list reference before notifyDataSetChanged.
	 */
	private ArrayList<OrderGoodsItem> items; // 列表data
	private int perPageCount = 12; // 每页的数据条数

	/**
	 * The current order, taken from the first entry of the latest successful detail response;
	 * click handlers and the delete dialog read it, and most handlers refuse to act while it is
	 * null.
	 */
	private OrderItem order;
	@InjectView(click = "onClick", id = R.id.copy_order_num_but)
	private TextView mCopyOrderNumBut; // 复制订单号到剪切板
	@InjectView(id = R.id.icon_order_status)
	private ImageView statusIcon; // 订单状态对应的图标

	private TextView orderAllPrice; // 商品所有金额
	private TextView orderFanli; // 商品所有返利
	private TextView orderNum; // 订单编号
	private TextView orderTime; // 下单时间

	private TextView delivery; // 订单底部按钮---发货

	/**
	 * Read once in LoadFram from shared preferences and sent with the detail request;
	 * sendDeleteOrderReq rereads user_id instead of using this copy.
	 */
	private String userId;
	private String token;
	private String orderId; // 订单id
	/**
	 * Starts as the intent extra and is replaced by the server's order_sn in initData; the
	 * logistics button sends this value, so a missing extra is filled in from the response.
	 */
	private String orderSn; // 订单编号
	private String logistic_url; // 物流url
	@InjectView(id = R.id.groupbuy_buttom_layout)
	private View mBottomLayout;// 底栏

	@InjectView(id = R.id.order_detail_shopname_layout)
	private View mShopNameLayout;

	@InjectView(id = R.id.order_detail_coupon_layout)
	private View mCoupnoLayout;

	@InjectView(id = R.id.order_detail_n_yuan_anything_layout)
	private View mNSelectLayout;

	@InjectView(id = R.id.order_detail_benifit_layout)
	private View mActivityuDiscountLayout;// 活动优惠布局

	@InjectView(id = R.id.order_detail_guanshui_layout)
	private View mCustomsLayout;

	@InjectView(id = R.id.pay_time_layout)
	private View mPayTimeLayout;

	// 支付时间
	@InjectView(id = R.id.groupbuy_detai2_msg_hint2_content)
	private TextView mPayTimeTV;

	/**
	 * Holds the last detail response whose status_code was "200"; sendDataReq clears it before
	 * each request.
	 */
	private JsonResult<OrderItem> jr;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity. What 1001, posted by the failure paths, swaps the list for the
	 * load-failure layout; what 1000 toggles the soft keyboard.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager manager = ((InputMethodManager) OrderDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// The layout must be inflated before any findViewById below. Identity then comes from
		// shared preferences, and order_id, order_sn and logistic_url come from the launching
		// intent.
		setContentView(R.layout.order_detail_layout);
		this.userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		this.token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		this.orderId = getIntent().getStringExtra("order_id");
		this.orderSn = getIntent().getStringExtra("order_sn");
		this.logistic_url = getIntent().getStringExtra("logistic_url");

		topView = (CommonSettingTopView) findViewById(R.id.order_detail_title);
		topView.setTitleStr("订单详情");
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
		orderState = (TextView) findViewById(R.id.order_detail_msg1_test1);
		orderPrice = (TextView) findViewById(R.id.order_detail_msg1_test3);
		weight = (TextView) findViewById(R.id.order_detail_msg1_test6);
		coupon = (TextView) findViewById(R.id.order_detail_msg1_test7);
		activityDiscount = (TextView) findViewById(R.id.order_detail_msg1_test10);
		customs = (TextView) findViewById(R.id.order_detail_msg1_test8);
		haiTaoBut = (ImageView) findViewById(R.id.order_detail_haitao_img);
		receivePeople = (TextView) findViewById(R.id.order_detail_msg2_text1_content);
		receiveAddr = (TextView) findViewById(R.id.order_detail_msg2_text2);
		modify_layout = (RelativeLayout) findViewById(R.id.order_detail_msg2_layout);
		modify_layout.setOnClickListener(this);
		expressageBut = (TextView) findViewById(R.id.order_detail_expressage);
		expressageBut.setOnClickListener(this);
		contactBut = findViewById(R.id.order_detail_contact_img);
		contactBut.setOnClickListener(this);
		// items must exist before the adapter is built on it.
		items = new ArrayList<OrderGoodsItem>();
		listView = (ListView) findViewById(R.id.order_detail_listview);

		adapter = new OrderDetailAdapter(this, items);
		listView.setAdapter(adapter);
		CommonUtil.setListViewHeight(listView, 1);

		listView.setOnItemClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.order_detail_load_fail_lly);
		loadFail.setOnClickListener(this);

		orderAllPrice = (TextView) findViewById(R.id.order_detail_goods_price);
		orderFanli = (TextView) findViewById(R.id.order_fanli);
		orderNum = (TextView) findViewById(R.id.order_detail_msg_hint1_content);
		orderTime = (TextView) findViewById(R.id.order_detail_msg_hint2_content);
		delivery = (TextView) findViewById(R.id.order_detail_but1);
		cancelBut = (TextView) findViewById(R.id.order_detail_but2);
		delivery.setOnClickListener(this);
		cancelBut.setOnClickListener(this);
		// Both bottom buttons start hidden. delivery is GONE, so it takes no space; cancelBut is
		// INVISIBLE, so it keeps its place until initData decides from the order status.
		delivery.setVisibility(View.GONE);
		cancelBut.setVisibility(View.INVISIBLE);

		spellTipLayout = (RelativeLayout) findViewById(R.id.spell_tip_layout);
		spellStatusTV = (TextView) findViewById(R.id.spell_status);
	}

	@Override
	protected void initData() {
	}

	protected void setId() {

	}

	/**
	 * 请求数据
	 */
	public void sendDataReq() {
		// Opens a wait dialog only if none is up, so the onResume call and a retry tap do not
		// stack dialogs; each callback path below, or initData, dismisses it.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		// Cleared so that a stale successful result does not survive a failed reload.
		jr = null;
		String url = HttpClentLinkNet.getInstants().getOrderDetailPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);
		params.put("user_id", userId);
		params.put("token", token);
		params.put("version", Constants.PARAMETER_NAME2_VALUE);

		TConstants.printTag("普通订单详情Url：" + url);
		TConstants.printTag("普通订单详情参数： order_id : " + orderId + " user_id : " + userId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					// This local jr shadows the field; the field is only set inside initData, when
					// the status is "200".
					JsonResult<OrderItem> jr = OrderParseDataUtil.parseOrderDetailData(s);
					initData(jr);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					TConstants.printTag("订单详情数据错误...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// Shows the retry layout through the handler; tapping it calls sendDataReq again.
				handler.sendEmptyMessage(1001);
				TConstants.printTag("订单详情数据失败...");
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 * @param result
	 */
	public void initData(JsonResult<OrderItem> result) {
		// Expects a non-null result carrying a ret map. A status_code of "200" means success; any
		// other value logs the map and shows the retry layout.
		HashMap<String, String> retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			// 成功
			this.jr = result;

			// Only the first order in the response list is used.
			if (jr != null && jr.getList().size() > 0) {
				order = jr.getList().get(0);
			} else {
				DialogShow.showMessage(this, "没有符合条件的订单");
				TConstants.printTag("订单详情返回0个订单...");
			}

			// Goods are copied only when the order has at least one item.
			if (order != null && order.getOrder_goods().size() > 0) {
				items.clear();
				items.addAll(order.getOrder_goods());
			} else {
				TConstants.printTag("订单详情订单中0个商品...");
			}

			// Without an order nothing below can run, so the dialog is dismissed here and the
			// method returns before the page log is written.
			if (order == null) {
				TConstants.printTag("订单详情订单为空！！！");
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				return;
			}

			// cancel_status "2" together with client_cancel "0" adds a delete icon to the title
			// bar; confirming the dialog sends the delete request for this order's id.
			if ("2".equals(order.getCancel_status()) && "0".equals(order.getClient_cancel())) {
				showRightImage(0);
				ImageView deleteImage = (ImageView) findViewById(R.id.right_image);
				deleteImage.setImageResource(R.drawable.delete_order_icon);
				deleteImage.setVisibility(View.VISIBLE);
				deleteImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DialogShow.dialogShow4(OrderDetailActivity.this, "是否确认删除这笔订单！", "取消", "删除", "订单删除后不可恢复", new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
								sendDeleteOrderReq(order.getOrder_id());
								return true;
							}
						});
					}
				});
			}

			orderState.setText(order.getFinal_status_text());
			// Amounts are shown with a ￥ prefix exactly as received; no number formatting is
			// applied.
			orderPrice.setText("￥" + order.getMoney_paid());
			txtMaoliang.setText("￥" + order.getMaoliang_paid());
			if (!StringUtils.isEmpty(order.getAll_goods_weight())) {
				weight.setText("（重量" + order.getAll_goods_weight() + "kg） ");
			}

			// Each optional amount row (coupon, activity discount, ration price) is shown only
			// when BaseComFunc.isZhengShu accepts the string; otherwise both the row and its text
			// are GONE.
			if (BaseComFunc.isZhengShu(order.getCoupon_fee())) {
				mCoupnoLayout.setVisibility(View.VISIBLE);
				coupon.setVisibility(View.VISIBLE);
				coupon.setText(order.getCoupon_fee());
			} else {
				mCoupnoLayout.setVisibility(View.GONE);
				coupon.setVisibility(View.GONE);
			}
			// 活动抵扣金额
			if (BaseComFunc.isZhengShu(order.getDiscount_amount())) {
				mActivityuDiscountLayout.setVisibility(View.VISIBLE);
				activityDiscount.setVisibility(View.VISIBLE);
				// The discount amount is inserted into the R.string.activity_discount format
				// string.
				String dis = getResources().getString(R.string.activity_discount, order.getDiscount_amount());
				activityDiscount.setText(dis);
			} else {
				mActivityuDiscountLayout.setVisibility(View.GONE);
				activityDiscount.setVisibility(View.GONE);
			}
			if (BaseComFunc.isZhengShu(order.getRation_price())) {
				mNSelectLayout.setVisibility(View.VISIBLE);
				txtNSelect.setVisibility(View.VISIBLE);
				// Shown as a deduction, with a leading minus sign.
				txtNSelect.setText("-￥" + order.getRation_price());

			} else {
				mNSelectLayout.setVisibility(View.GONE);
				txtNSelect.setVisibility(View.GONE);

			}
			// 买家留言
			if (!StringUtils.isEmpty(order.getMemo())) {
				linLiuYan.setVisibility(View.VISIBLE);
				txtMaiJiaLiuyan.setText(order.getMemo());
			} else {
				linLiuYan.setVisibility(View.GONE);
			}

			// 如果是海淘 才显示关税

			if ("1".equals(order.getCategory()) || "2".equals(order.getCategory())) {// 海淘
				mShopNameLayout.setVisibility(View.VISIBLE);
				mCustomsLayout.setVisibility(View.VISIBLE);
				customs.setVisibility(View.VISIBLE);
				haiTaoBut.setVisibility(View.VISIBLE);

				// The customs text is set only when both the tax limit and the real taxation are
				// non-empty; both must then parse as doubles, or parseDouble throws
				// NumberFormatException.
				if (!StringUtils.isEmpty(order.getOrder_tax_limit_value()) && !StringUtils.isEmpty(order.getReal_taxation())) {
					customs.setText("￥" + order.getReal_taxation());
					// 关税优惠
					if (Double.parseDouble(order.getOrder_tax_limit_value()) >= Double.parseDouble(order.getReal_taxation())) {
						customs.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						// 中划线
					}
				}
				// A real taxation that isZhengShu rejects hides the customs and shop-name rows
				// again, while the haitao image stays visible.
				if (!BaseComFunc.isZhengShu(order.getReal_taxation())) {
					mShopNameLayout.setVisibility(View.GONE);
					mCustomsLayout.setVisibility(View.GONE);
					customs.setVisibility(View.GONE);
				}
			} else {
				mShopNameLayout.setVisibility(View.GONE);
				mCustomsLayout.setVisibility(View.GONE);
				customs.setVisibility(View.GONE);
				haiTaoBut.setVisibility(View.GONE);
			}
			// 根据spell_status 判断是否显示拼团状态。

			String spellStatus = order.getSpell_status();
			// Any non-null spell_status other than "0" marks a group order. The tip row then shows
			// spell_name and opens spell_url in HtmlPageWithShareActivity with page type 8; the
			// same test later hides the bottom bar.
			if (spellStatus != null && !spellStatus.equals("0")) {
				spellTipLayout.setVisibility(View.VISIBLE);
				spellTipLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderDetailActivity.this, HtmlPageWithShareActivity.class);
						intent.putExtra("share_title", "拼团详情");
						intent.putExtra("pagetype", 8);
						intent.putExtra("htmlurl", order.getSpell_url());
						startActivity(intent);
					}
				});
				spellStatusTV.setText(order.getSpell_name());
			} else {
				spellTipLayout.setVisibility(View.GONE);
			}

			receivePeople.setText(order.getConsignee() + ", " + order.getMobile());
			receiveAddr.setText(order.getAddress());
			// items is created in LoadFram, so once that has run this branch is taken, and the
			// intent extras are replaced by the server's order number and logistics url.
			if (items != null) {
				orderSn = order.getOrder_sn();
				logistic_url = order.getLogistic_url();
			}
			orderAllPrice.setText("￥" + order.getAll_goods_amount());
			orderFanli.setText("（可获猫粮" + order.getFanli() + "） ");
			orderNum.setText(order.getOrder_sn());
			orderTime.setText(order.getAdd_time());

			// The copy button appears only when there is an order number to copy.
			if (!StringUtils.isEmpty(order.getOrder_sn())) {
				mCopyOrderNumBut.setVisibility(View.VISIBLE);
			} else {
				mCopyOrderNumBut.setVisibility(View.GONE);
			}

			// Notifies the adapter after items was refilled; fixListViewHeight then resizes the
			// list for the new rows.
			adapter.notifyDataSetChanged();
			BaseComFunc.fixListViewHeight(listView);

			// 订单,底栏
			if (order != null) {
				// This block never shows the bar for group orders. Otherwise statuses "0" and "10"
				// show the bar with the cancel button, and all other statuses hide both.
				if (spellStatus != null && !spellStatus.equals("0")) {
					mBottomLayout.setVisibility(View.GONE);
					cancelBut.setVisibility(View.GONE);
				} else {
					if ("0".equals(order.getFinal_status()) || "10".equals(order.getFinal_status())) {
						mBottomLayout.setVisibility(View.VISIBLE);
						cancelBut.setVisibility(View.VISIBLE);
					} else {
						mBottomLayout.setVisibility(View.GONE);
						cancelBut.setVisibility(View.GONE);
					}
				}

				// Statuses "20", "25" and "50" show the bar with the logistics button. Any other
				// status leaves the bar as the block above set it, so "0" and "10" keep cancelBut.
				if ("20".equals(order.getFinal_status()) || "25".equals(order.getFinal_status()) || "50".equals(order.getFinal_status())) {
					mBottomLayout.setVisibility(View.VISIBLE);
					expressageBut.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the button's space in the bar.
					expressageBut.setVisibility(View.INVISIBLE);
				}

				String finalStatus = order.getFinal_status();
				setOrderStatusIcon(finalStatus);

				// 显示支付时间
				String payTimeStamp = order.getPay_time();
				if (!StringUtils.isEmpty(payTimeStamp) && !"0".equals(payTimeStamp)) {
					// pay_time holds seconds, so it is multiplied by 1000 for the millisecond Date
					// constructor; for example, "60" becomes Date(60000). A non-numeric value
					// throws NumberFormatException. SimpleDateFormat formats in the device's
					// default time zone.
					Date date = new Date(Long.parseLong(payTimeStamp) * 1000);
					String pattern = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					mPayTimeLayout.setVisibility(View.VISIBLE);
					mPayTimeTV.setText(sdf.format(date));
				}
			} else {
				mBottomLayout.setVisibility(View.GONE);
				cancelBut.setVisibility(View.GONE);
			}
		} else {
			// Non-200 status: the error map is logged and the retry layout is shown.
			TConstants.printResponseError("OrderDetailActivity: initData() : ", retMap);
			handler.sendEmptyMessage(1001);
		}
		// Runs for both the success and the error branch. The early return for a null order
		// dismisses the dialog itself.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		// Reached only after a response with an order or an error status was handled, not after
		// the early return.
		LogUtil.getInstants(OrderDetailActivity.this).writePageLog(getClass().toString(), 3);
	}

	/**
	 * 确认收货
	 */
	public void sendConfirmDeliveryReq() {
		// Posts only order_id. A null body or a network failure dismisses the dialog and shows the
		// same failure text, while a parsed body goes to deliveryResponse.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "发货中...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderDeliveryPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					HashMap<String, String> map = OrderParseDataUtil.parseDeliveryResponse(s);
					deliveryResponse(map);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(OrderDetailActivity.this, "发货失败");
					TConstants.printTag("订单详情确认发货错误...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(OrderDetailActivity.this, "发货失败");
				TConstants.printTag("订单详情认发货失败...");
			}
		});

	}

	/**
	 * Dismisses the wait dialog first. Status "200" shows the server's msg and closes the page;
	 * any other status logs the map and shows show_msg, leaving the page open.
	 */
	public void deliveryResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(result.get("status_code"))) {
			// 发货成功
			DialogShow.showMessage(this, result.get("msg"));
			finish();
		} else {
			// 发货失败
			TConstants.printResponseError("OrderDetailActivity: deliveryResponse() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
	}

	/**
	 * 取消订单
	 */
	public void sendCancelDeliveryReq() {
		// Sends order_id and user_id. The body goes through the same parser as confirm delivery
		// and is handled by cancelDeliveryResponse.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "取消订单中...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderCancelDeliveryPath();
		AjaxParams params = new AjaxParams();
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
					HashMap<String, String> map = OrderParseDataUtil.parseDeliveryResponse(s);
					cancelDeliveryResponse(map);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(OrderDetailActivity.this, "取消发货失败");
					TConstants.printTag("订单详情取消发货错误...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(OrderDetailActivity.this, "取消发货失败");
				TConstants.printTag("订单详情取消发货失败...");
			}
		});
	}

	public void cancelDeliveryResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(result.get("status_code"))) {
			// 取消发货成功
			DialogShow.showMessage(this, result.get("msg"));
			// Result code 1002 is set before finish, so the launching activity receives it in
			// onActivityResult.
			setResult(1002);
			finish();
		} else {
			// 取消发货失败
			TConstants.printResponseError("OrderDetailActivity: cancelDeliveryResponse() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first start and each return from the address,
		// logistics, contact or web pages opened from here.
		sendDataReq();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Each view given this listener in LoadFram, plus the copy button
		// bound through its InjectView click attribute, ends up here.
		switch (v.getId()) {
		case R.id.copy_order_num_but:// 复制单号到剪切板，方便用户使用
			if (order != null && !StringUtils.isEmpty(order.getOrder_sn())) {
				CommonUtil.copyTextToClipboard(this, order.getOrder_sn());
			} else {
				DialogShow.showMessage(this, "订单号为空");
			}
			break;

		case R.id.order_detail_but2:
			if (order == null) {
				DialogShow.showMessage(this, "订单为空");
				return;
			}

			// Only statuses "10" and "0" can be cancelled; "15" gives a stocking notice, and any
			// other status does nothing.
			if ("10".equals(order.getFinal_status()) || "0".equals(order.getFinal_status())) {
				// A merged order lists every merged order number in the confirmation text, one per
				// line; for example, ["A","B"] appends "订单号:A\n订单号:B\n". Confirming sends a single
				// cancel request for this order_id.
				if (order.getIs_merge().equals("1")) {
					String strTip = "该订单是合并付款订单，如需取消会连同以下订单一起取消\n\n";
					if (order.getMerge_order_sn() != null) {
						for (String str : order.getMerge_order_sn()) {
							strTip += "订单号:";
							strTip += str;
							strTip += "\n";
						}
					}

					DialogShow.dialogShow(this, "确认要取消订单吗", strTip, new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							sendCancelDeliveryReq();
							return false;
						}
					});
				} else {
					DialogShow.dialogShow(this, "提示", "确认要取消订单吗？", new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							sendCancelDeliveryReq();
							return false;
						}
					});
				}
			} else if ("15".equals(order.getFinal_status())) {
				DialogShow.showMessage(this, "订单备货中");
			}
			break;
		case R.id.order_detail_contact_img: // 联系

			if (order != null) {
				Intent intent = new Intent();
				intent.setClass(OrderDetailActivity.this, ContactDialogActivity.class);
				intent.putExtra("mobile", order.getMobile());
				startActivity(intent);
			} else {
				DialogShow.showMessage(this, "订单为空");
			}
			break;
		case R.id.order_detail_but1: // 确认收货
			if (order != null) {
				// Confirm is sent only for status "10"; "15" shows the stocking notice, and any
				// other status shows its code.
				if ("10".equals(order.getFinal_status())) {
					sendConfirmDeliveryReq();
				} else if ("15".equals(order.getFinal_status())) {
					DialogShow.showMessage(this, "订单备货中");
				} else {
					DialogShow.showMessage(this, "未知订单状态：" + order.getFinal_status());
				}
			} else {
				DialogShow.showMessage(this, "订单为空");
			}
			break;
		case R.id.order_detail_expressage:
			// Uses the orderSn field, so the intent extra serves until a response replaces it.
			if (!StringUtils.isEmpty(orderSn)) {
				Intent intent = new Intent();
				intent.setClass(OrderDetailActivity.this, OrderExpressageActivity.class);
				intent.putExtra("order_sn", orderSn);
				startActivity(intent);
			} else {
				DialogShow.showMessage(this, "订单编号不存在");
			}
			break;

		case R.id.order_detail_msg2_layout:
			if (order != null) {
				// The changed address shows up through the reload in onResume when this page
				// returns.
				if ("0".equals(order.getFinal_status()) || "10".equals(order.getFinal_status())) {// 未发货才能修改订单地址
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, OrderModifyAddressActivity2.class);
					intent.putExtra("order_id", order.getOrder_id());
					startActivity(intent);
				} else {
					DialogShow.showMessage(this, "订单已发货，无法变更地址！");
				}
			} else {
				DialogShow.showMessage(this, "订单为空");
			}
			break;
		case R.id.order_detail_load_fail_lly: // 加载失败布局
			// Restores the list before retrying; if the retry fails too, the handler swaps the
			// views back.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	/**
	 * 确认发货
	 */
	public void delivery() {

	}

	/**
	 * 联系海淘猫
	 */
	public void contact() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HtmlPageActivity.class);
		// position indexes items directly; each row opens its good_url in HtmlPageActivity with
		// page type 3.
		intent.putExtra("htmlurl", items.get(position).getGood_url());
		intent.putExtra("pagetype", 3);
		startActivity(intent);
	}

	@Override
	public void onRefresh(int aId) {

	}

	@Override
	public void onLoadMore(int aId) {

	}

	/**
	 * The orderId parameter shadows the field; the delete icon passes order.getOrder_id(). user_id
	 * is reread from shared preferences here.
	 */
	private void sendDeleteOrderReq(String orderId) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getDeleteOrderPath();
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userId);
		params.put("order_id", orderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			};

			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (o != null) {
					String jsonStr = o.toString();
					HashMap<String, String> statusMap = new HashMap<String, String>();
					// parseJsonStatus fills statusMap from the body. On status "200", the page
					// finishes with RESULT_OK and delete_order=true so the caller can drop the
					// order. Otherwise show_msg, or a default text when it is empty, is displayed
					// and the page stays open.
					UtilJson.parseJsonStatus(jsonStr, statusMap);
					if ("200".equals(statusMap.get("status_code"))) {
						String msg = statusMap.get("msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "删除成功";
						}
						DialogShow.showMessage(OrderDetailActivity.this, msg);
						Intent intent = new Intent();
						intent.putExtra("delete_order", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						String msg = statusMap.get("show_msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "删除失败";
						}
						DialogShow.showMessage(OrderDetailActivity.this, msg);
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			};

			// A network failure only dismisses the dialog through requestError and shows a generic
			// failure message.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
				DialogShow.showMessage(OrderDetailActivity.this, "删除失败");
			};
		});
	}

	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * 设置状态图标
	 * 
	 * @param finalStatus
	 */
	private void setOrderStatusIcon(String finalStatus) {
		// Maps final_status to one of five drawables: "0"; "20"; "10" or "15"; "25" or "50"; and
		// "30", "40" or "45". Any other value leaves statusIcon as it was.
		if ("0".equals(finalStatus)) {// 待付款
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_to_pay);
		} else if ("20".equals(finalStatus)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_receive);
		} else if ("10".equals(finalStatus) || "15".equals(finalStatus)) {// 待发货,待补货
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_wait_seller_shipping);
		} else if ("25".equals(finalStatus) || "50".equals(finalStatus)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_deal_completed);
		} else if ("30".equals(finalStatus) || "40".equals(finalStatus) || "45".equals(finalStatus)) {// 已取消
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.icon_groupbuy_order_status_cancel);
		}
	}
}
