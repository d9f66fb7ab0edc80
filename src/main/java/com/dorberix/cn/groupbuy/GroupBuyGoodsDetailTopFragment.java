/*
 * Builds and drives the upper page of a group-buy goods detail screen. Construction inflates the
 * layout, sizes the image slider to a square and posts a detail request. The parsed reply fills
 * the name, prices, origin, teacher, sales and activity text, and its first list entry becomes the
 * shared `item` that quantity changes, cart additions and order commits later read and update.
 * Results go back to the host through the ISetData callbacks. A main-thread Handler builds the
 * banner pager once data has arrived, and SnapPageLayout reads rootView and the scroll position to
 * decide when this page may hand over.
 */
package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.newproduct.BannerItem;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.custom.SnapPageLayout;
import com.dorberix.cn.view.custom.SnapScrollView;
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
 * Implements the SnapPageLayout page contract rather than extending a platform Fragment, so any
 * timer started by startAd stops only when the host calls onStop itself.
 */
public class GroupBuyGoodsDetailTopFragment implements SnapPageLayout.McoySnapPage,View.OnClickListener{
	
    private View rootView = null;
    
    /**
     * The scroll view whose scroll offset and child height isAtBottom compares.
     */
    private SnapScrollView mcoyScrollView = null;

	private Activity activity;
	private String user_id;
	
	private FrameLayout viewPagerLayout;
	private LayoutInflater inflater;
	private RelativeLayout integralLayout;
	private ViewPager adViewPager;
	
	/******** 轮播 ********/
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<BannerItem> bannerList;

	/**
	 * Read from shared preferences in initView and sent with both the detail request and the
	 * add-to-cart request.
	 */
	private String weidianId;
	
	private List<ImageView> imageViews;// 滑动的图片集合
	private ArrayList<ImageView> dotList;
	private List<ImageView> dots; // 图片标题正文的那些点
	
	private RelativeLayout contentLayout;
	
	/**
	 * Assigned only in startAd; onStop shuts it down only when it has been set.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private RelativeLayout allLayout;
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView goodsIntegral;
	private TextView unifyPrice;
	private TextView fenxiaoPrice;
	private LinearLayout fenxiaoLayout;
	private TextView storeNum;
	
	private RelativeLayout actionLayout;
	private TextView actionDesc;
	
	private LinearLayout originLayout;
	private TextView origin;
	private LinearLayout teacherLayout;
	private TextView teacher;
	
	private LinearLayout changeLayout;
	private ImageView subBut;
	private TextView changeNum;
	private ImageView addBut;
	
	private LinearLayout loadFail;
	
	private LinearLayout dotLayout;

	private ImageView noGoodsHint;
	private LinearLayout goodsStoreLayout;
	
	/**
	 * Index of the banner page in view. It is written by the page listener and by ScrollTask, and
	 * read by handler message 1003.
	 */
	private int currentItem  = 0;

	/**
	 * May be null; every call through it in this class is guarded, so results are dropped until
	 * setSetData is called.
	 */
	private ISetData setData;
	
	private TextView scrollHint;
	
	/**
	 * First entry of the last successful detail reply. It stays null until such a reply carries a
	 * non-empty list, and onClick, addShoppingCar, makeOrder, changeBuyNum and updatePrice all
	 * dereference it, so they need a loaded item.
	 */
	private GroupBuyDetailItem item;
	
	/**
	 * "1" makes setData and updatePrice use the branch price, and any other value makes them use
	 * the biz price.
	 */
	private String weidian_status;//微店状态        1，属于微店
	
	private String group_id;
	private String goods_sn;
	public boolean sendAddOrSubIng;//加入购物车或减少购物车请求中
	
	private String originStr;
	private String teacherStr;
	
	/**
	 * Calls made by this class: loadOver after every processed detail reply, noGoods from setData,
	 * setAllPrice after each price recompute, editBuyNum when the quantity is tapped, commitOrder
	 * with status "1" after a successful commit, activityFinish on a non-200 detail reply and
	 * reqError on a failed detail request.
	 */
	public interface ISetData{
		
		void commitOrder(String tempOrderId,String status);
		
		void noGoods(boolean b);
		
