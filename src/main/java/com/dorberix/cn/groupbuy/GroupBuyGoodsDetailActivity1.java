/*
 * Shows one group-buy product, fetched by the group_id passed in the Intent, and lets the user
 * pick a quantity, add it to the cart or submit an order. sendDataReq posts the request, and
 * initData stores the first returned item. initData then fills the views directly and queues the
 * banner build and the failure panel through the handler. The shared state is `item`,
 * `weidian_status` and the text of `changeNum`, which is the working purchase quantity. A vertical
 * drag on the content area snaps the scroll view between the summary and a WebView with the rich
 * description, which loads only once the panel is first opened.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.newproduct.BannerItem;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All setup happens in LoadFram, a WActivity hook. InitView and setId are left empty here.
 */
public class GroupBuyGoodsDetailActivity1 extends WActivity implements View.OnClickListener{
	/*---------------------- 新建页面变量 ---------------------*/
	private ViewPager adViewPager;
	private LinearLayout dotLayout;	/** banner 底部点 **/
	private LinearLayout changeLayout;	/** 数量加减布局 **/
	private RelativeLayout actionLayout;	/** 优惠信息提示 **/
	private LinearLayout goodsStoreLayout;	/** 库存layout **/
	private LinearLayout noGoodsText;	/** 商品已抢完 **/
	private LinearLayout allPricLayout;	/** 小计 **/
	private LinearLayout fenxiaoLayout;
	private LinearLayout loadFail;	/** 加载失败 **/
	
	private RelativeLayout integralLayout;	/** 微店积分layout **/
	private RelativeLayout contentLayout;
	
	private SettingTopView topView;

	private TextView actionDesc;	/** 优惠信息提示描述 **/
	private TextView goodsName;	/** 商品名称 **/
	private TextView goodsPrice;	/** 商品售价 **/
	private TextView goodsIntegral;	/** 积分 **/
	private TextView unifyPrice;	/** 商品统一售价 **/
	private TextView fenxiaoPrice;
	private TextView storeNum;	/** 库存数量 **/
	private TextView allPrice;	/** 小计金额 **/
	private TextView addCarBut;	/** 加入购物车 **/
	private TextView buyBut;	/** 立即购买 **/
	private TextView changeNum;	/** 加减数量显示 **/
	
	private ImageView noGoodsHint;
	private ImageView subBut;	/** 减少 **/
	private ImageView addBut;	/** 增加 **/
	private WebView webView;
	private MyScrollView sv;
	
	private List<ImageView> imageViews;
	private List<ImageView> dots;
	private ArrayList<ImageView> dotList;	/* banner 底部点 */
	
	private ScheduledExecutorService scheduledExecutorService;
	
	
	/*---------------------- 新增页面参数 ---------------------*/
	private ArrayList<BannerItem> bannerList;	/** 物品banner数据 **/
	/**
	 * Set from the first entry of a successful detail response and null before that. onClick,
	 * updatePrice and changeBuyNum dereference it without checking, so they rely on a finished
	 * load.
	 */
	private GroupBuyDetailItem item;
	private DisplayImageOptions options;
	private ImageLoader loader=ImageLoader.getInstance();
	private View lyView;
	private View intrduce;
	/**
	 * Replaced by the item's content when that is non-empty. loadUrl loads values starting with
	 * "http" as an address and anything else as inline HTML.
	 */
	private String url="http://www.mall.example/";
	
	/**
	 * Message codes for `handler`, so that view changes, paging and banner building run on the
	 * thread that owns the views.
	 */
	private static final int HANDLER_HIDE_INPUT_METHOD = 1000;
	private static final int HANDLER_LOAD_FAIL = 1001;
	private static final int HANDLER_UPDATE_BANNER = 1002;
	private static final int HANDLER_UPDATE_BANNER_1 = 1003;
	
