/*
 * Pages a list of BrandBean into a ViewPager, eight brands per page laid out as rows of four
 * tiles, with dot indicators under it when there is more than one page. initData sets refresh and
 * calls initViewFlow. That method builds one inflated page per group of eight and fills each
 * through setLinlayout. It then sizes the pager from the tile width, rebuilds the dots and
 * attaches MyAdapter, which serves the prebuilt views array by position. onPageSelected records
 * the page and moves the highlighted dot through setImageBackground. Tapping a tile opens the
 * brand's href_url through BaseComFunc.goToMiaoMiHtml.
 */
package com.dorberix.cn.shangcheng.listholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.shangcheng.model.BrandBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.view.CircleImageView;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;

import java.util.ArrayList;
import java.util.List;

public class Holder8ViewFolwInfo extends BaseViewHolder implements ViewPager.OnPageChangeListener {
	private Context context;
	private ViewPager viewPager;
	/**
	 * One page view per group of eight brands; MyAdapter reads it by position, so it must be built
	 * before the adapter is attached.
	 */
	private View[] views;
	/**
	 * Last selected page, kept across initData calls so a rebuild returns to it.
	 */
	private int chosePosition;
	/**
	 * One dot per page, with the same index as its page.
	 */
	private CircleImageView[] tips;
	private LinearLayout viewPagerLinLayer;
	private List<BrandBean> homePic;
	private boolean resumeResult = false;
	private boolean refresh;
	private MyAdapter adapter;
	private static final int PHOTO_CHANGE_TIME = 5 * 1000;
	private final int AUTO_MSG = 1;
	private int index = 0;
	private int width;
	int imgwidth;
	private int hei;
	private View vmSpace;

	public class GridItem {
		private BrandBean pinPai;

		public BrandBean getPinPai() {
			return pinPai;
		}

		public void setPinPai(BrandBean pinPai) {
			this.pinPai = pinPai;
		}
	}

	private List<GridItem> items;
	View vSpaceBottom;

	public Holder8ViewFolwInfo(View view, Context context) {
		super(view, context);
		this.context = context;
		vSpaceBottom=view.findViewById(R.id.vSpaceBottom);
		vmSpace=view.findViewById(R.id.vSpace);
		viewPager = (ViewPager) view.findViewById(R.id.view_home_viewflow_pager);
		viewPagerLinLayer = (LinearLayout) view.findViewById(R.id.view_home_viewflow_pager_layer);
		width = RunTimeData.getInstance().getmScreenWidth();
		// Width of one of four tiles: for a 1080px screen at density 3 this is 270 - 30 = 240px;
		// it is used only to derive the pager height.
		imgwidth=RunTimeData.getInstance().getmScreenWidth()/4-BaseComFunc.DipToPixels(context, 10);
		hei = BaseComFunc.DipToPixels(context, 275);
		// An initial pager height below vSpace that initViewFlow replaces once data arrives.
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(width, hei-BaseComFunc.DipToPixels(context, 5));
		lp.addRule(RelativeLayout.BELOW, vmSpace.getId());
		viewPager.setLayoutParams(lp);
	}

	@Override
	public void initData(Object data) {
		this.homePic = (List<BrandBean>) data;
		// Makes initViewFlow restore chosePosition and its dot after rebuilding.
		refresh = true;
		initViewFlow(homePic);
	}

