/*
 * Shows a web page or supplied HTML in a WebView and sends chosen links to native screens.
 * LoadFram runs first: it reads the stored phone, password, token and shop name and the intent
 * extras, and builds the URL according to pageType. It then sets up the title bar, the WebView
 * settings, the "jsObj" JavaScript bridge and the clients. InitView then loads that URL through
 * loadUrl. Callbacks from the page and the bridge post to a main-thread Handler, which shows or
 * hides the wait dialog, the failure panel and the title. Back and close behaviour depends on
 * pageType and on flags that the page reports.
 */
package com.dorberix.cn.html;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.groupbuy.diy.DiyList;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.init.AppInitData;

import java.util.HashMap;

/**
 * html5页面
 */
public class HtmlPageActivity extends WActivity implements View.OnClickListener {
	/**
	 * Message codes read by the handler; posting them keeps dialog and view changes on the thread
	 * that created the handler.
	 */
	private static final int MESSAGE_SHOW_LOADING = 0;
	private static final int MESSAGE_DISMISS_LOADING = 1;
	private static final int MESSAGE_NO_NET = 2;
	private static final int MESSAGE_START_PAGETYPE3 = 3;
	private static final int MESSAGE_SET_TITLE = 6;	// 更新标题栏

	public static final String KEY_H5_URL = "htmlurl";
	public static final String KEY_PAGE_TYPE = "pagetype";	//页面类型（pageType：1店铺页面; 2、3 商品;4.完善信息;5直接传入内容或地址;6:带token的地址）
	public static final String KEY_PAGE_TITLE = "title";

	private WebView webView;
	private RelativeLayout webViewLayout;

	private String url;

	private String userPhone;
	private String pwd;
	private String shopName;
	private String isHomePage;
	private String isLoginPage; // 1 是登录页面 0 是登录成功
	private String menuKey;
	private String menuName;
	private String token;
	private String url_regular;//商品详情正则表达式
	private String type;
	private String title;

	private View back;
	private TextView backStr;
	private TextView close;
	private TextView storeName;
	private LinearLayout loadFail;

	private int pageType = 0;//页面类型，7:标题使用网页标题
	private String contentType;
	private String content;

