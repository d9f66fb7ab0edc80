/*
 * Adapter for a list with three kinds of rows: a banner carousel, a four-slot menu and product
 * rows. getItemViewType picks a row's kind from the runtime class of its GroupBuyParentItem.
 * getView inflates the matching layout once, keeps its views in a holder stored as the view tag,
 * and passes that holder to one of the handle methods. Binding the banner rebuilds the shared
 * lists that MyAdapter reads, then restarts a single-thread scheduler whose ScrollTask moves the
 * pager through the Handler. Menu and product taps go to the ClickListener given to setListener,
 * which is read at click time.
 */
package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GroupBuyAdapter1 extends BaseAdapter {
	public interface ClickListener{
		void menuClickListener(int index);
		void addShoppingCar(String goodsSn,String id);
	}
	/**
	 * getView switches on BANNER, MENU and ITEM; INVALID is returned for a position past the end,
	 * a null row or a row of any other class.
	 */
	public static final int MESSAGE_TYPE_INVALID = -1;
	public static final int MESSAGE_TYPE_BANNER = 0;
	public static final int MESSAGE_TYPE_MENU = 1;
	public static final int MESSAGE_TYPE_ITEM = 2;

	/**
	 * Must match the three real type codes 0, 1 and 2 so the ListView keeps a separate recycle
	 * pool for each row kind.
	 */
	private static final int VIEW_TYPE_COUNT = 3;
	/**
	 * Held by reference, not copied, so the caller's later changes show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<GroupBuyParentItem> items;
	private LayoutInflater inflater;
	private Context context;
	private ClickListener listener;
	
	/**
	 * One ImageView per banner page, index-aligned with bannerList; rebuilt on each banner bind
	 * and read by MyAdapter and by ScrollTask's modulo.
	 */
	private List<ImageView> imageViews;
	/**
	 * Indicator dots in page order; MyPageChangeListener swaps their focused and normal
	 * backgrounds by index.
	 */
	private List<ImageView> dots;
	
	private ArrayList<ImageView> dotList;
	/**
	 * True only when the last banner list bound was non-empty; it chooses a network image or the
	 * default picture, and whether a tap opens a page.
	 */
	private boolean haveAction;                            //是否有活动
	/**
	 * "0" shows both the biz price and the branch price; any other value, including the default
	 * "1", shows only the branch price.
	 */
	private String weidianIdentify;
	
	private ArrayList<GroupBannerItem> bannerList;
	private ArrayList<MenuItem> menus;
	/**
	 * Written by ScrollTask on the scheduler thread and by onPageSelected on the UI thread, so
	 * auto-scroll continues from a page the user swiped to.
	 */
	private int currentItem = 0;  //当前页码
	
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity activity;
	/**
	 * Banner pager captured when a banner row is first inflated; the Handler scrolls this one.
	 */
	private ViewPager vp ;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Built with no Looper argument, so it runs on the thread that constructed the adapter;
	 * message 1003 moves the pager to currentItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				vp.setCurrentItem(currentItem);
				break;
			}
		}
	};
	public GroupBuyAdapter1(Context con,Activity act, ArrayList<GroupBuyParentItem> list) {
		context = con;
		activity = act;
		items = list;
		bannerList = new ArrayList<GroupBannerItem>();
		menus = new ArrayList<MenuItem>();
		inflater = LayoutInflater.from(context);
		// The same placeholder drawable covers loading, an empty URI and a failed load; RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img).
				showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a process-wide singleton that must be initialised before displayImage, so
		// only the first adapter does it.
		if(!loader.isInited()){
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		weidianIdentify = "1";
	}
	
	public ClickListener getListener() {
		return listener;
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}
	
	public String getWeidianIdentify() {
		return weidianIdentify;
	}

	public void setWeidianIdentify(String weidianIdentify) {
		this.weidianIdentify = weidianIdentify;
	}

    public int getCount() {
    	return items.size();
    }

    public Object getItem(int i) {
    	return items.get(i);
    }

    public long getItemId(int position) {
    	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	int type = getItemViewType(position);
    	BaseViewHolder holder;
    	// A recycled view already carries its holder in the tag, so the findViewById lookups run
    	// only once per inflated row.
    	if (convertView != null || inflater == null) {
    		holder = (BaseViewHolder) convertView.getTag();
    	} else {
    		holder = new BaseViewHolder();
    		switch (type) {
    		case MESSAGE_TYPE_BANNER:
    			convertView = inflater.inflate(R.layout.group_buy_item_banner,
    					parent, false);
    			holder = new BannerViewHolder();
    			convertView.setTag(holder);
    			fillBannerViewHolder((BannerViewHolder) holder, convertView);
    			break;
    		case MESSAGE_TYPE_MENU:
    			convertView = inflater.inflate(R.layout.group_buy_item_menu, parent,
    					false);
    			holder = new MenuViewHolder();
    			convertView.setTag(holder);
    			fillMenuViewHolder((MenuViewHolder) holder, convertView);
    			break;
    		case MESSAGE_TYPE_ITEM:
    			convertView = inflater.inflate(R.layout.group_buy_item, parent,
    					false);
    			holder = new ItemViewHolder();
    			convertView.setTag(holder);
    			fillItemViewHolder((ItemViewHolder) holder, convertView);
    			break;
    		}
    	}
    	// Uses the same class tests as getItemViewType, so each holder cast matches the layout
    	// that was inflated for that type.
    	GroupBuyParentItem item = items.get(position);
    	if (item != null) {
			if (item instanceof BannerItems) {
				handleBannerItem(position, (BannerViewHolder) holder, item);
			} else if (item instanceof MenuItems) {
				handleMenuItem(position, (MenuViewHolder) holder, item);
			} else if (item instanceof GroupBuyItem) {
				handleItem(position, (ItemViewHolder) holder, item);
			}
		}
    	return convertView;
    }
    
    /**
     * Runs on every bind of the banner row. With 3 banners it builds 3 dots and 3 pages and sets
     * haveAction to true. With 0 banners it builds one placeholder page with an empty id and URL,
     * one dot and the default image, and taps do nothing.
     */
    public void handleBannerItem(int position,BannerViewHolder holder,GroupBuyParentItem item){
    	BannerItems bItems = (BannerItems) item;
    	bannerList.clear();
    	bannerList.addAll(bItems.getBanners());
    	if (bannerList.size() == 0) {
			haveAction = false;
		} else {
			haveAction = true;
		}
    	// The placeholder keeps at least one page, so the pager is never empty and ScrollTask's
    	// modulo never divides by zero.
    	if (bannerList.size() < 1) {
			GroupBannerItem bi = new GroupBannerItem();
			bi.setId("");
			bi.setImg_url("");
			bannerList.add(bi);
		}
    	int num = bannerList.size();
    	TConstants.printTag("banner个数：" + num);
    	// The lists must be fresh before initDots and addDynamicView, which only append to them.
    	imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();
		initDots(bannerList.size(),holder);
		addDynamicView();
		// A new PagerAdapter is set each time so the pager picks up the rebuilt bannerList and
		// imageViews.
		holder.adViewPager.setAdapter(new MyAdapter());
		holder.adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		startAd();
    }
    
    /**
	 * 初始化导航小圆点
	 * @param num
	 * @param holder
	 */
	public void initDots(int num,BannerViewHolder holder) {
		// Removing old views first stops dots from a previous bind piling up. Each dot is 5dp
		// square with 1.5dp side margins, and dot 0 starts focused to match page 0.
		holder.dotLayout.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView dotImg = new ImageView(activity);
			LayoutParams params = new LayoutParams(Util.dip2px(activity, 5),Util.dip2px(activity, 5));
			params.leftMargin = Util.dip2px(activity, 1.5f);
			params.rightMargin = Util.dip2px(activity, 1.5f);
			if (i == 0) {
				dotImg.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dotImg.setBackgroundResource(R.drawable.dot_normal);
			}
			dotImg.setLayoutParams(params);
			dots.add(dotImg);
			holder.dotLayout.addView(dotImg);
		}
	}

	/**
	 * 调用网络加载图片
	 */
	private void addDynamicView() {
		// Builds one FIT_XY page per banner; the i < dots.size() check keeps dot lookups in range.
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(activity);
			TConstants.printTag("加载url："+ bannerList.get(i).getImg_url());
			imageView.setScaleType(ScaleType.FIT_XY);
			if(haveAction){
				loader.displayImage(bannerList.get(i).getImg_url(), imageView, options);
			}else{
				loader.displayImage("drawable://" + R.drawable.default_bg_img, imageView, options);
			}
			imageViews.add(imageView);
			if(i < dots.size()){
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}
		}
	}
    
	/**
	 * Only entries 0 to 3 fill the four fixed slots. Later entries are ignored, and a null entry
	 * leaves its slot unchanged.
	 */
	public void handleMenuItem(int position,MenuViewHolder holder,GroupBuyParentItem item){
		MenuItems mItems = (MenuItems) item;
		menus.clear();
		menus.addAll(mItems.getMenuItems());
		for (int i = 0; i < menus.size(); i++) {
			MenuItem mi = menus.get(i);
			if (mi != null) {
				if (i == 0) {
					holder.categoryItem1Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(),
							holder.categoryItem1Img, options);
				} else if (i == 1) {
					holder.categoryItem2Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(),
							holder.categoryItem2Img, options);
				} else if (i == 2) {
					holder.categoryItem3Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(),
							holder.categoryItem3Img, options);
				} else if (i == 3) {
					holder.categoryItem4Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(),
							holder.categoryItem4Img, options);
					// The red dot belongs only to the fourth slot. A count of "3" shows it; "0" or
					// an empty count hides it. A non-numeric count makes Integer.parseInt throw
					// out of getView.
					if (StringUtils.isEmpty1(mi.getCount())) {
						holder.redDian.setVisibility(View.GONE);
					} else {
						if (Integer.parseInt(mi.getCount()) > 0) {
							holder.redDian.setVisibility(View.VISIBLE);
						} else {
							holder.redDian.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		// Listeners pass 1-based slot numbers 1 to 4, not list indices. They are set again on each
		// bind so a recycled row reports the right slot.
		holder.categoryItem1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.menuClickListener(1);
				}
			}
		});
		holder.categoryItem2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.menuClickListener(2);
				}
			}
		});
		holder.categoryItem3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.menuClickListener(3);
				}
			}
		});
		holder.categoryItem4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.menuClickListener(4);
				}
			}
		});
	}
	
	/**
	 * Both branches of isNoGoods set the same colours and prices and differ only in whether the
	 * sold-out overlay shows. With weidianIdentify "0", curPrice shows the biz price and price
	 * shows the branch price. Otherwise curPrice shows the branch price and the price layout is
	 * hidden.
	 */
	public void handleItem(int position,ItemViewHolder holder,GroupBuyParentItem item){
		final GroupBuyItem iItem = (GroupBuyItem) item;
		if (isNoGoods(iItem.getMin_buy_num(), iItem.getMax_buy_num())) {
			holder.noGoods.setVisibility(View.VISIBLE);
			holder.shoppingcar.setTextColor(context.getResources().getColor(R.color.white));
			holder.shoppingcar.setBackgroundResource(R.drawable.shoppingcar_but);
			if ("0".equals(weidianIdentify)) {
				holder.priceLayout.setVisibility(View.VISIBLE);
				holder.curPrice.setText("￥"
						+ Util.getIntNum(iItem.getBiz_price()));
				holder.price.setText("￥"
						+ Util.getIntNum(iItem.getBranch_price()));
			} else {
				holder.priceLayout.setVisibility(View.GONE);
				holder.curPrice.setText("￥"
						+ Util.getIntNum(iItem.getBranch_price()));
			}
		} else {
			holder.noGoods.setVisibility(View.GONE);
			holder.shoppingcar.setTextColor(context.getResources().getColor(R.color.white));
			holder.shoppingcar.setBackgroundResource(R.drawable.shoppingcar_but);
			if ("0".equals(weidianIdentify)) {
				holder.priceLayout.setVisibility(View.VISIBLE);
				holder.curPrice.setText("￥"
						+ Util.getIntNum(iItem.getBiz_price()));
				holder.price.setText("￥"
						+ Util.getIntNum(iItem.getBranch_price()));
			} else {
				holder.priceLayout.setVisibility(View.GONE);
				holder.curPrice.setText("￥"
						+ Util.getIntNum(iItem.getBranch_price()));
			}
		}

		holder.unifyPrice.setText("￥"
				+ Util.getIntNum(iItem.getShop_price()));
		holder.goodsName.setText(iItem.getGoods_name());
		// Shows max_buy_num as raw text; isNoGoods treats the same value as the inventory.
		holder.num.setText(iItem.getMax_buy_num());
		// With an empty pic, goodsImg is not touched.
		if(!StringUtils.isEmpty(iItem.getPic())){
			loader.displayImage(iItem.getPic(), holder.goodsImg, options);
		}
		// iItem is final so the click handler sends this row's goods_sn and id to addShoppingCar.
		holder.shoppingcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.addShoppingCar(iItem.getGoods_sn(), iItem.getId());
				}
			}
		});
	}
	
	public void fillBannerViewHolder(BannerViewHolder holder, View convertView) {
		holder.adViewPager = (ViewPager) convertView.findViewById(R.id.groupbuy_images_vp);
		// vp is only assigned when a banner layout is inflated, not when a recycled banner view is
		// bound again.
		vp = holder.adViewPager;
		holder.dotLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_images_dot_layout);
	}
	
	public void fillMenuViewHolder(MenuViewHolder holder, View convertView) {
		holder.categoryItem1 = (RelativeLayout) convertView
				.findViewById(R.id.groupbuy_itemmenu_item1_layout);
		holder.categoryItem2 = (RelativeLayout) convertView
				.findViewById(R.id.groupbuy_itemmenu_item2_layout);
		holder.categoryItem3 = (RelativeLayout) convertView
				.findViewById(R.id.groupbuy_itemmenu_item3_layout);
		holder.categoryItem4 = (RelativeLayout) convertView
				.findViewById(R.id.groupbuy_itemmenu_item4_layout);
		holder.categoryItem1Text = (TextView) convertView
				.findViewById(R.id.groupbuy_itemmenu_text1);
		holder.categoryItem2Text = (TextView) convertView
				.findViewById(R.id.groupbuy_itemmenu_text2);
		holder.categoryItem3Text = (TextView) convertView
				.findViewById(R.id.groupbuy_itemmenu_text3);
		holder.categoryItem4Text = (TextView) convertView
				.findViewById(R.id.groupbuy_itemmenu_text4);
		holder.categoryItem1Img = (ImageView) convertView
				.findViewById(R.id.groupbuy_itemmenu_img1);
		holder.categoryItem2Img = (ImageView) convertView
				.findViewById(R.id.groupbuy_itemmenu_img2);
		holder.categoryItem3Img = (ImageView) convertView
				.findViewById(R.id.groupbuy_itemmenu_img3);
		holder.categoryItem4Img = (ImageView) convertView
				.findViewById(R.id.groupbuy_itemmenu_img4);
		holder.redDian = (ImageView) convertView
				.findViewById(R.id.groupbuy_itemmenu_img4_reddian);
	}

	public void fillItemViewHolder(ItemViewHolder holder, View convertView) {
		holder.goodsImg = (ImageView) convertView
				.findViewById(R.id.groupbuy_item_img);
		
		holder.unifyPrice = (TextView) convertView
				.findViewById(R.id.groupbuy_item_sale_num);
		holder.goodsName = (TextView) convertView
				.findViewById(R.id.groupbuy_item_name);
		holder.curPrice = (TextView) convertView
				.findViewById(R.id.groupbuy_inventory_price);
		holder.price = (TextView) convertView
				.findViewById(R.id.groupbuy_item_item_allprice);
		holder.num = (TextView) convertView
				.findViewById(R.id.groupbuy_item_allprice_hint3_1);
		holder.shoppingcar = (TextView) convertView
				.findViewById(R.id.groupbuy_item_addshoppingcar);
		holder.noGoods = (RelativeLayout) convertView.
				findViewById(R.id.groupbuy_item_nogoods);
		holder.priceLayout = (LinearLayout) convertView.
				findViewById(R.id.groupbuy_item_price_layout1);
	}

	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public int getItemViewType(int position) {
		int result = MESSAGE_TYPE_INVALID;
		if (position < items.size()) {
			GroupBuyParentItem item = items.get(position);
			if (item != null) {
				if (item instanceof BannerItems) {
					result = MESSAGE_TYPE_BANNER;
				} else if (item instanceof MenuItems) {
					result = MESSAGE_TYPE_MENU;
				} else if (item instanceof GroupBuyItem) {
					result = MESSAGE_TYPE_ITEM;
				}
			}
		}
		return result;
	}
	
	/**
	 * The empty and "null" checks come first, so those inputs never reach parseInt. Min "2" with
	 * inventory "5" gives false; min "6" with inventory "5", or inventory "0", gives true.
	 * Non-numeric text throws NumberFormatException.
	 */
	public boolean isNoGoods(String minSaleNum, String inventory) {
		if (StringUtils.isEmpty(minSaleNum) || "null".equals(minSaleNum)
				|| StringUtils.isEmpty(inventory)
				|| "null".equals(inventory)
				|| Integer.parseInt(inventory) <= 0
				|| Integer.parseInt(minSaleNum) > Integer.parseInt(inventory)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Pages are not created here. instantiateItem adds the prebuilt ImageView at that index, and
	 * that view is also the key, so isViewFromObject is an identity check.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = imageViews.get(position);
			container.addView(iv);
			final GroupBannerItem adDomain = bannerList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (haveAction) {
						if (StringUtils.isEmpty2(adDomain.getAct_url())) {
							return;
						}
						String url = adDomain.getAct_url();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent intent = new Intent(activity,
								HtmlPageActivity.class);
						// WebView网页跳转
						intent.putExtra("pagetype", 6);
						intent.putExtra("title",
								adDomain.getName());
						intent.putExtra("htmlurl", url);
						TConstants.printTag("活动参数： url : " + url);
						activity.startActivity(intent);

					}

				}
			});
			return iv;
		}

		/**
		 * The support PagerAdapter's ViewGroup overloads call these View overloads by default, so
		 * removing the page here is enough.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public Parcelable saveState() {
			// Pages are rebuilt from bannerList on each bind, so there is no state to save.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

	}
	
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Starts at 0 because initDots focuses dot 0; after each change it holds the page whose
		 * dot must be reset next.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			
			currentItem = position;
			GroupBannerItem item = bannerList
					.get(position);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
	
	private void startAd() {

		// Shutting down the previous executor keeps only one timer alive after repeated banner
		// binds.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first tick comes 5 seconds after start, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
				5, 5, TimeUnit.SECONDS);
	}

	/**
	 * Advances with wrap-around: with 3 pages, currentItem 2 becomes (2 + 1) % 3 = 0. It posts a
	 * message instead of touching the pager because ViewPager must be changed on the Handler's
	 * thread.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (this) {
				currentItem = (currentItem + 1) % (imageViews.size());
				handler.sendEmptyMessage(1003);
			}
		}

	}
	/**
	 * Stops further ticks; the next banner bind calls startAd, which creates a new executor.
	 */
	public void shutDownThread(){
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
   /**
    * An empty common supertype, so getView can hold any of the three holders in one variable
    * before casting.
    */
   private static class BaseViewHolder {

	}
   
    private static class BannerViewHolder extends BaseViewHolder {
		
		public ViewPager adViewPager;                          //图片滚动控件
		public LinearLayout dotLayout;
	}

	private static class MenuViewHolder extends BaseViewHolder {
		public RelativeLayout categoryItem1;
		public TextView categoryItem1Text;
		public ImageView categoryItem1Img;
		public RelativeLayout categoryItem2;
		public TextView categoryItem2Text;
		public ImageView categoryItem2Img;
		public RelativeLayout categoryItem3;
		public TextView categoryItem3Text;
		public ImageView categoryItem3Img;
		public RelativeLayout categoryItem4;
		public TextView categoryItem4Text;
		public ImageView categoryItem4Img;
		public ImageView redDian;
	}

	private static class ItemViewHolder extends BaseViewHolder {
		public ImageView goodsImg;
		public TextView unifyPrice;                            //一口价
		public TextView goodsName;
		public TextView price;                                  //拼团价
		public TextView curPrice;
		public TextView num;
		public TextView shoppingcar;
		public RelativeLayout noGoods;
		public LinearLayout priceLayout;
	}
	public class ViewHolder {
		public ImageView goodsImg;
		public TextView unifyPrice;
		public TextView goodsName;
		public TextView price;
		public TextView curPrice;
		public TextView num;
		public TextView shoppingcar;
		public RelativeLayout noGoods;
		public LinearLayout priceLayout;
	}
}
