/*
 * Shows a web task page in a WebView and turns page events and JavaScript calls into native
 * screens. LoadFram reads the title, URL, page type and menu extras from the launching Intent,
 * wires the views, configures the WebView and loads the URL through loadUrl, which adds the app's
 * HTTP headers. Load start, load completion, load errors and JavaScript bridge calls all post
 * messages to one Handler, which shows or hides a wait dialog, reveals a retry panel, starts other
 * activities or updates the title on the main thread. Back handling finishes, reloads the start
 * URL or steps back in WebView history. The static mFromTaskList is true from onResume until
 * onDestroy.
 */
package com.dorberix.cn.shoptask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyCategoryActivity;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.myshop.profile.MyShopInfoActivity;
import com.dorberix.cn.mystore.invitationcode.MyInvitationCodeActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.CommonUser;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class HtmlTaskListActivity extends CommonBaseActivity implements OnClickListener {

    private View back;
    private TextView close;
    private WebView webView;
    private RelativeLayout webViewLayout;
    private LinearLayout loadFail;
    private String title; // html页面的title

    private String url; // html页面的url

    private int pageType; // 页面类型

    private String menuKey;
    private String menuName;


    private TextView mTitleTV;

    /**
     * Holds the last link URL passed to shouldOverrideUrlLoading; back handling checks it for
     * task_id=10, 11 or 12 to choose between reloading the start URL and going back one page.
     */
    private String mClickUrl;// 用于WebView返回页面

    /**
     * Static, so it is shared by every instance and readable from other classes; set true in each
     * onResume and false in onDestroy.
     */
    public static boolean mFromTaskList = false;

    @Override
    protected void InitView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the url stored by LoadFram, not a URL from the new Intent, because the extras
        // are read only in LoadFram.
        TConstants.printLogD(HtmlTaskListActivity.class.getSimpleName(), "onNewIntent", "url = " + url);
        loadUrl(webView, url);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.html_page_layout);

        // Page type defaults to 10 when the extra is absent; only type 10 gets the custom back-key
        // handling in onKeyDown.
        pageType = getIntent().getIntExtra("pagetype", 10);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("htmlurl");
        menuKey = getIntent().getStringExtra("menu_key");
        menuName = getIntent().getStringExtra("menu_name");

        // 加载失败页面，点击重试
        loadFail = (LinearLayout) findViewById(R.id.htmlpage_load_fail_lly);
        loadFail.setOnClickListener(this);
        /* Layout */
        back = findViewById(R.id.materialcenter_back_img);
        back.setOnClickListener(this);
        close = (TextView) findViewById(R.id.webpage_close);
        close.setOnClickListener(this);
        mTitleTV = (TextView) findViewById(R.id.store_name);
        mTitleTV.setText(title);
        /* WebView */
        webViewLayout = (RelativeLayout) findViewById(R.id.htmlpage_layout);
        webView = (WebView) findViewById(R.id.htmlpage);
        webView.requestFocus();
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAllowFileAccess(true); // 设置可以访问文件
        setting.setJavaScriptCanOpenWindowsAutomatically(true); // 设置支持javascript打开新的窗口
        setting.setUseWideViewPort(true); // 设置此属性，可以让webview更大

        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(false);

        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        // Page scripts reach InJavaScript under the name "someThing"; bridge methods run off the
        // main thread, so they only post messages to handler.
        webView.addJavascriptInterface(new InJavaScript(), "someThing");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress 100 sends message 1, which dismisses the wait dialog that loadUrl's
                // message 0 showed.
                if (progress == 100) {
                    Log.i("test", "1==progress...");
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }

        });
        loadUrl(webView, url);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * 加载url
     */
    public void loadUrl(WebView view, String url) {
        TConstants.printLogD(HtmlTaskListActivity.class.getSimpleName(), "loadUrl", "url = " + url);
        // Message 0 shows the wait dialog only when none is showing, so repeated loads do not
        // stack dialogs.
        handler.sendEmptyMessage(0);
        HashMap<String, String> headers = AppInitData.getInstance().getHttpHead();
        // The Accept entry is removed from the header map before the map is sent as extra request
        // headers.
        headers.remove("Accept");
        view.loadUrl(url, headers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.materialcenter_back_img:
                // 点击返回列表
                if (webView.getUrl() != null && webView.getUrl().contains(url)) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        if (mClickUrl != null && (mClickUrl.contains("task_id=12") || mClickUrl.contains("task_id=11") || mClickUrl.contains("task_id=10"))) {
                            loadUrl(webView, url);
                        } else {
                            webView.goBack();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.htmlpage_load_fail_lly:
                // Retry hides the failure panel and reloads the start url, and loadUrl shows the
                // wait dialog again.
                loadFail.setVisibility(View.GONE);
                loadUrl(webView, url);
                break;

        }
    }

    @Override
    protected void onResume() {

        mFromTaskList = true;
        super.onResume();
    }

    @Override
    public void finish() {
        // Detaches the WebView from its layout and destroys it before the activity finishes; any
        // exception is logged and ignored, so super.finish still runs.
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
        TConstants.printLogD(HtmlTaskListActivity.class.getSimpleName(), "onKeyDown",
                "keyCode = " + keyCode + ", goBack = " + webView.canGoBack() + ", pageType = " + pageType + ", webView.getUrl() = " + webView.getUrl());
        // Only page type 10 intercepts the back key, and returning true consumes it; other types
        // fall to the default handling. Unlike the toolbar button, canGoBack is checked first, so
        // with no history it finishes whatever the current URL.
        if (pageType == 10 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                if (webView.getUrl() != null && webView.getUrl().contains(url)) {
                    finish();
                } else {
                    if (mClickUrl != null && (mClickUrl.contains("task_id=12") || mClickUrl.contains("task_id=11") || mClickUrl.contains("task_id=10"))) {
                        loadUrl(webView, url);
                    } else {
                        webView.goBack();
                    }

                }
            } else {
                finish();
            }
            return true;// 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /* WebView那些乱七八糟的东西 */

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            TConstants.printLogD(HtmlTaskListActivity.class.getSimpleName(), "shouldOverrideUrlLoading()", "超链接地址：" + url);
            // Records the clicked URL for back handling; returning false lets the WebView load the
            // link itself.
            mClickUrl = url;
            return false;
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Message 2 dismisses the wait dialog and shows the retry panel.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any SSL certificate error instead of proceeding.
            handler.cancel();
        }
    }

    final class InJavaScript {

        @JavascriptInterface
        public void go(String action) {
            // Posts message 3 carrying the action string in a Bundle; handleMessage maps it to a
            // screen on the main thread.
            Message msg = Message.obtain();
            msg.what = 3;
            // 把信息放入Bundle
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            msg.setData(bundle);
            // 发送信息
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setTaskTitle(String title) {
            // Posts message 10 so the title TextView is changed on the main thread rather than on
            // the bridge thread.
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            Message msg = Message.obtain();
            msg.setData(bundle);
            msg.what = 10;
            handler.sendMessage(msg);
        }

    }

    @Override
    protected void onDestroy() {

        mFromTaskList = false;
        super.onDestroy();
    }

    /**
     * Opens HomeActivity2 with pageindex 4 when CommonUser reports ismBaichuanLogined true, else
     * 3, plus shequ_index 2; NEW_TASK with CLEAR_TOP clears the activities above an existing
     * HomeActivity2 instead of stacking a new one.
     */
    private void gotoMaoxiu() {
        Intent intent = new Intent();
        intent.setClass(HtmlTaskListActivity.this, HomeActivity2.class);
        if (CommonUser.getInstance().ismBaichuanLogined()) {
            intent.putExtra("pageindex", 4);
        } else {
            intent.putExtra("pageindex", 3);
        }
        intent.putExtra("shequ_index", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 用Handler来更新界面
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 show wait dialog, 1 hide it, 2 hide it and show the retry panel, 3
            // run a JavaScript action, 10 set the title.
            switch (msg.what) {
                case 0:
                    if (!DialogUtils.isShowWaitDialog()) {
                        DialogUtils.showWaitDialog(HtmlTaskListActivity.this, "加载中...", -1);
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
                    String action = msg.getData().getString("action");
                    // A null action does nothing and leaves the page open. Any other action, even
                    // an unknown one, ends with finish, except PINTUAN with no launch intent,
                    // where the break skips finish and leaves the page open behind the message.
                    if (action != null) {
                        TConstants.printLogD(HtmlTaskListActivity.class.getSimpleName(), "handleMesssage", "action = " + action + ", webView.canGoBack()" + webView.canGoBack());
                        Intent intent = new Intent();

                        if (action.equals("SHARE_MATERIAL")) {
                            // 分享素材
                            gotoMaoxiu();
                        } else if (action.equals("COMPLETE_PROFILE")) {
                            // 完善信息
                            intent.setClass(HtmlTaskListActivity.this, MyShopInfoActivity.class);
                            startActivity(intent);
                        } else if (action.equals("GROUPBUY")) {
                            // 团购
                            intent.setClass(HtmlTaskListActivity.this, HomeActivity2.class);
                            intent.putExtra("pageindex", 0);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (action.equals("BOUND_VIP")) {
                            // 绑定邀请码
                            intent.setClass(HtmlTaskListActivity.this, MyInvitationCodeActivity.class);
                            startActivity(intent);
                        } else if (action.equals("CORE_GOODS_GROUPBUY")) {
                            // 核心产品
                            intent.setClass(HtmlTaskListActivity.this, GroupBuyCategoryActivity.class);
                            intent.putExtra("category_id", "core");
                            intent.putExtra("menu_name", "核心");
                            startActivity(intent);
                        } else if (action.equals("UPLOAD_MAOXIU")) {
                            // 共享主图
                            gotoMaoxiu();
                        } else if (action.equals("PINTUAN")) {
                            // 拼团（开团）
                            intent = getPackageManager().getLaunchIntentForPackage("com.calretix.thalassa");
                            if (intent == null) {
                                DialogShow.showMessage(HtmlTaskListActivity.this, "请安装卡乐猫App");
                                break;
                            } else {
                                startActivity(intent);
                            }
                        } else if (action.equals("GO_HOME")) {
                            // GO_HOME calls two Util task-list helpers in this order, then falls
                            // through to finish like the other actions.
                            Util.gotoTaskListMain(HtmlTaskListActivity.this);
                            Util.updateTaskListMain(HtmlTaskListActivity.this);
                        }
                        finish();
                    }
                    break;
                case 10:
                    // showTaskTitle
                    String title = msg.getData().getString("title");
                    // Sets whatever title the page script passed, null included.
                    mTitleTV.setText(title);
                    break;
            }
        }
    };
}
