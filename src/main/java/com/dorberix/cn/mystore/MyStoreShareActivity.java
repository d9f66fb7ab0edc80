/*
 * Shows a store's QR code image and lets the user save it or share it. The image is fetched by a
 * POST that sends the weidian_id read from shared preferences. LoadFram wires the click listeners
 * and starts the request, and the parsed response map goes to initData. initData loads the image
 * through the shared ImageLoader; a non-200 status or a failed request instead posts message 100,
 * and the handler swaps the image for a retry panel. Saving hands the URL to DownService and
 * blocks repeats until a download broadcast arrives. Sharing opens a SharePopupWindow whose
 * callbacks report back through clickPlatform, isShareing and the PlatformActionListener methods.
 */
package com.dorberix.cn.mystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreShareActivity extends WActivity implements View.OnClickListener, SharePopupWindow.SharePlatformListener, PlatformActionListener {

	private String weidianId;
	private String imgUrl;
	private ImageView qrcode;
	private LinearLayout loadFail;

	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private LinearLayout menuLayout;
	private LinearLayout shareLayout;
	private int showMenuType;

	private RelativeLayout shareItem1;
	private RelativeLayout shareItem2;
	private RelativeLayout shareItem3;
	private RelativeLayout shareItem4;
	private RelativeLayout shareItem5;
	private RelativeLayout cancel;

	private SharePopupWindow share;
	private String title;
	private String text;
	private String url;

	/**
	 * Set when the user picks a platform in the popup. Cleared by each share callback and by
	 * onResume. The popup reads it through isShareing().
	 */
	private boolean isShareing;
	/**
	 * Index reported by clickPlatform, kept so onError can tell which platform the failure came
	 * from.
	 */
	private int platformIndex;

	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * True from the moment saveQRcode starts a download until DownImageReceiver fires.
	 */
	private boolean isDownIng;
	/**
	 * A new instance is registered in each onResume and unregistered in onPause, so registration
	 * follows the resumed state.
	 */
	private DownImageReceiver receiver;
	private String shopName;
	private String shopUrl;
	private String imageUrl;

	/**
	 * Bound to the looper of the thread that created the activity, so network callbacks change
	 * views through it. Message 100 hides the QR code and shows the retry panel; 1002 shows a
	 * prompt to install a share platform's client app.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				qrcode.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 1002:
				DialogShow.showMessage(MyStoreShareActivity.this, "请先安装微博客户端！");
				break;
			default:
				break;
		}
	}
	};

	@Override
	protected void InitView() {
		// The ImageLoader is a process-wide singleton and must be initialised before displayImage
		// is used; the check keeps init from running twice.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}

		// One default drawable covers loading, an empty URI and failure, so a bad image URL still
		// leaves a placeholder. RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_store_share_layout);
		// showMenuType 1 means menuLayout is visible and 2 means shareLayout is visible, as read
		// by updateMenuLayout.
		showMenuType = 1;
		isShareing = false;
		isDownIng = false;

		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		qrcode = (ImageView) findViewById(R.id.mystore_share_qrcode);

		menuLayout = (LinearLayout) findViewById(R.id.mystore_share_menu_layout);
		menuItem1 = (RelativeLayout) findViewById(R.id.mystore_share_menu_item1);
		menuItem2 = (RelativeLayout) findViewById(R.id.mystore_share_menu_item2);
		menuLayout.setOnClickListener(this);
		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);

		shareLayout = (LinearLayout) findViewById(R.id.mystore_share_menu_share_layout);
		shareItem1 = (RelativeLayout) findViewById(R.id.mystore_share_item1);
		shareItem2 = (RelativeLayout) findViewById(R.id.mystore_share_item2);
		shareItem3 = (RelativeLayout) findViewById(R.id.mystore_share_item3);
		shareItem4 = (RelativeLayout) findViewById(R.id.mystore_share_item4);
		shareItem5 = (RelativeLayout) findViewById(R.id.mystore_share_item5);
		shareLayout.setOnClickListener(this);
		shareItem1.setOnClickListener(this);
		shareItem2.setOnClickListener(this);
		shareItem3.setOnClickListener(this);
		shareItem4.setOnClickListener(this);
		shareItem5.setOnClickListener(this);

		cancel = (RelativeLayout) findViewById(R.id.mystore_share_menu_item3);
		cancel.setOnClickListener(this);

		loadFail = (LinearLayout) findViewById(R.id.mystore_share_load_fail_lly);
		loadFail.setOnClickListener(this);

		// The request starts only after qrcode and loadFail are looked up, because its result
		// writes to both.
		sendDataReq();
	}

	@Override
	protected void initData() {
	}

	public void sendDataReq() {
		// The wait dialog is shown only if none is already up, so a retry from the fail panel does
		// not stack a second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getMyStoreShareUrl();
		AjaxParams params = Util.getAjaxParams();
		params.put("weidian_id", weidianId);

		TConstants.printTag("二维码请求url: " + url);
		TConstants.printTag("二维码请求参数: weidian_id : " + weidianId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body is handled the same way as onFailure.
				if (t != null) {
					String s = String.valueOf(t);
					HashMap<String, String> retMap = MyStoreDataParseUtil.parseSharePageData(s);
					initData(retMap);
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
			}
		});
	}

	public void initData(HashMap<String, String> ret) {
		// Only status_code "200" counts as success. Any other value, including a missing key (get
		// returns null), takes the error branch.
		if ("200".equals(ret.get("status_code"))) {
			imgUrl = ret.get("imgurl");
			shopName = ret.get("shop_name");
			shopUrl = ret.get("url");
			// On success an empty image URL is only logged, and the QR view is left as it was. The
			// save and share buttons later refuse to act because imgUrl is empty.
			if (!StringUtils.isEmpty(imgUrl)) {
				loader.displayImage(imgUrl, qrcode, options);
			} else {
				TConstants.printTag("我的店铺分享页错误：二维码地址为空");
			}
		} else {
			TConstants.printResponseError("MyStoreShareActivity: initData() : ", ret);
			handler.sendEmptyMessage(100);
		}
		// The dialog is closed after either branch, so every parsed response ends the loading
		// state.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的店铺分享页返回: onFailure()");
		handler.sendEmptyMessage(100);
	}

	@Override
	protected void setId() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh receiver on each resume matches the unregister in onPause. The download
		// broadcast clears isDownIng only while this activity is resumed and registered.
		receiver = new DownImageReceiver();
		IntentFilter filter = new IntentFilter("com.dorberix.cn.downimg");
		registerReceiver(receiver, filter);
		// Resuming closes any open share popup and clears isShareing.
		if(share != null){
			share.dismiss();
		}
		if (isShareing) {
			isShareing = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

	        case R.id.mystore_share_menu_item1:
	        	// Both menu actions need the URL from a successful load; without it they only show
	        	// a message.
	        	if (StringUtils.isEmpty(imgUrl)) {
	        		DialogShow.showMessage(MyStoreShareActivity.this, "二维码地址不存在");
				} else {
					saveQRcode();
				}
	            break;
	        case R.id.mystore_share_menu_item2:
	        	if (StringUtils.isEmpty(imgUrl)) {
	        		DialogShow.showMessage(MyStoreShareActivity.this, "二维码地址不存在");
				} else {
					// shopName is passed as both the share title and the share text.
					showPopWindow(imgUrl, shopName, shopName, shopUrl);
				}
	        	break;
	        case R.id.mystore_share_menu_item3:
	            finish();
	            break;
	        case R.id.mystore_share_load_fail_lly:
	        	// Restores the QR view hidden by message 100 before requesting again.
	        	qrcode.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				sendDataReq();
	        	break;
			default:
				break;
		}
	}

	/**
	 * Switches between the two menu panels by showMenuType; any value other than 1 or 2 leaves
	 * both panels unchanged.
	 */
	public void updateMenuLayout() {
		if (showMenuType == 1) {
			menuLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
		} else if (showMenuType == 2) {
			menuLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
		}
	}

	public void saveQRcode() {
		// isDownIng blocks a second download until the "com.dorberix.cn.downimg" broadcast arrives,
		// and that broadcast is the only thing that clears it.
		if(isDownIng){
			DialogShow.showMessage(this, "下载中...");
			return;
		}
		// Set before startService so a quick second tap already sees it.
		isDownIng = true;
		ArrayList<String> urlList = new ArrayList<String>();
		urlList.add(imgUrl);
		Intent intent = new Intent(this, DownService.class);
		Bundle bundle = new Bundle();
		// DownService receives a one-element list under "urllist" inside the "downbundle" bundle,
		// plus downtype 2.
		bundle.putStringArrayList("urllist", urlList);
		intent.putExtra("downbundle", bundle);
		intent.putExtra("downtype", 2);
		startService(intent);
	}

	public void showPopWindow(String imageUrl, String title, String text, String url) {
		// A new popup is built on every call and replaces the reference that onResume dismisses.
		share = new SharePopupWindow(this, this);
		share.setPlatformActionListener(this);
		share.setShareType(2);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);
		share.showAtLocation(findViewById(R.id.mystore_share_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public class DownImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isDownIng = false;
		}
	}

	@Override
	public void clickPlatform(int index, String des) {
		TConstants.printTag("我的店铺分享：点击平台："+index+"  字符串： "+des);
		platformIndex = index;
		isShareing = true;
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TConstants.printTag("我的店铺分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		TConstants.printTag("我的店铺分享：onComplete()");
		isShareing = false;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		TConstants.printTag("我的店铺分享：onError() : " + t.getMessage() + " \n 信息2："+t.getLocalizedMessage());
		isShareing = false;
		// Only platform index 3 is examined further. Its error message is parsed, and when
		// parseShareSinaData returns true, message 1002 shows the install prompt. For example,
		// index 1 or 2 only logs and clears isShareing.
		if (platformIndex != 1) {
			if (platformIndex == 3) {
				boolean b = MaterialDetailParseUtil.parseShareSinaData(t.getMessage());
				if (b) {
					handler.sendEmptyMessage(1002);
				}
			}
		}
	}

}
