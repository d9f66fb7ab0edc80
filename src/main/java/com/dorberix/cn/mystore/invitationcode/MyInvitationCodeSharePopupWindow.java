/*
 * Shows a bottom popup of share targets and sends the content from a ShareModel to the platform
 * the user taps, using the ShareSDK library. A caller fills shareItems, calls initShareParams with
 * the content and setShareType with 1 (link), 2 (image) or 3 (text), then calls showShareWindow
 * and displays the window itself. A tap in the grid reaches onItemClick, then share(position).
 * share() first asks the optional SharePlatformListener whether a share is already running, then
 * picks a per-platform method by position. Each per-platform method builds that platform's
 * ShareParams from the stored fields according to shareType, and reports SDK results to
 * platformActionListener.
 */
package com.dorberix.cn.mystore.invitationcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogShow;
import com.calretix.talk.share_menu.ShareAdapter;
import com.calretix.talk.share_menu.ShareMenuItem;
import com.calretix.talk.share_menu.ShareModel;

import java.util.ArrayList;

public class MyInvitationCodeSharePopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Context context;

	/** 分享类型 *****/
	private int shareType;

	/**
	 * title, text, url, imgPath and imgResId are copied from the model in initShareParams and read
	 * by the per-platform share methods; they stay null or 0 until initShareParams gets a non-null
	 * model.
	 */
	private String title;
	private String text;
	private String url;
	/** @Fields imgPath : 分享的图片地址 *****/
	private String imgPath;
	/** @Fields imgResId : 分享的图片资源id *****/
	private int imgResId;

	private Bitmap shareBit;

	/**
	 * Generic parameter set that only qzone(), qq() and shortMessage() read; it is null until
	 * initShareParams runs with a non-null model, so those methods need that call first.
	 */
	private Platform.ShareParams shareParams;

	public MyInvitationCodeSharePopupWindow(Context ctx) {
		context = ctx;
		// A new window defaults to a link share (type 1).
		this.shareType = 1;
	};

	/**
	 * 设置是什么分享 1 代表分享连接 2代表分享图片 3分享文字
	 */
	public void setShareType(int shareType) {
		// Each per-platform method tests for 1, 2 or 3 only, so any other value matches no branch
		// and shares nothing.
		this.shareType = shareType;
	};

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public SharePlatformListener getPlatformListener() {
		return platformListener;
	}

	public void setPlatformListener(SharePlatformListener platformListener) {
		this.platformListener = platformListener;
	}

	/**
	 * Handed to each Platform just before share() so it receives the SDK's result callbacks; it
	 * may be null.
	 */
	private PlatformActionListener platformActionListener;

	/**
	 * Optional gate and notification hook consulted by share() before any platform is contacted.
	 */
	private SharePlatformListener platformListener;

	/**
	 * 分享弹框.
	 * */
	public void showShareWindow() {
		// 一个自定义的布局，作为显示的内容
		View menuView = LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);
		GridView gridView = (GridView) menuView
				.findViewById(R.id.share_gridview);
		// The adapter is built over shareItems as it stands when this runs, so the menu entries
		// must be in the list beforehand, in the order share() expects.
		ShareAdapter shareAdapter = new ShareAdapter(context, shareItems);
		gridView.setAdapter(shareAdapter);
		Button btn_cancel = (Button) menuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only configures the window; nothing here displays it, so the caller still has to show
		// it.
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Grid taps go to this class's onItemClick, which shares and then dismisses the window.
		gridView.setOnItemClickListener(this);
	}

	// 初始化分享参数
	public void initShareParams(ShareModel shareModel) {
		// A null model leaves all previously stored values untouched.
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			// The second setShareType replaces the first, so shareParams always ends up as a
			// web-page share.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// shareParams takes its title from the model's text, while the title field below holds
			// getTitle().
			sp.setTitle(shareModel.getText());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			sp.setImageUrl(shareModel.getImageUrl());
			shareParams = sp;

			title = shareModel.getTitle();
			text = shareModel.getText();
			url = shareModel.getUrl();
			imgPath = shareModel.getImageUrl();
			imgResId = shareModel.getImgResId();

			if (imgResId != 0) {
				context.getResources().getDrawable(imgResId);
			}

			TConstants.printTag("分享时初始化参数：title : " + title + " url : " + url
					+ " text : " + text + " imgpath : " + imgPath);
		}
	}

	private String textDes;

	/**
	 * If a listener is set and reports a share in progress, the method returns before dispatching.
	 * Otherwise the listener gets a 1-based number and the text plus URL, for example position 2
	 * with text "abc" and url "xyz" gives clickPlatform(3, "abc\nxyz"). With no listener an error
	 * is logged, but the platform share still runs.
	 */
	private void share(int position) {
		if (platformListener != null) {
			if (platformListener.isShareing()) {
				return;
			}
			textDes = text + "\n" + url;
			platformListener.clickPlatform(position + 1, textDes);
		} else {
			TConstants.printError("分享监听接口设置为null...");
		}
		// Positions 0–4 map to Moments, Wechat, Weibo, QQ and QZone, so the order of shareItems
		// must match. Position 5 and anything else do nothing.
		switch (position) {
		case 0:
			Log.i("test", "点击了：微信朋友圈");
			shareWechatMoments();
			break;

		case 1:
			Log.i("test", "点击了：微信");
			shareWechat();
			break;
		case 2:
			Log.i("test", "点击了：微博");
			shareWeibo();
			break;
		case 3:
			Log.i("test", "点击了：QQ");
			shareQQ();
			break;
		case 4:
			Log.i("test", "点击了：QQ空间");
			shareQZone();
			break;
		case 5:
			break;

		default:
			break;
		}
	}

	/**
	 * Only types 2 and 3 are handled, and both are sent as SHARE_IMAGE built around imgPath. A
	 * link share (type 1) sends nothing to Moments.
	 */
	private void shareWechatMoments() {
		if (shareType == 2) {
			String[] name = { "http://media.example/weidian/material/1428459213462.png",
					"http://media.example/weidian/material/1428459213462.png",
					"http://media.example/weidian/material/1428459213462.png" };
			ShareSDK.initSDK(context);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			sp.setShareType(WechatMoments.SHARE_IMAGE);

			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
			wechat.setPlatformActionListener(platformActionListener);
			wechat.share(sp);
		} else if (shareType == 3) {
			ShareSDK.initSDK(context);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setText(text);
			sp.setImageUrl(imgPath);
			sp.setShareType(WechatMoments.SHARE_IMAGE);

			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
			wechat.setPlatformActionListener(platformActionListener);
			wechat.share(sp);
		}
	}

	// 微信分享
	private void shareWechat() {
		// Every branch checks isClientValid() before sharing. When it is false, a message asking
		// the user to install the client is shown and nothing is sent.
		ShareSDK.initSDK(context);
		if (shareType == 3) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.shareType = WechatMoments.SHARE_TEXT;
			sp.setText(text);

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

			boolean have = wechat.isClientValid();
			if (have) {
				wechat.setPlatformActionListener(platformActionListener);
				wechat.share(sp);
			} else {
				DialogShow.showMessage(context, "请先安装微信客户端");
			}
		} else if (shareType == 2) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.shareType = WechatMoments.SHARE_IMAGE;
			sp.setImageUrl(imgPath);

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			boolean have = wechat.isClientValid();
			if (have) {
				wechat.setPlatformActionListener(platformActionListener);
				wechat.share(sp);
			} else {
				DialogShow.showMessage(context, "请先安装微信客户端");
			}
		} else if (shareType == 1) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			// A link share carries title, text, url and imgPath. Types 2 and 3 send only the image
			// or only the text.
			sp.shareType = WechatMoments.SHARE_WEBPAGE;

			sp.setTitle(title);
			sp.setText(text);
			sp.setUrl(url);
			sp.setImageUrl(imgPath);

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			boolean have = wechat.isClientValid();
			if (have) {
				wechat.setPlatformActionListener(platformActionListener);
				wechat.share(sp);
			} else {
				DialogShow.showMessage(context, "请先安装微信客户端");
			}
		}
	}

	// 微博分享
	private void shareWeibo() {
		// Unlike the Wechat path, there is no client check here, so the SDK decides how to
		// proceed.
		ShareSDK.initSDK(context);
		if (shareType == 3) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(text);

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);
			weibo.share(sp);
		} else if (shareType == 2) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImageUrl(imgPath);

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);
			weibo.share(sp);
		} else if (shareType == 1) {
			String[] name = { "/mnt/sdcard/pic.png", "/mnt/sdcard/pic1.png" };
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// The link share sets no separate URL field; the URL is appended after a newline, so
			// text "abc" and url "xyz" become "abc\nxyz".
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);
			weibo.share(sp);
		}
	}

	// QQ分享
	private void shareQQ() {
		ShareSDK.initSDK(context);
		// This test is a separate if rather than part of the else-if chain below. Because
		// shareType holds a single value, at most one QQ branch still runs per call.
		if (shareType == 3) {
			TConstants.printTag("QQ 分享文字...");
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			sp.setImageUrl(imgPath);

			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);
			qq.share(sp);
		}
		if (shareType == 2) {
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImageUrl(imgPath);

			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);

		} else if (shareType == 1) {
			TConstants.printTag("QQ 分享图片...");
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			sp.setImageUrl(imgPath);
			TConstants.printTag("QQ分享参数：title : " + title + " url : " + url + " text : " + text + " imgpath : "
					+ imgPath);

			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);
			qq.share(sp);
		}
	}

	// QQ空间分享
	private void shareQZone() {
		ShareSDK.initSDK(context);
		if (shareType == 3) {
			TConstants.printTag("QQ 分享空间文字...");
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setShareType(QZone.SHARE_TEXT);
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			sp.setImageUrl(imgPath);

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		} else if (shareType == 2) {
			TConstants.printTag("QQ 分享空间图片...");
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setShareType(QZone.SHARE_IMAGE);
			sp.setImageUrl(imgPath);

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		} else if (shareType == 1) {
			// The link share both sets titleUrl and appends the URL to the text after a newline.
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			TConstants.printTag("QQ空间分享参数：title : " + title + " url : " + url + " text : " + text
					+ " imgpath : " + imgPath);

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		}
	}

	/**
	 * Shares fixed literal content to QZone, independent of initShareParams and shareType.
	 */
	private void shareQZone1() {
		Platform.ShareParams oks = new Platform.ShareParams();
		oks.setTitle("测试Title");
		oks.setTitleUrl("http://www.baidu.com"); // 标题的超链接
		oks.setText("Text文本内容 http://www.baidu.com");
		oks.setImageUrl("http://365ccyx.com/templates/ccyx/images/pic/logo.png");
		oks.setSite("sharesdk");
		oks.setSiteUrl("http://sharesdk.cn ");

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(platformActionListener);
		qzone.share(oks);
	}

	/**
	 * 转换Platform 平台
	 * */
	private String getPlatform(int position) {
		String platform = "";
		switch (position) {
		case 0:
			// 微信
			platform = "Wechat";
			break;
		case 1:
			// QQ
			platform = "QQ";
			break;
		case 2:
			// 新浪微博
			platform = "SinaWeibo";
			break;
		case 3:
			// 微信朋友圈
			platform = "WechatMoments";
			break;
		case 4:
			// QQ空间
			platform = "QZone";
			break;
		case 5:
			// 信息
			platform = "ShortMessage";
			break;

		default:
			break;
		}
		return platform;
	}

	/**
	 * QQ空间分享
	 * */
	private void qzone() {
		// Copies shareParams into a fresh parameter set with a fixed comment, and reuses the title
		// and URL as site and site URL. It looks the platform up by the string name "QZone".
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle()); // 标题
		sp.setTitleUrl(shareParams.getUrl());// 标题链接
		sp.setText(shareParams.getText());// 内容
		sp.setImageUrl(shareParams.getImageUrl()); // 图片路径
		sp.setComment("我对此分享内容的评论");
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		Platform qzone = ShareSDK.getPlatform(context, "QZone");
		qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * QQ分享
	 * */
	private void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle()); // 标题
		sp.setTitleUrl(shareParams.getUrl());// 标题链接
		sp.setText(shareParams.getText());// 内容
		sp.setImageUrl(shareParams.getImageUrl()); // 图片路径
		sp.setComment("我对此分享内容的评论");
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		Platform qq = ShareSDK.getPlatform(context, "QQ");
		qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文分享
		qq.share(sp);
	}

	/**
	 * 信息分享
	 * */
	private void shortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		// For example, text "Hi" and url "xyz" produce "Hi这是网址《xyz》很给力哦！".
		sp.setText(shareParams.getText() + "这是网址《" + shareParams.getUrl() + "》很给力哦！");
		Platform circle = ShareSDK.getPlatform(context, "ShortMessage");
		circle.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		circle.share(sp);
	}

	/**
	 * The window is dismissed after share() returns, even when share() stopped early because a
	 * share was already running.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TConstants.printTag("点击了分享：" + position);
		share(position);
		this.dismiss();
	}

	/**
	 * clickPlatform receives the 1-based grid position and the text and URL joined by a newline.
	 * isShareing returning true suppresses the tapped share.
	 */
	public interface SharePlatformListener {
		public void clickPlatform(int number, String num);

		public boolean isShareing();
	}

	/**
	 * PopupShare的分享按钮事件处理监听器
	 * 
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The window to dismiss after a tap. This listener does the same as the outer onItemClick,
		 * but for an arbitrary PopupWindow.
		 */
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			share(position);
			pop.dismiss();
		}
	}

	/** 分享弹出窗中的GridVeiw中的所有Item信息 *****/
	ArrayList<ShareMenuItem> shareItems = new ArrayList<ShareMenuItem>();

}
