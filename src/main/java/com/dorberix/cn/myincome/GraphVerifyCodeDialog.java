/*
 * Shows an image-captcha dialog, fetches the captcha image and its key from the server, and checks
 * the typed answer against that key before calling back. showGraphVerifyDialog builds the dialog
 * and starts sendGraphIdentityReq. On success that request stores the key and image URL in shared
 * fields and posts a refresh message, so MyHandler loads the image on the main looper. The confirm
 * button keeps the dialog open through reflection and sends the answer via
 * sendCheckGraphIdentityReq. A 200 status there calls Callback.next and posts a dismiss message.
 */
package com.dorberix.cn.myincome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphVerifyCodeDialog {
	
	/**
	 * ImageLoader is a process-wide singleton, so the constructor configures it only when no
	 * earlier caller has already done so.
	 */
	private ImageLoader mLoader = ImageLoader.getInstance();
	
	/**
	 * The key and the image URL come from the same fetch. The key is later sent with the user's
	 * answer, so it must match the image currently shown.
	 */
	private String mGraphPicPath,mGraphKey;
	
	private DisplayImageOptions mOptions;
	
	/**
	 * This is set only by the confirm handler, from the DialogInterface it receives. It stays null
	 * until the first confirm click.
	 */
	private DialogInterface mGraphVerifyDialog;
	
	private Context mContext;
	
	private MyHandler mHandler;
	
	private ImageView mGraphVerifyCodeView;
	
	private static final int MESSAGE_SHOW_DIALOG = 1;
	
	private static final int MESSAGE_DIMISS_DIALOG = 2;
	
	private static final int MESSAGE_REFRESH_CODE = 3;
	
	private Callback mCallback;
	
	
	public GraphVerifyCodeDialog(Context context,Callback callback){
		mContext =context;
		mCallback = callback;
		
		if(!mLoader.isInited()){
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		// Memory and disk caching are both off, so every refresh downloads the image again rather
		// than showing a stored copy. RGB_565 uses two bytes per pixel, which halves memory
		// against ARGB_8888.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The handler is bound to the main looper so image loading and dismissing run on the UI
		// thread, whichever thread delivers the HTTP callbacks.
		mHandler =new MyHandler(mContext.getMainLooper());
	}
	
	//获取图形验证码
		private void sendGraphIdentityReq(){
			// The wait dialog is shown only if one isn't already up, so repeated refresh taps
			// don't stack spinners.
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(mContext, "");
			}
			String requestUrl = HttpClentLinkNet.getInstants().getIncomeExtractObtainGraphIdentityUrl();
			final AjaxParams params = new AjaxParams();
			String signTemp = "YOUR_OBTAIN_GRAPH_SIGN";
			params.put("sign", signTemp);
			TConstants.printTag("获取图形验证码Url : "+requestUrl);
			TConstants.printTag("获取图形验证码参数 sign : "+signTemp);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(requestUrl, params, new AjaxCallBack<Object>() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(Object t) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					String jsonStr = t.toString();
					TConstants.printLogD(MyIncomeExtractActivity.class.getSimpleName(), "sendGraphIdentityReq", "return jsonStr = "+jsonStr);
					if(jsonStr!= null){
						HashMap<String, String> map = new HashMap<String, String>();
						String dataJson = UtilJson.parseJsonStatus(jsonStr, map);
						// The status is compared as a string, so a missing status_code (null)
						// falls to the error branch and shows show_msg.
						if("200".equals(map.get("status_code"))){
							//获取图形验证码成功
							if(dataJson!= null){
								try {
									JSONObject jsonObject = new JSONObject(dataJson);
									// If JSON parsing throws here, the previous key and URL stay
									// in place and no refresh is posted.
									mGraphKey =Util.getString(jsonObject, "key");
									mGraphPicPath = Util.getString(jsonObject, "url");
									mHandler.sendEmptyMessage(MESSAGE_REFRESH_CODE);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}else{
							DialogShow.showMessage(mContext,map.get("show_msg"));
						}
					}
					
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(mContext,"获取验证码失败");
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
		
		//校验图形验证码
		private void sendCheckGraphIdentityReq(String value){
			
			String requestUrl = HttpClentLinkNet.getInstants().getIncomeExtractCheckGraphIdentityUrl();
			final AjaxParams params = new AjaxParams();
			String signTemp = "YOUR_CHECK_GRAPH_SIGN";
			params.put("sign", signTemp);
			// The key from the most recent fetch goes with the typed value, so the server checks
			// the answer against the image that was displayed.
			params.put("key",mGraphKey);
			params.put("value", value);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(requestUrl, params, new AjaxCallBack<Object>() {
				
				@Override
				public void onSuccess(Object t) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					String jsonStr = t.toString();
					TConstants.printLogD(MyIncomeExtractActivity.class.getSimpleName(), "sendCheckGraphIdentityReq", "return jsonStr = "+jsonStr);
					if(jsonStr!= null){
						HashMap<String, String> map = new HashMap<String, String>();
						UtilJson.parseJsonStatus(jsonStr, map);
						if("200".equals(map.get("status_code"))){
							//验证码校验成功
							if(mCallback!= null){
								// The callback runs before the dismiss message is posted. The
								// dismiss then happens afterwards on the main looper.
								mCallback.next();
							}
							
							mHandler.sendEmptyMessage(MESSAGE_DIMISS_DIALOG);
						}else{
							DialogShow.showMessage(mContext,map.get("show_msg"));
						}
					}else{
						DialogShow.showMessage(mContext,"获取验证码失败");
					}
					
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(mContext,"获取验证码失败");
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
		
		
		public void showGraphVerifyDialog(){
			View view = LayoutInflater.from(mContext).inflate(R.layout.graph_verify_code_dialog, null);
			final EditText editText = (EditText)view.findViewById(R.id.editText1);
			mGraphVerifyCodeView =(ImageView)view.findViewById(R.id.graphImage);
			ImageView refreshImage = (ImageView)view.findViewById(R.id.refreshGragpVerifyCode);
			// Refreshing clears the input, since any answer typed for the old image no longer
			// matches the new key.
			refreshImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendGraphIdentityReq();
					editText.setText("");
				}
			});
			
			AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
			builder.setView(view);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mGraphVerifyDialog = dialog;
					// This runs before validation so the dialog stays visible while the answer is
					// empty or still being checked. Otherwise the dialog's own dismiss after the
					// button click would close it.
					keepGraphVerifyDialogShow();
					
					if(StringUtils.isEmpty(editText.getText().toString())){
						DialogShow.showMessage(mContext, "请输入图形验证码");
					}else{
						//检验验证码
						sendCheckGraphIdentityReq(editText.getText().toString());
					}
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// mGraphVerifyDialog is non-null only after a confirm click has suppressed
					// closing. In that case the flag has to be restored for dismiss to take
					// effect.
					if(mGraphVerifyDialog!= null){
						dismissGraphVerifyDialog();
					}
				}
			});
			
			builder.show(); 
			// The fetch starts after the views are inflated and mGraphVerifyCodeView is assigned,
			// so the refresh message always has a target view.
			sendGraphIdentityReq();
		}
	
		private class MyHandler extends Handler{

			public MyHandler(Looper looper){
				super(looper);
			}			
			@Override
			public void handleMessage(Message msg) {
				int type = msg.what;
				if(type == MESSAGE_SHOW_DIALOG){
					showGraphVerifyDialog();
				}else if(type == MESSAGE_DIMISS_DIALOG){
					dismissGraphVerifyDialog();
				}else if(type == MESSAGE_REFRESH_CODE){
					// The image is shown only when both key and URL were parsed, so a response
					// missing either leaves the old image in place.
					if(mGraphPicPath!= null && mGraphKey!= null){
						mLoader.displayImage(mGraphPicPath, mGraphVerifyCodeView, mOptions);
					}
				}
			}
			
		}
		
		
		
		private void keepGraphVerifyDialogShow(){
			
			try {
				// This reflects on the dialog class's superclass field mShowing. Setting it to
				// false makes the dialog's dismiss treat it as already hidden and leave it on
				// screen. Any failure is caught and only printed.
				Field field =mGraphVerifyDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(mGraphVerifyDialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void dismissGraphVerifyDialog(){
			try {
				Field field =mGraphVerifyDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// The flag is restored to true first, because dismiss would otherwise see the
				// dialog as hidden and do nothing.
				field.set(mGraphVerifyDialog, true);
				
				mGraphVerifyDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * next is invoked only after the server returns status 200 for the typed answer.
		 */
		public interface Callback{
			void next();
		}
		
		public void setCallback(Callback callback){
			mCallback =callback;
		}
	
}
