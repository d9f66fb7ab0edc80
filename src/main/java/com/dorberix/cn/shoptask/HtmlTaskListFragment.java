/*
 * Shows a web task page in a WebView and ties it to native screens. The page URL comes from User,
 * and the page reloads on every onResume, on a tap on the failure view, and on an
 * ACTION_UPDATE_TASK broadcast. Page scripts call the InJavaScript bridge, which only posts
 * messages to the handler; the handler also shows and hides the wait dialog and the failure view.
 * The handler maps action strings to a ViewPager switch or an activity launch. Links the user taps
 * open in a new HtmlTaskListActivity, while other navigations load in place and are recorded in
 * TempUrl.
 */
package com.dorberix.cn.shoptask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyCategoryActivity;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.materialcenter.MaterialFragmentActivity;
import com.dorberix.cn.myshop.profile.MyShopInfoActivity;
import com.dorberix.cn.mystore.invitationcode.MyInvitationCodeActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.User;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.InjectViewManager;

import java.util.HashMap;

/**
 * 主page.
 */
public class HtmlTaskListFragment extends WFragment implements View.OnClickListener {
	
	/**
	 * context and activity both hold the attached activity from onAttach; LoadFram reads its
	 * intent and registers the receiver through it, so it must run after attach.
	 */
	private Context context;
	private ViewPager mShequPage;
	
	/**
	 * Needed only for the SHARE_MATERIAL action, which calls setCurrentItem on it without a null
	 * check, so it must be set before the page can send that action.
	 */
	public void setShequPage(ViewPager mShequPage) {
		this.mShequPage = mShequPage;
	}

	/**
	 * Static, so it is shared by every instance: set true in onResume and false in onDestroy.
	 */
	public static boolean mFromTaskList = false;

	/**
	 * Read once in LoadFram from User and reused for every reload; title starts empty and is later
	 * set only by the page through setTaskTitle.
	 */
	private String url;
	private String title;

	private TextView mTitleTV;

	private WebView webView;

	private RelativeLayout web_page_topview;

	private View back;

	private TextView close;

	private String menuKey;

	private String menuName;

	private RelativeLayout webViewLayout;

	private LinearLayout loadFail;

	private int pageType;
	
	private Activity activity;
	
