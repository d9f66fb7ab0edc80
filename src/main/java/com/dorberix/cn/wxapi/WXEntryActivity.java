/*
 * Receives callbacks from the WeChat SDK through the ShareSDK handler base class. A message from
 * WeChat relaunches the app, and an app-extension message shows its extra info as a toast. Every
 * response closes the activity, whatever its error code.
 */
package com.dorberix.cn.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.dorberix.cn.constants.TConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler{

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		TConstants.printTag("微信onGetMessageFromWXReq ： " + msg.description);
		// Uses the package's own launch intent, so the app opens at its normal entry screen.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		TConstants.printTag("微信onGetMessageFromWXReq ： " + msg.description);
		// Only app-extension media carries extInfo; other media types are only logged.
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		TConstants.printTag("微信请求 ： " + req.getType());
		switch (req.getType()) {
	    default:
	    	break;
	    }
	}
	
	@Override
	public void onResp(BaseResp resp) {
		TConstants.printTag("微信返回 ： " + resp.errCode + " " + resp.errStr);
		switch (resp.errCode) {
	    default:
	        break;
	    }

		// Runs after every response code, so this entry activity never stays open after a reply.
		this.finish();
	}
}