	private void initViewFlow(List<BrandBean> homePic) {
		// An empty list returns early and keeps the pages from the previous call.
		if(homePic.size()==0){
			return;
		}
		// Page count is the brand count divided by eight, rounded up: 17 brands give 2 + 1 = 3
		// pages.
		int index=homePic.size()/8;
		if(homePic.size()%8>0){
			index++;
		}
		views = new View[index];
		for(int i=0;i<views.length;i++){
			View view=LayoutInflater.from(context).inflate(R.layout.view_holder_pinpai8, null);
			LinearLayout linGrid=(LinearLayout) view.findViewById(R.id.linGrid);
			View vSpace=view.findViewById(R.id.vSpace);
			vSpace.setVisibility(View.VISIBLE);
			vSpace.setBackgroundColor(context.getResources().getColor(R.color.white));
			views[i]=view;
			// Each page gets a fresh list holding only its own brands.
			items=new ArrayList<GridItem>();
			// The loop tries eight slots from i*8, and the break after adding index size-1 stops
			// it before reading past the end; with 17 brands the third page gets only index 16.
			for(int j=i*8+0;j<i*8+8;j++){
				GridItem item=new GridItem();
				item.setPinPai(homePic.get(j));
				items.add(item);
				if(j>=homePic.size()-1){
					break;
				}
			}
			setLinlayout(linGrid, items);
		}
		int height=0;
		// imgwidth*90/160 is the 16:9 height for the tile width, plus 40dp; two rows are used for
		// more than one page or more than four brands, with 20dp extra for multi-page and 10dp
		// otherwise. With imgwidth 240 at density 3: 135 + 120 = 255, times 2 plus 60 gives 570px.
		if(index>1){
			height=(imgwidth*90/160+BaseComFunc.DipToPixels(context, 40))*2+BaseComFunc.DipToPixels(context, 20);
		}else{
			if(homePic.size()>4){
				height=(imgwidth*90/160+BaseComFunc.DipToPixels(context, 40))*2+BaseComFunc.DipToPixels(context, 10);
			}else{
				height=imgwidth*90/160+BaseComFunc.DipToPixels(context, 40)+BaseComFunc.DipToPixels(context, 10);
			}
		}
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.BELOW, vmSpace.getId());
		viewPager.setLayoutParams(lp);
		tips = new CircleImageView[views.length];
		// Old dots are removed so repeated calls do not stack them; the tips array is filled even
		// for one page, though dots are only added to the layer for several pages.
		viewPagerLinLayer.removeAllViews();
		for (int i = 0; i < tips.length; i++) {
			CircleImageView imageView = new CircleImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.selected_gray);
			} else {
				tips[i].setBackgroundResource(R.drawable.selected_white);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.bottomMargin = 20;
			if(index>1){
				viewPagerLinLayer.addView(imageView, layoutParams);
			}
		}
		if (refresh) {
			resumeResult = true;
			/** 设置那个点为选中状态 **/
			setImageBackground(chosePosition % views.length);
		} else {
			resumeResult = false;
		}
		// The adapter is created once, but setAdapter runs every time so the pager picks up the
		// new views array and its length.
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		viewPager.setAdapter(adapter);
		if (resumeResult) {
			viewPager.setCurrentItem(chosePosition);
		}
		viewPager.setOnPageChangeListener(this);

	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				((ViewPager) container).removeView(views[position]);

			} catch (Exception e) {
			}

		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {

				((ViewPager) container).addView(views[position]);

			} catch (Exception e) {
			}
			// The prebuilt view is returned as the page key that isViewFromObject compares
			// against.
			return views[position];
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Saved so the next initData can return to this page.
		chosePosition = position;
		index = position;
		/** 设置那个点为选中状态 **/
		setImageBackground(position % views.length);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Only the dot at selectItems gets the gray drawable; a value outside the array leaves all
		// dots white.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.selected_gray);
			} else {
				tips[i].setBackgroundResource(R.drawable.selected_white);
			}
		}
	}
	/**
	 * Builds rows equal to the item count divided by four, rounded up, and each row always holds
	 * four tiles. Slots past the end show no image or title, so the filled tiles keep equal width;
	 * for example, 6 brands give 2 rows, with the second row holding 2 filled slots and 2 blank
	 * ones.
	 */
	private void setLinlayout(LinearLayout linGrid,List<GridItem> gitems) {
		int index=gitems.size()/4;
		if(gitems.size()%4!=0){
			index++;
		}
		linGrid.removeAllViews();
		for(int i=0;i<index;i++){
			LinearLayout lLayout = new LinearLayout(context);
			lLayout.setId(i+10);
			lLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lLayout.setLayoutParams(lLayoutlayoutParams);
			for(int j=0;j<4;j++){
				// Width MATCH_PARENT with weight 1 splits each row evenly among its four tiles at
				// a fixed 86dp height.
				ViewGroup.LayoutParams param=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						BaseComFunc.DipToPixels(context, 86), 1);
				View convertView=LayoutInflater.from(context).inflate(R.layout.row_holder_pinpai, null);
				convertView.setLayoutParams(param);
				TextView tvTitle=(TextView) convertView.findViewById(R.id.txtName);
				ImageView imgGood=(ImageView) convertView.findViewById(R.id.imgGood);
				ViewGroup.LayoutParams para=imgGood.getLayoutParams();
				para.height=BaseComFunc.DipToPixels(context, 46);
				para.width=BaseComFunc.DipToPixels(context, 46);
				imgGood.setLayoutParams(para);
				// Maps row i and column j to the flat index into this page's items.
				if(i*4+j<gitems.size()){
					final GridItem gridItem=gitems.get(i*4+j);
				    imageLoader.showImageAsyn(imgGood, gridItem.getPinPai().getImg_url(), R.drawable.default_bg_img);
				    tvTitle.setText(gridItem.getPinPai().getTitle());
				    convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CHtmlData cHtmlData = new CHtmlData();
							cHtmlData.setUrl(gridItem.getPinPai().getHref_url());
							cHtmlData.setPagetype(7);
							BaseComFunc.goToMiaoMiHtml(context, cHtmlData);
						}
					});
				}else{
					// Blank slots get no click listener.
					imgGood.setVisibility(View.GONE);
					tvTitle.setText("");
				}
				lLayout.addView(convertView); 
			}
			linGrid.addView(lLayout); 
		}
	}
}
