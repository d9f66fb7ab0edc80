/*
 * Shows a bottom popup grid of share targets and sends content to WeChat, WeChat Moments, Sina
 * Weibo, QQ or QZone through ShareSDK. The object is first set up with addMaoyouShareItem,
 * setShareType and the listener setters. initShareParams then copies a ShareModel's title, text,
 * url and image into fields, and showShareWindow builds the grid and configures the popup without
 * showing it. A grid tap goes through onItemClick to share, which maps the tapped position to a
 * client type via mShareItems, consults the SharePlatformListener and dispatches to one per-client
 * method. Each per-client method then picks its ShareParams layout from the shareType content
 * kind, so the same fields can go out as a webpage, text or image share.
 */
package com.dorberix.cn.share_menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.share_menu.ShareAdapter;
import com.calretix.talk.share_menu.ShareMenuItem;

import java.util.ArrayList;

//分享窗体
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	//分享客户端类型
	public static final int SHARE_TYPE_WECHAT_MOMENT = 0;
	/**
	 * The same constants play two roles: the client type stored in each grid item, and the content
	 * kind held in shareType; SHARE_TYPE_MAOYOU only becomes a grid item when
	 * addMaoyouShareItem(true) was called.
	 */
	public static final int SHARE_TYPE_WECHAT = 1;
	public static final int SHARE_TYPE_WEIBO = 2;
	public static final int SHARE_TYPE_QQ = 3;
	public static final int SHARE_TYPE_QZONE = 4;
	public static final int SHARE_TYPE_MAOYOU = 5;
	
	/**
	 * Content fields filled by initShareParams and read by every per-client share method; they
	 * stay null until initShareParams receives a non-null model.
	 */
	private String url;
	private String text;
	/**
	 * Built in share as text, a newline and url, and handed to the platform listener.
	 */
	private String textDes;
	private String title;
	
	private String imgPath;
	
	private Context context;
	/**
	 * shareNames, shareIcons and shareTypes are parallel arrays read with one index in
	 * showShareWindow, so they must keep the same length and order; the loop runs over
	 * shareIcons.length.
	 */
	private static String[] shareNames = {"朋友圈","微信","微博","QQ","QQ空间"};
	
	/**
	 * When true, showShareWindow inserts an extra first item, which shifts every other client one
	 * position later in the grid.
	 */
	private boolean addMaoyouShare = false;
	private Platform wechat;
	/**
	 * Decoded in initShareParams and used as raw image data by the WeChat Moments and WeChat
	 * branches when imgPath is empty.
	 */
	private Bitmap appIcon;//分享logo
	/**
	 * Set in share from the WeChat platform's isClientValid result before either WeChat option
	 * goes ahead.
	 */
	private boolean haveWeiXin;//是否存在微信UI端

	private int imgResId;
	
	/**
	 * Content kind that selects the ShareParams layout inside each per-client method; the
	 * constructor sets SHARE_TYPE_WECHAT until setShareType changes it.
	 */
	private int shareType;//分享内容类型
	private int[] shareIcons = {R.drawable.share_wechat_moment,R.drawable.share_wechat,
			R.drawable.share_sina_weibo,R.drawable.share_qq,R.drawable.share_qzone};
	private int[] shareTypes = {SHARE_TYPE_WECHAT_MOMENT,SHARE_TYPE_WECHAT,SHARE_TYPE_WEIBO,SHARE_TYPE_QQ,SHARE_TYPE_QZONE};
	
	
	/**
	 * Rebuilt on every showShareWindow call and read by share to turn a grid position into a
	 * client type.
	 */
	private ArrayList<ShareMenuItem> mShareItems = new ArrayList<ShareMenuItem>();
	/**
	 * When false, shareMaoyou replaces the title field with a single space before building its
	 * item.
	 */
	private boolean mShowTitle = true;
	
	public SharePopupWindow(Context context) {
		this.context = context;
		
		shareType = SHARE_TYPE_WECHAT;
	}

	/**
	 * Only takes effect on the next showShareWindow call, since the item list is built there.
	 */
	public void addMaoyouShareItem(boolean add) {
		this.addMaoyouShare = add;
	}
	
	/**
	 * 	分享内容类型
	 * @param shareType
	 */
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	
	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public SharePlatformListener getPlatformListener() {
		return platformListener;
	}

	public void setPlatformListener(SharePlatformListener platformListener) {
		this.platformListener = platformListener;
	}


	//分享
	private Platform.ShareParams shareParams;
	/**
	 * Attached to every ShareSDK platform right before its share call, so the platform's result
	 * callbacks reach whoever set it.
	 */
	private PlatformActionListener platformActionListener;

	//分享平台点击监听
	private SharePlatformListener platformListener;
	
	
	/**
	 * Inflates the share layout, fills the grid and configures this PopupWindow. Clearing
	 * mShareItems first keeps repeated calls from duplicating items; with addMaoyouShare true the
	 * grid holds six items, otherwise five.
	 */
	public void showShareWindow(){
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);

		//是否添加猫友分享
		mShareItems.clear();
		if(addMaoyouShare) {
			mShareItems.add(new ShareMenuItem("猫友", R.drawable.share_calretix, SHARE_TYPE_MAOYOU));
		}
		
		for (int i = 0; i < shareIcons.length; i++) {
			mShareItems.add(new ShareMenuItem(shareNames[i], shareIcons[i], shareTypes[i]));
		}
		
			ShareAdapter adapter = new ShareAdapter(context,mShareItems);
		gridView.setAdapter(adapter);

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Full-width popup that wraps its content height; being focusable it takes key events such
		// as Back, and it slides in with the AnimBottom style and no background drawable.
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = null;
		this.setBackgroundDrawable(dw);
		// The window registers itself, so taps reach onItemClick below rather than
		// ShareItemClickListener.
		gridView.setOnItemClickListener(this);
		
		//初始化分享
		ShareSDK.initSDK(context);
	}

	//分享参数必须初始化
	public void initShareParams(ShareModel shareModel) {
		// A null model leaves shareParams and every field as they were. shareParams feeds qzone,
		// qq and shortMessage, while the plain fields feed the per-client methods.
		if(null != shareModel) {
			Platform.ShareParams  sp = new Platform.ShareParams();
	        sp.setShareType(Platform.SHARE_TEXT);

	        // The later setShareType call is the one in effect, so shareParams built here is a
	        // webpage share.
	        sp.setShareType(Platform.SHARE_WEBPAGE);
	        sp.setTitle(shareModel.getTitle());
	        sp.setText(shareModel.getText());
	        sp.setUrl(shareModel.getUrl());
	        sp.setImageUrl(shareModel.getImageUrl());
	        
	        this.shareParams = sp;
	        
	        //分享赋值
	        this.title = shareModel.getTitle();
	        this.text = shareModel.getText();
	        this.url = shareModel.getUrl();
	        this.imgPath = shareModel.getImageUrl();
	        this.imgResId = shareModel.getImgResId();
	        
	        if(imgResId != 0) {
	        	Resources res = context.getResources();
	        	res.getDrawable(imgResId);
	        }
	        
	        TConstants.printTag1("分享时初始化参数：title : " + title + " url : " + url 
	        		+ " text : " + text + " imgpath : " + imgPath);
	        
	        //分享图标
	        appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		}
	}

	//分享
	private void share(int type) {
		// type is the grid position, not a client type. With addMaoyouShare true, position 0
		// yields SHARE_TYPE_MAOYOU and position 1 yields SHARE_TYPE_WECHAT_MOMENT; with it false,
		// position 1 yields SHARE_TYPE_WECHAT.
		int shareMode = mShareItems.get(type).getType();
		
		if(null != platformListener) {
			// While the listener reports a share in progress the tap is ignored, though
			// onItemClick still dismisses the window.
			if(platformListener.isShareing()) {
				return;
			}
			
			// The WeChat client check runs only when a listener is set; with no listener the
			// switch below runs without it.
			if(shareMode == SHARE_TYPE_WECHAT_MOMENT || shareMode == SHARE_TYPE_WECHAT) {
				wechat = ShareSDK.getPlatform(Wechat.NAME);
				haveWeiXin = wechat.isClientValid();
				if(!haveWeiXin) {//没有安装微信客户端
					DialogShow.showMessage(context,"请先安装微信客户端");
					return;
				}
			}
			
			textDes = text + "\n" + url;
			if(shareType != SHARE_TYPE_MAOYOU) {
				// The listener receives the client type plus one, so Moments gives 1, WeChat 2,
				// Weibo 3, QQ 4, QZone 5. This guard tests the content kind shareType, not the
				// tapped client.
				platformListener.clickPlatform(shareMode+1,textDes);
			}
		} else {
			// Without a listener the share still goes ahead in the switch below.
			TConstants.printError("分享监听接口设置为null...");
		}
		
		// Dispatches on the tapped client; each target method then branches again on shareType.
		// The SHARE_TYPE_MAOYOU case only logs.
		switch (shareMode) {
		case SHARE_TYPE_WECHAT_MOMENT:
			Log.i("test", "点击了：微信朋友圈");
			shareWechatMoments();
			break;
		case SHARE_TYPE_WECHAT:
			Log.i("test", "点击了：微信");
			shareWechat();
			break;
		case SHARE_TYPE_WEIBO:
			Log.i("test", "点击了：微博");
			shareWeibo();
			break;
		case SHARE_TYPE_QQ:
			Log.i("test", "点击了：QQ");
			shareQQ();
			break;
		case SHARE_TYPE_QZONE:
			Log.i("test", "点击了：QQ空间");
			shareQZone();
			break;
		case SHARE_TYPE_MAOYOU:
			Log.i("test", "点击了：猫友");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds WechatMoments params from the fields according to shareType and shares to WeChat
	 * Moments. Only the four shareType values tested here lead to a share call.
	 */
	private void shareWechatMoments() {
		if(shareType == SHARE_TYPE_MAOYOU) {
			ShareSDK.initSDK(context);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			sp.setUrl(url);
			// An empty image path falls back to the app icon bitmap, which is only set once
			// initShareParams has run with a model.
			if(StringUtils.isEmpty(imgPath)) {
				sp.setImageData(appIcon);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_QZONE) {
			ShareSDK.initSDK(context);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			sp.setUrl(url);
			if(StringUtils.isEmpty(imgPath)) {
				sp.setImageData(appIcon);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_WEIBO) {
			String[] ss = {"http://img.example/weidian/material/1428459213462.png",
					"http://img.example/weidian/material/1428459213462.png",
					"http://img.example/weidian/material/1428459213462.png"};
			ShareSDK.initSDK(context);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			// This kind appends the url to the text after a newline and marks the share as an
			// image share using imgPath, with no app-icon fallback.
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			sp.setShareType(Platform.SHARE_IMAGE);
			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_QQ) {
			ShareSDK.initSDK(context);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// This kind puts text in the title slot and sets no separate text.
			sp.setTitle(text);
			sp.setTitleUrl(url);
			sp.setUrl(url);
			if(StringUtils.isEmpty(imgPath)) {
				sp.setImageData(appIcon);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			
			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		}
	}

	/**
	 * Sends to the WeChat chat platform, initialising the SDK once for every branch. The WECHAT
	 * kind, the constructor default, is handled by the last branch.
	 */
	private void shareWechat() {
		ShareSDK.initSDK(context);
		if(shareType == SHARE_TYPE_MAOYOU) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.setTitle(title);
			sp.setText(text);
			sp.setUrl(url);
			
			if(StringUtils.isEmpty(imgPath)) {
				sp.setImageData(appIcon);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_QZONE){
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.setTitle(title);
			// This kind sends the url as the message text.
			sp.setText(url);
			sp.setUrl(url);
			sp.setImageUrl(imgPath);
			
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_QQ){
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.setTitle(title);
			sp.setText(text);
			sp.setUrl(url);
			sp.setImageUrl(imgPath);
			
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_WEIBO) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			// Image-only share: just imgPath is set, with no title, text or url.
			sp.shareType = Platform.SHARE_IMAGE;
			sp.setImageUrl(imgPath);
			
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图片分享
			wechat.share(sp);
		} else if(shareType == SHARE_TYPE_WECHAT) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.setTitle(title);
			sp.setText(text);
			sp.setUrl(url);
			sp.setImageUrl(imgPath);
			
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
		}
	}
	
	/**
	 * The branches send the url appended to the text after a newline, so the link appears in the
	 * post body.
	 */
	private void shareWeibo() {
		
		ShareSDK.initSDK(context);
		if(shareType == SHARE_TYPE_MAOYOU) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setText(text + "\n" + url);
			if(StringUtils.isEmpty(imgPath)) {
				// An empty image path falls back to the defaultImg URL of the SharePopupWindow
				// class in the other share_menu package, not to the app icon bitmap.
				sp.setImageUrl(com.calretix.talk.share_menu.SharePopupWindow.defaultImg);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			sp.setUrl(url);
			
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);

			weibo.share(sp);
		} else if(shareType == SHARE_TYPE_QZONE){
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);

			weibo.share(sp);
		} else if(shareType == SHARE_TYPE_QQ) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// Uses raw share type 1 and sets only the text, with no image.
			sp.setShareType(1);
			sp.setText(text + "\n" + url);
			
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);

			weibo.share(sp);
		} else if(shareType == SHARE_TYPE_WEIBO) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);

			weibo.share(sp);
		} else if(shareType == SHARE_TYPE_WECHAT) {
			String[] ss = {
					"/mnt/sdcard/pic.png",
					"/mnt/sdcard/pic1.png"
			};
			
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(platformActionListener);

			weibo.share(sp);
		}
	}
	
	/**
	 * Two if chains run in turn: the first covers MAOYOU, QZONE and QQ, the second WEIBO and
	 * WECHAT. As shareType holds one value, at most one share call is made; the default WECHAT
	 * kind is handled in the second chain.
	 */
	private void shareQQ() {
		ShareSDK.initSDK(context);
		if(shareType == SHARE_TYPE_MAOYOU) {
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			if(StringUtils.isEmpty(imgPath)) {
				sp.setImageUrl(com.calretix.talk.share_menu.SharePopupWindow.defaultImg);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			sp.setUrl(url);
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);

			qq.share(sp);
		} else if(shareType == SHARE_TYPE_QZONE){
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);

			qq.share(sp);
		} else if(shareType == SHARE_TYPE_QQ) {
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
		
		if(shareType == SHARE_TYPE_WEIBO) {
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			// This kind sends only the url as the text body.
			sp.setText(url);
			sp.setImageUrl(imgPath);
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);

			qq.share(sp);
		} else if(shareType == SHARE_TYPE_WECHAT) {
			TConstants.printTag("QQ 分享图片...");
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text);
			sp.setImageUrl(imgPath);
			
			// Logs the exact values handed to QQ for the default kind.
			TConstants.printTag("QQ分享参数：title : " + title + " url : " + url 
	        		+ " text : " + text + " imgpath : " + imgPath);
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(platformActionListener);

			qq.share(sp);
		} 
	}

	/**
	 * Builds QZone params from the fields according to shareType; each branch sets the url as the
	 * title link.
	 */
	private void shareQZone() {
		ShareSDK.initSDK(context);
		if(shareType == SHARE_TYPE_MAOYOU) {
			//猫友
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url);
			sp.setText(text + "\n" + url);
			
			if(StringUtils.isEmpty(imgPath)) {
				sp.setImageUrl(com.calretix.talk.share_menu.SharePopupWindow.defaultImg);
			} else {
				sp.setImageUrl(imgPath);
			}
			
			sp.setUrl(url);
			
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			qq.setPlatformActionListener(platformActionListener);

			qq.share(sp);
		} else if(shareType == SHARE_TYPE_QZONE){
			//链接分享
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url); 
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);

			qzone.share(sp);
			
		} else if(shareType == SHARE_TYPE_QQ){
			//文字分享
			TConstants.printTag("QQ 分享空间文字...");
			QZone.ShareParams sp = new QZone.ShareParams();
			// Raw share type 1 is set for this kind only.
			sp.setShareType(1);
			sp.setTitle(title);
			sp.setTitleUrl(url); 
			sp.setText(text);
			sp.setImageUrl(imgPath);
			
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);

			qzone.share(sp);
		}  else if(shareType == SHARE_TYPE_WEIBO){
			//分享空间图片
			TConstants.printTag("QQ 分享空间图片...");
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url); 
			// This kind sends only the url as the text body.
			sp.setText(url);
			sp.setImageUrl(imgPath);
			
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		}  else if(shareType == SHARE_TYPE_WECHAT){
			//链接分享
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url); 
			sp.setText(text + "\n" + url);
			sp.setImageUrl(imgPath);
			
			TConstants.printTag("QQ空间分享参数：title : " + title + " url : " + url 
	        		+ " text : " + text + " imgpath : " + imgPath);
			
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(platformActionListener);
			qzone.share(sp);
		} 
	}

	/**
	 * Shares fixed sample title, text, image and site values to QZone instead of the loaded
	 * fields; only the result listener comes from this window.
	 */
	private void shareQZone1() {
		Platform.ShareParams oks = new Platform.ShareParams();
		oks.setTitle("测试Title");
		oks.setTitleUrl("http://www.baidu.com"); 
		oks.setText("Text文本内容 http://www.baidu.com");
		oks.setImageUrl("http://img.example/templates/images/pic/logo.png");
		oks.setSite("sharesdk");
		oks.setSiteUrl("http://sharesdk.cn ");
		
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文或分享代码
		qzone.share(oks);
	}
	
	/**
	 * Opens ShareMainActivity with a one-element RichShareItem list under the share_items extra.
	 * Replacing title with a space changes the field itself, so a later share from this window
	 * also sends that space.
	 */
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(context, ShareMainActivity.class);
		
		if(!mShowTitle) {
			title = " ";
		}
		
		RichShareItem richItem = new RichShareItem(title,text,imgPath,url);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		context.startActivity(intent);
	}
	
	/**
	 * Maps a position to a ShareSDK platform name; positions outside 0 to 5 give an empty string.
	 * The order differs from the SHARE_TYPE constants: 0 gives Wechat here, while 0 is the Moments
	 * type above.
	 */
	private String getPlatform(int position) {
		String platform = "";
        switch(position) {
            case 0 :
            	platform = "Wechat";
                break;
            case 1 :
            	platform = "QQ";
                break;
            case 2 :
            	platform = "SinaWeibo";
                break;
            case 3 :
            	platform = "WechatMoments";
                break;
            case 4 :
            	platform = "QZone";
                break;
            case 5 :
            	platform = "ShortMessage";
                break;
            default:
                break;
        }
        
        return platform;
	}
	
	/**
	 * Reads shareParams, so initShareParams must first have run with a non-null model or these
	 * getters are called on null. The url fills both the title link and the site link, the title
	 * doubles as the site name, and a fixed comment string is attached.
	 */
	private void qzone() {
		

		Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

		Platform qzone = ShareSDK.getPlatform(context, "QZone");
		qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文或分享代码
		qzone.share(sp);
	}

	/**
	 * Same layout and precondition as qzone, sent to the platform looked up by the name QQ.
	 */
	private void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        
		Platform qq = ShareSDK.getPlatform(context,"QQ");
		qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文或分享代码
		qq.share(sp);
	}

	private void shortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		// Joins the text and url into one message through a fixed template.
		sp.setText(shareParams.getText() + "这是网址《" + shareParams.getUrl() + "》很给力哦！");

		Platform circle = ShareSDK.getPlatform(context,"ShortMessage");
		circle.setPlatformActionListener(platformActionListener); // 设置分享事件回调
		// 执行图文或分享代码
		circle.share(sp);
	}

	/**
	 * Shares for the tapped position, then dismisses the window, including when share returned
	 * early.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TConstants.printTag("点击了分享：" + position);
		share(position);
		this.dismiss();
	}
	
	
	// gridview监听
		private class ShareItemClickListener implements AdapterView.OnItemClickListener {
			 private PopupWindow pop;

			public ShareItemClickListener(PopupWindow popupWindow) {
				this.pop = popupWindow;
			}

			/**
			 * Does the same as onItemClick but dismisses the popup given to the constructor rather
			 * than this window.
			 */
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharePopupWindow.this.share(position);
				//关闭Popupwindow
				pop.dismiss();
			}
		}

		/**
		 * Read only by shareMaoyou.
		 */
		public void showTitle(boolean showTitle) {
			this.mShowTitle = showTitle;
		}

		/**
		 * 分享平台监听
		 */
		public interface SharePlatformListener {
			/**
			 * type is the tapped client type plus one; textDes is text and url joined by a
			 * newline.
			 */
			void clickPlatform(int type,String textDes);
			/**
			 * Returning true makes share ignore the tap.
			 */
			boolean isShareing();
		}

		
}
