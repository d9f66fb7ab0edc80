/*
 * Shows a welcome page in a WebView and lets its script decide what happens next through
 * go("start"), go("pass") or go("close"). LoadFram must run before InitView, because it sets the
 * layout and reads the welcome URL from the intent and the task list URL from shared preferences.
 * "start" opens HtmlTaskListActivity with the task list URL, stores the per-user shown flag, and
 * finishes. "pass" stores the flag and finishes on the handler's thread, and "close" only
 * finishes. The handler shows a wait dialog when a load starts, then hides it and reveals the top
 * layout at full progress.
 */
package com.dorberix.cn.shoptask;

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
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.InjectView;

import java.util.HashMap;

/**
 * 
 * 任务欢迎页
 */
public class WelcomeActivity extends WActivity01 {

	@InjectView(id=R.id.setup_webview)
	private WebView mSetupWebView;
	@InjectView(id=R.id.welcome_icon)
	private ImageView mWelcomeIconIV;
	
	@InjectView(id=R.id.welcome_top_layout)
	private RelativeLayout mTopLayout;
	
	private String mWelcomeUrl;
	private String mTaskListUrl;
	/**
	 * Suffix of the preference key; the flag is stored under the user id plus this suffix, so user
	 * id "42" gives "42showed_task".
	 */
	public static final String KEY_SHOWED_TASK_FLAG = "showed_task";
	
	@Override
	protected void InitView() {
		mSetupWebView.requestFocus();
		WebSettings setting = mSetupWebView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setSupportZoom(false);
		setting.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setJavaScriptEnabled(true);
		// Page scripts reach WelcomeJSInterface under the name "someThing".
		mSetupWebView.addJavascriptInterface(new WelcomeJSInterface(), "someThing");
		mSetupWebView.setWebViewClient(new MyWebViewClient());
		mSetupWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					Log.i("robson", "progress = 100");
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		
		if (Build.VERSION.SDK_INT >= 21) {
			// 不允许https页面加载http资源（混合模式）
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		// loadUrl skips a null or empty mWelcomeUrl, leaving a blank WebView with no wait dialog
		// and a hidden top layout.
		loadUrl(mSetupWebView, mWelcomeUrl);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.task_welcome_layout);
		mWelcomeUrl = getIntent().getStringExtra("welcome_url");
		mTaskListUrl = SharePreferenceDataUtil.getSharedStringData(this, "task_list_url");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onFaildedLayoutOnClick() {
	}
	
	@Override
	public void finish() {
		// The WebView is destroyed before super.finish, and any exception is logged rather than
		// rethrown.
		if (mSetupWebView != null) {
			try {
				mSetupWebView.removeAllViews();
				mSetupWebView.destroy();
			} catch (Exception e) {
				TConstants.printTag("后台on kills");
				e.printStackTrace();
			}
		}
		super.finish();
	}
	
	/**
	 * Loads only a non-empty URL: it posts message 0 for the wait dialog, then loads with the
	 * shared headers after removing their "Accept" entry.
	 */
	private void loadUrl(WebView webView, String url) {
		if (!StringUtils.isEmpty(url)) {
			handler.sendEmptyMessage(0);
			HashMap<String, String> headers = AppInitData.getInstance().getHttpHead();
			headers.remove("Accept");
			webView.loadUrl(url, headers);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// The top layout stays hidden until the first load reaches full progress.
				if (mTopLayout.getVisibility() != View.VISIBLE) {
					mTopLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(WelcomeActivity.this, "加载中...", -1L);
				}
				break;
			// Posted by go("pass"), so saving the flag and finishing run on the handler's thread
			// rather than the script bridge thread.
			case 2:
				setShowTaskFlag();
				finish();
				break;
			default:
				break;
			}
		}

	};
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			TConstants.printTag("shouldOverrideUrlLoading(), 超链接地址：" + url);
			// Every navigation is reloaded in place through loadUrl, so it gets the same headers
			// and the wait dialog, and an empty URL is dropped.
			loadUrl(view, url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			TConstants.printTag("onPageStarted(),超链接地址：" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			TConstants.printTag("onPageFinished(), 超链接地址："
					+ url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling stops the load on any certificate error.
			handler.cancel();
		}
	}
	
	final class WelcomeJSInterface {
		public WelcomeJSInterface() {
			
		}
		
		@JavascriptInterface
		public void go(String action) {
			// "start" and "close" call startActivity and finish directly from the bridge thread;
			// any other action string is ignored.
			if ("start".equals(action)) {
				Intent intent = new Intent(WelcomeActivity.this, HtmlTaskListActivity.class);
				intent.putExtra("htmlurl", mTaskListUrl);
				intent.putExtra("pagetype", 10);
				startActivity(intent);
				setShowTaskFlag();
				finish();
			} else if ("pass".equals(action)) {
				handler.sendEmptyMessage(2);
			} else if ("close".equals(action)) {
				finish();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void setShowTaskFlag() {
		// The flag is keyed by the stored "user_id", so it is tracked separately for each user on
		// the device.
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		SharePreferenceDataUtil.setSharedBooleanData(this, userId + KEY_SHOWED_TASK_FLAG, true);
	}
}
