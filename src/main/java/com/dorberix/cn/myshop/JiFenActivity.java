/*
 * Hosts a points page in a WebView and lets that page switch the screen into an exchange mode
 * through a JavaScript bridge. LoadFram reads the page url, the title and the points-description
 * url from the intent. InitView configures the WebView and loads the page with the app's HTTP
 * headers. The handler runs the UI work on the main thread: 0 shows the wait dialog, 1 dismisses
 * it, 2 swaps in the load-failure layout, and 3 redraws the title bar for the current isConvert
 * state. Back, from the title bar or the hardware key, first leaves exchange mode or steps back in
 * page history before it closes the screen.
 */
package com.dorberix.cn.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.warehouse.activity.WareHouseActivity;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.HashMap;

public class JiFenActivity extends WActivity implements View.OnClickListener {
	//WebView
	@InjectView(id = R.id.htmlpage)
	private WebView webView;
	
	@InjectView(id = R.id.custom_topview)
	private CommonSettingTopView topView;
	
	private ImageView mSearchView;
	
	private String url;
	private String title;
	@InjectView(id = R.id.htmlpage_load_fail_lly)
	private LinearLayout loadFail;

	/**
	 * The bridge, the WebView callbacks and the back handling all send these codes, so every
	 * dialog and view change runs here on the thread that owns the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(JiFenActivity.this, "加载中...", -1L);
				}
				break;
			case 1:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			case 2:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				loadFail.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				break;
			case 3:
				setConvertData();
				break;
			default:
				break;
			}
		}
	};
	
	private String jiFenDesc;
	/**
	 * Becomes true when the page calls jifenClick. While true, setConvertData shows convertTitle,
	 * hides the description icon and shows the button that opens WareHouseActivity.
	 */
	private boolean isConvert;
	private String convertTitle;
	
	/**
	 * Holds the key passed in by jifenClick.
	 */
	private String key;

