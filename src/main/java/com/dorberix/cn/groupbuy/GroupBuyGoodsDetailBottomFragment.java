package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.view.custom.SnapPageLayout;

/**
 * The lower page of the goods detail screen: the goods' web detail page, shown in a WebView. The
 * SnapPageLayout flips back to the upper page when this page is scrolled to its top. setUrl takes
 * the page's address, or a text (e.g. "此商品暂无详情") that is shown instead of a page.
 */
public class GroupBuyGoodsDetailBottomFragment implements SnapPageLayout.McoySnapPage {

	private View rootView;
	private WebView webView;
	private TextView noContent;
	/**
	 * true for a special offer's page, false for a goods' page; it picks the page's title.
	 */
	private boolean isSpecial;

	@SuppressLint("SetJavaScriptEnabled")
	public GroupBuyGoodsDetailBottomFragment(Activity activity, boolean isSpecial) {
		this.isSpecial = isSpecial;
		rootView = LayoutInflater.from(activity).inflate(R.layout.group_buy_goods_detail_bottom_layout, null);
		TextView title = (TextView) rootView.findViewById(R.id.groupbuy_detail_bottom_title);
		title.setText(isSpecial ? "专场详情" : "商品详情");
		noContent = (TextView) rootView.findViewById(R.id.groupbuy_detail_bottom_no_content);
		webView = (WebView) rootView.findViewById(R.id.groupbuy_detail_bottom_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Links open inside this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * An http(s) address is loaded in the web view; any other text is shown as it is.
	 */
	public void setUrl(String url) {
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			noContent.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		} else {
			webView.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
			noContent.setText(url);
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * At the top when the web page is not scrolled, or when only the text is shown.
	 */
	@Override
	public boolean isAtTop() {
		if (webView.getVisibility() != View.VISIBLE) {
			return true;
		}
		return webView.getScrollY() <= 0;
	}

	/**
	 * This is the last page, so it never hands scrolling on downward.
	 */
	@Override
	public boolean isAtBottom() {
		return false;
	}
}
