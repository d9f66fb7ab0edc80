/*
 * Runs the payment as two server steps plus the WeChat app, all driven from one commit button.
 * readOrder fills the amount rows from intent extras or, for a group-buy order that came with only
 * an id, from the order detail request. The first press sends the balance request. A response with
 * money still owed stores order_sn and the optional wxpay_url, sets mBalancePaid and at once asks
 * for WeChat parameters, which startWxPay hands to the SDK. WeChat's result comes in as a new
 * intent read by handleWxResult.
 */
package com.dorberix.cn.orderpay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyDataParseUtil;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderDataParseUtil;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderItem;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Pays an order: the order is first paid from the user's balance (V-coupons / cat food) on the
 * server; what the balance does not cover is paid with WeChat. WeChat's answer comes back through
 * wxapi.WXPayEntryActivity, which reopens this screen with from_wx, wx_pay_result and hint_str.
 * payType tells WXPayEntryActivity which kind of order is paid: 1 group-buy, 2 warehouse.
 */
public class TicketPayActivity extends WActivity implements View.OnClickListener {

	/** 支付的订单类型: 1 拼团订单, 2 仓库订单 */
	public static int payType = 1;

	/**
	 * The amount, balance, paid and wait-to-pay rows each pair a layout with a text view;
	 * showMoney hides the whole layout when its value is empty.
	 */
	protected TextView mAmountTv;
	protected TextView mBalanceTv;
	protected TextView mPaidTv;
	protected TextView mWaitPayTv;
	protected TextView mHintTv;
	protected View mAmountLayout;
	protected View mBalanceLayout;
	protected View mPaidLayout;
	protected View mWaitPayLayout;
	protected Button mCommitBtn;

	/**
	 * mOrderId comes from the intent and gates the commit button; mOrderSn is only set by a
	 * balance response that leaves money to pay.
	 */
	protected String mOrderId;
	protected String mOrderType;
	protected String mOrderSn;
	/** 余额已付过, 只差微信支付 */
	protected boolean mBalancePaid = false;
	/**
	 * An optional WeChat parameter URL from the balance response; when it is empty, sendWxPayReq
	 * falls back to the default address.
	 */
	protected String mWxPayUrl;

