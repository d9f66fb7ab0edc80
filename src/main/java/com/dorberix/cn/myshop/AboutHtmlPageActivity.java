/*
 * Shows a web page in a WebView, taking its title, starting url, feedback url and back-key mode
 * from the launching Intent. LoadFram wires the views, configures the WebView and installs both
 * clients, and onResume starts the load through loadUrl. loadUrl posts message 0 to raise a wait
 * dialog. The chrome client posts 1 at full progress to dismiss it, and the web client posts 2 on
 * a load error to dismiss it and reveal a retry panel. Links are routed back through loadUrl, so
 * every navigation repeats this cycle, and finish destroys the WebView before the screen closes.
 */
package com.dorberix.cn.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.dorberix.cn.util.DialogUtils;

public class AboutHtmlPageActivity extends WActivity implements View.OnClickListener{

    private WebView webView;
    private RelativeLayout  webViewLayout;
    private LinearLayout back, loadFail;
    private TextView mTitleTV; //标题
    private RelativeLayout mFeedbackBut; //反馈
    /**
     * Handed to the feedback screen as its "htmlurl" extra; it is null when the launching Intent
     * has no "feedback_url" extra.
     */
    private String mFeedbackUrl;
    private TextView close;
    private String url, title;
  private int pageType; // 为 10 时返回键先在网页内后退

    @Override
    protected void LoadFram() {
        setContentView(R.layout.about_html_page_layout);

        // Defaults to 0 when the extra is absent, which leaves the back key to the superclass.
        pageType = getIntent().getIntExtra("pagetype", 0);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("htmlurl");

        mFeedbackUrl = getIntent().getStringExtra("feedback_url");

        loadFail = (LinearLayout) findViewById(R.id.htmlpage_load_fail_lly);
        loadFail.setOnClickListener(this);

        back = (LinearLayout)findViewById(R.id.web_page_back_lly);
        back.setOnClickListener(this);

        mTitleTV = (TextView)findViewById(R.id.store_name);
        mTitleTV.setText(title);

        mFeedbackBut = (RelativeLayout)findViewById(R.id.feedback_but);
        mFeedbackBut.setOnClickListener(this);

        webViewLayout = (RelativeLayout)findViewById(R.id.htmlpage_layout);

        webView = (WebView)findViewById(R.id.htmlpage);

        webView.requestFocus();
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");

        //支持javascript
        setting.setJavaScriptEnabled(true);
        //禁止缩放
        setting.setSupportZoom(false);
        //加载缓存否则在线
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        //禁止访问本地文件
        setting.setAllowFileAccess(false);
        // With setAllowFileAccess(false), these keep pages away from file: urls, while JavaScript,
        // DOM storage, databases and geolocation stay on for the remote page.
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        //打开js跳转windows
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        //使用宽视口并按概览模式加载
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        setting.setBuiltInZoomControls(false);

        //启用数据库
        setting.setDatabaseEnabled(true);
        //启用地理定位
        setting.setGeolocationEnabled(true);
        //开启DOM storage API 功能
        setting.setDomStorageEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());
        // Only the moment progress reaches 100 matters here; it is what closes the wait dialog,
        // since MyWebViewClient's onPageFinished adds nothing.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    Log.i("test", "1==progress...");
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });

    }

    @Override
    protected void InitView() {
    }


    @Override
    protected void initData() {
    }

    /**
     * Created by a field initializer while the activity is constructed, so it runs on the main
     * thread and its cases can touch views. Message 0 shows the wait dialog, 1 hides it, and 2
     * hides it and shows the failure panel. The isShowWaitDialog checks keep a dialog from
     * stacking or from being dismissed when none is up.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(!DialogUtils.isShowWaitDialog()){
                        DialogUtils.showWaitDialog(AboutHtmlPageActivity.this, "加载中...", -1L);
                    }
                    break;
                case 1:
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 2:
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    loadFail.setVisibility(View.VISIBLE);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * load the htmlurl
     * @param view
     * @param htmlurl
     */
    public void loadUrl(WebView view, String htmlurl){
        TConstants.printLogD(AboutHtmlPageActivity.class.getSimpleName(), "loadUrl", "url = " + htmlurl);
            // The dialog is posted, not shown directly, and stays up until progress reaches 100 or
            // an error arrives.
            handler.sendEmptyMessage(0);
            view.loadUrl(htmlurl);
    }

    @Override
    protected void setId() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The on-screen back button walks web history first whatever pageType is; only when no
            // history is left does it close the screen.
            case R.id.web_page_back_lly:
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.feedback_but: {
                Intent intent = new Intent(AboutHtmlPageActivity.this, FeedbackHtmlPageActivity.class);
                intent.putExtra("title", "反馈");
                intent.putExtra("htmlurl", mFeedbackUrl);
                startActivity(intent);
                break;
            }
            // Retries the url from the Intent, not the link that failed, after hiding the failure
            // panel.
            case R.id.htmlpage_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                loadUrl(webView,url);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        // Runs on every resume, including return from the feedback screen, so the page restarts
        // from the Intent's url and the wait dialog shows again.
        loadUrl(webView,url);
        super.onResume();
    }

    @Override
    public void finish() {
        // Detaches the WebView from its parent before destroying it; any exception is logged and
        // the activity still finishes. Both back paths reach this method.
        if (webView != null){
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
        TConstants.printLogD(AboutHtmlPageActivity.class.getSimpleName(), "onKeyDown", "keyCode = "+ keyCode +
                ", goBack = " + webView.canGoBack() + ", pageType = " + pageType);
        // Only with pageType 10 is the back key handled here and consumed by returning true; any
        // other key or mode goes to the superclass.
        if(pageType==10&&keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            TConstants.printLogD(AboutHtmlPageActivity.class.getSimpleName(), "shouldOverrideUrlLoading()", "超链接地址："+url);
            loadUrl(view, url);
            return true;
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
            handler.sendEmptyMessage(2);
        }
    }

    final class InJavaScript {}


}
