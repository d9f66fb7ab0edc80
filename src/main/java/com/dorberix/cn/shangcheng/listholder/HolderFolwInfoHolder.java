/*
 * Shows a list of PicsBean pictures as an endlessly swipeable banner that slides on its own, with
 * a row of indicator bars beneath it. initData takes the list and hands it to initViewFlow, which
 * builds one ImageView per picture (four when there are one or two), the bars and the pager
 * adapter, then queues the first slide message. The adapter reports an endless count and maps each
 * pager position onto the view array with a modulo. Each view gets a click that opens its
 * picture's act_url page. The handler and onPageSelected share index and chosePosition: the
 * handler moves the pager after PHOTO_CHANGE_TIME, and each page change records the position,
 * updates the bars and restarts the delay.
 */
package com.dorberix.cn.shangcheng.listholder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.shangcheng.model.PicsBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.view.CircleImageView;
import com.dorberix.cn.view.CustomViewPager;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;

import java.util.List;

public class HolderFolwInfoHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener{


	private CustomViewPager viewPager;
	/**
	 * Pages shown by the pager. For one or two pictures it holds four views, so its length can
	 * differ from homePic and tips.
	 */
	private ImageView[] mImageViews; 
	private Context context;
	private MyAdapter adapter;
	/**
	 * Last selected pager position, kept across rebinds so a new bind returns the pager to it.
	 */
	private int chosePosition=0;
	/**
	 * One-shot flag set by a refreshing bind. The next instantiateItem also adds the two
	 * neighbouring views, then clears it.
	 */
	private boolean resumeResult=false;
	/**
	 * Delay in milliseconds between automatic slides, and between checks while sliding is paused.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;
	private final int AUTO_MSG = 1;
	private final int AUTO_MSG_STOP = 2;
	/**
	 * Pager position the next AUTO_MSG moves to, advanced by one after each move. onPageSelected
	 * resets it to the selected position.
	 */
	private int index=0;
	private ImageView[] tips;
	List<PicsBean> homePic;
	private List<PicsBean> focusItems;//轮播图
	private LinearLayout viewPagerLinLayer;
	private int width;
	private int hei;
	private boolean refresh;
	public HolderFolwInfoHolder(View curView,Context context) {
		super(curView,context);
		this.context=context;
		viewPager=(CustomViewPager) curView.findViewById(R.id.view_home_viewflow_pager);
		viewPagerLinLayer=(LinearLayout) curView.findViewById(R.id.view_home_viewflow_pager_layer);
		width = RunTimeData.getInstance().getmScreenWidth();
		// The banner keeps a 750:350 ratio to the screen width, e.g. 1080 px wide gives
		// 1080*350/750 = 504 px high.
		hei = width*350/750;
		viewPager.setLayoutParams(
				new RelativeLayout.LayoutParams(width,hei));
		// The self-rescheduling slide messages stop when the banner leaves the window (its screen
		// closes) and start again when it comes back, unless the bind stopped the slide.
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (refresh && mImageViews != null && mImageViews.length >= 1) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(AUTO_MSG_STOP);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mHandler.removeCallbacksAndMessages(null);
			}
		});

	}

	@Override
	public void initData(Object obj) {

		try{
			// A failed cast is printed and focusItems keeps its previous value.
			focusItems = (List<PicsBean>)obj;

		}catch(Exception e){
			e.printStackTrace();
		}
		refresh=true;
		initViewFlow(focusItems);
	}

	private void initViewFlow(List<PicsBean>pics) {

		// An empty list leaves the previous views, bars, handler messages and adapter as they
		// were.
		if(pics.size() != 0){				
			homePic=pics;

			// one or two pictures are repeated to four views so the endless pager always has neighbours
			if(homePic.size()==2)
			{
				mImageViews=new ImageView[4];
			}else if(homePic.size()==1)
			{
				mImageViews=new ImageView[4];
			}else
			{
				mImageViews=new ImageView[homePic.size()];
			}
			for (int i = 0; i < homePic.size(); i++) {
				ImageView imageView=new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViews[i]=imageView;			
				imageLoader.showImageAsyn(mImageViews[i],homePic.get(i).getImg_url(), R.drawable.default_bg_img);
			}
			// With two pictures, views 2 and 3 repeat pictures 0 and 1. With one picture, all four
			// views are rebuilt from picture 0, replacing the view made in the first loop.
			if(homePic.size()==2)
			{
				for(int i=0;i<homePic.size();i++)
				{
					ImageView imageView=new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageViews[i+2]=imageView;			
					imageLoader.showImageAsyn(mImageViews[i+2],homePic.get(i).getImg_url(), R.drawable.default_bg_img);
				}
			}else if(homePic.size()==1)
			{
				for (int i = 0; i < 4; i++) {
					ImageView imageView=new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageViews[i]=imageView;			
					imageLoader.showImageAsyn(mImageViews[i],homePic.get(0).getImg_url(), R.drawable.default_bg_img);
				}
			}


			// There is one bar per picture, not per view. Each bar is screen width / (count + 2)
			// wide, e.g. 1080 px and 3 pictures give 216 px, and 5 px high. The first bar starts
			// highlighted.
			tips = new CircleImageView[homePic.size()];
			// Clearing first keeps bars from piling up when the holder is bound again.
			viewPagerLinLayer.removeAllViews();
			int lineWidth = RunTimeData.getInstance().getmScreenWidth();
			lineWidth /= (tips.length+2);
			for(int i=0;i<homePic.size();i++){
				CircleImageView imgView = new CircleImageView(context);
				imgView.setLayoutParams(new ViewGroup.LayoutParams(lineWidth, 5));
				tips[i] = imgView;
				if(i==0){
					tips[i].setBackgroundResource(R.drawable.selected_gray);
				}else{
					tips[i].setBackgroundResource(R.drawable.selected_white);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
				layoutParams.leftMargin=5;
				layoutParams.rightMargin=5;
				viewPagerLinLayer.addView(imgView,layoutParams);

			}

			viewPagerLinLayer.setVisibility(View.VISIBLE);

			if(refresh){
				resumeResult=true;
				// The bar for chosePosition is highlighted before the pager is told to show that
				// position below.
				setImageBackground(chosePosition	%homePic.size());
				// Removing AUTO_MSG and a polling AUTO_MSG_STOP first keeps at most one pending
				// AUTO_MSG, so rebinding never doubles the slide speed.
				mHandler.removeMessages(AUTO_MSG);
				mHandler.removeMessages(AUTO_MSG_STOP);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
			}else{
				resumeResult=false;
				mHandler.removeMessages(AUTO_MSG);	
			}


			// Re-setting the reused adapter makes the pager instantiate its pages again from the
			// current view array.
			if (adapter == null) {
				adapter = new MyAdapter();
			}
			viewPager.setAdapter(adapter);
			if(refresh){
				viewPager.setCurrentItem(chosePosition);
			}
			viewPager.setOnPageChangeListener(this);
		}
	}

	public class MyAdapter extends PagerAdapter
	{

		@Override
		public int getCount() {
			// Endless count: every position is folded onto the views with position %
			// mImageViews.length, so swiping never reaches an end.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Any failure while adding, such as a view that is already a child of the pager, is
			// swallowed and the view is still returned.
			try{
				// Right after a bind, the neighbours at position-1 (when position > 0) and
				// position+1 are added along with the current page, so both swipe directions have
				// a page ready.
				if(resumeResult){		
					resumeResult=false;
					if(position>0){
						((ViewPager)container).addView(mImageViews[(position-1) % mImageViews.length] ,0);
					}
					((ViewPager)container).addView(mImageViews[(position+1) % mImageViews.length] ,0);	
				}
				((ViewPager)container).addView(mImageViews[position % mImageViews.length] ,0);	

			}catch(Exception e){

			}
			// Click targets depend on the picture count. With two pictures, views 2 and 3 open
			// pictures 0 and 1 via index-2, while views 0 and 1 fall to the last branch. With one
			// picture every view opens picture 0. Otherwise view i opens picture i.
			final int index = position % mImageViews.length;
			if(homePic.size()==2&&index>1){
				mImageViews[index].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PicsBean item = focusItems.get(index-2);
						CHtmlData cHtmlData=new CHtmlData();
						cHtmlData.setUrl(item.getAct_url());
						cHtmlData.setTitle(item.getName());
						BaseComFunc.goToMiaoMiHtml(context, cHtmlData);
					}
				});
			}else if(homePic.size()==1){
				mImageViews[index].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PicsBean item = focusItems.get(0);
						CHtmlData cHtmlData=new CHtmlData();
						cHtmlData.setUrl(item.getAct_url());
						cHtmlData.setTitle(item.getName());
						BaseComFunc.goToMiaoMiHtml(context, cHtmlData);
					}
				});
			}else{
				mImageViews[index].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PicsBean item = focusItems.get(index);
						CHtmlData cHtmlData=new CHtmlData();
						cHtmlData.setUrl(item.getAct_url());
						cHtmlData.setTitle(item.getName());
						BaseComFunc.goToMiaoMiHtml(context, cHtmlData);
					}
				});
			}
			return mImageViews[index];
		}

	}


	/**
	 * Runs on the thread that created the holder. AUTO_MSG advances the pager and reposts itself,
	 * or switches to AUTO_MSG_STOP while RunTimeData's isStartHwtViewFlow is false.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				if (mImageViews.length >= 1) {
					// Without a RunTimeData instance the banner slides without checking the flag.
					if(RunTimeData.getInstance()!=null){
						if (RunTimeData.getInstance().isStartHwtViewFlow()) {
							viewPager.setCurrentItem(index++);
							mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
						} else {
							mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, 0);
						}
					}else{
						viewPager.setCurrentItem(index++);
						mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					}

				}
				break;
			case AUTO_MSG_STOP:
				// The paused state polls the flag every PHOTO_CHANGE_TIME ms and returns to
				// AUTO_MSG once it is set, so the next slide comes one interval after resuming.
				if (!RunTimeData.getInstance().isStartHwtViewFlow()) {
					mHandler.sendEmptyMessageDelayed(AUTO_MSG_STOP, PHOTO_CHANGE_TIME);
				} else {
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				}
				break;
			}
		}
	};


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Swipes and automatic moves both land here. The position is stored for rebinds and the next
	 * slide, and the pending AUTO_MSG is replaced so a full interval passes before the next move.
	 */
	@Override
	public void onPageSelected(int position) {
		chosePosition=position;
		index=position;
		// The modulo by picture count maps repeated views to their bar, e.g. with two pictures,
		// position 7 is view 3 and bar 1.
		setImageBackground(position%homePic.size());
		if (mImageViews.length >= 1) {
			mHandler.removeMessages(AUTO_MSG);
			mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
		}
	}

	/**
	 * Highlights only the bar at selectItems. An index outside 0..tips.length-1 leaves every bar
	 * plain.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.selected_gray);
			} else {
				tips[i].setBackgroundResource(R.drawable.selected_white);
			}
		}
	}



}