	@Override
	protected void InitView() {
		loadFail.setOnClickListener(this);
		topView.setTitleStr(title);
		setTopViewBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TConstants.printLogD(TAG, "onBackClick", "isConvert = " + isConvert + ", Is webview can go back ? " + webView.canGoBack() + ", url = " + url +", webView's url = " + webView.getUrl());
				// In exchange mode, one back step returns to the earlier page and leaves exchange
				// mode. Otherwise it goes back only while the current page differs from the start
				// url, so back on the start page closes the screen. In both cases message 1
				// dismisses the wait dialog two seconds later.
				if(isConvert){
					if(webView.canGoBack()){
						handler.sendEmptyMessage(0);
						webView.goBack();
						handler.sendEmptyMessageDelayed(1, 2000);
						isConvert = false;
						setConvertData();
					}else{
						finish();
					}
				}else{
				if (webView.canGoBack() && !url.equals(webView.getUrl())) {
					handler.sendEmptyMessage(0);
					webView.goBack();
						handler.sendEmptyMessageDelayed(1, 2000);
					} else
						finish();
				}
			}
		});
		showRightImage(0);
		mSearchView = (ImageView) findViewById(R.id.right_image);
		mSearchView.setImageResource(R.drawable.jifen_desc);
		mSearchView.setVisibility(View.VISIBLE);
		mSearchView.setOnClickListener(this);
		// Must come after the mSearchView lookup above, because it changes that view's visibility.
		setConvertData();
		// Web View
		webView = (WebView) findViewById(R.id.htmlpage);
		//获取焦点才能输入文本
		webView.requestFocus();
		// These settings enable JavaScript, DOM storage, the database, file access and
		// geolocation. The InJavaScript bridge is exposed to page scripts under the name
		// "someThing".
		WebSettings websettings = webView.getSettings();
		websettings.setDefaultTextEncodingName("utf-8");
		//开启js功能
		websettings.setJavaScriptEnabled(true);
		// 不支持缩放
		websettings.setSupportZoom(false);
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置是否可以访问本地文件
		websettings.setAllowFileAccess(true);
		//js可以打开窗口
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setBuiltInZoomControls(false);
		//设置本地缓存
		websettings.setDatabaseEnabled(true);
		
		//默认是不开启的------------html5
		websettings.setDomStorageEnabled(true);
		//定位
		websettings.setGeolocationEnabled(true);
		//注册JavascriptInterface
		webView.addJavascriptInterface(new InJavaScript(), "someThing");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress, message 1 dismisses the wait dialog one second later.
				if(newProgress==100){
					Log.i("test", "1==progress...");
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Page titles replace the intent title as they arrive, here and again in
				// onPageFinished.
				TConstants.printLogD(TAG, "onReceivedTitle", "title = " + title);
				super.onReceivedTitle(view, title);
				if (topView != null) {
					topView.setTitleStr(title);
				}
			}
		});
		
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		loadUrl(webView, url);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_ji_fen);
		jiFenDesc = getIntent().getStringExtra("point_explain");
		isConvert = false;
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("htmlurl");
		TConstants.printTag("url1 : " + url);
	}

	@Override
	protected void setId() {
		
	}
	/**
	 * Shows the wait dialog first. The Accept entry is removed from the app headers before they
	 * are sent with the request.
	 */
	public void loadUrl(WebView webView,String url){
		handler.sendEmptyMessage(0);
		HashMap<String, String> headers = AppInitData.getInstance().getHttpHead();
		headers.remove("Accept");
		webView.loadUrl(url, headers);
	}
	/**
	 * Called from InitView, from back handling and by message 3. In normal mode it restores the
	 * intent title and the description icon and hides the warehouse button.
	 */
	public void setConvertData(){
		if(isConvert){
			topView.setTitleStr(convertTitle);
			mSearchView.setVisibility(View.GONE);
			setRightTitleButtonVisiable(true, "货栈", this);
		}else{
			topView.setTitleStr(title);
			mSearchView.setVisibility(View.VISIBLE);
			setRightTitleButtonVisiable(false, "货栈", this);
		}
	}
	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	final class InJavaScript {
		InJavaScript() {
		}

		// 定义JavaScript方法
		@JavascriptInterface
		public void isHomePage(String isHome) {
		}

		@JavascriptInterface
		public void isLoginPage(String isLogin) {
		}

		@JavascriptInterface
		public void isApp() {
		}

		/**
		 * The WebView calls bridge methods off the main thread, so this method only stores the
		 * values and posts message 3 to update the views.
		 */
		@JavascriptInterface
		public void jifenClick(String key, String name) {
			JiFenActivity.this.key = key;
			isConvert = true;
			convertTitle = name;
			handler.sendEmptyMessage(3);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isConvert){
				if(webView.canGoBack()){
					handler.sendEmptyMessage(0);
					webView.goBack();
					handler.sendEmptyMessageDelayed(1, 2000);
					isConvert = false;
					setConvertData();
				}else{
					finish();
				}
			}else{
				TConstants.printTag("url : "+ webView.getUrl());
				if (webView.canGoBack() && !url.equals(webView.getUrl())) {
					handler.sendEmptyMessage(0);
					webView.goBack();
					handler.sendEmptyMessageDelayed(1, 2000);
				} else {
					finish();
				}
			}
			return true;
		}

		return false;
	}
	/**
	 * Removes and destroys the WebView before closing. An exception here is only logged, so the
	 * screen still finishes.
	 */
	@Override
	public void finish() {
		if (null != webView) {
			try {
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
				TConstants.printTag("后台on kills");
				e.printStackTrace();
			}
		}
		super.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the failure layout hides it, shows the WebView again and reloads the start url.
		case R.id.htmlpage_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			loadUrl(webView, url);
			break;
		case R.id.top_right_text:
			Intent warehouse = new Intent(JiFenActivity.this, WareHouseActivity.class);
			startActivity(warehouse);
			break;
		// Opens the points description page at the "point_explain" url from the intent.
		case R.id.right_image:
			Intent intent = new Intent(JiFenActivity.this, HtmlPageActivity.class);
			intent.putExtra("pagetype", 8);
			intent.putExtra("title", "积分说明");
			intent.putExtra("htmlurl", jiFenDesc);
			TConstants.printTag("活动参数： url : " + jiFenDesc);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {

			TConstants.printLogD(TAG, "shouldOverrideUrlLoading()", "超链接地址：" + url);
			// Returning false lets the WebView load every link itself.
			return false;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			TConstants.printLogD(TAG, "onPageFinished", "url = " + url + ", title = "+ view.getTitle());
			topView.setTitleStr(view.getTitle());
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error dismisses the dialog, hides the WebView and shows the failure layout
			// through message 2.
			JiFenActivity.this.handler.sendEmptyMessage(2);
		}
		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// A certificate error cancels the load.
			handler.cancel();
		}
	}
}
