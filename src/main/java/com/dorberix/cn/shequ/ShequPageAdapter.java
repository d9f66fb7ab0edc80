/*
 * Supplies a ViewPager with four fixed tab pages. The constructor builds all four fragments once,
 * in the same order as TITLES, and passes the pager only to the task-list fragment. getCount and
 * getPageTitle read TITLES, while getItem reads the prebuilt fragment list by position, so the
 * titles and the list must keep the same length and order.
 */
package com.dorberix.cn.shequ;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorberix.cn.materialcenter.MaterialCenterFragment2;
import com.dorberix.cn.materialcenter.ZhuanChangFragment;
import com.dorberix.cn.record.index.CollegeIndexFragment;
import com.dorberix.cn.shoptask.HtmlTaskListFragment;
import com.dorberix.cn.talk.activity.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class ShequPageAdapter extends FragmentPagerAdapter{

	/**
	 * Index i here titles the fragment added i-th in the constructor, and the array length sets
	 * getCount.
	 */
	private String[] TITLES = {"学堂", "专场", "猫秀","任务"};
	private List<Fragment> viewList;
	private RunTimeData runtime;
	
	
	public ShequPageAdapter(FragmentManager fm,ViewPager shequPage) {
		super(fm);
		runtime = RunTimeData.getInstance();
		// Fragments are created once here and reused, so getItem hands back the same instance on
		// every call for a position.
		viewList = new ArrayList<Fragment>();// 把需要跳转的页面放在一个list里头，供页面切换使用
		
		CollegeIndexFragment collegeIndexFragment = new CollegeIndexFragment();
		viewList.add(collegeIndexFragment);
		
		ZhuanChangFragment zhuanChangFragment = new ZhuanChangFragment();
		viewList.add(zhuanChangFragment);

		MaterialCenterFragment2 materialCenterFragment2 = new MaterialCenterFragment2();
		viewList.add(materialCenterFragment2);

		HtmlTaskListFragment htmlTaskListFragment = new HtmlTaskListFragment();
		// The task page is the only fragment given the ViewPager, passed straight through from the
		// constructor argument.
		htmlTaskListFragment.setShequPage(shequPage);
		viewList.add(htmlTaskListFragment);
		

		
		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		return position < viewList.size() ? viewList.get(position)
				: viewList.get(position);
	}
	public void setData(int position, int orderID, int category_id){
		if(runtime ==null){
			runtime = RunTimeData.getInstance();
		}
		if(viewList == null){
			
		}
	}
	public void setData(int position,String spn_name,int orderID,int category_id){
		if(runtime ==null){
			runtime = RunTimeData.getInstance();
		}
	
	}

}
