/*
 * Receives the WeChat Pay result and forwards it to the payment screen. onCreate and onNewIntent
 * both pass their intent to the WXAPI, which calls back onResp. onResp maps errCode 0 to success
 * "1" and any other code to failure "0". toWeiXinIntent then picks the gift-pack or ticket pay
 * screen from User's pay_from_activity, sends the result as extras, and finishes.
 * sendCheckOrderStateReq instead asks the server for the order state and reports through
 * resultResp or requestError into the same toWeiXinIntent.
 */
package com.dorberix.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyDataParseUtil;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.User;
import com.dorberix.cn.xiaomaoupdate.activity.LibaoPayActivity;
import com.calretix.talk.utils.ExitApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private static final String TAG = "test";
    
    private IWXAPI api;
    /**
     * Order number posted as order_sn by sendCheckOrderStateReq.
     */
    private String order_sn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay_result);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the WeChat payload from the intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
        ExitApplication.getInstance().addActivity(this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent in step with the latest delivery when this instance is reused for a new
		// result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		TConstants.printTest("微信支付回调：errorCode " + resp.errCode + " errStr : " + resp.errStr + " type : " + resp.getType());
		LogUtil.getInstants(this).writeOrderPayLog("微信支付返回： errorCode " + resp.errCode + " errStr : " + resp.errStr + " type : " + resp.getType());
		
		// errCode 0 is the SDK's success code; cancels and errors both take the failure branch,
		// e.g. -2 yields ("0", failure hint).
		if(resp.errCode == 0){
			//支付成功
			toWeiXinIntent("1", "订单支付成功");
		}else{
			toWeiXinIntent("0", "订单支付失败");
		}
	}
	
	public void sendCheckOrderStateReq(){
		String url = HttpClentLinkNet.getInstants().getCheckOrderStateUrl();
		AjaxParams params = new AjaxParams();
		params.put("order_sn", order_sn);
		// payType 1 sends order_type "0" and payType 2 sends "1"; any other value sends no
		// order_type at all.
		if(TicketPayActivity.payType == 1){
			params.put("order_type", "0");
		}else if(TicketPayActivity.payType == 2){
			params.put("order_type", "1");
		}
		
		TConstants.printTag("确认订单支付url: " + url);
		TConstants.printTag("确认订单支付参数: params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				// A null body is handled the same as a network failure.
				if(t != null){
					String s = String.valueOf(t);
					resultResp(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
				}else{
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
			}
			
		});
	}
	
	public void requestError() {
		TConstants.printError("支付返回: onFailure()");
		toWeiXinIntent("0", "订单支付失败");
	}
	
	public void resultResp(HashMap<String, String> retMap) {
		// Success is status_code "200", and its msg becomes the hint. Otherwise show_msg is shown
		// to the user and error is only logged.
		if ("200".equals(retMap.get("status_code"))) {
			toWeiXinIntent("1", retMap.get("msg"));
		} else {
			TConstants.printResponseError("WXPayEntryActivity: resultResp() : ", retMap);
			toWeiXinIntent("0", retMap.get("show_msg"));
			TConstants.printTest("支付失败: " + retMap.get("error"));
		}
	}

	public void toWeiXinIntent(String success, String hintStr){
		Intent intent = new Intent();
		// Only the value "libao" routes to LibaoPayActivity; null or anything else falls back to
		// TicketPayActivity.
		if(User.getInstance().getPay_from_activity() != null && User.getInstance().getPay_from_activity().equals("libao")){
			intent.setClass(WXPayEntryActivity.this, LibaoPayActivity.class);
		}else{
			intent.setClass(WXPayEntryActivity.this, TicketPayActivity.class);
		}
		intent.putExtra("from_wx", true);
		intent.putExtra("wx_pay_result", success);
		intent.putExtra("hint_str", hintStr);
		
		// REORDER_TO_FRONT plus SINGLE_TOP brings an existing pay screen forward instead of
		// stacking a new copy, so it gets these extras through onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TConstants.printTag("跳到支付页...");
		startActivity(intent);
		// Finishing drops this result screen, so back navigation does not return to it.
		this.finish();
	}
}
