/*
 * Fragment showing a fixed grid of six home-page modules and routing taps on them. onAttach keeps
 * the host activity. onCreateView inflates the layout and calls initView, which fills the module
 * list through initData and binds it to a single GridView with HomePageGridViewAdapter.
 * onItemClick picks an action from the tapped position: four positions start activities directly,
 * and two go to the ModuleClick callback the host sets. The switch depends on initData's insertion
 * order, so positions 0 to 5 line up with ids "1" to "6".
 */
package com.dorberix.cn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.OrderServiceActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.materialcenter.MaterialCenterActivity;
import com.dorberix.cn.myincome.MyIncomeActivity;
import com.dorberix.cn.newproduct.ProductNewActivity;

import java.util.ArrayList;

public class HomePageFragment1  extends WFragment implements AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private ArrayList<HomePageItem> modules;
	private HomePageGridViewAdapter adapter;
	private Activity activity;
	
	/**
	 * Callback the host registers with setItemClick for the modules this fragment does not open
	 * itself. It is null until set, and taps that need it are then ignored.
	 */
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
		// Kept before super so that the adapter and the intents in onItemClick have a context;
		// they use this field, not getActivity().
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Arguments are read before super.onCreate. getArguments() returns null when no arguments
		// were set, and initArguments has an empty body.
		initArguments(bundle);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		TConstants.printTag("进入主页...");
		// Inflated with a null parent, so the root element's layout params are not resolved
		// against the container.
		view = inflater.inflate(R.layout.home_fragment_layout_1, null);
		initView(view);
		return view;
	}
	
	public void initView(View view) {
		// A fresh list each time the view is created, so rebuilding the view does not duplicate
		// the modules.
		modules = new ArrayList<HomePageItem>();
		initData();
		gridView=(GridView) view.findViewById(R.id.homepage_gridview);
		adapter=new HomePageGridViewAdapter(activity, modules);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	public void initData() {

		// List order must stay aligned with onItemClick's switch, which keys on position, not on
		// these ids.
		HomePageItem item1 = new HomePageItem("1", "售后管理",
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
		
		// The position indexes modules directly because the single grid shows the whole list.
		TConstants.printTag("首页点击：" + modules.get(position).getId() + " " + modules.get(position).getName());
		
		switch (position) {
		case 0:
			Intent intent0 = new Intent();
			intent0.setClass(activity, OrderServiceActivity.class);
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

}
