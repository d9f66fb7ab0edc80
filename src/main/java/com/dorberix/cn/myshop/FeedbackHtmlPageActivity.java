/*
 * Shows the feedback web page that AboutHtmlPageActivity opens with a "反馈" title and its feedback
 * url as "htmlurl". It follows that screen's flow. LoadFram configures the WebView, loadUrl posts
 * 0 for a wait dialog, the chrome client posts 1 at full progress, and the web client posts 2 on
 * error to show a retry panel. Unlike that screen it has no feedback button, and onResume loads
 * only while the WebView has no url.
 */
package com.dorberix.cn.myshop;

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

public class FeedbackHtmlPageActivity extends WActivity implements View.OnClickListener{

    private WebView webView;
    private RelativeLayout  webViewLayout;
    private LinearLayout back, loadFail;
    private TextView mTitleTV; //标题
    private String url, title;
  private int pageType; // 为 10 时返回键先在网页内后退

    @Override
    protected void LoadFram() {
        setContentView(R.layout.feedback_html_page_layout);

        // Defaults to 0; AboutHtmlPageActivity sets no "pagetype" extra, so when opened from there
        // the back key goes to the superclass.
        pageType = getIntent().getIntExtra("pagetype", 0);
        title = getIntent().getStringExtra("title");
        // The retry panel also reloads this starting url, not the link that failed.
        url = getIntent().getStringExtra("htmlurl");

        loadFail = (LinearLayout) findViewById(R.id.htmlpage_load_fail_lly);
        loadFail.setOnClickListener(this);

        back = (LinearLayout)findViewById(R.id.web_page_back_lly);
        back.setOnClickListener(this);

        mTitleTV = (TextView)findViewById(R.id.store_name);
        mTitleTV.setText(title);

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
        // storage and geolocation stay on.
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
        // Reaching 100 is the only signal that closes the wait dialog; onPageFinished in
        // MyWebViewClient adds nothing.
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
     * Bound to the main thread because the field is initialised during activity construction.
     * Message 0 shows the wait dialog if none is up, 1 dismisses it, and 2 dismisses it and
     * reveals the failure panel.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(!DialogUtils.isShowWaitDialog()){
                        DialogUtils.showWaitDialog(FeedbackHtmlPageActivity.this, "加载中...", -1L);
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
        TConstants.printLogD(FeedbackHtmlPageActivity.class.getSimpleName(), "loadUrl", "url = " + htmlurl);
            // The dialog stays up until progress reaches 100 or an error posts message 2.
            handler.sendEmptyMessage(0);
            view.loadUrl(htmlurl);
    }

    @Override
    protected void setId() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Walks web history first regardless of pageType; it closes the screen only when there
            // is nothing to go back to.
            case R.id.web_page_back_lly:
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.htmlpage_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                loadUrl(webView,url);
                break;
            default:
                break;
        }
    }
    /**
     * Later resumes keep whatever page and history the user reached.
     */
    @Override
    protected void onResume() {
        // Loads the starting url only the first time the screen comes to the front.
        if (webView.getUrl() == null) {
            loadUrl(webView,url);
        }
        super.onResume();
    }

    @Override
    public void finish() {
        // Removes the WebView from its parent, then destroys it; a failure is logged and
        // super.finish still runs.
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
        TConstants.printLogD(FeedbackHtmlPageActivity.class.getSimpleName(), "onKeyDown", "keyCode = "+ keyCode +
                ", goBack = " + webView.canGoBack() + ", pageType = " + pageType);
        // The back key is consumed here only when pageType is 10; otherwise the superclass
        // decides.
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
            TConstants.printLogD(FeedbackHtmlPageActivity.class.getSimpleName(), "shouldOverrideUrlLoading()", "超链接地址："+url);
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
            // Message 2 hides the dialog and shows the retry panel; tapping that panel hides it
            // and reloads the starting url.
            super.onReceivedError(view, errorCode, description, failingUrl);
            handler.sendEmptyMessage(2);
        }
    }

    final class InJavaScript {}


}
