/*
 * Activity meant to show category items as swipeable grid pages in a ViewPager. LoadFram sets the
 * layout, finds the pager, binds a ViewPagerAdapter over the views list, and registers the
 * activity itself for page events, whose three callbacks are empty. sendReq asks the
 * HttpClentLinkNet singleton for the home page path. initGridView works out how many pages of
 * PAGESIZE items the items list needs, and for each page it inflates a grid layout and computes
 * that page's item range.
 */
package com.dorberix.cn.main;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirstActivity extends WActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();

	/**
	 * Items per grid page; it sets both the page count and each page's slice bounds.
	 */
	private int PAGESIZE = 6;
	private ViewPager		vp				= null;
	private ViewPagerAdapter vpAdapter = null;
	private ArrayList<View>	views			= new ArrayList<View>();


	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.main_layout);
		vp = (ViewPager)findViewById(R.id.main_category_viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	public void sendReq() { 
		HttpClentLinkNet.getInstants().getHomePagePath();
	}

	@Override
	protected void setId() {
		
	}

	public void initData() {
		
	}

	private int allPageNum = 0 ;
	public void initGridView(){

		// Rounds up. With 13 items, 13 % 6 is 1, so the count is 13 / 6 + 1 = 3 pages. With 12
		// items it is exactly 2, and with 0 items it is 0, so the loop below does not run.
		allPageNum = items.size() % PAGESIZE == 0 ? items.size() / PAGESIZE : items.size() / PAGESIZE + 1;

		for (int i = 0; i < allPageNum ; i++) {

			View vview = LayoutInflater.from(FirstActivity.this).inflate(R.layout.main_category_gridview, null);

			int page_start_index = i*PAGESIZE ;//开始条目
			// The end index is exclusive. With 13 items, page 2 starts at 12 and would end at 18;
			// the clamp below cuts it to 13, so the last page holds one item.
			int page_end_index = PAGESIZE*i + PAGESIZE ;//结束条目
			//防止数据越界
			if (page_end_index > items.size()) {
				page_end_index = items.size();
			}
			GridView gridView = (GridView)vview.findViewById(R.id.main_gridview);

			List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	

}
