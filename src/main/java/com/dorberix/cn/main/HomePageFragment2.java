/*
 * Fragment showing the same six home-page modules as swipeable grid pages in a ChildViewPager,
 * with PAGESIZE modules per page. onCreateView resets the paging counters and the first-entry
 * flag. initView then binds a HomePageAdapter over the shared views list and, on first entry,
 * fills modules with initData and builds the pages with refreshCatos. refreshCatos slices modules
 * into one GridView per page, each with its own HomePageGridViewAdapter and this fragment as click
 * listener, then notifies the pager. onItemClick routes taps as the single-grid home page does,
 * except that the first module opens GroupBuyActivity.
 */
package com.dorberix.cn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyActivity;
import com.dorberix.cn.homepage.HomePageAdapter;
import com.dorberix.cn.materialcenter.MaterialCenterActivity;
import com.dorberix.cn.myincome.MyIncomeActivity;
import com.dorberix.cn.newproduct.ProductNewActivity;
import com.dorberix.cn.view.viewpager.ChildViewPager;

import java.util.ArrayList;

public class HomePageFragment2  extends WFragment implements AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private ArrayList<HomePageItem> modules;
	private HomePageGridViewAdapter adapter;

	private Activity activity;
	/**
	 * Set true on every onCreateView, so each newly created view builds its pages once; initView
	 * clears it after that build.
	 */
	private boolean isFirstIn;
	
	public interface ModuleClick{
		void click(int pos);
		void toMyShop();
	}
	
	private View view;
	private ModuleClick itemClick;
	public ModuleClick getItemClick() {
		return itemClick;
	}

	public void setItemClick(ModuleClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		initArguments(bundle);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		TConstants.printTag("进入主页...");
		view = inflater.inflate(R.layout.home_fragment_layout_2, null);
		// Reset here because the fragment instance can outlive its view, and the pager and its
		// pages are rebuilt for each new view.
		curPage = 0 ;
		allPageNum = 0 ;
		isFirstIn = true ;
		initView(view);
		return view;
	}
	
	public void initView(View view) {

		modules = new ArrayList<HomePageItem>();
		vp = (ChildViewPager) view.findViewById(R.id.guidePages_catogery);
		// The adapter is given the views list itself, which refreshCatos clears and refills before
		// calling notifyDataSetChanged.
		catoPa = new HomePageAdapter(views);
		vp.setAdapter(catoPa);
		vp.setOnPageChangeListener(pageChangeListener);
		
		if (isFirstIn) {
			initData();
			refreshCatos();
			isFirstIn = false ;
		}
	}

	/**
	 * Public rebuild of modules and pages. initView must have run first, because refreshCatos uses
	 * vp and catoPa.
	 */
	public void setData (){
		initData();
		refreshCatos();
	}
	
	public void initData() {
		
		// Clears the existing list when there is one, so repeated setData calls keep six modules
		// instead of growing to twelve.
		if (modules != null) {
			modules.clear();
		}else {
			modules = new ArrayList<HomePageItem>();
		}

		HomePageItem item1 = new HomePageItem("1", "猫主团购",
				R.drawable.homepage_item1);
		HomePageItem item2 = new HomePageItem("2", "素材中心",
				R.drawable.homepage_item2);
		HomePageItem item3 = new HomePageItem("3", "新品推荐",
				R.drawable.homepage_item3);
		HomePageItem item4 = new HomePageItem("4", "待发货订单",
				R.drawable.homepage_item4);
		HomePageItem item5 = new HomePageItem("5", "我的猫粮",
				R.drawable.homepage_item5);
		HomePageItem item6 = new HomePageItem("6", "我的店铺",
				R.drawable.homepage_item6);
		modules.add(item1);
		modules.add(item2);
		modules.add(item3);
		modules.add(item4);
		modules.add(item5);
		modules.add(item6);
	}
	
	private void refreshCatos (){
		
		// Old pages are dropped first, so a rebuild does not append to the previous set.
		if(views != null){
			views.clear();
		}
		// Diagnostics only: when the stored activity is null, the code logs whether getActivity()
		// can still reach the host, and the steps below are unchanged.
		if(activity == null){
			TConstants.printError("activity is null...");
			if(getActivity() == null){
				TConstants.printError("getActivity() is null...");
			}else{
				TConstants.printError("getActivity() is not null!!!");
			}
		}
		// Rounds up. Six modules with PAGESIZE 6 give 6 / 6 = 1 page, while seven would give 6 /
		// 6... that is, 7 / 6 + 1 = 2 pages. The result is then copied into the field.
		int allPageNum = 0 ;
		if(modules.size() % PAGESIZE == 0){
			allPageNum = modules.size() / PAGESIZE ;
		}else{
			allPageNum = modules.size() / PAGESIZE + 1 ;
		}
		this.allPageNum = allPageNum ;
		
		TConstants.printTag("homepage总页数：" + allPageNum);
		
		for(int i = 0 ; i < allPageNum ; i ++){
			
			View vview = null ;
			vview = LayoutInflater.from(activity).inflate(R.layout.catogery_gridview_music, null);
			int page_start_index = i*PAGESIZE ;//开始条目
			// The end index is exclusive. With seven modules, page 1 would span 6 to 12; the clamp
			// cuts it to 7, leaving one item.
			int page_end_index = PAGESIZE*i + PAGESIZE ;//结束条目
			//防止数据越界
			if (page_end_index > modules.size()) {
				page_end_index = modules.size();
			}
			//设置按键监听器
			GridView gridView = (GridView)vview.findViewById(R.id.cg_gridview);

			// Each page gets its own sub-list, so a grid's positions start at 0 on every page.
			ArrayList<HomePageItem> cias = new ArrayList<HomePageItem>() ;
			for (int j = page_start_index; j < page_end_index; j++) {
				cias.add(modules.get(j));
			}

			// The adapter field is overwritten on each pass and ends up holding only the last
			// page's adapter.
			adapter=new HomePageGridViewAdapter(activity, cias);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			views.add(vview);
		}

		TConstants.printTag("homepage  views总个数：" + views.size());
		
		catoPa.notifyDataSetChanged();
		// Returns the pager to the first page after every rebuild.
		vp.setCurrentItem(0);
	}
	
	private int PAGESIZE = 6;
	private ChildViewPager		vp;
	private HomePageAdapter			catoPa;
	private ArrayList<View>	views			= new ArrayList<View>();
	private int curPage = 0 ;
	private int allPageNum = 0 ;

	public void initArguments(Bundle bundle) {
		
	}
	
	public void sendDataReq() {
		
	}
	
	public void loadBannerData() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position is the index within the tapped page's grid; with one page of six modules it
		// matches the index into modules.
		TConstants.printTag("首页点击：" + modules.get(position).getId() + " " + modules.get(position).getName());
		
		switch (position) {
		case 0:
			Intent intent0 = new Intent();
			intent0.setClass(activity, GroupBuyActivity.class);
			startActivity(intent0);
			break;
		case 1:
			Intent intent1 = new Intent();
			intent1.setClass(activity, MaterialCenterActivity.class);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(activity, ProductNewActivity.class);
			startActivity(intent2);
			break;
		case 3:
			// The host decides what this means; the fragment passes a fixed 4, not this tap's
			// position of 3.
			if (itemClick != null)
				itemClick.click(4);
			break;
		case 4:// 我的猫粮
			Intent intent4 = new Intent();
			intent4.setClass(activity, MyIncomeActivity.class);
			startActivity(intent4);
			break;
		case 5:
			if (itemClick != null)
				itemClick.toMyShop();
			break;
		default:
			break;
		}
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
		};
		
	};

	/**
	 * Listener registered in initView; it only records the selected page in curPage.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int pageNum) {
			curPage = pageNum ;
			TConstants.printTag("homepage当前页：" + curPage);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	private boolean canScrollPage(){
		return curPage < allPageNum ;
	}
	
}