	public boolean sendAddOrSubIng;
	/**
	 * Set true once the WebView reports 100% progress. The drag-open branch then skips calling
	 * loadUrl again.
	 */
	private boolean haveLoadOver;
	private String group_id;
	private String goods_sn;
	private String weidianId;
	/**
	 * The value "1" selects the branch price, hides the integral and distribution-price rows, and
	 * is sent with the order commit.
	 */
	private String weidian_status;
	private String user_id;
	

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.group_buy_goods_detail_layout2);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		user_id = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		// group_id identifies the product in the detail request. goods_sn is only forwarded with
		// the add-to-cart request.
		group_id = getIntent().getStringExtra("group_id");
		goods_sn = getIntent().getStringExtra("goods_sn");
		
		bannerList = new ArrayList<BannerItem>();
		sendAddOrSubIng = false;
		
		
		topView = (SettingTopView)findViewById(R.id.groupbuy_detail_toptitle);
		topView.setTitleStr("商品详情");
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
				
			}
			@Override
			public void onBackClick() {
				GroupBuyGoodsDetailActivity1.this.finish();
			}
			@Override
			public void onMenu(View v) {
				
			}
		});
		
		actionLayout = (RelativeLayout)findViewById(R.id.groupbuy_action_hint);
		actionDesc = (TextView)findViewById(R.id.groupbuy_action_content);
		
		/** 商品信息 **/
		goodsName = (TextView)findViewById(R.id.groupbuy_detail_goods_name);
		goodsPrice = (TextView)findViewById(R.id.groupbuy_detail_price);
		integralLayout = (RelativeLayout)findViewById(R.id.groupbuy_detail_integral_layout);
		goodsIntegral = (TextView)findViewById(R.id.groupbuy_detail_integral);
		unifyPrice = (TextView)findViewById(R.id.groupbuy_detail_price_ty);
		fenxiaoPrice = (TextView)findViewById(R.id.groupbuy_detail_price_fx);
		
		storeNum = (TextView)findViewById(R.id.groupbuy_detail_store_num);
		allPrice = (TextView)findViewById(R.id.groupbuy_detail_price_num);
		
		changeLayout = (LinearLayout)findViewById(R.id.groupbuy_detail_add_but_layout);
		subBut = (ImageView)findViewById(R.id.groupbuy_detail_but_sub);
		changeNum = (TextView)findViewById(R.id.groupbuy_detail_num);
		addBut = (ImageView)findViewById(R.id.groupbuy_detail_but_add);
		subBut.setOnClickListener(this);
		addBut.setOnClickListener(this);
		changeNum.setOnClickListener(this);
		
		addCarBut = (TextView)findViewById(R.id.groupbuy_detail_add_car);
		buyBut = (TextView)findViewById(R.id.groupbuy_detail_buy_but);
		addCarBut.setOnClickListener(this);
		buyBut.setOnClickListener(this);
		
		noGoodsHint = (ImageView)findViewById(R.id.groupbuy_detail_no_store);
		goodsStoreLayout = (LinearLayout)findViewById(R.id.groupbuy_detail_store_layout1);
		noGoodsText = (LinearLayout)findViewById(R.id.groupbuy_detail_no_goods_hint);
		allPricLayout = (LinearLayout)findViewById(R.id.groupbuy_detail_store_layout);
		fenxiaoLayout = (LinearLayout)findViewById(R.id.groupbuy_detail_price_fx_layout);
		loadFail = (LinearLayout)findViewById(R.id.groupbuy_detail_load_fail_lly);
		loadFail.setOnClickListener(this);
		contentLayout = (RelativeLayout)findViewById(R.id.groupbuy_detail_content_layout);
		dotLayout = (LinearLayout)findViewById(R.id.groupbuy_detail_dot_layout);
		
		
		
		scrollHint = (TextView)findViewById(R.id.groupbuy_lookmore);
	
		// Measuring with UNSPECIFIED specs gives the hint's natural size before the first layout
		// pass, when its laid-out height would still be 0.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        scrollHint.measure(w, h);

        int height = scrollHint.getMeasuredHeight();

        scrollHint.getMeasuredWidth();

        TConstants.printTag("滑动提示高度："+height);


		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The ImageLoader singleton must be initialised before displayImage is called. The guard
		// keeps any configuration that is already in place.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		
		haveLoadOver = false;
		initWebView();
		lyView=findViewById(R.id.groupbuy_contnet_layout);
		sv=(MyScrollView)findViewById(R.id.sv_1);
		intrduce=findViewById(R.id.groupbuy_product_introduce);
		// Reserves room for the bottom menu plus the drag hint. For instance, a 135 px menu and a
		// 60 px hint give scrollHPx = 195.
		scrollHPx = Util.dip2px(this, bottomMenuH)
				+ height;
		bottomMenuHPx = Util.dip2px(this, bottomMenuH);
		titleHPx = Util.dip2px(this, titleH);
		stateHpx = Util.getStatusBarHeight(this);
		TConstants.printTag("底部菜单高度："+bottomMenuHPx);
		TConstants.printTag("标题高度："+titleHPx);
		TConstants.printTag("状态条高度："+stateHpx);
		ViewGroup.LayoutParams lp=lyView.getLayoutParams();
		screenHeight=Util.measureHeight(this);
		// The summary area fills what is left of the screen. For example, 1920 - 135 - 150 - 72 =
		// 1563 px.
		lp.height = screenHeight - bottomMenuHPx
				- titleHPx - stateHpx;
		lyView.setLayoutParams(lp);
		
		ViewGroup.LayoutParams lp2 = intrduce.getLayoutParams();
		// The description panel is shorter by the hint's height. With the same numbers, 1920 - 195
		// - 150 - 72 = 1503 px, which is also the scroll target the drag gesture uses when
		// opening.
		lp2.height = screenHeight - scrollHPx
				- titleHPx
				- stateHpx;
		intrduce.setLayoutParams(lp2);
		sv.smoothScrollTo(0, 0);

		// The request goes out last because its callbacks write into every view found above.
		sendDataReq();
		
	}
	
	/**
	 * Sets up the description WebView: JavaScript and DOM storage on, zoom off, file access off,
	 * and content scaled to the view width.
	 */
	public void initWebView(){

		webView = (WebView)findViewById(R.id.htmlpage);
		WebSettings setting=webView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setAllowFileAccess(false);// 不允许访问文件数据
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);//将图片调整到适合webview的大小
		setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		setting.setBuiltInZoomControls(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);//开启 DOM storage API 功能
		setting.setGeolocationEnabled(true);
		// MyWebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient(){
			
			// Progress can reach 100 more than once; each time the flag is set again.
			public void onProgressChanged(WebView view, int progress) { 
				if (progress == 100) { 
					TConstants.printTest("商品详情加载url完成...");
					haveLoadOver = true;
				} 
				super.onProgressChanged(view, progress); 
			}
		});
		// For the Back key, a key-down steps back in web history or closes the screen. Both
		// key-down and key-up return true, so neither reaches the activity.
		webView.setOnKeyListener(new View.OnKeyListener(){
			
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
				
						boolean falg = false;
						if(keyCode == KeyEvent.KEYCODE_BACK){
							if(event.getAction() == KeyEvent.ACTION_DOWN){
								if(webView.canGoBack()){
									webView.goBack();
								}else{
									GroupBuyGoodsDetailActivity1.this.finish();
								}
							}
							falg = true;
						}
						return falg;
					}
				});
	}
	
	/**
	 * Loads the product detail. A non-null body is parsed and passed to initData; a null body or a
	 * network failure shows the failure panel. Also called again from the failure panel and from
	 * the commit error dialog.
	 */
	public void sendDataReq(){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyGoodsDetailUrl();
		AjaxParams params=new AjaxParams();
		params.put("weidian_id",weidianId);
		params.put("group_id",group_id);
		TConstants.printTag("购物商品详情url: " +url);
		TConstants.printTag("购物商品详情参数: " +"weidian_id："+weidianId+"group_id："+group_id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					

					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					public void onSuccess(Object t) {
					

						if( t != null){
							String s = String.valueOf(t);
							initData(GroupBuyDataParseUtil.parseGroupBuyDetialData(s));
						}else{
							requestError(true);
						}
					}

					
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError(true);
					}
		});
		
	}
	
	/**
	 * Closes the wait dialog. `notify` is false for add-to-cart, so a cart failure leaves the page
	 * visible instead of swapping in the failure panel.
	 */
	public void requestError(boolean notify){
		if( DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}	
		TConstants.printError("购物商品详情返回: onFailure()");
		if(notify){
			handler.sendEmptyMessage(HANDLER_LOAD_FAIL);
		}
		
	}

	/**
	 * Only status_code "200" updates the page. If that response has an empty list, `item` keeps
	 * any earlier value and the page is refreshed from it. The banner is built through a handler
	 * message, while setData and updatePrice run in this call.
	 */
	public void initData(JsonResult<GroupBuyDetailItem> result ){
	
		if("200".equals(result.getRetMap().get("status_code"))){
			
			weidian_status = result.getRetMap().get("weidian_status");
			
			if(result.getList() != null && result.getList().size() > 0){
				item = result.getList().get(0);
			}
			if(item == null){
				handler.sendEmptyMessage(HANDLER_LOAD_FAIL);
			}else{
				handler.sendEmptyMessage(HANDLER_UPDATE_BANNER);
				setData();	
				updatePrice();	
			}
	}else{
		
		// On an error status the server's show_msg is shown. The failure panel replaces the
		// content only when no product has loaded yet.
		TConstants.printResponseError("GroupBuyGoodsDetailActivity1: initData() : ",result.getRetMap());
		DialogShow.showMessage(this, result.getRetMap().get("show_msg"));
		if(item == null){
			handler.sendEmptyMessage(HANDLER_LOAD_FAIL);
		}
	}
	
	// The wait dialog is dismissed on every path through this method.
	if( DialogUtils.isShowWaitDialog()){
		DialogUtils.dismissDialog();
	}
	}
	/**
	 * Copies `item` into the views and normalises the quantity fields. It must run before
	 * updatePrice, which parses the `changeNum` text set here.
	 */
	public void setData(){
		if( item != null ){
			goodsName.setText(item.getGoods_name());
			if("1".equals(weidian_status)){ /** 去微店化 **/
				integralLayout.setVisibility(View.GONE);
				fenxiaoLayout.setVisibility(View.GONE);
				goodsPrice.setText("￥" + item.getBranch_price());
			}else{	/** 微店 **/
				integralLayout.setVisibility(View.VISIBLE);
				fenxiaoLayout.setVisibility(View.VISIBLE);
				goodsPrice.setText("￥"+item.getBiz_price());
				fenxiaoPrice.setText("￥" + item.getBranch_price());
				goodsIntegral.setText(item.getWeidian_jifen());
			}
			
			unifyPrice.setText("￥"+item.getShop_price());
			StringUtils.isEmpty1(item.getMin_buy_num());
			// Empty limits become "0" so the parseInt calls below get a number. For example, a
			// missing max with min "1" later reads as sold out.
			if( StringUtils.isEmpty1(item.getMin_buy_num())){
				item.setMin_buy_num("0");
			}
			if( StringUtils.isEmpty1(item.getMax_buy_num())){
				item.setMax_buy_num("0");
			}
			// The purchase quantity always starts at the minimum.
			item.setBuy_num(item.getMin_buy_num());
			storeNum.setText(item.getSale_num());
			
			
			// When min is greater than max, nothing can be bought: for example, min 1 and max 0.
			// The sold-out hint is shown, and the buy button, subtotal and quantity controls are
			// hidden; the add-to-cart button stays visible.
			if( Integer.parseInt(item.getMin_buy_num()) > Integer.parseInt(item.getMax_buy_num())){
				noGoodsHint.setVisibility(View.VISIBLE);
				goodsStoreLayout.setVisibility(View.GONE);
				noGoodsText.setVisibility(View.VISIBLE);
				allPricLayout.setVisibility(View.GONE);
				buyBut.setVisibility(View.GONE);
				changeLayout.setVisibility(View.GONE);
			}else{
				noGoodsHint.setVisibility(View.GONE);
				goodsStoreLayout.setVisibility(View.VISIBLE);
				noGoodsText.setVisibility(View.GONE);
				allPricLayout.setVisibility(View.VISIBLE);
				buyBut.setVisibility(View.VISIBLE);
				changeLayout.setVisibility(View.VISIBLE);
			}
			
			
			changeNum.setText(item.getMin_buy_num());
			if( StringUtils.isEmpty1(item.getActivity_desc())){
				actionLayout.setVisibility(View.GONE);
			}else{
				actionLayout.setVisibility(View.VISIBLE);
				actionDesc.setText(item.getActivity_desc());
			}
			// The drag gesture is attached only when there is description content. Otherwise the
			// hint says there is none and the content area gets no touch listener.
			if( !StringUtils.isEmpty1(item.getContent())){
				url = item.getContent();
				setTouchListener();
			}else{
				scrollHint.setText("此商品暂无图文详情");
			}
			
		}
	}
	
	
	/**
	 * Subtotal = unit price × the quantity currently shown in `changeNum`. For example, biz_price
	 * "12.5" and quantity 3 give "37.5". Empty prices are first replaced with "0" so parseDouble
	 * does not fail.
	 */
	public void updatePrice(){

		double price;
		if( StringUtils.isEmpty1(item.getBranch_price())){
			item.setBranch_price("0");
		}
		if( StringUtils.isEmpty1(item.getBiz_price())){
			item.setBiz_price("0");
		}
		if ( "1".equals(weidian_status)){
			price = Double.parseDouble(item.getBranch_price());
		}else{
			price = Double.parseDouble(item.getBiz_price());
		}
		
		
		int num = Integer.parseInt(changeNum.getText().toString());
		double allP = price * num;
		allPrice.setText(String.valueOf(allP));
	}
	
	@Override
	protected void setId() {

	}
	
	
	/*----------------------------微店轮播图------------------------*/
	private int currentItem = 0; // 当前图片的索引号
	
	
	/*************** banner ******************/
	public void initBannerData(){
		bannerList.clear();
		if( item != null && item.getGoods_imgs() != null){
			if (item.getGoods_imgs().size() < 1) {
				BannerItem bi = new BannerItem();
				bi.setId("");
				bi.setImg("");
				bannerList.add(bi);
			} else {
				for (int i = 0; i < item.getGoods_imgs().size(); i++) {
					BannerItem bi = new BannerItem();
					bi.setId(i + "");
					bi.setImg(item.getGoods_imgs().get(i).getPic());
					bannerList.add(bi);
				}
			}
			
			int num = bannerList.size();
			TConstants.printTag("banner个数："+num);
			
			imageViews = new ArrayList<ImageView>();
			dots = new ArrayList<ImageView>();
			dotList = new ArrayList<ImageView>();
			
			// Dots and page views are built before the adapter is set, because getCount reads
			// bannerList and instantiateItem indexes imageViews by the same position.
			initDots(bannerList.size());
			addDynamicView();
			adViewPager = (ViewPager) findViewById(R.id.vp);
			adViewPager.setAdapter(new MyAdapter());
			adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		}else{
			TConstants.printTag("团购商品数量为null...");
		}
		
	}
	
	
	/**
	 * Existing dots are removed first, so a reload does not add a second row. The dots are 5 dp
	 * squares with 1.5 dp side margins, and the first one starts focused.
	 */
	public void initDots(int num) {
		dotLayout.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView dotImg = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.dip2px(this, 5), Util.dip2px(this, 5));
			params.leftMargin = Util.dip2px(this, 1.5f);
			params.rightMargin = Util.dip2px(this, 1.5f);
			if (i == 0) {
				dotImg.setBackgroundResource(R.drawable.dot_focused);
			}
			else {
				dotImg.setBackgroundResource(R.drawable.dot_normal);
			}
			dotImg.setLayoutParams(params);
			dots.add(dotImg);
			dotLayout.addView(dotImg);
		}
	}
	
	/**
	 * Creates one image page per banner entry, at the same index, and starts its image loading.
	 * Dots with a matching index are made visible and collected into dotList.
	 */
	private void addDynamicView(){
		for (int i = 0; i < bannerList.size(); i++) {
			final ImageView imageView = new ImageView(this);
			TConstants.printTag("加载url：" + bannerList.get(i).getImg());
			
			loader.displayImage(bannerList.get(i).getImg(), imageView, options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			if(i < dots.size()){
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}

		}//end for
	}
	
	/**
	 * Serves pre-built ImageViews by position. The page object is the view itself, so
	 * isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return bannerList.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The stored view is added back to the pager each time its page is created;
			// destroyItem removes it again so it can be re-added later.
			ImageView iv = imageViews.get(position);
			((ViewPager)container).addView(iv);
			final BannerItem item = bannerList.get(position);;
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				}
			});
			return iv;
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

			((ViewPager)arg0).removeView((View)arg2);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	
	/**
	 * Advances the banner one page, wrapping at the end: with 3 images, index 2 becomes 0. Paging
	 * is posted to `handler` instead of calling the ViewPager from this worker thread.
	 */
	private class ScrollTask implements Runnable{

		@Override
		public void run() {
			synchronized (adViewPager) {
				currentItem = (currentItem+1)%imageViews.size();
				handler.sendEmptyMessage(HANDLER_UPDATE_BANNER_1);
			}
		}
		
	}
	
	/**
	 * Moves the focused-dot drawable from the previous page to the selected one, and copies the
	 * position into currentItem so automatic paging continues from a manual swipe.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			final BannerItem item = bannerList.get(position);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused); 
			oldPosition = position;
		
		} 
	}//end MyPageChangeListener
	
	
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. Network
	 * callbacks and ScrollTask use it to change views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_HIDE_INPUT_METHOD:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case HANDLER_LOAD_FAIL:
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			case HANDLER_UPDATE_BANNER:
				initBannerData();
				break;
			case HANDLER_UPDATE_BANNER_1:
				adViewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.groupbuy_detail_but_sub: /** 减少 **/
			changeBuyNum(false);
			break;
		// Opens the quantity editor with the current, minimum and maximum values. Its result comes
		// back through onActivityResult under request code 10101.
		case R.id.groupbuy_detail_num:	/** 数量输入 **/
			Intent intent1 = new Intent(this , GroupBuyShoppingCarEditNumActivity.class);
			intent1.putExtra("num", changeNum.getText().toString());
			intent1.putExtra("minNum", item.getMin_buy_num());
			intent1.putExtra("maxNum", item.getMax_buy_num());
			intent1.putExtra("id", id);
			startActivityForResult(intent1, 10101);
			break;
		case R.id.groupbuy_detail_but_add: /** 增加  **/
			changeBuyNum(true);
			break;
		case R.id.groupbuy_detail_add_car:
			// An is_incart value of "1", set after a successful add, blocks a second add-to-cart
			// request.
			if("1".equals(item.getIs_incart())){
				DialogShow.showMessage(this, "购物车已加入该商品");
			}else{
				sendAddShoppingCarReq(item.getGoods_id(),item.getId());
			}
			
			break;
		case R.id.groupbuy_detail_buy_but: /** 立即购买，进入订单填写页 **/
			// Requires a non-empty quantity before the order JSON is built and sent.
			if( changeNum.getText() == null){
				DialogShow.showMessage(this, "请设置购买数量");
			}else if( changeNum.getText().toString().length() == 0){
				DialogShow.showMessage(this, "请设置购买数量");
			}else{
				/**
				 *  1. 准备数据 
				 */
				String goods = petToJson(item);
				TConstants.printTag("商品详情物品："+goods);
				sendCommitShoppingOrder(goods);
			}
			
			break;
		
		// Retrying hides the failure panel and shows the content before reloading.
		case R.id.groupbuy_detail_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break; 
		default:
				break;
		}
	}
	
	
	public void sendSubOrAddReq(){
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1011 from the editor is applied. The returned buyNum becomes the item
		// quantity, the displayed number and the base for the subtotal.
		if( requestCode == 10101 && resultCode == 1011){
			item.setBuy_num(data.getStringExtra("buyNum"));
			changeNum.setText(item.getBuy_num());
			updatePrice();
		}
	}
	

	
	/**
	 * Steps the quantity by one and reverts a step that leaves the min..max range. For example,
	 * with max 5, adding at 5 gives 6, shows the limit and returns to 5; with min 2, subtracting
	 * at 2 returns to 2 and the message says "2". The result is always written back and re-priced.
	 */
	public void changeBuyNum(boolean add){
		int num = Integer.parseInt(changeNum.getText().toString());
		if(add){
			num = num + 1;
			if( num > Integer.parseInt(item.getMax_buy_num())){
				DialogShow.showMessage(this, "该商品最大可购买数" + item.getMax_buy_num() + "件");
				num = num -1;
			}
			changeNum.setText(String.valueOf(num));
			item.setBuy_num(String.valueOf(num));
		}else{
			num = num - 1;
			if( num < Integer.parseInt(item.getMin_buy_num())){
				num = num + 1;
				DialogShow.showMessage(this,
						"该商品" + num + "件起拍");
			}
			changeNum.setText(String.valueOf(num));
			item.setBuy_num(String.valueOf(num));
		}
		updatePrice(); /** 更新金额 **/
	}
	
	/**
	 * Posts the add-to-cart request, with record_num taken from the item's current buy_num. The
	 * `id` argument is sent as group_id; the caller passes item.getId(). Nothing is sent while
	 * `item` is null.
	 */
	public void sendAddShoppingCarReq(final String goodId,
			final String id) {
		if (item != null) {
			
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加入中...");
			}
			String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl();
			AjaxParams params = new AjaxParams();
			params.put("weidian_id", weidianId);
			params.put("goods_id", goodId);
			params.put("group_id", id);
			params.put("record_num", item.getBuy_num());
			params.put("user_id", user_id);	
			params.put("goods_sn", goods_sn);
			
			TConstants.printTag("加入购物车Url : " + url);
			TConstants.printTag("加入购物车参数 :  weidian_id："+weidianId + " goods_id："+goodId + " group_id："+id 
					+ " record_num："+item.getBuy_num() + " user_id: "+user_id + " goods_sn: " +goods_sn);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack<Object>() {
						

						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						
						public void onSuccess(Object t) {
							if( t != null){
								String s = String.valueOf(t);
								addShoppingCarResp(goodId,id ,
										GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
							}else{
								requestError(false);
							}
						}

						
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							requestError(false);
						}
			});
		}
	}
	
	
	/**
	 * On status "200" the item is marked as in the cart and the server's msg is shown; otherwise
	 * its show_msg is shown.
	 */
	public void addShoppingCarResp(String goodId,String id ,
			HashMap<String, String> retMap) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		if ("200".equals(retMap.get("status_code"))) {
			
			if (item != null) {
				item.setIs_incart("1");	
			}
			DialogShow.showMessage(this, retMap.get("msg"));
		}else{
			TConstants.printResponseError("GroupBuyGoodsDetailActivity1: addShoppingCarResp() : ",retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * Submits the order built by petToJson. A non-null body is parsed into a status map; a null
	 * body or a failure goes to requestCommitError.
	 */
	public void sendCommitShoppingOrder(String goods){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "提交中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarCommitDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);	
		params.put("weidian_status", weidian_status);
		params.put("goods", goods);
		
		TConstants.printTag("结算url: " + url);
		TConstants.printTag("结算参数: " + "user_id : " + user_id 
				+" weidian_status : "+ weidian_status + " goods : " + goods);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					

					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					
					public void onSuccess(Object t) {
						if( t != null){
							
							String s = String.valueOf(t);
							try {
								// The response is logged URL-decoded when possible; a malformed
								// escape throws IllegalArgumentException, and the raw text is
								// logged instead.
								TConstants.printTag("结算返回: "+ URLDecoder.decode(s));
							} catch (IllegalArgumentException e) {
								TConstants.printTag("结算返回: "+ s);
							}
							reponseCommitOrder(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
						}else{
							requestCommitError();
						}
					}

					
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestCommitError();
					}
		});
	}
	
	
	public void requestCommitError(){
		if( DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}	
		TConstants.printError("团购商品详情结算返回: onFailure()");
		DialogShow.showMessage(this, "提交失败");
	}
	
	/**
	 * 提交订单
	 * @param retMap
	 */
	public void reponseCommitOrder(HashMap<String, String> retMap){
		if( DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
		if("200".equals(retMap.get("status_code"))){
			Intent intent = new Intent(this , GroupBuyDetailActivity.class);
			intent.putExtra("tem_order_id", retMap.get("tem_order_id"));
			intent.putExtra("pagetype", "1");
			startActivity(intent);
		}else{
			TConstants.printResponseError("GroupBuyGoodsDetailActivity1: reponseCommitOrder() : ",retMap);
			DialogShow.dialogShow2(this, "提示", retMap.get("show_msg"), new ICallBack() {
				
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					sendDataReq();
					return false;
				}
			});
		}
	}
	
	/**
	 * Builds a one-element array such as
	 * [{"goods_id":…,"goods_sn":…,"goods_stock":buy_num,"group_id":id}], where goods_stock is the
	 * chosen quantity. It returns an empty string if building the JSON throws.
	 */
	public String petToJson(GroupBuyDetailItem pet){
		String jsonresult="";
		new JSONObject();
		JSONArray jsonarray=new JSONArray();
		try{
			JSONObject jsonObj=new JSONObject();
			jsonObj.put("goods_id", pet.getGoods_id());
			jsonObj.put("goods_sn", pet.getGoods_sn());
			// The quantity is read from the `item` field, not from `pet`; the only caller passes
			// `item`, so both refer to the same object.
			jsonObj.put("goods_stock",item.getBuy_num());
			jsonObj.put("group_id", pet.getId());
			jsonarray.put(jsonObj);
			jsonresult=jsonarray.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonresult;
	}
	
	/**
	 * Schedules ScrollTask on one background thread: first after 1 second, then every 2 seconds.
	 */
	private void startAd(){

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	
	
	@Override
	protected void onStop() {
		
		super.onStop();
		// shutdown stops further ticks. The executor exists only after startAd has run, hence the
		// null check.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		
	}
	
	
	//商品介绍
	private Point point=new Point();//point
	/**
	 * Total vertical drag since the last ACTION_DOWN: positive means the finger moved down,
	 * negative means up.
	 */
	private int offsetsum=0;//滑动距离
	/**
	 * True while the description panel is the snapped position.
	 */
	private boolean isOpen=false;//是否开启
	private int screenHeight=0;//屏幕高度
	private int scrollH=100;
	/**
	 * Heights in dp; LoadFram converts them to pixels into the *Px fields.
	 */
	private int bottomMenuH = 45;
	private int titleH = 50;
	private int scrollHPx = 0;
	private int bottomMenuHPx=0;
	private int titleHPx=0;
	private int stateHpx=0;
	private TextView scrollHint;
	/**
	 * Takes over every touch on the content area and moves the scroll view by hand, then snaps it
	 * open or closed on release.
	 */
	public void setTouchListener(){
		lyView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case  MotionEvent.ACTION_DOWN:
                	point.y = (int)event.getRawY();//存每次滑动后的位置，主要就是存y
                	offsetsum =0;
                		break;  
                case MotionEvent.ACTION_MOVE:   //滑动中的处理
                        int y = (int)event.getRawY();
                        // The view follows the finger. For example, a finger moving from 800 to
                        // 760 gives offsety -40, and the scroll view scrolls by +40.
                        int offsety = y - point.y;
                        offsetsum +=offsety;
                        point.y = (int)event.getRawY();
                        sv.scrollBy(0, -offsety);
                        break;          
                case MotionEvent.ACTION_UP:     
                    // Drags longer than 300 px switch panels; shorter ones snap back. For example,
                    // while closed, an upward drag with offsetsum -350 opens the panel and a -200
                    // drag returns to 0.
                    if(offsetsum>0){//向下拖动
                    	if(isOpen==true){//是否已开启
                    		if(offsetsum>300){
                    			sv.smoothScrollTo(0, 0);
                            	isOpen=false;
                            	scrollHint.setText("继续拖动，查看图文详情");
                            	scrollHint.setGravity(Gravity.CENTER);
                    		}else{
                    			sv.smoothScrollTo(0, screenHeight-scrollHPx - titleHPx-stateHpx);
                            	isOpen=true;
                    		}
                        }else{
                        	sv.smoothScrollTo(0, 0);
                        	isOpen=false;
                        }  
                        
                    }else{//向上拖动
                    	if(isOpen==false){
                            if(offsetsum<-300){
                            	sv.smoothScrollTo(0, screenHeight-scrollHPx-titleHPx - stateHpx);
                            	isOpen=true;
                            	// The description is loaded only on the first opening, or again if
                            	// an earlier load never reached 100%.
                            	if(!haveLoadOver){
                            		loadUrl(webView, url);
                            	}
                            	
                            	scrollHint.setText("点击此处向下滑动，返回商品简介");
                            	scrollHint.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            }else{
                            	sv.smoothScrollTo(0, 0);
                            	isOpen=false;
                            } 
                        }else{
                        	sv.smoothScrollTo(0, screenHeight-scrollHPx-titleHPx - stateHpx);
                        	isOpen=true;
                        }    
                    } 
                    break;  
                }

				// Returning true keeps the move and up events coming to this listener for the
				// whole gesture.
				return true;
			}

      });
		
		sv.setOnScrollChangedListeneer(new MyScrollView.OnScrollChangedListeneer() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				System.out.println(l+"--"+t+"--"+oldl+"--"+oldt);
			}
		});
	}
	
	/**
	 * webview加载url
	 * @param webView
	 * @param url
	 */
	public void loadUrl(WebView webView,String url){
		// "http" also matches "https". Any other content is rendered as an HTML string with no
		// base URL.
		if(url.startsWith("http")){
			webView.loadUrl(url);
			
		}else{
			webView.loadDataWithBaseURL(null, url, "text/html",  "UTF-8", null);
		}
		
	}
	private class MyWebViewClient extends WebViewClient {
		
		/**
		 * http and https links are reloaded inside this WebView. Because it always returns true,
		 * links with other schemes open nothing.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url != null && (url.startsWith("http://") || url.startsWith("https://"))){
				view.loadUrl(url);
			}
			return true;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
}