	/** 余额支付的结果 */
	public static class PayResult {
		/**
		 * success follows status_code and payFinish follows pay_finish "1"; the other fields are
		 * copied from the response unchanged.
		 */
		public boolean success;
		public boolean payFinish;
		public String msg;
		public String orderSn;
		public String moneyPaid;
		public String waitPayMoney;
		public String wxpayUrl;
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.ticket_pay_layout);
	}

	@Override
	protected void InitView() {
		setTopViewTitle(getPageTitle());
		mAmountLayout = findViewById(R.id.ticket_pay_amount_layout);
		mBalanceLayout = findViewById(R.id.ticket_pay_balance_layout);
		mPaidLayout = findViewById(R.id.ticket_pay_paid_layout);
		mWaitPayLayout = findViewById(R.id.ticket_pay_wait_layout);
		mAmountTv = (TextView) findViewById(R.id.ticket_pay_amount);
		mBalanceTv = (TextView) findViewById(R.id.ticket_pay_balance);
		mPaidTv = (TextView) findViewById(R.id.ticket_pay_paid);
		mWaitPayTv = (TextView) findViewById(R.id.ticket_pay_wait);
		mHintTv = (TextView) findViewById(R.id.ticket_pay_hint);
		mCommitBtn = (Button) findViewById(R.id.ticket_pay_commit);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Records this screen's pay-from tag before the order is read.
		User.getInstance().setPay_from_activity(getPayFrom());
		readOrder(getIntent());
		// Runs after readOrder, so a WeChat result in the starting intent is shown over an order
		// that is already loaded.
		handleWxResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see WeChat's intent. readOrder is not called again
		// here, so the order, mBalancePaid and mOrderSn from before survive.
		setIntent(intent);
		handleWxResult(intent);
	}

	/** 页面标题 */
	protected String getPageTitle() {
		return "订单支付";
	}

	/** 告诉微信支付回调页回到哪个支付页 */
	protected String getPayFrom() {
		return "ticket";
	}

	/**
	 * 读出要支付的订单和金额; 只带来订单号的拼团订单 (GroupBuyDetailActivity) 向服务器取金额
	 */
	protected void readOrder(Intent intent) {
		// Skips rereading only when this intent is WeChat's return and an order is already loaded,
		// so the extras of that return never overwrite the order data.
		if (intent.getBooleanExtra("from_wx", false) && mOrderId != null) {
			return;
		}
		mOrderId = intent.getStringExtra("order_id");
		mOrderType = intent.getStringExtra("order_type");
		// payType is static, so each readOrder call overwrites the value that other screens read;
		// a missing extra resets it to 1.
		payType = intent.getIntExtra("pay_type_str", 1);
		String money = intent.getStringExtra("money");
		showMoney(mAmountLayout, mAmountTv, money);
		String balance = intent.getStringExtra("ticket_num");
		String withdraw = intent.getStringExtra("withdraw_part");
		String vquan = intent.getStringExtra("vquan_part");
		// When either part is given, their sum replaces ticket_num; for example, withdraw "10.5"
		// and vquan "3" show ￥13.50.
		if (!StringUtils.isEmpty(withdraw) || !StringUtils.isEmpty(vquan)) {
			balance = addMoney(withdraw, vquan);
		}
		showMoney(mBalanceLayout, mBalanceTv, balance);
		showMoney(mPaidLayout, mPaidTv, intent.getStringExtra("money_paid"));
		// The wait-to-pay row stays hidden until a balance response reports money still owed.
		mWaitPayLayout.setVisibility(View.GONE);
		// Only a group-buy order that came with an id but no money extra asks the server; all
		// other cases rely wholly on the extras.
		if (payType == 1 && StringUtils.isEmpty(money) && !StringUtils.isEmpty(mOrderId)) {
			sendOrderDetailReq();
		}
	}

	/**
	 * 拼团订单详情: 填上订单金额、余额支付和已支付
	 */
	protected void sendOrderDetailReq() {
		String url = HttpClentLinkNet.getInstants().getGroupBuyOrderDetailUrl();
		AjaxParams params = new AjaxParams();
		params.put("order_id", mOrderId);
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		TConstants.printLogD(TAG, "sendOrderDetailReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (t == null) {
					return;
				}
				JsonResult<GroupBuyOrderItem> result = GroupBuyOrderDataParseUtil.parseGroupOrderDetailData(TicketPayActivity.this, String.valueOf(t));
				// Only the first order of the parsed list is used; a null or empty list leaves the
				// rows from the intent as they were.
				if (result.getList() != null && result.getList().size() > 0 && result.getList().get(0) != null) {
					GroupBuyOrderItem order = result.getList().get(0);
					showMoney(mAmountLayout, mAmountTv, order.getOrder_amount());
					// The balance row here shows the order's vquan_pay, replacing any balance
					// worked out from the extras.
					showMoney(mBalanceLayout, mBalanceTv, order.getVquan_pay());
					showMoney(mPaidLayout, mPaidTv, order.getMoney_paid());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(TAG, "sendOrderDetailReq", "onFailure: " + strMsg);
			}
		});
	}

	/**
	 * Empty money hides the row; any other text is shown after the ￥ sign exactly as given,
	 * without formatting.
	 */
	protected void showMoney(View layout, TextView tv, String money) {
		if (StringUtils.isEmpty(money)) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			tv.setText("￥" + money);
		}
	}

	/**
	 * Adds the non-empty parts and rounds half up to two places, so "1.005" and an empty part give
	 * "1.01". If a part fails to parse, the text of a is returned unformatted, or b when a is
	 * empty.
	 */
	private String addMoney(String a, String b) {
		BigDecimal sum = BigDecimal.ZERO;
		try {
			if (!StringUtils.isEmpty(a)) sum = sum.add(new BigDecimal(a.trim()));
			if (!StringUtils.isEmpty(b)) sum = sum.add(new BigDecimal(b.trim()));
		} catch (NumberFormatException e) {
			return StringUtils.isEmpty(a) ? b : a;
		}
		return sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 微信支付回调页带回的结果: "1" 支付成功, 其它为未支付
	 */
	protected void handleWxResult(Intent intent) {
		if (!intent.getBooleanExtra("from_wx", false)) {
			return;
		}
		String result = intent.getStringExtra("wx_pay_result");
		String hint = intent.getStringExtra("hint_str");
		TConstants.printLogD(TAG, "handleWxResult", "result = " + result + ", hint = " + hint);
		// Only "1" counts as paid. A missing or other value shows the failure text and keeps the
		// screen open, so the commit button can retry.
		if ("1".equals(result)) {
			onPaySuccess(StringUtils.isEmpty(hint) ? "订单支付成功" : hint);
		} else {
			String msg = StringUtils.isEmpty(hint) ? "订单支付失败" : hint;
			mHintTv.setVisibility(View.VISIBLE);
			mHintTv.setText(msg);
			DialogShow.showMessage(this, msg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ticket_pay_commit) {
			// With no order id nothing is sent, whichever step is pending.
			if (StringUtils.isEmpty(mOrderId)) {
				DialogShow.showMessage(this, "订单不存在");
				return;
			}
			// Once a partial balance payment has succeeded, the button goes straight to WeChat, so
			// this screen instance does not send the balance request again.
			if (mBalancePaid) {
				sendWxPayReq();
			} else {
				sendBalancePayReq();
			}
		}
	}

	/** 余额支付的地址 */
	protected String getBalancePayUrl() {
		// payType 2 uses the warehouse address; any other value, including the default 1, uses the
		// group-buy address.
		if (payType == 2) {
			return HttpClentLinkNet.getInstants().getWareHouseMaoLiangPayReqUrl();
		}
		return HttpClentLinkNet.getInstants().getGroupBuyPayTicketUrl();
	}

	protected AjaxParams getBalancePayParams() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		params.put("token", SharePreferenceDataUtil.getSharedStringData(this, "token"));
		params.put("order_id", mOrderId);
		// order_type is sent only when the intent supplied one.
		if (!StringUtils.isEmpty(mOrderType)) {
			params.put("order_type", mOrderType);
		}
		return params;
	}

	/** 解析余额支付的返回 */
	protected PayResult parseBalancePay(String js) {
		HashMap<String, String> retMap = GroupBuyDataParseUtil.parseAddShoppingCarResponse(js);
		PayResult result = new PayResult();
		// Balance success is status_code "200", unlike the WeChat request below, which expects
		// "0".
		result.success = "200".equals(retMap.get("status_code"));
		// The message comes from msg on success and from show_msg on failure, so either one may be
		// null.
		result.msg = result.success ? retMap.get("msg") : retMap.get("show_msg");
		result.payFinish = "1".equals(retMap.get("pay_finish"));
		result.orderSn = retMap.get("order_sn");
		result.moneyPaid = retMap.get("money_paid");
		result.waitPayMoney = retMap.get("wait_pay_money");
		result.wxpayUrl = retMap.get("wxpay_url");
		return result;
	}

	/**
	 * 先用余额支付, 余额不够的部分再用微信支付
	 */
	protected void sendBalancePayReq() {
		// Reuses a wait dialog that is already showing instead of opening a second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "支付中...");
		}
		String url = getBalancePayUrl();
		AjaxParams params = getBalancePayParams();
		TConstants.printLogD(TAG, "sendBalancePayReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// A null response is treated as a failure with a generic message.
				if (t == null) {
					payFailed("支付失败，请稍后再试");
					return;
				}
				PayResult result = parseBalancePay(String.valueOf(t));
				if (!result.success) {
					payFailed(StringUtils.isEmpty(result.msg) ? "支付失败" : result.msg);
				} else if (result.payFinish || isZero(result.waitPayMoney)) {
					onPaySuccess(StringUtils.isEmpty(result.msg) ? "订单支付成功" : result.msg);
				} else {
					// Order matters here: mOrderSn and mWxPayUrl must be stored before
					// sendWxPayReq, which reads both of them.
					mBalancePaid = true;
					mOrderSn = result.orderSn;
					mWxPayUrl = result.wxpayUrl;
					showMoney(mWaitPayLayout, mWaitPayTv, result.waitPayMoney);
					mCommitBtn.setText("微信支付");
					sendWxPayReq();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				payFailed("网络异常，请检查网络");
			}
		});
	}

	/**
	 * True for zero or negative amounts such as "0" or "-1"; empty or unparsable text gives false.
	 */
	private boolean isZero(String money) {
		if (StringUtils.isEmpty(money)) {
			return false;
		}
		try {
			return new BigDecimal(money.trim()).compareTo(BigDecimal.ZERO) <= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 向服务器取微信支付参数, 再交给微信支付
	 */
	protected void sendWxPayReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "正在打开微信支付...");
		}
		// A wxpay_url supplied by the server in the balance step takes precedence over the default
		// WeChat key address.
		String url = StringUtils.isEmpty(mWxPayUrl) ? HttpClentLinkNet.getInstants().getPayWeiXinKeyUrl() : mWxPayUrl;
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		params.put("token", SharePreferenceDataUtil.getSharedStringData(this, "token"));
		// sendWxPayReq is only reached once the balance step has stored order_sn, either from the
		// button with mBalancePaid set or directly from that step's response.
		params.put("order_sn", mOrderSn);
		TConstants.printLogD(TAG, "sendWxPayReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				if (t == null) {
					payFailed("获取微信支付信息失败");
					return;
				}
				JsonResult<WeiXinPayItem> result = KeyDataParseUtil.parseWeiXinData(String.valueOf(t));
				HashMap<String, String> retMap = result.getRetMap();
				// Needs status_code "0" and at least one item, and only the first item becomes the
				// pay request. A null map or any other code reports show_msg or a generic text.
				if (retMap != null && "0".equals(retMap.get("status_code"))
						&& result.getList() != null && result.getList().size() > 0) {
					startWxPay(result.getList().get(0));
				} else {
					String msg = retMap == null ? null : retMap.get("show_msg");
					payFailed(StringUtils.isEmpty(msg) ? "获取微信支付信息失败" : msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				payFailed("网络异常，请检查网络");
			}
		});
	}

	/**
	 * 调起微信支付; 结果由 WXPayEntryActivity 带回本页
	 */
	protected void startWxPay(WeiXinPayItem item) {
		// The app is registered with the SDK before the request is sent.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		PayReq req = new PayReq();
		req.appId = item.getAppid();
		req.partnerId = item.getPartnerid();
		req.prepayId = item.getPrepayid();
		req.packageValue = item.getPackage();
		req.nonceStr = item.getNoncestr();
		req.timeStamp = item.getTimestamp();
		req.sign = item.getSign();
		// A true result only means WeChat accepted the request; the payment outcome arrives later
		// in handleWxResult.
		if (!api.sendReq(req)) {
			payFailed("无法打开微信支付，请确认已安装微信");
		}
	}

	/**
	 * Leaves all payment state as it is, so pressing the button again repeats the pending step.
	 */
	protected void payFailed(String msg) {
		mHintTv.setVisibility(View.VISIBLE);
		mHintTv.setText(msg);
		DialogShow.showMessage(this, msg);
	}

	/**
	 * 支付完成
	 */
	protected void onPaySuccess(String msg) {
		DialogShow.showMessage(this, msg);
		// RESULT_OK tells the screen that started this one that the order is paid, before this
		// screen closes.
		setResult(RESULT_OK);
		finish();
	}
}
