/*
 * Shows a message's web page inside the app with a share button for it. LoadFram copies the page
 * address, share image, title, text and message type from the launching Intent into fields, and
 * InitView then reads those fields, so it relies on LoadFram having run first. The type picks the
 * title text, links tapped in the page stay in the same WebView, and Back walks the page history
 * before leaving the screen.
 */
package com.calretix.talk.sysmessage.activity;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;

/**
 * 消息详情网页：打开 url，右上角可分享（分享图片、标题、内容来自 img、share_title、share_content）
 */
public class CommonMsgJumpWebView extends CommonBaseActivity {

	private WebView mWebView;
	private String mUrl;
	private String mShareImg;
	private String mShareTitle;
	private String mShareContent;
	private int mType;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_msg_jump_webview);
		mUrl = getIntent().getStringExtra("url");
		mShareImg = getIntent().getStringExtra("img");
		mShareTitle = getIntent().getStringExtra("share_title");
		mShareContent = getIntent().getStringExtra("share_content");
		mType = getIntent().getIntExtra("type", CommonActivityMsgActivity.TYPE_ACTIVITY_MSG);
	}

	@Override
	protected void InitView() {
		if (mType == CommonActivityMsgActivity.TYPE_SYSTEM_MSG) {
			setTopViewTitle(getResources().getString(R.string.msg_system));
		} else if (mType == CommonActivityMsgActivity.TYPE_TRAIN_MSG) {
			setTopViewTitle(getResources().getString(R.string.train_msg_title));
		} else if (mType == CommonActivityMsgActivity.TYPE_AFTER_SALE_MSG) {
			setTopViewTitle(getResources().getString(R.string.msg_after_sale_tip_title));
		} else {
			setTopViewTitle(getResources().getString(R.string.msg_activity));
		}
		setRightTitleButtonVisiable(true, getResources().getString(R.string.msg_share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(v);
			}
		});

		mWebView = (WebView) findViewById(R.id.msg_jump_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Loading the address here and returning true keeps every link inside this WebView instead
		// of passing it to an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Without a url extra the page stays blank, though the share button is still shown.
		if (mUrl != null) {
			mWebView.loadUrl(mUrl);
		}
	}

	private void showShare(View location) {
		// A new popup and model are built on each tap; showPYQ and imgResId are left unset.
		SharePopupWindow popwin = new SharePopupWindow(this, this);
		ShareModel model = new ShareModel();
		model.setImageUrl(mShareImg);
		model.setTitle(mShareTitle);
		model.setText(mShareContent);
		model.setUrl(mUrl);
		popwin.initShareParams(model);
		popwin.showShareWindow();
		popwin.showAtLocation(location, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown so it does not outlive the
		// screen.
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
