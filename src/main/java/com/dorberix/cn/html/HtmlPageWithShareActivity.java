/*
 * Hosts a WebView page described by the launching Intent and adds a share menu, an optional course
 * collect toggle and a course viewing countdown. LoadFram reads Intent extras and saved
 * preferences into fields and configures the WebView, and InitView then loads the page, so
 * InitView depends on webView and url being set first. Page scripts call back through the jsObj
 * bridge, and link clicks pass through MyWebViewClient. Load progress, the bridge and the timer
 * thread all post numbered messages to the main-thread handler, which shows or hides the wait
 * dialog, sets the title or sends the course points request. On course pages the countdown starts
 * in onPageFinished, stops in onPause and restarts from full in onResume.
 */
package com.dorberix.cn.html;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.groupbuy.detail.ErWeiMa;
import com.dorberix.cn.groupbuy.detail_bean.MSpecial;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.record.index.CollegeIndexParseDataUtil;
import com.dorberix.cn.shangcheng.model.MFristCate;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.share.ShareUtils;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 网页分享, 收藏
 */
public class HtmlPageWithShareActivity extends WActivity01 implements
		View.OnClickListener, PlatformActionListener, SharePopupWindow.SharePlatformListener {
	/**
	 * Chooses behaviour: 5 loads content instead of url, 7 and 100 fix the title, 8 hides the
	 * share icon, 9 takes the title from the page, and 1, 2 and 3 change what web_page_back_lly
	 * does. Defaults to 2 when the extra is absent.
	 */
	private int pageType;
	private WebView webView;
	private LinearLayout loadFail;

	private String isHomePage;
	/**
	 * When the page reports "0", back on pageType 1 closes the activity instead of stepping back
	 * in history. LoadFram resets it to "1".
	 */
	private String isLoginPage;
	private String shareImageUrl;
	private String content;
	private String contentType;
	private RelativeLayout webViewLayout;
	/**
	 * Package name used both for the installed-app check and as the component package when a
	 * clicked link carries pkgname= with this value.
	 */
	private static final String KEY_KA_LE_MAO = "com.calretix.thalassa";
	private String url;
	private String shareTitle;
	private String title;
	private String shareText;
	private TextView storeName;
	private String shopName;
	private String pwd;
	private String userPhone;
	/**
	 * 邀请拼团需要设置的内容
	 */
	private String shareNviteTitle;
	private String shareNviteText;
	private String shareNviteUrl;
	private String shareNviteImgUrl;
	/**
	 * Set by the JS share call so that the next shareMaoyou uses the shareNvite fields once, then
	 * falls back to the page's own share fields.
	 */
	private boolean nvite;
	/**
	 * Lets the first onResume skip resetCount, because on first entry the countdown is started by
	 * onPageFinished.
	 */
	private boolean isFirstIn;
	private Timer timer;
	/**
	 * Guards startCount so repeated onPageFinished calls schedule only one CountTask. Cleared by
	 * resetCount and onPause.
	 */
	private boolean startTimer;
	/**
	 * Static fields are initialised when the class loads, before any instance, so this already
	 * reads 180 even though cn is declared below.
	 */
	private int countNum = cn;
	private static int cn = 180;
	/**
	 * Intent extra; false hides the share icon, as pageType 8 also does.
	 */
	private static final String KEY_IS_CAN_SHARE = "is_can_share";
	private boolean sCanShare = true;
	
	private boolean isCollect;
	private boolean isCourse;
	private String course_id;
	/**
	 * True when the Intent carries a SpuListBean under "fromChaoGaoFan"; passed on to the share
	 * popup.
	 */
	private boolean fromChaoGaoFan = false;
	MFristCate.SpuListBean SpuItem = null;
	private String collectNum;
	private String token;
	/**
	 * When this substring appears in a clicked link, the link opens the native goods detail screen
	 * instead of loading in the WebView. An empty value turns the check off.
	 */
	private String url_regular;
	private DownImageReceiver downImageReceiver;
	@Override
	protected void InitView() {
		// The title-bar back arrow acts like the hardware back key in onKeyDown.
		setTopViewBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}else{  
					finish();
				}
			}
		});

		loadUrl(webView, url);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.html_page_with_share_layout);
		// Per-page state is reset here on every creation.
		isLoginPage = "1";
		nvite = false;
		isFirstIn = true;
		startTimer = false;
		countNum = cn;
		userPhone = SharePreferenceDataUtil.getSharedStringData(this,
				"user_phone");
		pwd = SharePreferenceDataUtil.getSharedStringData(this,
				"user_pwd");
		shopName = SharePreferenceDataUtil.getSharedStringData(this,
				"shop_name");
		token = SharePreferenceDataUtil.getSharedStringData(this,
				"token");
		url_regular = SharePreferenceDataUtil.getSharedStringData(this,
				"url_regular");
		
		pageType = getIntent().getIntExtra("pagetype", 2);
		title = getIntent().getStringExtra("title");
		
		boolean showMaoXiu = getIntent().getBooleanExtra("showMaoXiu", false);
		if( showMaoXiu ){
			// Declared final so the click callback below can capture it.
			final String goodsid = getIntent().getStringExtra("goodsid");
			if( !BaseComFunc.isNull(goodsid) ){
				showRightImage01(View.VISIBLE);
				setRightImage01Resource(R.drawable.img_maoxiu_title);
				this.setRightImg01Callback(new RightImgCallback() {
					@Override
					public void onClick() {
						Intent intent = new Intent(HtmlPageWithShareActivity.this, MaterialDetailActivity1.class);
						intent.putExtra("goodid", goodsid);
						startActivity(intent);
					}
				});
			}
		}
		sCanShare = getIntent().getBooleanExtra(KEY_IS_CAN_SHARE, true);
		SpuItem = (MFristCate.SpuListBean) getIntent().getSerializableExtra("fromChaoGaoFan");
		if(SpuItem != null)
		{
			fromChaoGaoFan = true;
		}
		// Handed to the ErWeiMa screen when share menu entry 7 is chosen.
		erweima = (MSpecial) getIntent().getSerializableExtra("erweima");

		// The fields are read when the icon is clicked, so they hold the share values assigned
		// further down. On showMaoXiu pages the title is cut to its first 20 characters plus "..."
		// and the share text goes on a second line; a 25-character title keeps 20. Other pages
		// pass null.
		setRightImgCallback(new RightImgCallback() {
			@Override
			public void onClick() {
				String tempTitle = null;
				boolean showMaoXiu = getIntent().getBooleanExtra("showMaoXiu", false);
				if( showMaoXiu ){
					tempTitle = shareTitle;
					if( tempTitle.length()>20 ){
						tempTitle = tempTitle.substring(0, 20)+"...";
					}
					tempTitle = tempTitle + "\n" + shareText;
				}
				
				ShareUtils.showPopWindow(HtmlPageWithShareActivity.this,
						HtmlPageWithShareActivity.this, shareImageUrl,
						shareTitle, shareText, url, webView, true,
						HtmlPageWithShareActivity.this, HtmlPageWithShareActivity.this, tempTitle, fromChaoGaoFan);
				
			}
		});
		// Both pageType 8 and the is_can_share extra set to false hide the share icon.
		if (pageType == 8 || !sCanShare) {
			showRightImage(View.GONE);
		}
		// 获取启动传递的参数
		url = getIntent().getStringExtra("htmlurl");
		TConstants.printLogD(TAG, "LoadFram", "url = " + url);
		shareImageUrl = getIntent().getStringExtra("share_image_url");
		shareTitle = getIntent().getStringExtra("share_title");
		shareText = getIntent().getStringExtra("share_text");
		// "1" makes loadUrl treat content as raw HTML; any other value treats content as a URL.
		contentType = getIntent().getStringExtra("content_type");	//html--1
		content = getIntent().getStringExtra("content");
		
		course_id = getIntent().getStringExtra("course_id");
		isCollect = getIntent().getBooleanExtra("is_collect", false);
		collectNum = getIntent().getStringExtra("collect_num");
		isCourse = getIntent().getBooleanExtra("is_course", false);
	
		//有课程id时，显示右边收藏图标，setRightImg01Callback事件
		if( course_id!=null && !StringUtils.isEmpty(course_id) ){
			
			// The icon's initial look follows the collected state passed in by the caller.
			if( findViewById(R.id.right_image01)!=null ){
				if( isCollect )
					findViewById(R.id.right_image01).setBackgroundResource(R.drawable.course_collect_dj);
				else
					findViewById(R.id.right_image01).setBackgroundResource(R.drawable.course_collect_black);
			}
	
			showRightImage01(View.VISIBLE);
			
			if( collectNum!=null && !StringUtils.isEmpty(collectNum) ){
				((TextView)findViewById(R.id.collect_num)).setText(collectNum);
				((TextView)findViewById(R.id.collect_num)).setVisibility(View.VISIBLE);
			}
			// Tapping the collect icon sends a collect or uncollect request depending on
			// isCollect.
			this.setRightImg01Callback(new RightImgCallback() {
				@Override
				public void onClick() {
					sendDataReq();
				}
			});
		}

		// Title priority: 7 gives fixed text, 100 gives the Intent title, and otherwise shareTitle
		// when non-empty, except on pageType 9, which takes the page's own title.
		if (pageType == 7) {
			setTitle("课程详情");
		}else if(pageType==100){
			setTitle(title);
		}
		 else if (!StringUtils.isEmpty(shareTitle) && pageType != 9) {
			setTitle(shareTitle);
		}

		loadFail = (LinearLayout) findViewById(R.id.htmlpage_load_fail_lly);
		// Tapping the failure panel reloads through onClick.
		loadFail.setOnClickListener(this);

		webViewLayout = (RelativeLayout) findViewById(R.id.htmlpage_layout);

		webView = (WebView) findViewById(R.id.htmlpage);
		webView.requestFocus();
		 
		 WebSettings setting = webView.getSettings(); setting.setDefaultTextEncodingName
				 ("utf-8"); 
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		setting.setBuiltInZoomControls(false);
		setting.setDatabaseEnabled(true);

		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);

		// Exposes InJavaScript to page scripts as jsObj; only its @JavascriptInterface methods can
		// be called.
		webView.addJavascriptInterface(new InJavaScript(), "jsObj");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100% the wait dialog is dismissed through message 1. That case first checks
				// whether the dialog shows, so repeated 100 values do nothing more. pageType 9
				// also posts the page title.
				if (newProgress == 100) {
						Log.i("test", "1==progress...");
					if (pageType == 9) {
						Message msg = Message.obtain();
						msg.obj = view.getTitle();
						msg.what = MESSAGE_SET_TITLE;
						handler.sendMessage(msg);
					}
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				TConstants.printLogD(TAG, "onReceivedTitle", "title = " + title);
				super.onReceivedTitle(view, title);
				// pageType 9 also takes the title here, as soon as the page reports it.
				if (pageType == 9) {
					setTitle(title);
				}
			}

		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 an https page loading http subresources has them blocked.
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	private static final int MESSAGE_SET_TITLE = 6;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from bridge
	 * or timer threads run on the UI thread. Codes: 0 shows the wait dialog, 1 hides it, 2 hides
	 * it and shows the failure panel, 3 comes from isHomePage, 5 marks countdown expiry and 6 sets
	 * the title.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Checked first so a second load does not stack another dialog.
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(HtmlPageWithShareActivity.this,
							"加载中...", -1L);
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
				break;
			case 3:
				if (pageType == 1) {
				}
				break;
				
			case MESSAGE_SET_TITLE:
				String title = (String) msg.obj;
				setTitle(title);
				break;
			case 5:
				if (isCourse) {
					// CountTask posts 5 once the count reaches zero; cancelling the timer stops
					// the ticks that would otherwise keep posting 5.
					sendCountJiFenReq();
					if (timer != null) {
						timer.cancel();
					}
				}
				break;
			}

		}
	};

	private boolean mIsDownIng = false;

	// 调用JAVA代码的入口
	final class InJavaScript {
		/**
		 * Bridge methods run on a WebView background thread, so UI work goes through handler or
		 * runOnUiThread.
		 */
		@JavascriptInterface
		public void isHomePage(String str) {
			isHomePage = str;
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(3);
				}
			}).start();
		}

		@JavascriptInterface
		public void isLoginPage(String str) {
			isLoginPage = str;
		}

		@JavascriptInterface
		public void isApp() {
			// The WebView must be used from the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					
					// Copies the app-wide headers so removing Accept leaves the shared map
					// unchanged.
					HashMap<String, String> headers = new HashMap<String, String>(AppInitData.getInstance().getHttpHead());
					headers.remove("Accept");
					// Calls the page's platform function to tell it the host is Android.
					webView.loadUrl("javascript: platform('android')", headers);
				}
			});
		}

		/**
		 * 分享
		 * 
		 * @param title
		 *            标题
		 * @param desc
		 *            描述
		 * @param img
		 *            图片
		 * @param shareUrl
		 *            分享的地址
		 */
		@JavascriptInterface
		public void share(String title, String desc, String img, String shareUrl) {
			// Kept for shareMaoyou, which reads these fields only while nvite is true.
			nvite = true;
			shareNviteTitle = title;
			shareNviteText = desc;
			shareNviteImgUrl = img;
			shareNviteUrl = shareUrl;
			TConstants.printTag("邀请拼团分享：" + "title：" + title + " desc : " + desc + " img : " + img + " shareUrl : " + shareUrl);
			ShareUtils.showPopWindow(HtmlPageWithShareActivity.this,
					HtmlPageWithShareActivity.this, img, title, desc,shareUrl, webView, true,
					HtmlPageWithShareActivity.this, HtmlPageWithShareActivity.this,null,false);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		
		/**
		 * The client is created in LoadFram after htmlurl is read, so this holds the starting page
		 * URL; the pkgname branch takes spuid from it, not from the clicked link.
		 */
		String web_url = url;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			TConstants.printTag("超链接地址："+url);
			boolean b = false;
			if( !StringUtils.isEmpty1(url_regular) && url.contains(url_regular)  ){ 
				TConstants.printTag("商品详情。。。。"+url_regular);
				
				String spuStr = "";
				if( url.indexOf("?")>0 ){
					if( url.indexOf("&")>0 )
						spuStr = url.substring(url.indexOf("?")+1,url.indexOf("&"));
					else
						spuStr = url.substring(url.indexOf("?")+1,url.length());
				}
				
				spuStr = spuStr.substring(spuStr.indexOf("=")+1);
				
				jumpToActivity(spuStr);
				
				// Returning true stops the WebView from loading the link itself.
				b = true;
			}else if(url.contains("pkgname="+KEY_KA_LE_MAO)) {
				// If the package is not installed, false lets the WebView load the link normally.
				if( BaseComFunc.isAppInstalled(HtmlPageWithShareActivity.this, KEY_KA_LE_MAO) ){
				
					// For "...?a=1&spuid=7" spu_id becomes "7"; it stays "" when no spuid
					// parameter exists.
					String[] canshu = web_url.split("\\?");
					String spu_id = "";
					if (canshu.length > 1) {
						String[] ids = canshu[1].split("&");
						for (String item : ids) {
							if (item.indexOf("spuid=") > -1) {
								spu_id = item.replace("spuid=", "");
							}
						}
					}
	
					Intent intent = new Intent("android.intent.action.VIEW");
					ComponentName cn=new ComponentName(KEY_KA_LE_MAO, "com.calretix.thalassa.ui.LoadingActivity");
					intent.setComponent(cn);
					intent.putExtra("miaomi_spuid", spu_id);
					startActivity(intent);
					b = true;
				}else{
					b=false;
				}
			}
			
			// Every other link returns false and loads inside the WebView.
			return b;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// On course pages the countdown starts after each page load; the startTimer guard
			// keeps it to one running task.
			if (isCourse) {
				startCount();
			}
		}
		
		/**
		 * 处理https证书错误
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling means any page with a certificate error is not loaded.
			handler.cancel();
		}
	}

	/**
	 * Shows the wait dialog through message 0, then loads. pageType 5 takes its source from
	 * content: raw HTML with no base URL when contentType is "1", otherwise content is used as a
	 * URL. Other types load url. URL loads send the app headers minus Accept; the raw HTML path
	 * sends no headers.
	 */
	public void loadUrl(WebView view, String url) {
		handler.sendEmptyMessage(0);
		HashMap<String, String> headers = new HashMap<String, String>(AppInitData.getInstance().getHttpHead());
		headers.remove("Accept");
		if (pageType == 5) {
			if ("1".equals(contentType)) {
				view.loadDataWithBaseURL(null, content, "text/html", "UTF-8",
						null);
			} else {
				view.loadUrl(content, headers);
			}
		} else {
			view.loadUrl(url, headers);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onFaildedLayoutOnClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_page_back_lly:
			// pageType 2 and 3 always close, 1 closes when the page reported a login page of "0",
			// and anything else steps back in history before closing.
			if (pageType == 2) {
				finish();
			} else if (pageType == 1) {
				if ("0".equals(isLoginPage)) {
					finish();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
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
		case R.id.htmlpage_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			// Reloads through loadUrl, so pageType 5 reloads content rather than url.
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
		// After the first resume, each return restarts the countdown from 180, so leaving a course
		// page loses the time already counted.
		if (isCourse) {
			if (!isFirstIn) {
				resetCount();
			}
			isFirstIn = false;
		}
		
		// Registered once per instance and unregistered in onDestroy.
		if (downImageReceiver == null) {
			downImageReceiver = new DownImageReceiver();
			IntentFilter filter;
			filter = new IntentFilter("com.dorberix.cn.downimg");
			registerReceiver(downImageReceiver, filter);
		}
		
		super.onResume();
	}
	
	
	

	/**
	 * Removes and destroys the WebView before the activity finishes. Exceptions during teardown
	 * are logged so that finishing still completes.
	 */
	public void finish() {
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
		// Back is always consumed, going back in history first. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			}else{ 
				finish();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void clickPlatform(int index,String des) {
		if( index == 6 )
			shareMaoyou();
		if( index == 7){
			Intent intent = new Intent(HtmlPageWithShareActivity.this, ErWeiMa.class);
			intent.putExtra("goodsInfo", erweima);
			startActivity(intent);
		}
		
		if( index == 8 ){
			if( !StringUtils.isEmpty(url) ){
				CommonUtil.copyTextToClipboard(this, url);
			}else{
				DialogShow.showMessage(this, "链接为空");
			}
		}
	}
	
	
	@Override
	public boolean isShareing() {
		return false;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		DialogShow.showMessage(this, "取消分享");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		DialogShow.showMessage(this, "分享失败");
	}
	
	
	
	/**
	 * Sends a one-item list with share_type 3 to ShareMainActivity.
	 */
	private void shareMaoyou(){
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		RichShareItem richItem = null;
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		// Consumes the flag so only one share uses the values supplied by the page.
		if ( nvite) {
			nvite = false;
			richItem = new RichShareItem(shareNviteTitle, shareNviteText,
					shareNviteImgUrl, shareNviteUrl);
		} else {
			richItem = new RichShareItem(shareTitle, shareText,
					shareImageUrl, url);
		}
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", 3);
		startActivity(intent);
	}
	
	/**
	 * 收藏
	 */
	private void sendDataReq() {

		// collect_type 2 is sent when the course is already collected and 1 otherwise. isCollect
		// flips only after a 200 response.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}

		String url = HttpClentLinkNet.getInstants().getCollectCourseUrl();

		AjaxParams params = new AjaxParams();
		String userId = User.getInstance().getId(this);
		if (isCollect) {
			params.put("course_id", course_id);
			params.put("user_id", userId);
			params.put("collect_type", "2");
			TConstants.printTag("取消收藏url : " + url);
			TConstants.printTag("取消收藏参数 : " + "course_id : " + course_id
					+ " user_id : " + userId + " type : " + "2");
		} else {
			params.put("course_id", course_id);
			params.put("user_id", userId);
			params.put("collect_type", "1");
			TConstants.printTag("收藏url : " + url);
			TConstants.printTag("收藏参数 : " + "course_id : " + id + " user_id : "
					+ userId + " type : " + "1");
		}

		// With an empty URL no request is sent.
		if (!StringUtils.isEmpty(url))
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
						@Override
						public void onSuccess(Object t) {
							// A null response body is treated as a failure.
							if (t != null) {
								String jsStr = String.valueOf(t);
								HashMap<String, String> result = CollegeIndexParseDataUtil
										.parseCollectData(jsStr);
								parseCollectOptionData(result);
							} else {
								reqError();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							reqError();
							super.onFailure(t, errorNo, strMsg);
						}
					});
	}

	/**
	 * isCollect has not changed after a failure, so the message names the action that was
	 * attempted.
	 */
	private void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (isCollect) {
			DialogShow.showMessage(this, "取消收藏失败");
		} else {
			DialogShow.showMessage(this, "收藏失败");
		}
	}

	/**
	 * On status "200" it flips isCollect, updates the icon through the action bar's custom view
	 * and updates the count. Otherwise it shows show_msg when present or a generic failure. The
	 * wait dialog is dismissed in both cases.
	 */
	public void parseCollectOptionData(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			isCollect = !isCollect;
			
			if( getActionBar().getCustomView()!=null && getActionBar().getCustomView().findViewById(R.id.right_image01)!=null ){
				if( isCollect )
					getActionBar().getCustomView().findViewById(R.id.right_image01).setBackgroundResource(R.drawable.course_collect_dj);
				else
					getActionBar().getCustomView().findViewById(R.id.right_image01).setBackgroundResource(R.drawable.course_collect_black);
			}
			
			// If the response has no collect_num, the old count text stays on screen.
			collectNum = result.get("collect_num");
			if( collectNum!=null && !StringUtils.isEmpty(collectNum) ){
				((TextView)findViewById(R.id.collect_num)).setText(collectNum);
				((TextView)findViewById(R.id.collect_num)).setVisibility(View.VISIBLE);
			}
			DialogShow.showMessage(this, result.get("msg"));
		} else {
			TConstants.printResponseError("HtmlPageWithShareActivity: parseCollectOptionData() : ", result);
			if (result.containsKey("show_msg"))
				DialogShow.showMessage(this, result.get("show_msg"));
			else
				reqError();
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * 发送课程加分
	 */
	public void sendCountJiFenReq() {
		// Posts user_id and course_id. A successful body is parsed and passed to
		// parseCountJifenData; failures only reach the base callback.
		String url = HttpClentLinkNet.getInstants().getCollectCountJifenUrl();
		AjaxParams params = new AjaxParams();
		String userId = User.getInstance().getId(this);
		params.put("user_id", userId);
		params.put("course_id", course_id);
		TConstants.printTag("发送课程加积分Url : " + url);
		TConstants.printTag("发送课程加积分参数 : " + "user_id : " + " course_id : "
				+ course_id);
		if (!StringUtils.isEmpty(url))
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
						@Override
						public void onSuccess(Object t) {
							if (t != null) {
								String jsStr = String.valueOf(t);
								HashMap<String, String> result = CollegeIndexParseDataUtil
										.parseCountJiFenData(jsStr);
								parseCountJifenData(result);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
	}
	
	public void parseCountJifenData(HashMap<String, String> result) {
		if ("200".equals(result.get("status_code"))) {
			
		}

	}
	
	
	/**
	 * Restores the full 180, drops the old timer and schedules a fresh one.
	 */
	public void resetCount(){
		countNum = cn;
		startTimer = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		startCount();
	}

	/**
	 * The first tick comes after 500 ms and the rest every 1000 ms. A new Timer is created when
	 * none exists.
	 */
	public void startCount() {
		if (!startTimer) {
			startTimer = true;
			if (timer == null) {
				timer = new Timer();
			}
			if (timer != null) {
				timer.schedule(new CountTask(), 500, 1000);
			}
		}
	}

	/**
	 * Runs on the timer's own thread, so it reaches the UI only through handler. Starting from
	 * 180, the 180th tick, about 179.5 s after scheduling (500 + 179 × 1000 ms), reaches 0 and
	 * posts 5.
	 */
	public class CountTask extends TimerTask {
		@Override
		public void run() {
			if (countNum > 0) {
				countNum--;
			}
			if (countNum == 0) {
				handler.sendEmptyMessage(5);
			}
		}
	}
	
	MSpecial erweima;
	/**
	 * An empty spuId opens nothing.
	 */
	public void jumpToActivity(String spuId){
		if (!StringUtils.isEmpty1(spuId)) {
			Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
			intent.putExtra("spu_id", spuId);
			startActivity(intent);
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticking while hidden; countNum keeps its value until resetCount restores it.
		if (startTimer) {
			startTimer = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onResume.
		if (downImageReceiver != null) {
			unregisterReceiver(downImageReceiver);
		}
		
	}
	
	/**
	 * Listens for the "com.dorberix.cn.downimg" broadcast and clears mIsDownIng.
	 */
	public class DownImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mIsDownIng = false;
		}
	}
}