		void editBuyNum(String buyNum,String minNum,String maxNum);
		
		void loadOver(String contentUrl,String sup);
		
		void setAllPrice(String allPrice);
		
		void activityFinish();
		
		void reqError();

		void mainPause();

		void mainResume();
	}

	public ISetData getSetData() {
		return setData;
	}

	public void setSetData(ISetData setData) {
		this.setData = setData;
	}

	/**
	 * Construction already sends the detail request, so the reply reaches the host only if
	 * setSetData has been called before that reply is handled.
	 */
	public GroupBuyGoodsDetailTopFragment(Activity _activity,String groupId,String goodsSn){
		activity = _activity;
		inflater = LayoutInflater.from(activity);
		group_id = groupId;
		goods_sn = goodsSn;
		
		TConstants.printTag("topFragment得到参数：group_id ："+group_id+" goods_sn : "+goods_sn);
		
		initView();
	}


	/**
	 * Inflates with a null parent, so rootView stays detached until the host places it, for
	 * example through getRootView.
	 */
	public void initView(){
		rootView =inflater.inflate(R.layout.group_buy_goods_detail_top_layout , null); 
		initView(rootView);
	}
	
	/**
	 * rootView must be assigned before this runs, because the slider container is looked up
	 * through rootView rather than through the view argument.
	 */
	public void initView(View view) {
		weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
		
		user_id = SharePreferenceDataUtil.getSharedStringData(activity, "user_id");
		
		bannerList = new ArrayList<BannerItem>();
		sendAddOrSubIng = false;
		
		mcoyScrollView = (SnapScrollView) view.findViewById(R.id.product_scrollview);

		allLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_all_layout);
		goodsName = (TextView) view.findViewById(R.id.groupbuy_detail_goods_name);
		goodsPrice = (TextView) view.findViewById(R.id.groupbuy_detail_price);
		integralLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_detail_integral_layout);
		goodsIntegral = (TextView) view.findViewById(R.id.groupbuy_detail_integral);
		unifyPrice = (TextView) view.findViewById(R.id.groupbuy_detail_price_ty);
		fenxiaoPrice = (TextView) view.findViewById(R.id.groupbuy_detail_price_fx);
		storeNum = (TextView) view.findViewById(R.id.groupbuy_detail_store_num);

		originLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_origin);
		origin = (TextView) view.findViewById(R.id.groupbuy_detail_origin_tx);
		teacherLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_teacher);
		teacher = (TextView) view.findViewById(R.id.groupbuy_detail_teacher_tx);
		
		changeLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_add_but_layout);
		subBut = (ImageView) view.findViewById(R.id.groupbuy_detail_but_sub);
		changeNum = (TextView) view.findViewById(R.id.groupbuy_detail_num);
		addBut = (ImageView) view.findViewById(R.id.groupbuy_detail_but_add);
		subBut.setOnClickListener(this);
		addBut.setOnClickListener(this);
		changeNum.setOnClickListener(this);
		
		noGoodsHint = (ImageView) view.findViewById(R.id.groupbuy_detail_no_store);
		goodsStoreLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_store_layout1);
		fenxiaoLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_price_fx_layout);
		
		loadFail = (LinearLayout) view.findViewById(R.id.groupbuy_detail_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		contentLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_detail_content_layout);
		dotLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_dot_layout);
		actionLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_action_hint);
		actionDesc = (TextView) view.findViewById(R.id.groupbuy_action_content);
		
		scrollHint = (TextView) view.findViewById(R.id.groupbuy_lookmore);
		// Measuring with UNSPECIFIED specs gives the hint's natural size; the measured height is
		// only logged.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        scrollHint.measure(w, h);
        int height =scrollHint.getMeasuredHeight();
        scrollHint.getMeasuredWidth();
		
		viewPagerLayout = (FrameLayout) rootView.findViewById(R.id.groupbuy_detail_images_slide_lly);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp =(android.widget.RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
		// Sets the slider height to the screen width in pixels, which makes the slider square. A
		// 1080-pixel-wide display gives a 1080 × 1080 slider.
		lp.height = dm.widthPixels;
		
		viewPagerLayout.setLayoutParams(lp);
		
		viewPagerLayout.invalidate();
		
		TConstants.printTag("滑动提示高度："+height);
		
		// The same placeholder is used while loading, for an empty address and on failure. RGB_565
		// stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory at the
		// cost of alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
        .showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
        .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Initialises the shared ImageLoader with a default configuration only when nothing has
		// initialised it yet.
		if (!loader.isInited())loader.init(ImageLoaderConfiguration.createDefault(activity));
		
		// Sent last so that every view field is bound before the reply can touch it.
		sendDataReq();
	}
	
	/**
	 * Shows the wait dialog only when none is already up, then posts weidian_id and group_id. A
	 * non-null body is parsed and handed to initData, while a null body or a failure goes to
	 * requestError. The commit-failure dialog also calls this method to reload.
	 */
	public void sendDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyGoodsDetailUrl();
	    AjaxParams params = new AjaxParams();
	    params.put("weidian_id", this.weidianId);
	    params.put("group_id", this.group_id);
	    TConstants.printTag("购物商品详情url: "+url);
	    TConstants.printTag("购物商品详情参数: weidian_id："+weidianId+"group_id："+group_id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						if(t!=null){
							String s = String.valueOf(t);
							JsonResult<GroupBuyDetailItem> result =GroupBuyDataParseUtil.parseGroupBuyDetialData(s);
							initData(result);
						}else{
							requestError(true);
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						requestError(true);
					}
				});
	}
	
	/**
	 * Closes the wait dialog, logs the failure and hands control to the host through reqError. The
	 * flag argument is not read.
	 */
	public void requestError(boolean isLoadRequest){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("购物商品详情返回: onFailure()" );
		if(setData!=null)setData.reqError();
	}
	
	/**
	 * Failure path for the add-to-cart request only: it closes the dialog and shows a fixed
	 * cart-failure message instead of notifying the host.
	 */
	public void requestError1(boolean isLoadRequest){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("加入购物车返回: onFailure()" );
		DialogShow.showMessage(activity, "加入购物车失败");
	}
	
	/**
	 * On a "200" status this reads the shop status, origin and teacher from the reply map, takes
	 * the first list entry as item, queues the banner build and fills the views. Any other status
	 * shows the server's show_msg and asks the host to finish. Both outcomes then dismiss the
	 * dialog and call loadOver, with nulls when no item is loaded.
	 */
	public void initData(JsonResult<GroupBuyDetailItem> result){
		if ("200".equals(result.getRetMap().get("status_code"))) {
			weidian_status = result.getRetMap().get("weidian_status");
			originStr = result.getRetMap().get("origin");
			teacherStr = result.getRetMap().get("teacher");
			// The origin and teacher rows are only ever made visible here, never hidden, so their
			// default visibility comes from the layout.
			if(!StringUtils.isEmpty1(originStr)){
				originLayout.setVisibility(View.VISIBLE);
				origin.setText(originStr);
			}
			if(!StringUtils.isEmpty1(teacherStr)){
				teacherLayout.setVisibility(View.VISIBLE);
				if(!StringUtils.isEmpty1(teacherStr)){
					teacher.setText(teacherStr);
				}
			}
			
			// item is replaced only when the list is non-empty, so a reload that returns an empty
			// list keeps the previous item.
			if(result.getList()!=null&&result.getList().size()>0){
				item = result.getList().get(0);
			}
			
			// The message is queued rather than run inline, so initBannerData runs after initData
			// returns and sees the item that was just assigned.
			handler.sendEmptyMessage(1002);
			
			//名 和 价格
			setData();
			
			// Runs after setData because setData writes the minimum quantity into changeNum, and
			// updatePrice parses that text.
			if(item!=null)updatePrice();
			
		}else{
			TConstants.printResponseError("GroupBuyGoodsDetailActivity1: initData() : ", result.getRetMap());
			DialogShow.showMessage(activity, result.getRetMap().get("show_msg"));
			
			if(setData!=null)setData.activityFinish();
		}
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
		if(setData!=null){
			if(item==null){
				setData.loadOver(null,null);
			}else{
				setData.loadOver(item.getContent_url(),item.getSupposition());
			}
		}
		
		LogUtil.getInstants(activity).writePageLog(this.getClass().toString(), 3);
	}
	
	/**
	 * Fills the name and price for the current shop status, normalises the buy limits and chooses
	 * between the sold-out state and the quantity controls. Both status branches show the integral
	 * row and hide the distribution-price row.
	 */
	public void setData(){
		if(item!=null){
			goodsName.setText(item.getGoods_name());
			
			if("1".equals(weidian_status)){
				//微店
				integralLayout.setVisibility(View.VISIBLE);
				fenxiaoLayout.setVisibility(View.GONE);
				goodsPrice.setText("￥"+item.getBranch_price());
				goodsIntegral.setText(item.getWeidian_jifen());
			}else{
				//非微店
				integralLayout.setVisibility(View.VISIBLE);
				fenxiaoLayout.setVisibility(View.GONE);
				goodsPrice.setText("￥"+item.getBiz_price());
				goodsIntegral.setText(item.getWeidian_jifen());
				
				if(StringUtils.isEmpty1(item.getBranch_price())){
					fenxiaoLayout.setVisibility(View.GONE);
				}
			}
			
			unifyPrice.setText("￥"+item.getShop_price());
			
			if(StringUtils.isEmpty1(item.getMin_buy_num())){
				
			}
			// Missing limits default to "0". If both are empty, then min 0 and max 0 pass the
			// check below and the controls appear with quantity 0.
			if(StringUtils.isEmpty1(item.getMin_buy_num()))item.setMin_buy_num("0");
			if(StringUtils.isEmpty1(item.getMax_buy_num()))item.setMax_buy_num("0");
			
			// Every call resets the chosen quantity to the minimum, and so does every reload.
			item.setBuy_num(item.getMin_buy_num());
			
			storeNum.setText(item.getSale_num());
			
			// Both limits must be integer strings, or parseInt throws. For example, min "2" with
			// max "1" reports noGoods(true) and hides the quantity controls, while min "1" with
			// max "10" shows them starting at 1.
			if(Integer.parseInt(item.getMin_buy_num())>Integer.parseInt(item.getMax_buy_num())){
				noGoodsHint.setVisibility(View.VISIBLE);
				goodsStoreLayout.setVisibility(View.GONE);
				if(setData!=null)setData.noGoods(true);
				changeLayout.setVisibility(View.GONE);
			}else{
				noGoodsHint.setVisibility(View.GONE);
				goodsStoreLayout.setVisibility(View.VISIBLE);
				if(setData!=null)setData.noGoods(false);
				changeLayout.setVisibility(View.VISIBLE);
			}
			
			changeNum.setText(item.getMin_buy_num());
			
			if(StringUtils.isEmpty1(item.getActivity_desc())){
				actionLayout.setVisibility(View.GONE);
			}else{
				actionLayout.setVisibility(View.VISIBLE);
				actionDesc.setText(item.getActivity_desc());
			}
		}
	}
	
	/**
	 * Missing prices are set to "0", then the total is the unit price times the quantity on
	 * screen. For example, a biz price of "12.5" with quantity "3" sends "37.5" to setAllPrice.
	 */
	public void updatePrice(){
		if(StringUtils.isEmpty1(item.getBranch_price())){
			item.setBranch_price("0");
		}
		if(StringUtils.isEmpty1(item.getBiz_price())){
			item.setBiz_price("0");
		}
		double price = 0;
		if("1".equals(weidian_status)){
			price = Double.parseDouble(item.getBranch_price());
		}else{
			price = Double.parseDouble(item.getBiz_price());
		}
		
		// Reads the quantity from changeNum rather than from item, which works because setData,
		// updateEditNum and changeBuyNum keep the two equal.
		int num = Integer.parseInt(changeNum.getText().toString());
		
		double allP = price*num;
		
		if(setData!=null)setData.setAllPrice(String.valueOf(allP));
	}
	
    /**
     * Builds one banner entry per goods image. An empty image list yields a single entry with an
     * empty address, so the pager still has one page and one dot. A null list builds nothing and
     * leaves the pager without an adapter.
     */
    public void initBannerData(){
        bannerList.clear();
        if(item!=null&&item.getGoods_imgs()!=null){
        	
        	if(item.getGoods_imgs().size()<1){
        		BannerItem bi = new BannerItem();
            	bi.setId("");
            	bi.setImg("");
            	bannerList.add(bi);
        	}else{
        		for (int i = 0; i <  item.getGoods_imgs().size(); i++) {
        			BannerItem bi = new BannerItem();
            		bi.setId(""+i);
            		bi.setImg(item.getGoods_imgs().get(i).getPic());
            		bannerList.add(bi);
        		}	
        	}
        	
            int num = bannerList.size();
            
            TConstants.printTag("banner个数："+num);
            
            {
            	// The three lists are recreated on every call, and existing dots are removed
            	// from dotLayout.
            	imageViews = new ArrayList<ImageView>();
        		dots = new ArrayList<ImageView>();
        		dotList = new ArrayList<ImageView>();
        		dotLayout.removeAllViews();
        		initDots(bannerList.size());
        		addDynamicView();
        		// Each call installs a fresh adapter and a fresh listener, so the listener's
        		// remembered position restarts at 0 along with the rebuilt dots.
        		adViewPager = (ViewPager) rootView.findViewById(R.id.vp);
        		adViewPager.setAdapter(new MyAdapter());// 设置填充
        		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
            }
        }else{
        	TConstants.printTag("团购商品数量为null...");
        }
    }
    
    /**
     * Adds num dots of 5 dp square with 1.5 dp side margins. The first dot starts focused, which
     * matches the listener's initial oldPosition of 0.
     */
    public void initDots(int num) {
    	for (int i = 0; i < num; i++) {
			ImageView dotImg = new ImageView(activity);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.dip2px(activity, 5),Util.dip2px(activity, 5));
			params.leftMargin = Util.dip2px(activity, 1.5f);
			params.rightMargin = Util.dip2px(activity, 1.5f);
			if (i == 0)
				dotImg.setBackgroundResource(R.drawable.dot_focused);
			else
				dotImg.setBackgroundResource(R.drawable.dot_normal);
			dotImg.setLayoutParams(params);
			dots.add(dotImg);
			dotLayout.addView(dotImg);
		}
	}
    
    /**
     * 添加动态的view
     */
    private void addDynamicView() {
        // 一般情况是从网络上获取的值
        for (int i = 0; i < bannerList.size(); i++) {
            // Creates one ImageView per banner entry with an asynchronous image load, so
            // imageViews[i] matches bannerList[i], which is the pairing MyAdapter and ScrollTask
            // rely on. The dot guard always holds here because both lists come from the same
            // bannerList size.
            final ImageView imageView = new ImageView(activity);
            TConstants.printTag("加载url："+bannerList.get(i).getImg());
            loader.displayImage(bannerList.get(i).getImg(), imageView, options);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
                dotList.add(dots.get(i));
            }

        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * shutdown stops future scheduled runs but lets a run already in progress finish.
     */
    public void onStop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Moves the focused dot from the previous page to the new one. For example, going from
         * page 0 to page 2 resets dot 0 and focuses dot 2.
         */
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            BannerItem bi = bannerList.get(position);

            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

    }

    /**
     * Serves the prebuilt ImageViews by position, and each view is its own key, so
     * isViewFromObject compares identities. saveState returns null, so no pager state is saved.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
        	return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        /**
         * ViewPager removes a page in destroyItem before it asks for that position again, so the
         * same ImageView can be added again without already having a parent.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);

            final BannerItem item = bannerList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Runs on the executor thread. It wraps the index modulo the image count, so with 3 images
     * page 2 goes to 0, and it posts message 1003 so that setCurrentItem runs on the handler's
     * thread. adViewPager and imageViews must already be built before this task first runs.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (adViewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.sendEmptyMessage(1003);
            }
        }
    }
    
    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs this object.
     * Message 1000 toggles the soft keyboard, 1001 swaps the content for the load-failure view,
     * 1002 builds the banner and 1003 moves the pager.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			case 1002:
				initBannerData();
				break;
			case 1003:
				adViewPager.setCurrentItem(currentItem);
                break;
			default:
				break;
			}
		}

	};
    /**
     * 开启轮播
     */
    private void startAd() {
        // The first advance comes after 1 second, then one every 2 seconds. Each call creates a
        // new executor and overwrites the field.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
    }
    
	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Always reports true, so the layout treats this page as resting at its top edge.
	 */
	@Override
	public boolean isAtTop() {
		return true;
	}

	/**
	 * Reports the bottom when the visible bottom edge reaches the content height. For example,
	 * content of 2000, a view of 800 and scrollY of 1200 give 2000 ≥ 2000, which is true. The
	 * scroll view must have a child.
	 */
	@Override
	public boolean isAtBottom() {
		int scrollY = mcoyScrollView.getScrollY();
		int height = mcoyScrollView.getHeight();
		int scrollViewMeasuredHeight = mcoyScrollView.getChildAt(0)
		.getMeasuredHeight();
		
		return (scrollY + height >= scrollViewMeasuredHeight);
	}

	/**
	 * Minus and plus step the quantity by one within the limits. Tapping the number hands the
	 * current quantity and both limits to the host's editor.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.groupbuy_detail_but_sub:
			changeBuyNum(false);
			break;
		case R.id.groupbuy_detail_num:
			if(setData!=null)setData.editBuyNum(changeNum.getText().toString(),item.getMin_buy_num(),item.getMax_buy_num());
			break;
		case R.id.groupbuy_detail_but_add:
			changeBuyNum(true);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * is_incart becomes "1" after a successful add in addShoppingCarResp, so a second tap only
	 * shows the already-in-cart message.
	 */
	public void addShoppingCar(){
		if("1".equals(item.getIs_incart())){
			DialogShow.showMessage(activity, "购物车已加入该商品");
		}else{
			sendAddShoppingCarReq(item.getGoods_id(),item.getId());
		}
	}
	
	/**
	 * Requires non-empty quantity text, then serialises item and submits it for checkout.
	 */
	public void makeOrder(){
		if(changeNum.getText()==null){
			DialogShow.showMessage(activity, "请设置购买数量");
		}else{
			if(changeNum.getText().toString().length()==0){
				DialogShow.showMessage(activity, "请设置购买数量");
			}else{
				String goods = petToJson(item);
				TConstants.printTag("商品详情物品："+goods);
				sendCommitShoppingOrder(goods);
			}
		}
	}
	
	public void sendSubOrAddReq(){
		
		
		
	}
	
	/**
	 * Applies no range check of its own, so the caller must pass an integer string within the
	 * item's limits, because updatePrice parses it.
	 */
	public void updateEditNum(String buyNum){
		this.item.setBuy_num(buyNum);
		changeNum.setText(item.getBuy_num());
		updatePrice();
	}
	
	/**
	 * Steps the quantity and undoes any step that leaves the limits. For example, with max 5 and 5
	 * shown, plus reaches 6, shows the max message and returns to 5. With min 2 and 2 shown, minus
	 * reaches 1, returns to 2 and reports that 2 is the starting quantity.
	 */
	public void changeBuyNum(boolean add){
		int num = Integer.parseInt(changeNum.getText().toString());
		if(add){
			num ++;
			if(num>Integer.parseInt(item.getMax_buy_num())){
				DialogShow.showMessage(activity, "该商品最大可购买数"+item.getMax_buy_num()+"件");
				num--;
			}
			changeNum.setText(String.valueOf(num));
			item.setBuy_num(String.valueOf(num));
		}else{
			num --;
			if(num<Integer.parseInt(item.getMin_buy_num())){
				num++;
				DialogShow.showMessage(activity, "该商品"+num+"件起拍");
			}
			changeNum.setText(String.valueOf(num));
			item.setBuy_num(String.valueOf(num));
		}	
		updatePrice();
	}
	
	/**
	 * 购买商品json化
	 * @param pet
	 * @return
	 */
	
	public String petToJson(GroupBuyDetailItem pet){
		// Produces a one-element JSON array holding goods_id, goods_sn, goods_stock and group_id,
		// and returns "" if building it throws. goods_stock is taken from the field item rather
		// than from pet, so callers pass that same object, as makeOrder does.
		String jsonresult = "";  
		JSONObject result = new JSONObject();  
		JSONArray jsonarray = new JSONArray();  
		try { 
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("goods_id", pet.getGoods_id());  
            jsonObj.put("goods_sn", pet.getGoods_sn());  
            jsonObj.put("goods_stock", item.getBuy_num());
			jsonObj.put("group_id", pet.getId());
            jsonarray.put(jsonObj);
            
            jsonresult = jsonarray.toString();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
		return jsonresult;  
	}
	
	/**
	 * Does nothing while item is null. record_num carries the currently chosen quantity, and
	 * goods_sn comes from the constructor argument rather than from item.
	 */
	public void sendAddShoppingCarReq(final String goodId,final String id){
		if(item!=null){

			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(activity, "加入中...");
			}
			
			String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl();
			AjaxParams params = new AjaxParams();
			params.put("weidian_id", this.weidianId);
			params.put("goods_id", goodId);
			params.put("group_id", id);
			params.put("record_num", item.getBuy_num());
			params.put("user_id", user_id);
			params.put("goods_sn", goods_sn);
			
			TConstants.printTag("加入购物车Url : "+url);
			TConstants.printTag("加入购物车参数 :  weidian_id："+weidianId+" goods_id："+goodId+" group_id："+id+" record_num："+item.getBuy_num()+" user_id: "+ user_id+" goods_sn: "+ goods_sn);
			
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
					url, params, new AjaxCallBack<Object>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if(t!=null){
								String s = String.valueOf(t);
								addShoppingCarResp(goodId,id,GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
							}else{
								requestError1(false);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							requestError1(false);
						}
			});
		}
		
	}

	/**
	 * 加入购物车请求返回数据
	 */
	public void addShoppingCarResp(String goodId,String id,final HashMap<String, String> retMap){
		// A "200" status marks the item as in the cart and shows the server's msg. Any other
		// status logs the map and shows its show_msg.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if ("200".equals(retMap
				.get("status_code"))) {
			if(item!=null)item.setIs_incart("1");
			DialogShow.showMessage(activity, retMap.get("msg"));
		} else {
			TConstants.printResponseError("GroupBuyGoodsDetailActivity1: addShoppingCarResp() : "
					, retMap);
			DialogShow.showMessage(activity, retMap
					.get("show_msg"));
		}
	}
	
	/**
	 * Posts the user, shop status and serialised goods. A non-null body is parsed and handed to
	 * reponseCommitOrder, while a null body or a failure goes to requestCommitError.
	 */
	public void sendCommitShoppingOrder(String goods){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "提交中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarCommitDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", this.user_id);
		params.put("weidian_status", weidian_status);
		params.put("goods", goods);
	   
		TConstants.printTag("结算url: "+url);
		TConstants.printTag("结算参数: user_id : "+user_id+" weidian_status : "+weidian_status+" goods : " +goods);
	    
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				url, params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if(t!=null){
							String s = String.valueOf(t);
							// Decoding is for the log line only. A malformed percent escape throws
							// IllegalArgumentException, and the raw text is logged instead, while
							// the raw text is always what gets parsed.
							try {
								TConstants.printTag("结算返回: "+ URLDecoder.decode(s));
							} catch (IllegalArgumentException e) {
								TConstants.printTag("结算返回: "+ s);
							}
							reponseCommitOrder(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
						}else{
							requestCommitError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						requestCommitError();
					}
		});
	}
	
	/**
	 * Closes the wait dialog and shows a fixed submit-failure message; unlike requestError, it
	 * does not notify the host.
	 */
	public void requestCommitError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购商品详情结算返回: onFailure()" );
		DialogShow.showMessage(activity, "提交失败");
	}

	/**
	 * 提交商品结算返回数据
	 */
	public void reponseCommitOrder(final HashMap<String, String> retMap){
		// On success, the temporary order id is passed to the host with status "1". On failure, a
		// dialog shows show_msg, and its callback calls sendDataReq, which reloads the detail and
		// resets the quantity to the minimum.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if ("200".equals(retMap
				.get("status_code"))) {
			if(setData!=null)setData.commitOrder(retMap.get("tem_order_id"),"1");
		} else {
			TConstants.printResponseError("GroupBuyGoodsDetailActivity1: reponseCommitOrder() : "
					, retMap);
			DialogShow.dialogShow2(activity, "提示",
					retMap.get("show_msg"), new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) {
							sendDataReq();
							return false;
						}
					});
		}
	}
}