	/**
	 * Created as an activity field, so it is bound to the main looper and its cases may touch
	 * views; bridge methods called from page threads reach the UI only through it.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			TConstants.printLogD(TAG, "handleMessage", "what = " + msg.what);
			switch (msg.what) {
				case MESSAGE_SHOW_LOADING:
					// The dialog check stops repeated progress or load calls from stacking a
					// second wait dialog.
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(HtmlPageActivity.this, "加载中...", -1);
					}
					break;

				case MESSAGE_DISMISS_LOADING:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					break;

				case MESSAGE_NO_NET:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					// Reveals the retry panel; tapping it hides the panel again and reloads the
					// same url.
					loadFail.setVisibility(View.VISIBLE);
					break;

				case MESSAGE_START_PAGETYPE3:
					if (pageType == 1) {

					} else {

					}
					break;
				case MESSAGE_SET_TITLE:
					// The title arrives in msg.obj, set by onProgressChanged for pageType 7.
					String title = (String) msg.obj;
					storeName.setText(title);
					break;
			};
		};
	};

	@Override
	protected void initData() {
	}

	@Override
	protected void LoadFram() {

		setContentView(R.layout.html_page_layout);

		// Starts as "1" (login page) until the page reports otherwise through isLoginPage; the
		// back button checks it for shop pages.
		isLoginPage = "1";

		userPhone = SharePreferenceDataUtil.getSharedStringData(this,
				"user_phone");
		pwd = SharePreferenceDataUtil.getSharedStringData(this,
				"user_pwd");
		shopName = SharePreferenceDataUtil.getSharedStringData(this,
				"shop_name");
		token = SharePreferenceDataUtil.getSharedStringData(this,
				"token");
		url_regular = SharePreferenceDataUtil.getSharedStringData(this, "url_regular");

		// With no page type extra the activity behaves as a product page (2).
		pageType = getIntent().getIntExtra(KEY_PAGE_TYPE, 2);
		title = getIntent().getStringExtra(KEY_PAGE_TITLE);
		url = getIntent().getStringExtra(KEY_H5_URL);
		TConstants.printLogD(TAG, "LoadFram", "url = " + url);

		if (pageType == 1) {
			// 拼接地址 店铺
			url = url + "?user=" + userPhone + "&pwd=" + pwd;
			TConstants.printTag("店铺拼接地址：" + hideSecrets(url));
		} else if(pageType == 2 || pageType == 3) {
			// 拼接地址 产品
			TConstants.printTag("产品地址：" + url);
			// Parameters are joined with '&', so the incoming product URL must already carry a
			// query string.
			url = url + "&phone=" + userPhone + "&appoint="
					+ Util.generator("WsmallSellerBackend");
			TConstants.printTag("产品拼接地址：" + url);
		} else if (pageType == 4) {// 完善信息的链接
			url = url + "?user=" + userPhone + "&pwd=" + pwd;
			TConstants.printTag("完善信息URL：" + hideSecrets(url));
		} else if(pageType == 5) {
			contentType = "1";
			contentType = getIntent().getStringExtra("content_type");	//html--1
			content = getIntent().getStringExtra("content");
		}else if(pageType == 6){
			// Type 6 sends the stored token in place of the password.
			url = url + "?user=" + userPhone + "&token=" + token;
		}
		TConstants.printLogD(TAG, "LoadFram", "after zuping, url = " + hideSecrets(url));

		menuKey = getIntent().getStringExtra("menu_key");
		menuName = getIntent().getStringExtra("menu_name");

		TConstants.printTag("URL：" + hideSecrets(url));

		loadFail = (LinearLayout) findViewById(R.id.htmlpage_load_fail_lly);
		loadFail.setOnClickListener(this);
		back = findViewById(R.id.materialcenter_back_img);
		back.setOnClickListener(this);

		backStr = (TextView) findViewById(R.id.materialcenter_back_str);
		close = (TextView) findViewById(R.id.webpage_close);
		close.setOnClickListener(this);
		storeName = (TextView) findViewById(R.id.store_name);

		// Types 6, 8, 9, 10 and 11 show the title passed by the caller when it is non-empty; other
		// types fall back to the shop name. Type 7 skips the shop name because it takes the page's
		// own title later.
		if ((pageType == 6 || pageType == 8 || pageType == 9 || pageType == 10 || pageType == 11)
				&& !StringUtils.isEmpty(title)) {
			storeName.setText(title);
		} else if (!StringUtils.isEmpty(shopName) && pageType != 7) {
			storeName.setText(shopName);
		}

		// Product pages hide the close button and back text, leaving only the back icon, which
		// simply finishes.
		if (pageType == 2) {
			close.setVisibility(View.GONE);
			backStr.setVisibility(View.GONE);
		}

		webViewLayout = (RelativeLayout) findViewById(R.id.htmlpage_layout);
		webView = (WebView) findViewById(R.id.htmlpage);
		webView.requestFocus();
		WebSettings setting = webView.getSettings();
		// 使用UTF-8编码
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式

		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		// Exposes InJavaScript to page scripts as window.jsObj; only its @JavascriptInterface
		// methods can be called.
		webView.addJavascriptInterface(new InJavaScript(), "jsObj");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100% the wait dialog is dismissed; type 7 also posts the finished page title,
				// alongside the direct update in onReceivedTitle.
				if (newProgress == 100) {
					TConstants.printLogD(TAG, "onProgressChanged", "title = " + view.getTitle() + ", pageType = " + pageType);
					if (pageType == 7) {
						// 题目改变
						Message msg = Message.obtain();
						msg.obj = view.getTitle();
						msg.what = MESSAGE_SET_TITLE;
						handler.sendMessage(msg);

					}
					Log.i("test", "1==progress...");
					handler.sendEmptyMessage(MESSAGE_DISMISS_LOADING);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				TConstants.printLogD(TAG, "onReceivedTitle", "title = " + title + ", pageType = " + pageType);
				super.onReceivedTitle(view, title);
				if (pageType == 7) {
					// 题目改变
					storeName.setText(title);
				}
			}
		});
		// Mixed content mode exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= 21) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	// 日志中隐藏密码和token
	private String hideSecrets(String text) {
		if (text == null) {
			return null;
		}
		// Masks every pwd= or token= value up to the next '&', e.g. "a?user=1&pwd=abc&x=2" becomes
		// "a?user=1&pwd=***&x=2"; a name ending in pwd, such as newpwd=, is masked too.
		return text.replaceAll("(pwd|token)=[^&]*", "$1=***");
	}

	@Override
	protected void InitView() {
		// Depends on LoadFram having already set webView and url.
		loadUrl(webView, url);
	}

	public void loadUrl(WebView webView, String url) {
		// The wait dialog opens before the load; onProgressChanged at 100 closes it.
		handler.sendEmptyMessage(MESSAGE_SHOW_LOADING);
		// The shared header map is copied so removing Accept only affects this request.
		HashMap<String, String> head = new HashMap<String, String>(AppInitData.getInstance().getHttpHead());
		// 去掉Accept请求头
		head.remove("Accept");
		// Type 5 ignores url: a content_type of "1" renders content as inline HTML with no base
		// URL, and any other value loads content as an address.
		if (pageType == 5) {
			if ("1".equals(contentType)) {
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			} else {
				webView.loadUrl(content, head);
			}
		} else {
			webView.loadUrl(url, head);
		}
	}

	@Override
	protected void setId() {
	}

	final class InJavaScript {
		InJavaScript() {
		}

		/**
		 * h5告知是否为首页
		 */
		@JavascriptInterface
		public void isHomePage(String str) {
			// Stored only; the posted message is then handled on the main thread.
			isHomePage = str;
			new Thread(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(MESSAGE_START_PAGETYPE3);
				}
			}).start();
		}

		/**
		 * 登录页面
		 */
		@JavascriptInterface
		public void isLoginPage(String str) {
			isLoginPage = str;
		}

		/**
		 * 告诉h5是app
		 */
		@JavascriptInterface
		public void isApp() {
			// Bridge calls arrive off the UI thread, and WebView must be driven from its own
			// thread, so the platform('android') script call is posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 调用JS中的platform方法
					HashMap<String, String> head = new HashMap<String, String>(AppInitData.getInstance().getHttpHead());
					head.remove("Accept");
					webView.loadUrl("javascript: platform('android')", head);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.materialcenter_back_img:

				// Product pages (2, 3) close at once; shop pages close once the page has reported
				// a successful login ("0"), otherwise they walk back through history first.
				if (pageType == 2) {
					finish();
				}else if (pageType == 1) {// 店铺
					if ("0".equals(isLoginPage)) {
						finish();
						return;
					}

					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				} else if (pageType == 3) {
					finish();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();


					}
				}
				break;

			case R.id.htmlpage_load_fail_lly:// 加载失败

				loadFail.setVisibility(View.GONE);
				loadUrl(webView, url);
				break;

			case R.id.webpage_close:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// The WebView is detached from its layout and destroyed before the activity finishes; any
		// failure here is logged so finishing still proceeds.
		if (webView != null) {
			try {
				webViewLayout.removeView(webView);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The hardware back key ignores pageType and the login flag: it always goes back in
			// history while it can, then finishes.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	private class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the app handled the link and the WebView does not load it; only
			// the final else branch lets the page navigate normally.
			boolean entered = true;
			TConstants.printTag("超链接地址：" + url);
			if (!StringUtils.isEmpty1(url_regular)
					&& url.contains(url_regular)) {
				TConstants.printTag("商品详情。。。。" + url_regular);
				String spuStr = "";
				if (url.indexOf("?") > 0) {
					if (url.indexOf("&") > 0) {
						spuStr = url.substring(url.indexOf("?") + 1,
								url.indexOf("&"));
					} else {
						spuStr = url.substring(url.indexOf("?") + 1,
								url.length());
					}
				}
				spuStr = spuStr.substring(spuStr.indexOf("=") + 1);
				jumpToActivity(spuStr);
			} else if (url.indexOf(getResources().getString(R.string.diy_regular1)) > -1
					|| url.indexOf(getResources().getString(R.string.diy_regular2)) > -1) {
				Intent intent = new Intent(HtmlPageActivity.this, DiyList.class);
				Boolean isDiy = false;
				// Each query item is scanned for diyid= or rationid=, e.g. "?diyid=7&rationid=9"
				// puts both "7" and "9" into the intent extras.
				String[] canshu = url.split("\\?");
				if (canshu.length > 1) {
					String[] ids = canshu[1].split("&");
					for (String item: ids) {
						if (item.indexOf("diyid=") > -1) {
							isDiy = true;
							intent.putExtra("diyid", item.replace("diyid=", ""));
						} else if (item.indexOf("rationid=") > -1) {
							isDiy = true;
							intent.putExtra("rationid", item.replace("rationid=", ""));
						}
					}
				}

				// DiyList opens only when one of those ids was found, but the link is still
				// consumed either way.
				if (isDiy) {
					intent.putExtra("title", title);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			} else if(url.indexOf(getResources().getString(R.string.to_mall_home_regular)) > -1){
				Intent intent = new Intent();
				intent.setClassName(HtmlPageActivity.this, "com.dorberix.cn.homepage.HomeActivity2");
				intent.putExtra("pageindex", 0);
				// NEW_TASK with CLEAR_TOP brings the home screen forward with the screens above it
				// cleared, opening at page index 0.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if(url.indexOf(getResources().getString(R.string.to_my_coupon_regular)) > -1){
				Intent intent = new Intent();
				intent.setClassName(HtmlPageActivity.this, "com.dorberix.cn.coupon.activity.MyCouponActivity");
				startActivity(intent);
			} else if(url.indexOf(getResources().getString(R.string.to_my_shopping_cart_regular)) > -1){
				Intent intent = new Intent();
				intent.setClass(HtmlPageActivity.this,GroupBuyShoppingCarActivity1.class);
				startActivity(intent);
			} else {
				entered = false;
			}
			return entered;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels that load rather than proceeding.
			handler.cancel();
		}
	}

	public void jumpToActivity(String spuStr) {
		// Skips the detail screen when no product id could be extracted.
		if (StringUtils.isEmpty1(spuStr)) {
			return;
		}
		Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
		intent.putExtra("spu_id", spuStr);
		startActivity(intent);
	}

}