	/**
	 * Any broadcast with this action received while the receiver is registered reloads the task
	 * page.
	 */
	public static final String ACTION_UPDATE_TASK = "com.dorberix.cn.action.UPDATE_TASK";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCurrentFragment = getClass().toString();
		context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	private View view;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Kept in a field because onActivityCreated looks up the child views from it.
		view = inflater.inflate(R.layout.html_page_layout, null);
		return view;
	}


	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views are injected first, then LoadFram wires the views, WebView and
		// receiver, then the InitView hook runs, which does nothing here.
		InjectViewManager.initInjectedView(this, view);
		LoadFram();
		InitView();
	}

	protected void InitView() {
	}
	
	protected void LoadFram() {
		// Falls back to 10 when the launching intent has no "pagetype" extra.
		pageType = activity.getIntent().getIntExtra("pagetype", 10);
		title = "";
		url = User.getInstance().getWeb_task_url(context);
		loadFail = (LinearLayout) view.findViewById(R.id.htmlpage_load_fail_lly);
		loadFail.setOnClickListener(this);
		web_page_topview = (RelativeLayout)view.findViewById(R.id.web_page_topview);
		// The top bar is hidden, so the title text set below and by setTaskTitle stays out of
		// sight.
		web_page_topview.setVisibility(View.GONE);
		back = view.findViewById(R.id.materialcenter_back_img);
		back.setOnClickListener(this);
		close = (TextView) view.findViewById(R.id.webpage_close);
		close.setOnClickListener(this);
		mTitleTV = (TextView) view.findViewById(R.id.store_name);
		mTitleTV.setText(title);
		webViewLayout = (RelativeLayout) view.findViewById(R.id.htmlpage_layout);
		webView = (WebView) view.findViewById(R.id.htmlpage);
		webView.requestFocus();
		WebSettings setting = webView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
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
		// Page scripts reach InJavaScript under the name "someThing"; WebView calls such methods
		// off the main thread, which is why they only post messages.
		webView.addJavascriptInterface(new InJavaScript(), "someThing");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Full progress posts message 1 to close the wait dialog; it can arrive more than
				// once, and the isShowWaitDialog check makes the extra calls harmless.
				if (progress == 100) {
					Log.i("test", "1==progress...");
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE_TASK);
		// Registered once per LoadFram and unregistered in onDestroy.
		activity.registerReceiver(mReceiver, filter);
		
		// setMixedContentMode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			// 不允许https页面加载http资源（混合模式）
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	/**
	 * Posts message 0 so the wait dialog is up before loading starts, then loads with the shared
	 * HTTP headers after removing their "Accept" entry.
	 */
	public void loadUrl(WebView view, String url) {
		TConstants.printLogD(HtmlTaskListFragment.class.getSimpleName(), "loadUrl", "url = " + url);
		
		handler.sendEmptyMessage(0);
		
		HashMap<String, String> headers = AppInitData.getInstance().getHttpHead();
		headers.remove("Accept");
		view.loadUrl(url, headers);
	}
	@Override
	public void onDestroy() {
		mFromTaskList = false;
		// mReceiver is always non-null here; this relies on LoadFram having registered it, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		if (mReceiver != null) {
			activity.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: hide the failure view and load the same url again.
		case R.id.htmlpage_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			loadUrl(webView, url);
			break;
		}
	}
	
	@Override
	public void onResume() {
		// Reloading on each resume refreshes the page after returning from any screen launched by
		// an action.
		mFromTaskList = true;
		loadUrl(webView, url);
		super.onResume();
	}

	/**
	 * Bridge for page scripts; each method wraps its argument in a Bundle and posts it, as what 3
	 * for go and what 10 for setTaskTitle.
	 */
	final class InJavaScript {
		public InJavaScript() {
			
		}
		
		@JavascriptInterface
		public void go(String action) {
			Message msg = Message.obtain();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void setTaskTitle(String title) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			Message msg = Message.obtain();
			msg.setData(bundle);
			msg.what = 10;
			handler.sendMessage(msg);
		}
	}
	
	
	
	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment. Message codes: 0 shows the dialog, 1 hides it, 2 hides it and shows the failure
	 * view, 3 runs a page action, and 10 sets the title.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
				break;
			case 0:
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(context, "加载中...", -1L);
				}
				break;
			case 3:
				// A null action is ignored, with no navigation and no goBack.
				String action = (String) msg.getData().get("action");
				if (action != null) {
					TConstants.printLogD(HtmlTaskListFragment.class.getSimpleName(), "handleMesssage", "action = " + action + ", webView.canGoBack()" + webView.canGoBack());
					Intent intent = new Intent();
					if (action.equals("SHARE_MATERIAL")) {	// 分享任务
						mShequPage.setCurrentItem(2, true);
					} else if (action.equals("COMPLETE_PROFILE")) {
						intent.setClass(context, MyShopInfoActivity.class);
						startActivity(intent);
					} else if(action.equals("GROUPBUY")){	// 拼团
						intent.setClass(context, HomeActivity2.class);
						// The HomeActivity2 page index depends on the CommonUser login flag: 3
						// when it is set, else 2.
						if(CommonUser.getInstance().ismBaichuanLogined()){
							intent.putExtra("pageindex", 3);
						} else {
							intent.putExtra("pageindex", 2);
						}
						// NEW_TASK together with CLEAR_TOP brings an existing HomeActivity2
						// forward and finishes the activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if (action.equals("BOUND_VIP")) {	// 绑定vip
						intent.setClass(context, MyInvitationCodeActivity.class);
						startActivity(intent);
					} else if (action.equals("CORE_GOODS_GROUPBUY")) {	// 核心单品
						intent.setClass(context, GroupBuyCategoryActivity.class);
						intent.putExtra("category_id", "core");
						intent.putExtra("menu_name", "核心");
						startActivity(intent);
					} else if (action.equals("UPLOAD_MAOXIU")) {
						intent.setClass(context, MaterialFragmentActivity.class);
						startActivity(intent);
					} else if (action.equals("PINTUAN")) { // 卡乐猫拼团
						PackageManager packageManager = context.getPackageManager();
						// getLaunchIntentForPackage returns null when that package is not
						// installed or has no launch activity; the break then leaves the switch
						// and also skips the goBack below.
						intent = packageManager.getLaunchIntentForPackage("com.calretix.thalassa");
						if (intent == null) {
							DialogShow.showMessage(context, "请安装卡乐猫App");
							break;
						}
						startActivity(intent);
					}
					// Runs for every non-null action, including unrecognized strings, so the
					// WebView returns from the page that sent the action whenever there is
					// history.
					if (webView.canGoBack()) {
						webView.goBack();	// 点击完按钮后，WebView 回到上一页
					}
				}
				break;
			case 10:
				Bundle data = msg.getData();
				String title = data.getString("title");
				
				// Falls through into default, which only breaks.
				mTitleTV.setText(title);
			default:
				break;
			}
		}

	};

	/**
	 * Holds the last URL seen by shouldOverrideUrlLoading.
	 */
	private String mClickUrl;

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			TConstants.printLogD(HtmlTaskListFragment.class.getSimpleName(),
					"shouldOverrideUrlLoading()", "超链接地址：" + url);
			mClickUrl = url;
			boolean flag = false;
			// UNKNOWN_TYPE means the navigation did not come from a hit on a link. Example: a
			// script redirect to B is stored and loaded in place, and a later tap on B also stays
			// in place. A first tap on a link to A instead opens A in a new HtmlTaskListActivity.
			WebView.HitTestResult hit = webView.getHitTestResult();
			int hitType = hit.getType();
			Boolean isOverLoad = TempUrl.get(url) != null;
			// 非用户点击的跳转或已加载过的地址在当前页打开，否则新开任务页
			if (hitType == WebView.HitTestResult.UNKNOWN_TYPE || isOverLoad) {
				TempUrl.put(url, true);
				HashMap<String, String> headers = AppInitData.getInstance().getHttpHead();
				headers.remove("Accept");
				view.loadUrl(url, headers);
				flag = true;
			} else {
				Intent intent = new Intent(getActivity(), HtmlTaskListActivity.class);
				intent.putExtra("htmlurl", url);
				startActivity(intent);
				flag = true;
			}
			// Always true, so the WebView never handles a navigation by itself.
			return flag;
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
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Message 2 closes the dialog and shows the failure view, whose tap reloads url.
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load on any certificate error; this path posts no message, so
			// the failure view is not shown.
			handler.cancel();
		}
	}
	
	/**
	 * Used as a set: only the presence of a key is checked, the values are always true, and
	 * entries live as long as the fragment.
	 */
	HashMap<String, Boolean> TempUrl = new HashMap<String, Boolean>();
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			TConstants.printLogD(TAG, "onReceive", "action = " + action);
			if (ACTION_UPDATE_TASK.equals(action)) {
				loadUrl(webView, url);
			} 
		}
		
	};

}
