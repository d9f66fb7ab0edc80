/*
 * Looks up a transfer recipient by keyword and, when the server accepts the reply, opens
 * ZhuanZhangActivity with the parsed user info; it also holds helpers that switch a button view on
 * or off. getUserInfo shows the shared wait dialog and posts the keyword together with the
 * weidian_id from shared preferences. Every callback path closes that dialog first. Only a reply
 * that passes ValidateResult leads to the next screen. A rejected reply shows the server's
 * show_msg, while a null body or a network failure is only logged.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.MZhuanZhangUserInfo;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZhuanZhangCommon {
	public static void getUserInfo(String keyword,final Context context) {
		// Checked first so that a call made while the dialog is already up does not show it again.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中......");
		}
		AjaxParams params = new AjaxParams();
		params.put("keyword",keyword);
		params.put("weidian_id",SharePreferenceDataUtil.getSharedStringData(context, "weidian_id"));
		String url = HttpClentLinkNet.getInstants().getZhuanZhangMakeSureUrl();
		TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				if (t != null) {
					String json = t.toString();
					TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "onSuccess", json);
					MResponseData mRes = CommonUtilJson.GetMResponse(json);
					if(CommonUtilJson.ValidateResult(mRes)){
						try{
							// A parse failure here is only printed, and the dialog is already
							// gone, so the user sees nothing happen.
							MZhuanZhangUserInfo detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData() , MZhuanZhangUserInfo.class);
							final Intent intent = new Intent();
							intent.setClass(context, ZhuanZhangActivity.class);
							intent.putExtra("detail", detail);
							context.startActivity(intent);
						}catch (Exception e){e.printStackTrace();}
					}else{
						// The dialog was already closed above, so this call only logs before the
						// server's error text is parsed and shown.
						requestError(context);
						try {
							MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(), MResStatusError.class);
							DialogShow.showMessage(context, error.getShow_msg());
						}catch (Exception e){e.printStackTrace();}
					}
					
				} else {
					requestError(context);
				}
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				requestError(context);
			}
		});

	}
	  
	/**
	 * Closes the wait dialog if it is still showing and writes an error log; it shows no message
	 * to the user.
	 */
	public static void requestError(Context context) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的猫粮: onFailure()");
	}
	
	/**
	 * Turns off clicks and sets the background to the c_cccccc color resource; SetBtnRed undoes
	 * both, using c_68a3fb.
	 */
	public static void SetBtnGray(View btnSelect ){
		btnSelect.setClickable(false);
		btnSelect.setBackgroundResource(R.color.c_cccccc);
	}
	public static void SetBtnRed(View btnSelect){
		btnSelect.setClickable(true);
		btnSelect.setBackgroundResource(R.color.c_68a3fb);
	}
}
