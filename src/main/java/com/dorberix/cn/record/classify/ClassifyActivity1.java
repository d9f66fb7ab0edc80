/*
 * Shows a two-level category browser: a vertical menu of first-level categories beside a ViewPager
 * whose pages list each category's second-level entries. onResume calls sendDataReq, which posts
 * to the classify URL. A non-null reply is parsed by CollegeIndexParseDataUtil into parseData, and
 * a null reply or a failure leads to reqError and handler message 101. parseData refills items and
 * calls setData, which rebuilds the menu views and a fresh FragmentAdapter, then restores
 * currentItem. Menu and pager stay in step: a menu tap sets the pager page, and
 * mOnPageChangeListener then recolors the menu and scrolls the chosen entry to the middle.
 */
package com.dorberix.cn.record.classify;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.index.CollegeIndexParseDataUtil;
import com.dorberix.cn.record.index.CollegeIndexSearchActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassifyActivity1 extends WActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener, ClassifyTypeFragment.OnFragmentInteractionListener{

	@InjectView(id=R.id.all_load_fail_lly)
	private LinearLayout failLayout;
	@InjectView(id=R.id.select_goods_search_back_img)
	private KLMEduSohoIconButton select_goods_search_back_img;
	@InjectView(id=R.id.select_goods_search_name)
	private TextView select_goods_search_name;
	
	@InjectView(id=R.id.clasify_menu2_vp)
	private ViewPager mViewPager;
	private FragmentAdapter typeAdapter;
	@InjectView(id = R.id.no_data_str)
	private TextView noDataHint;
	@InjectView(id = R.id.clasify_menu1_layout)
	private LinearLayout menu1Layout;
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noDataLayout;
	
	@InjectView(id = R.id.classify_scrlllview)
	private ScrollView mScrollView;
	@InjectView(id = R.id.classify_content_layout)
	private LinearLayout content;
	
	private ArrayList<ClassifyTypeItem> items;
	private ClassifyTypeAdapter adapter;
	
	private LayoutInflater inflater;
	private TextView[] mTextViews; // 各分类标签数组，用于改变颜色
	/**
	 * Root view of each menu entry, at the same index as items and mTextViews; changeTextLocation
	 * reads its top and bottom.
	 */
	private View[] views;
	/**
	 * Cached scroll view height and half of it; while a value is 0 the getters measure it again,
	 * and once it is non-zero it is reused.
	 */
	private int scrllViewWidth = 0, scrollViewMiddle = 0;
	/**
	 * Index of the selected category; it survives reloads so setData can select it again.
	 */
	private int currentItem = 0;
	
	private HashMap<String, String> result = null;
	private String nums;
	private String title;
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.classify_layout1);
		items = new ArrayList<ClassifyTypeItem>();
		nums = "0";
		title = getIntent().getStringExtra("title");
	}

	/**
	 * Both messages hide the content: 101 shows the failure layout and 102 shows the no-data
	 * layout.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				failLayout.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				break;
			case 102:
				content.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void InitView() {
		noDataHint.setText("暂无课程分类");
		adapter = new ClassifyTypeAdapter(this,items);
			
		failLayout.setOnClickListener(this);
		
		select_goods_search_back_img.setOnClickListener(this);
		select_goods_search_name.setOnClickListener(this);
		
		inflater =  LayoutInflater.from(this);
	}
	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}
	
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
	
		String url = HttpClentLinkNet.getInstants().getClassifyPageUrl();
		AjaxParams params = new AjaxParams();
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, null,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A non-null body is parsed with the newer classify parser; a null body is
						// handled like a failure.
						if (t != null) {
							String jsStr = String.valueOf(t);
							parseData(CollegeIndexParseDataUtil.parseCoursewareClassifyNewData(jsStr));
						} else {
							reqError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqError();
						super.onFailure(t, errorNo, strMsg);
					}

				});
		
	}
	
	public void parseData(JsonResult<ClassifyTypeItem> rs){
		result = rs.getRetMap();
		
		// On "200" the failure and no-data layouts are hidden and the content is shown before
		// setData runs; setData may hide the content again through message 102 when the list is
		// empty.
		if ("200".equals(result.get("status_code"))) {
			if(items != null){
				items.clear();
			}
			items.addAll(rs.getList());
			failLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			setData();
			
		} else {
			TConstants.printResponseError("ClassifyActivity1: parseData() : ",
					result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
		// Runs after both branches, so the wait dialog closes whatever the status.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	public void setData(){
		// The arrays are rebuilt to match items on every load, and removeAllViews drops the
		// previous menu entries so a reload does not duplicate them.
		mTextViews = new TextView[items.size()];
		views = new View[items.size()];
		menu1Layout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View view  = inflater.inflate(R.layout.classify_menu1_item, null);
			// The view id is set to the list index so mMenu1ItemListener can turn a click straight
			// into a page number.
			view.setId(i);
			view.setOnClickListener(mMenu1ItemListener);
			TextView textView = (TextView) view.findViewById(R.id.classify_menu1_name);
			textView.setText(items.get(i).getCourseware_class_name());
			menu1Layout.addView(view);
			mTextViews[i] = textView;//添加各view
			views[i] = view;
		}
		
		
		// A new adapter on each load makes the page count match the new items.
		typeAdapter = new FragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(typeAdapter);
		// Removing before adding keeps a single registration, even though setData runs after every
		// reload.
		mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);
		
		// Returns before changeTextColor, which would index mTextViews[0] in an empty array.
		if (items.isEmpty()) {
			handler.sendEmptyMessage(102);
			return;
		}
		// Clamps a stale selection after the list shrinks: for example, currentItem 5 with only 3
		// categories becomes 0.
		if (currentItem >= items.size()) {
			currentItem = 0;
		}
		
		// Page 0 needs only the highlight; any other page also scrolls the menu and moves the
		// pager.
		if(currentItem == 0){
			changeTextColor(0);
		}else{
			changeTextColor(currentItem);
			changeTextLocation(currentItem);
			mViewPager.setCurrentItem(currentItem);
			
		}
	}
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = 
			new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the pager when it is not already on the selected page.
			if (mViewPager.getCurrentItem() != position) {
				mViewPager.setCurrentItem(position);
			}
			// Recolors and scrolls only when the selection really changed, then records the new
			// index.
			if(currentItem != position){
				changeTextColor(position);
				changeTextLocation(position); 
			}
			currentItem = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 一级菜单项点击
	 */
	private View.OnClickListener mMenu1ItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu view's id equals its index, so it serves directly as the page number.
			mViewPager.setCurrentItem(v.getId());
		}
	};

	/**
	 * 改变menu item的背景颜色和文字颜色
	 * @param id
	 */
	private void changeTextColor(int id) {
		// Every other entry gets a transparent background and grey text, and the chosen one gets
		// the title color; after the loop the chosen entry gets a white background, so id must be
		// a valid index.
		for( int i = 0; i < mTextViews.length; i++){
			if( i != id){
				mTextViews[ i ].setBackgroundResource(android.R.color.transparent);
				mTextViews[ i ].setTextColor(getResources().getColor(R.color.c_666666));
			}else{
				mTextViews[ i ].setTextColor(getResources().getColor(R.color.title_bg_color));
			}
		}
		mTextViews[ id ].setBackgroundResource(android.R.color.white);
	}
	
	/**
	 * 将选中的菜单项滚动到ScrollView中间
	 * @param clickPosition
	 */
	private void changeTextLocation(int clickPosition){
		// Scrolls so the entry's center sits at the scroll view's center: with top 300, scroll
		// view height 400 (middle 200) and entry height 60, x = 300 − 200 + 30 = 130.
		int x = views[clickPosition].getTop() - getScrollViewMiddle() + getViewheight(views[clickPosition]) / 2;
		mScrollView.smoothScrollTo(0, x);
	}
	
	private int getScrollViewMiddle() {
		if (scrollViewMiddle == 0)
			scrollViewMiddle = getScrollViewheight() / 2;
		return scrollViewMiddle;
	}
	
	private int getViewheight(View view)
	{
		return view.getBottom() - view.getTop();
	}

	private int getScrollViewheight() {
		if (scrllViewWidth == 0)
			scrllViewWidth = mScrollView.getBottom() - mScrollView.getTop();
		return scrllViewWidth;
	}

	
	
	public void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(101);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sendDataReq();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list that items refers to when the activity is destroyed.
		if(items != null){
			items.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_goods_search_back_img:
			finish();
			break;
		case R.id.select_goods_search_name:
			Intent intent = new Intent(ClassifyActivity1.this,CollegeIndexSearchActivity.class);
			startActivity(intent);
			break;
		// Retry: hides the failure layout, shows the content and sends the request again.
		case R.id.all_load_fail_lly:
			failLayout.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		
	}

	private class FragmentAdapter extends FragmentPagerAdapter {
	
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Logs the page, then builds the fragment from an empty title, an empty second
			// argument and that category's second-level list.
			TConstants.printTag("一级菜单：" + position + " : " + items.get(position).getCourseware_class_name());
			String title = "";
			Fragment fragment;
			fragment = ClassifyTypeFragment.newInstance(title,"",items.get(position).getSecond_level());
			
			return fragment;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		
	}
}
