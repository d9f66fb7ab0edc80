/*
 * Fetches the shipping tracking data for one order and shows it as swipeable pages, one per
 * parcel, with a single-row tab strip above them. LoadFram reads the order number and an optional
 * flag from the intent, builds the views, then calls sendDataReq. A successful response flows
 * through initData into the shared items list. initFragment then builds the tab labels in
 * menuNames and attaches a pager adapter that reads the same items list. Tab taps and page swipes
 * both call setSelectItem, so exactly one tab in menuNames is flagged as selected. A failed
 * request sends message 100 to the handler, which reveals a retry panel; tapping that panel hides
 * it and sends the request again.
 */
package com.dorberix.cn.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderExpressageActivity extends WActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ArrayList<Fragment> fragment;
	private ArrayList<OrderExpressageItem> items;
	private ArrayList<OrderExpressagePackageItem> menuNames;
	private ArrayList<OrderExpressageMsgItem> msgs;
	private OrderExpressageMenuAdapter menuAdapter;
	private HashMap<String, String> retMap;
	private ListView menuList;
	private ViewPager viewPager;
	private OrderExpressageFragmentAdapter vpAdapter;
	private ExpressageAdapter vpAdapter1;
	private OrderExpressageFragment espressageFragment;
	private CommonSettingTopView topView;
	private OrderExpressageFragment oef;
	private GridView gridView;
	private boolean crmOrder;
	private String orderSn;
	private LinearLayout loadFail;
	/**
	 * Message 100 comes only from the request's onFailure callback and makes the retry panel
	 * visible. The no-argument Handler is bound to the looper of the thread that builds the
	 * activity, so the visibility change runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void LoadFram() {
		setContentView(R.layout.order_expressage_layout);
		orderSn = getIntent().getStringExtra("order_sn");
		crmOrder = getIntent().getBooleanExtra("order_type", false);
		fragment = new ArrayList<Fragment>();
		items = new ArrayList<OrderExpressageItem>();
		msgs = new ArrayList<OrderExpressageMsgItem>();
		menuNames = new ArrayList<OrderExpressagePackageItem>();
		topView = (CommonSettingTopView)findViewById(R.id.os_topview);
		topView.setTitleStr("物流信息");
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onMenu(View v) {
				
			}
			
			@Override
			public void onBackClick() {
				OrderExpressageActivity.this.finish();
			}
		});
		loadFail = (LinearLayout)findViewById(R.id.os_load_fail_lly);
		loadFail.setOnClickListener(this);
		menuAdapter = new OrderExpressageMenuAdapter(this, menuNames);
		viewPager = (ViewPager)findViewById(R.id.os_viewpager);
		gridView = (GridView)findViewById(R.id.os_gridview);
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);
		sendDataReq();
	}
	
	/**
	 * Sizes the grid so every tab fits in one row at its natural width. measure(0, 0) passes an
	 * unspecified spec, so the first cell reports its own preferred width. For example, 3 tabs
	 * whose first cell measures 120 px give a 360 px wide grid. It needs position 0 to exist in
	 * the adapter, so it runs only from initMenuData after menuNames has been filled.
	 */
	public void setGridViewW(){
		int size = gridView.getAdapter().getCount();
		View v = gridView.getAdapter().getView(0, null, gridView);
		v.measure(0, 0);
		int w = size*v.getMeasuredWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
	}
	
	/**
	 * initMenuData runs before the pager adapter is set, so the tabs and their selection exist
	 * when the first page appears. The page-change listener keeps the tab highlight in step with
	 * swipes.
	 */
	public void initFragment(){
		for(int i=0 ; i< items.size() ; i++){
			oef = new OrderExpressageFragment();
			oef.setItems(items.get(i));
			fragment.add(oef);
			
		}
		initMenuData();
		vpAdapter1 = new ExpressageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(vpAdapter1);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * Rebuilds the tab labels from scratch: one "包裹 n" entry per parcel, numbered from 1. The
	 * column count equals the parcel count, so all tabs sit in one row. The grid width and the
	 * initial selection of tab 0 are then applied.
	 */
	public void initMenuData(){
		if(menuNames.size()>0){
			menuNames.clear();
		}
		gridView.setNumColumns(items.size());
		for(int i = 0 ; i < items.size() ;i++){
			OrderExpressagePackageItem oepi = new OrderExpressagePackageItem();
			oepi.setName(("包裹 "+(i+1)));
			oepi.setSelect(false);
			menuNames.add(oepi);
		}
		menuAdapter.notifyDataSetChanged();
		setGridViewW();
		setSelectItem(0);
	}
	
	/**
	 * Shows the wait dialog unless one is already up, then posts order_sn. order_type "1" is added
	 * only when the intent flag was true. On success, initData dismisses the dialog. A null result
	 * only dismisses it and logs, without showing the retry panel.
	 */
	public void sendDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getOrderExpressageUrl();
		AjaxParams params = new AjaxParams();
		params.put("order_sn", orderSn);
		if(crmOrder){
			params.put("order_type", "1");
		}
		TConstants.printTag("58号接口, 物流Url : "+url);
		TConstants.printTag("物流参数 : order_sn : "+orderSn);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							initData(OrderParseDataUtil.parseOrderExpressageData(s));
						} else {
							if(DialogUtils.isShowWaitDialog()){
	            				DialogUtils.dismissDialog();
	            			}
							TConstants.printTag("获取物流数据信息为null...");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(DialogUtils.isShowWaitDialog()){
           				 	DialogUtils.dismissDialog();
           			 	}
						TConstants.printTag("获取物流数据信息失败...");
						handler.sendEmptyMessage(100);
					}

				});
	}
	
	
	/**
	 * Acts only when status_code is "200" and waybill_num parses to more than 0; an empty
	 * waybill_num counts as 0 and builds nothing. For example, status "200" with waybill_num "2"
	 * replaces items with the parsed list and builds the pages. Any other status shows the
	 * server's show_msg. A non-numeric waybill_num makes Integer.parseInt throw
	 * NumberFormatException. Page log event 3 is written in every branch that returns normally.
	 */
	public void initData(JsonResult<OrderExpressageItem> item){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		retMap = item.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			int num = 0;
			if(!StringUtils.isEmpty(retMap.get("waybill_num"))){
				num = Integer.parseInt(retMap.get("waybill_num"));
			}
			if(num>0){
				if(items.size()>0){
					items.clear();
				}
				items.addAll(item.getList());
				initFragment();
			}
		} else {
			TConstants.printResponseError(
	                "MaterialCenterActivity: setData() : ", retMap);
	         DialogShow.showMessage(OrderExpressageActivity.this,
	                 retMap.get("show_msg"));
		}
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}

	/**
	 * Moves the pager to the tapped parcel. setSelectItem is also called directly, so the
	 * highlight does not depend only on the pager's callback.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		TConstants.printTag("点击包裹："+pos);
		if(viewPager!=null){
			viewPager.setCurrentItem(pos);
		}
		setSelectItem(pos);
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		// Runs when a swipe settles on a new page, so the tab strip follows the swipe.
		@Override
		public void onPageSelected(int pageNum) {
			TConstants.printTag("当前页："+pageNum);
			setSelectItem(pageNum);
		}
		 
	};

	/**
	 * The retry panel hides itself before re-requesting, so a second failure can show it again
	 * through the handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.os_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;

		default:
			break;
		}
	}
	
	public void testData(){
		for(int i=0; i<6 ; i++){
			OrderExpressageItem it = new OrderExpressageItem();
			it.setWaybill_no(""+i);
			it.setShipping_img("http://img.example/v2/img2014/exp/sto.jpg");
			it.setShipping_name("申通");
			ArrayList<OrderExpressageMsgItem> msgs = new ArrayList<OrderExpressageMsgItem>();
			for(int j=0; j<10 ; j++){
				OrderExpressageMsgItem oei = new OrderExpressageMsgItem();
				oei.setTime("2015年7月2日 下午6:03:08");
				oei.setContext("快件在示例省示例市示例区示例大厦3楼");
				msgs.add(oei);
			}
			
			it.setWaybill_info(msgs);
			items.add(it);
			OrderExpressagePackageItem oepi = new OrderExpressagePackageItem();
			oepi.setName(it.getShipping_name()+(i+1));
			oepi.setSelect(false);
			menuNames.add(oepi);
		}
	}
	
	/**
	 * Sets the flag true only at index num and false everywhere else. For example, num 1 with 3
	 * tabs gives false, true, false. An out-of-range num leaves no tab selected.
	 */
	public void setSelectItem(int num){
		for(int i=0 ; i < menuNames.size() ;i++){
			if( i == num){
				menuNames.get(i).setSelect(true);
			}else{
				menuNames.get(i).setSelect(false);
			}
		}
		menuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each page is a new fragment whose parcel is passed in its arguments under "item", which
	 * OrderExpressageFragment.onCreate reads back. The cast to Serializable requires
	 * OrderExpressageItem to implement it, otherwise a ClassCastException is thrown. getCount
	 * follows the live size of items.
	 */
	private class ExpressageAdapter extends FragmentPagerAdapter{

		public ExpressageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new OrderExpressageFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", (Serializable) items.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		
	}

}
