/*
 * Adapts the shared ticket payment screen to gift-package orders by supplying its title,
 * pay-source tag, order fields, balance-pay request and reply parsing. readOrder takes the order
 * id, the amounts and the detail flag from the launching Intent. getBalancePayUrl and
 * getBalancePayParams build the balance request for that order, and parseBalancePay turns its
 * reply into the PayResult returned to the parent class. After a successful payment, onPaySuccess
 * may open the order detail screen before the parent's success handling runs.
 */
package com.dorberix.cn.xiaomaoupdate.activity;

import android.content.Intent;
import android.view.View;

import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.CommonUtilJson;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.xiaomaoupdate.model.MVquanPay;

import net.tsz.afinal.http.AjaxParams;

/**
 * Pays a gift-package (upgrade) order: from the balance first (withdraw/shengji-vquan-paid), the
 * rest with WeChat, as TicketPayActivity does. After a new order is paid (need_to_detail) its
 * detail screen opens.
 */
public class LibaoPayActivity extends TicketPayActivity {

	/**
	 * Set from the need_to_detail extra in readOrder. When true, a successful payment also opens
	 * UpgradeOrderDetailActivity for mOrderId.
	 */
	private boolean mNeedToDetail;

	@Override
	protected String getPageTitle() {
		return "礼包支付";
	}

	@Override
	protected String getPayFrom() {
		return "libao";
	}

	@Override
	protected void readOrder(Intent intent) {
		// If the screen is reached again with from_wx set and an order already loaded, the current
		// order and the shown amounts are kept. A first arrival with from_wx but no order id still
		// reads the extras.
		if (intent.getBooleanExtra("from_wx", false) && mOrderId != null) {
			return;
		}
		mOrderId = intent.getStringExtra("order_id");
		mNeedToDetail = intent.getBooleanExtra("need_to_detail", false);
		showMoney(mAmountLayout, mAmountTv, intent.getStringExtra("order_amount"));
		showMoney(mBalanceLayout, mBalanceTv, intent.getStringExtra("vquan_pay"));
		showMoney(mPaidLayout, mPaidTv, intent.getStringExtra("already_pay"));
		// The waiting-to-pay row is always hidden here; only the amount, balance and already-paid
		// rows are filled.
		mWaitPayLayout.setVisibility(View.GONE);
	}

	@Override
	protected String getBalancePayUrl() {
		return HttpClentLinkNet.getInstants().getShengjiPaidUrl();
	}

	@Override
	protected AjaxParams getBalancePayParams() {
		AjaxParams params = new AjaxParams();
		// user_id is read from shared preferences when the request is built, so it must already be
		// stored.
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		params.put("order_id", mOrderId);
		return params;
	}

	@Override
	protected PayResult parseBalancePay(String js) {
		PayResult result = new PayResult();
		MResponseData mRes = CommonUtilJson.GetMResponse(js);
		// On failure, the message comes from the status error's show_msg. If that error JSON
		// cannot be parsed, msg stays unset and success stays false.
		result.success = CommonUtilJson.ValidateResult(mRes);
		if (!result.success) {
			try {
				MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(), MResStatusError.class);
				result.msg = error.getShow_msg();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result.msg = mRes.getStatus().getMsg();
			try {
				// Any exception here, including one from a null parse result, downgrades the
				// result to failure. Success is therefore kept only when the data parsed into an
				// MVquanPay.
				MVquanPay pay = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MVquanPay.class);
				result.orderSn = pay.getOrder_sn();
				result.moneyPaid = pay.getMoney_paid();
				result.waitPayMoney = pay.getWait_pay_money();
				result.wxpayUrl = pay.getWxpay_url();
			} catch (Exception e) {
				e.printStackTrace();
				result.success = false;
			}
		}
		return result;
	}

	@Override
	protected void onPaySuccess(String msg) {
		// The detail screen is started before the parent's success handling runs.
		if (mNeedToDetail) {
			Intent intent = new Intent(this, UpgradeOrderDetailActivity.class);
			intent.putExtra("order_id", mOrderId);
			startActivity(intent);
		}
		super.onPaySuccess(msg);
	}
}
