/*
 * Shows the community page as a four-column tab strip over a pager whose pages come from
 * ShequPageAdapter. onCreateView only inflates the layout; views are injected and isPrepared is
 * set in onActivityCreated. loadData then builds the tabs once, and only when the fragment is
 * prepared and WFragment's isVisible flag is true.
 */
package com.dorberix.cn.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.shequ.ShequPageAdapter;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.view.CustomViewPager;
import com.dorberix.cn.view.PagerSlidingTabStrip;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;

public class ShequFragment extends WFragment {

	private Activity activity;
	private Context context;
	private View view;

	@InjectView(id = R.id.ps_title_top)
	private PagerSlidingTabStrip tabs;
	@InjectView(id = R.id.shequ_pager)
	private CustomViewPager shequ_pager;
	/**
	 * Boxed flag that starts false; set in onActivityCreated and cleared right before setTabs, so
	 * the tabs are built at most once per activity creation.
	 */
	Boolean isPrepared = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCurrentFragment = getClass().toString();
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shequ_main_layout, null);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view fields stay null until this injection runs. Injection and the flag both come
		// before super.onActivityCreated, so any loadData call from that point on finds them
		// ready.
		InjectViewManager.initInjectedView(this, view);
		isPrepared = true;
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void loadData() {
		super.loadData();

		System.out.println("loadData---shequ");
		// Both conditions are needed: before injection the views are null, and while the page is
		// hidden nothing is built. The next loadData call with both true builds the tabs.
		if(isPrepared && isVisible){
			isPrepared=false;
			setTabs();
		}
	}

	private void setTabs() {
		tabs.setBackgroundColor(this.getResources().getColor(
				R.color.title_bg_color));
		tabs.setDividerColor(0xff68a3fb);
		tabs.setIndicatorColor(0xffffffff);
		tabs.setUnderlineColor(0x00ffffff);
		tabs.setTextColor(0xffffffff);
		tabs.setTextSize(14);
		int mainWid = RunTimeData.getInstance().getmScreenWidth();
		// Always four columns whatever the page count: a 1080px screen gives 270px per tab.
		tabs.setItemWid(mainWid / 4);
		tabs.setTabPaddingLeftRight(0);
		ShequPageAdapter adapter = new ShequPageAdapter(
				this.getChildFragmentManager(), shequ_pager);
		shequ_pager.setAdapter(adapter);
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources()
						.getDisplayMetrics());
		shequ_pager.setPageMargin(pageMargin);
		shequ_pager.setOffscreenPageLimit(4);
		shequ_pager.setScanScroll(false);
		tabs.setViewPager(shequ_pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				if (pos == 0) { // 只在第一页开启 ViewFlow
					if (RunTimeData.getInstance() != null) {
						RunTimeData.getInstance().setStartSheQuViewFlow(true);
					}
				} else {
					if (RunTimeData.getInstance() != null) {
						RunTimeData.getInstance().setStartSheQuViewFlow(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int pos, float posOffset, int posOffsetPx) {
			}

			@Override
			public void onPageScrollStateChanged(int pos) {
			}
		});
	}

	private void init() {
	}

	/**
	 * Moves the pager to the page at pos. shequ_pager must already be injected, so a call before
	 * onActivityCreated throws a NullPointerException.
	 */
	public void setPage(int pos) {
		shequ_pager.setCurrentItem(pos);
	}



}
