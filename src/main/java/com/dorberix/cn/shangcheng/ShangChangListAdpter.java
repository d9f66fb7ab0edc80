/*
 * Turns a list of MCateData rows into the shopping list's row views. Each row's list type picks a
 * layout and a holder class that binds that row's data. The constructor and updateListView remove
 * brand rows from the supplied list itself, then read the special-offer row's remaining time. A
 * one-second Timer posts to mHandler, which counts elapsed seconds, publishes the remaining time
 * to RunTimeData and removes the special-offer rows when it reaches zero. A separate banner path
 * builds dot indicators and image pages from a PicsBean list, serves them to a ViewPager through
 * MyAdapter, and advances the pager every five seconds from a scheduled executor via the
 * main-thread handler.
 */
package com.dorberix.cn.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.record.index.CollegeIndexGridViewAdapter;
import com.dorberix.cn.record.index.CourseMenuItem;
import com.dorberix.cn.record.index.PCourseTypeItem;
import com.dorberix.cn.shangcheng.listholder.BaseViewHolder;
import com.dorberix.cn.shangcheng.listholder.Holder2GridView;
import com.dorberix.cn.shangcheng.listholder.Holder8ViewFolwInfo;
import com.dorberix.cn.shangcheng.listholder.HolderBottom;
import com.dorberix.cn.shangcheng.listholder.HolderFolwInfoHolder;
import com.dorberix.cn.shangcheng.listholder.HolderHeng;
import com.dorberix.cn.shangcheng.listholder.HolderXuanChuan;
import com.dorberix.cn.shangcheng.model.ConvertToCateData;
import com.dorberix.cn.shangcheng.model.MCateData;
import com.dorberix.cn.shangcheng.model.MiaomiSpectialBean;
import com.dorberix.cn.shangcheng.model.PicsBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShangChangListAdpter extends BaseAdapter {


	public static final int COURSE_TYPE_INVALID = -1;
	public static final int COURSE_TYPE_MENU = 0;
	public static final int COURSE_TYPE_DATA = 1;
	public static final int COURSE_TYPE_BANNER = 2;
	
	/**
	 * ListView needs every value returned by getItemViewType to lie in 0 to VIEW_TYPE_COUNT-1, so
	 * the ConvertToCateData list types used here must fit in 0..5.
	 */
	private static final int VIEW_TYPE_COUNT = 6;
	private LayoutInflater inflater;
	private Activity activity;
	private CollegeIndexGridViewAdapter gvAdapter;
	private List<PicsBean> bannerList;
	private DisplayImageOptions options;
	private ImageLoader loader;
	private ArrayList<MCateData> items;
	private ArrayList<CourseMenuItem> menus;
	private CourseMenuClickListener menuListener;
	
	/**
	 * The list is kept by reference and brand rows are removed from it, so the caller's list
	 * changes too. removePinPai must run first because later steps read items, and setDaoJiShi
	 * runs last to start the countdown from the cleaned list.
	 */
	public ShangChangListAdpter(Activity act,ArrayList<MCateData> list){
		this.activity = act;
		this.items = list;
		removePinPai();
		inflater = LayoutInflater.from(activity);
		menus = new ArrayList<CourseMenuItem>();
		bannerList = new ArrayList<PicsBean>();
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a process-wide singleton that must be initialised before displayImage, so
		// it is initialised only when nothing has done so yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}

		setDaoJiShi();

	}

	/**
	 * serverTimeTemp is reset so the countdown restarts against the new Surplus_time. The timer is
	 * not duplicated, because isTimerRun is already true and setDaoJiShi skips creating one.
	 */
	public void updateListView(ArrayList<MCateData> list){
		this.items = list;
		removePinPai();
		serverTimeTemp = (double) 0;
		setDaoJiShi();
		this.notifyDataSetChanged();
	}
	/**
	 * Stepping i back after a removal re-checks the row that shifted into index i. For example,
	 * types [brand, brand, pic]: index 0 is removed, i goes to -1 then 0, and the second brand row
	 * is removed as well.
	 */
	public void removePinPai(){
		for(int i=0;i< items.size();i++){
			if(items.get(i).getListType() == ConvertToCateData.brand){
				items.remove(items.get(i));
				i--;
			}
		}
	}
	/**
	 * When several special-offer rows exist, the last one's surplus time wins. With none,
	 * Surplus_time keeps its previous value (0 at first).
	 */
	public void setDaoJiShi(){
		for(int i=0;i< items.size();i++){
			if(items.get(i).getListType() == ConvertToCateData.miaomi_spectial){
				MiaomiSpectialBean spectialBean = (MiaomiSpectialBean) items.get(i).getListData();
				Surplus_time = spectialBean.getSurplus_time();
			}
		}

		timerTime = Surplus_time;
		// The timer is created only once while isTimerRun is false: first tick after 1 s, then
		// every second. The TimerTask runs on the timer's own thread, so it only posts message 1
		// and mHandler does the work.
		if (!isTimerRun) {
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					Message message = Message.obtain();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			};
			timer.schedule(timerTask, 1000, 1000);
			isTimerRun = true;
		}
	}
	
	public interface CourseMenuClickListener{
		public void menuClick(int clickMenuIndex);
		public void moreClass(PCourseTypeItem item);
		public void butClick(String urlAddress, int itemPosition);
		public void butShare(String urlAddress, int itemPosition);
	}
	
	
	public CourseMenuClickListener getMenuListener() {
		return menuListener;
	}

	public void setMenuListener(CourseMenuClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The raw list type both keys view recycling and chooses the holder class in getView.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getListType();
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	/**
	 * A recycled convertView comes from the same view type, so its tag holds the matching holder.
	 * Rows of an unknown type get a bare View with no tag, so holder stays null and the row is
	 * hidden below.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BaseViewHolder holder = null;
		if(convertView!=null){
			holder = (BaseViewHolder) convertView.getTag();
		}
		MCateData item = items.get(position);
		
		if(convertView== null){
			System.out.println("重新创建"+item.getListType());
			if(item.getListType() == ConvertToCateData.pic){
				convertView = inflater.inflate(R.layout.view_holder_lunbo, parent,false);
				holder = new HolderFolwInfoHolder(convertView,activity);
				convertView.setTag(holder);
			}else if(item.getListType() == ConvertToCateData.brand){
				convertView = inflater.inflate(R.layout.view_hold_pinpai, parent,false);
				holder = new Holder8ViewFolwInfo(convertView,activity);
				convertView.setTag(holder);
			}else if(item.getListType() == ConvertToCateData.miaomi_spectial){
				convertView = inflater.inflate(R.layout.view_holder_heng, parent,false);
				holder = new HolderHeng(convertView,activity);
				convertView.setTag(holder);
			}else if (item.getListType() == ConvertToCateData.campaign) {
				convertView = inflater.inflate(R.layout.view_holder_xuanchuan, parent, false);
				holder = new HolderXuanChuan(convertView, activity);
				convertView.setTag(holder);
			}else if (item.getListType() == ConvertToCateData.guess_like) {
				convertView = inflater.inflate(R.layout.view_holder_goodsinfo, parent, false);
				holder = new Holder2GridView(convertView, activity);
				convertView.setTag(holder);
			} else if(item.getListType() == ConvertToCateData.bottom){
				convertView = inflater.inflate(R.layout.view_holder_bottom, parent,false);
				holder = new HolderBottom(convertView,activity);
				convertView.setTag(holder);
			}else{
				convertView = new View(activity);
			}
		}
		
			// A null holder means an untagged placeholder view, either newly created or recycled,
			// so it is collapsed with GONE instead of being bound.
			if(holder== null){
				convertView.setVisibility(View.GONE);
			}else
			if(item != null){
				convertView.setVisibility(View.VISIBLE);
				
				
				// Each branch checks both the list type and the holder class before casting, so a
				// mismatched holder is left unbound rather than throwing ClassCastException.
				if(item.getListType() == ConvertToCateData.pic && holder instanceof HolderFolwInfoHolder){
					HolderFolwInfoHolder holder_a = (HolderFolwInfoHolder) holder;
					holder_a.initData(item.getListData());
				}else if(item.getListType() == ConvertToCateData.brand && holder instanceof Holder8ViewFolwInfo){
					Holder8ViewFolwInfo holder_a = (Holder8ViewFolwInfo) holder;
					holder_a.initData(item.getListData());
				}else if(item.getListType() == ConvertToCateData.miaomi_spectial && holder instanceof HolderHeng){
					HolderHeng holder_a = (HolderHeng) holder;
					holder_a.initData(item.getListData());
				}else if(item.getListType() == ConvertToCateData.campaign && holder instanceof HolderXuanChuan){
					HolderXuanChuan holder_a = (HolderXuanChuan) holder;
					holder_a.initData(item.getListData());
				}else if(item.getListType() == ConvertToCateData.guess_like && holder instanceof Holder2GridView){
					Holder2GridView holder_a = (Holder2GridView) holder;
					holder_a.initData(item.getListData());
				} else if(item.getListType() == ConvertToCateData.bottom && holder instanceof HolderBottom){
					HolderBottom holder_a = (HolderBottom) holder;
					holder_a.initData(item.getListData());
				}
			}
		
		return convertView;
	}
	
	/**
	 * Returns false only when the holder's class is the one getView would create for the item's
	 * type. A null holder or a mismatched class returns true.
	 */
	public Boolean isNeedNewHolder(MCateData item, BaseViewHolder holder){

		Boolean isNeed = true;
		if(holder == null){
			isNeed = true;
		}else if(item.getListType() == ConvertToCateData.pic && holder instanceof HolderFolwInfoHolder){
			isNeed = false;
		}else if(item.getListType() == ConvertToCateData.brand && holder instanceof Holder8ViewFolwInfo){
			isNeed = false;
		}else if(item.getListType() == ConvertToCateData.campaign && holder instanceof HolderXuanChuan){
			isNeed = false;
		}else if(item.getListType() == ConvertToCateData.miaomi_spectial && holder instanceof HolderHeng){
			isNeed = false;
		}else if(item.getListType() == ConvertToCateData.guess_like && holder instanceof Holder2GridView){
			isNeed = false;
		}else if(item.getListType() == ConvertToCateData.bottom && holder instanceof HolderBottom){
			isNeed = false;
		}
		return isNeed;
	}
	
	/**
	 * haveAction is recorded before the placeholder is added, so an empty banner list stays marked
	 * as having no action even after it holds one blank bean. The placeholder is added to the
	 * item's own list.
	 */
	public void handleBannerItem(int position, BannerViewHolder holder, MCateData item){
		bannerList = (List<PicsBean>) item.getListData();
		if(bannerList.size() == 0){
			haveAction = false;
		}else{
			haveAction = true;
		}
		// keep one empty placeholder page when there is no banner
		if(bannerList .size() < 1){
			PicsBean bi = new PicsBean();
			bi.setAct_url("");
			bi.setImg_url("");
			bannerList.add(bi);
		}
		
		int num = bannerList.size();
		TConstants.printTag("banner个数："+num);
		
		// New lists on each call keep pages and dots from an earlier banner from piling up.
		// initDots has to fill dots before addDynamicView reads it.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();

		initDots(bannerList.size(), holder);
		addDynamicView();
		holder.adViewPager.setAdapter(new MyAdapter());
		holder.adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		startAd();
	}

	private int currentItem = 0;
	private ArrayList<ImageView> dotList;
	private boolean haveAction;
	
	private List<ImageView> dots;
	private List<ImageView> imageViews;
	/**
	 * Clears the indicator row, then adds num dots, each 5dp square with 1.5dp side margins, with
	 * the first one shown as focused. Dots are appended to the dots list, which the caller resets
	 * first.
	 */
	public void initDots(int num, BannerViewHolder holder){
		holder.dotLayout.removeAllViews();
		for (int i = 0; i < (num); i++) {
			ImageView dotImg = new ImageView(activity);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(activity, 5), Util.dip2px(activity, 5));
            params.leftMargin = Util.dip2px(activity, 1.5f);
            params.rightMargin =  Util.dip2px(activity, 1.5f);
            if( i == 0){
            	dotImg.setBackgroundResource(R.drawable.dot_focused);
            }else{
            	dotImg.setBackgroundResource(R.drawable.dot_normal);
            }
            dotImg.setLayoutParams(params);
            dots.add(dotImg);
            
            holder.dotLayout.addView(dotImg);
        }
	}
	
	private void addDynamicView() {
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(activity);
			TConstants.printTag("加载url："+bannerList.get(i).getImg_url());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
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
	 * Also keeps the pager in vp, which the auto-scroll handler moves. This must run before the
	 * first scroll message arrives.
	 */
	public void fillBannerViewHolder(BannerViewHolder holder, View convertView){
		holder.adViewPager = (ViewPager)convertView.findViewById(R.id.groupbuy_images_vp);
		vp = holder.adViewPager;
		holder.dotLayout = (LinearLayout)convertView.findViewById(R.id.groupbuy_images_dot_layout);
	}

	private ViewPager vp;


	/**
	 * Keeps currentItem in step with manual swipes, so auto-scroll continues from the page on
	 * screen, and moves the focused dot from oldPosition to the new page.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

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
			PicsBean bean = bannerList.get(position);

			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	/**
	 * Serves the prebuilt imageViews as pages. instantiateItem returns the view itself, which is
	 * why isViewFromObject compares identity.
	 */
	private class MyAdapter extends PagerAdapter {


		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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

		/**
		 * Clicks open the bean's act_url in the HTML page only when real banners exist and the URL
		 * is not empty, so the placeholder page ignores clicks.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			container.addView(iv);
			final PicsBean adDomain = bannerList.get(position);
			

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (haveAction && !StringUtils.isEmpty2(adDomain.getAct_url())) {
						String gtype = adDomain.getAct_url();
						CHtmlData cHtmlData = new CHtmlData();
						cHtmlData.setUrl(adDomain.getAct_url());
						cHtmlData.setTitle(adDomain.getName());
						BaseComFunc.goToMiaoMiHtml(activity, cHtmlData);

					}
				}
			});
			return iv;
		}

		/**
		 * The page is removed from the pager but stays in imageViews, so instantiateItem can add
		 * it back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}


	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Shutting down the previous executor keeps repeated banner setups from stacking several
	 * scroll tasks. The first advance comes after 5 s, then every 5 s.
	 */
	private void startAd() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	// advances the banner page every few seconds
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (this) {

				// Wraps around the page count. With 3 pages: 0→1→2→0. This runs on the executor
				// thread, so the page change itself is sent to handler, whose default constructor
				// binds it to the thread that created the adapter.
				currentItem = (currentItem + 1) % imageViews.size();

				handler.sendEmptyMessage(1003);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1003:
				vp.setCurrentItem(currentItem);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Countdown state: serverTimeTemp counts elapsed ticks, and timerTime is Surplus_time minus
	 * that count.
	 */
	Boolean isTimerRun = false;
	private Timer timer = new Timer();
	private TimerTask timerTask;
	Double serverTimeTemp = (double) 0;
	double timerTime = 0;
	double Surplus_time = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Example: Surplus_time 10. After tick 1, serverTimeTemp is 1 and 9 is stored in
		// RunTimeData. At tick 10, timerTime is 0, so the special-offer rows are removed and the
		// list refreshes.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// Once the activity is finishing, the timer is cancelled and the flag cleared,
					// so a later setDaoJiShi builds a new Timer instead of reusing the cancelled
					// one.
					if (activity.isFinishing()) {
						timer.cancel();
						isTimerRun = false;
						break;
					}
					if (serverTimeTemp != null) {
						serverTimeTemp++;
						timerTime = Surplus_time - serverTimeTemp;
						if (timerTime > 0) {
							System.out.println("timerTime--->" +timerTime+"     serverTimeTemp--->"+serverTimeTemp+"    Surplus_time"+Surplus_time);
							RunTimeData.getInstance().setZhengdianqiang_timer(timerTime);
						}else {
							// countdown finished: drop the special-offer rows
							for(int i=0;i< items.size();i++){
								if(items.get(i).getListType() == ConvertToCateData.miaomi_spectial){
									items.remove(items.get(i));
									i--;
									notifyDataSetChanged();
								}
							}



						}
					}
					break;
			}
		};

	};
	
	/**
	 * Holds the banner pager and its dot row, both filled in by fillBannerViewHolder.
	 */
	private static class BannerViewHolder extends BaseViewHolder{
		
		public ViewPager adViewPager;
		public LinearLayout dotLayout;

		public BannerViewHolder(View view, Context context) {
			super(view, context);
		}
		
	}

}
