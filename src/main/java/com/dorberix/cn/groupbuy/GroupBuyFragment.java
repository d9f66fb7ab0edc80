/*
 * Shows the group-buy home screen: a paged product list, a category strip with a drop-down grid, a
 * rotating banner, four shortcut menu entries and badge counts for the cart and orders. Each load
 * goes through sendDataReq, which posts the current page, page size and category; initData then
 * fills the shared lists that the adapters read and drives visibility, badges, categories, menus
 * and banner from the same response. Paging state lives in pageIndex and upAction: callers set
 * both before calling sendDataReq, and initData uses upAction to choose between appending and
 * replacing. Banner building, load-failure display and auto-scroll steps go through the handler so
 * they run in handleMessage. The scroll timer is stopped in onPause and rebuilt after the next
 * successful response.
 */
package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.SaleExplainActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderActivity;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.newproduct.BannerItem;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.PullToRefreshView;
import com.dorberix.cn.view.pull.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class GroupBuyFragment extends WFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView1.IXListViewListener, GroupBuyAdapter.ClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Set in onAttach and used as the Context for dialogs, adapters, intents, preferences and
	 * image-loader setup, so the view must not be built before attach.
	 */
	private Activity activity;
	private View view;
	private ArrayList<GroupBuyItem> items;
	private GroupBuyAdapter adapter;
	private GroupBuyCategoryGridViewAdapter categoryGVAdapter;
	private GroupBuyCategoryMenuGridViewAdapter categoryMenuGVAdapter;
	private int pageSize = 12;	//每页的个数
	private int pageIndex;		//当前页号
	private int allPage;		//总的页数
	/**
	 * Among the fields below, the badge counts, totals, status and retMap are overwritten on each
	 * successful list response in initData.
	 */
	private int itemCount;
	private int shoppingCarNum;
	private int orderNum;
	private byte upAction;		//-1表示第一次的网络请求，0表示加载更多，1表示下拉刷新
	private String nums;
	private String token; 		//用户token
	private String weidianId; 	//微店ID
	private String weidianStutus;
	/**
	 * Key/value part of the most recent list response; status_code, totalpage, totalnum,
	 * cart_goods_num, total_order, weidian_status and show_msg are read from it.
	 */
	private HashMap<String, String> retMap;
	/**
	 * True until a response arrives with no banner entries; it is only set back to true in
	 * onCreateView, so once false it stays false for the life of the view and banners show the
	 * local image without click-through.
	 */
	private boolean haveAction;

	private XListView1 listView;		//列表
	private GridView categoryGV, categoryMenuGV;
	private RelativeLayout noData;		//没有数据显示
	private ImageView backImg;
	private ImageView searchImg;
	private LinearLayout categoryLayout;
	private LinearLayout loadFail;
	private ImageView categoryBut;		//分类按钮
	
	private RelativeLayout carLayout;	//导航-购物车
	private RelativeLayout menuItem1, menuItem2, menuItem3;//导航子项
	private TextView menuText1, menuText2, menuText3;

	private String curCategoryId;		//当前分类ID
	/**
	 * Guards the category list so it is filled from the first successful response only; later
	 * responses keep the existing categories and selection.
	 */
	private boolean haveSetCategoryData;
	
	private ArrayList<CategoryItem> category;

	//广告栏相关
	private ArrayList<GroupBannerItem> bannerList;
	private ViewPager adViewPager;
	private LinearLayout dotLayout;
	/**
	 * dotList and dots are both rebuilt in initBannerData; onPageSelected reads dots, dotList only
	 * collects the same views.
	 */
	private ArrayList<ImageView> dotList;
	private List<ImageView> dots;
	private List<ImageView> imageViews;	//滑动的图片集合
	/**
	 * Shortcut menu entries from the response; indexes 0 to 2 back the first three shortcut views
	 * in onClick.
	 */
	private ArrayList<MenuItem> menus;
	private RelativeLayout bannerAndItemLayout;
	private RelativeLayout categoryItem1, categoryItem2, categoryItem3, categoryItem4;
	private TextView categoryItem1Text, categoryItem2Text, categoryItem3Text, categoryItem4Text;
	private ImageView categoryItem1Img, categoryItem2Img, categoryItem3Img, categoryItem4Img;
	private ImageView redDian;

	private ScrollViewExtend scrollView;
	private PullToRefreshView pullRefresh;
	
	private JsonResult<BannerItem> bannerJr;
	
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Timer that steps the banner; replaced in startAd and shut down in onPause.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem = 0;	//当前图片的索引号
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reset per view creation: page 1 with upAction -1 so the first response replaces the
		// list, no category filter, and zero badges until the server reports counts.
		view = inflater.inflate(R.layout.group_buy_fragment_layout, null);
		pageIndex = 1;	
		upAction = -1;
		nums = "0";
		curCategoryId = "";
		haveSetCategoryData = false;
		shoppingCarNum = 0;
		orderNum = 0;
		
		items = new ArrayList<GroupBuyItem>();
		category = new ArrayList<CategoryItem>();
		// Both values come from shared preferences and are sent with every list request, so they
		// are read once per created view.
		weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(activity, "token");
		
		// One placeholder drawable covers loading, empty URL and failure; RGB_565 stores two bytes
		// per pixel instead of four, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader is a process-wide singleton that must be initialized before displayImage is
		// called, so it is set up here only if nothing else did it first.
		if(!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		
		bannerList = new ArrayList<GroupBannerItem>();
		menus = new ArrayList<MenuItem>();
		haveAction = true;
		// initView needs items and category to exist, because the adapters are built on those same
		// list objects and later only notified of changes.
		initView(view);
		return view;
	}
	
	/**
	 * Binds views and wires listeners; the adapters hold references to items and category, so
	 * those lists must be changed in place, never reassigned.
	 */
	public void initView(View view) {
		backImg = (ImageView) view.findViewById(R.id.groupbuy_back_img);
		searchImg = (ImageView) view.findViewById(R.id.groupbuy_search_btn);
		backImg.setOnClickListener(this);
		searchImg.setOnClickListener(this);
		
		adapter = new GroupBuyAdapter(activity, items);
		adapter.setListener(this);
		listView = (XListView1) view.findViewById(R.id.groupbuy_listview);
		
		listView.setNoreset(false);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);	//设置上拉加载
		listView.setPullRefreshEnable(true);//设置下拉刷新
		listView.setXListViewListener(this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		
		noData = (RelativeLayout) view.findViewById(R.id.groupbuy_no_data);
		//导航
		menuItem1 = (RelativeLayout) view.findViewById(R.id.groupbuy_menu_item1_layout);
		menuItem2 = (RelativeLayout) view.findViewById(R.id.groupbuy_menu_item2_layout);
		menuItem3 = (RelativeLayout) view.findViewById(R.id.groupbuy_menu_item3_layout);
		menuText1 = (TextView) view.findViewById(R.id.groupbuy_car_text1);
		menuText2 = (TextView) view.findViewById(R.id.groupbuy_menu_text2);
		menuText3 = (TextView) view.findViewById(R.id.groupbuy_menu_text3);
		
		loadFail = (LinearLayout) view.findViewById(R.id.groupbuy_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		//分类控件
		categoryBut = (ImageView) view.findViewById(R.id.groupbuy_all_menu_item);
		categoryBut.setOnClickListener(this);
		categoryMenuGVAdapter = new GroupBuyCategoryMenuGridViewAdapter(activity, category);
		categoryGVAdapter = new GroupBuyCategoryGridViewAdapter(activity, category);
		categoryLayout = (LinearLayout) view.findViewById(R.id.groupbuy_category_layout);
		categoryMenuGV = (GridView) view.findViewById(R.id.groupbuy_category_menu_gridview);
		//设置adapter
		categoryMenuGV.setAdapter(categoryMenuGVAdapter);
        // Dropdown selection: mark the tapped category, restart from page 1 with a replacing load
        // for that category id, collapse the dropdown, and show the banner and shortcut block only
        // for the first category.
        categoryMenuGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         	@Override
         	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
         		setSelectItem(pos);
         		pageIndex = 1;			//切换分类按钮，显示第一页内容
         		upAction = -1;
         		curCategoryId = category.get(pos).getCat_id();
         		sendDataReq();
         		updateCategoryBut(false);
         		if(pos == 0){
         			bannerAndItemLayout.setVisibility(View.VISIBLE);
         		}else{
         			bannerAndItemLayout.setVisibility(View.GONE);
         		}
         	}
         });
        //设置adapter
        categoryGV = (GridView) view.findViewById(R.id.groupbuy_category_gridview);
        categoryGV.setAdapter(categoryGVAdapter);
        categoryGV.setVisibility(View.GONE);
        // Same handling as the strip above; both grids share one category list, so a choice in
        // either marks the same item.
        categoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         	@Override
         	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
         		setSelectItem(pos);
         		pageIndex = 1;			//切换分类按钮，显示第一页内容
         		upAction = -1;
         		curCategoryId = category.get(pos).getCat_id();
         		sendDataReq();
         		updateCategoryBut(false);
         		if(pos == 0){
         			bannerAndItemLayout.setVisibility(View.VISIBLE);
         		}else{
         			bannerAndItemLayout.setVisibility(View.GONE);
         		}
         	}
         });
       
        //广告栏
        adViewPager = (ViewPager) view.findViewById(R.id.groupbuy_images_vp);
        dotLayout = (LinearLayout) view.findViewById(R.id.groupbuy_images_dot_layout);
        
        //导航
        carLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_car_layout);
        carLayout.setOnClickListener(this);
        
        //导航条
        bannerAndItemLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_banner_and_itemmenu);
        categoryItem1 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item1_layout);
        categoryItem2 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item2_layout);
        categoryItem3 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item3_layout);
        categoryItem4 = (RelativeLayout) view.findViewById(R.id.groupbuy_itemmenu_item4_layout);
        
        categoryItem1Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text1);
        categoryItem2Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text2);
        categoryItem3Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text3);
        categoryItem4Text = (TextView) view.findViewById(R.id.groupbuy_itemmenu_text4);
        
        categoryItem1Img = (ImageView)view.findViewById(R.id.groupbuy_itemmenu_img1);
        categoryItem2Img = (ImageView)view.findViewById(R.id.groupbuy_itemmenu_img2);
        categoryItem3Img = (ImageView)view.findViewById(R.id.groupbuy_itemmenu_img3);
        categoryItem4Img = (ImageView)view.findViewById(R.id.groupbuy_itemmenu_img4);
        redDian = (ImageView)view.findViewById(R.id.groupbuy_itemmenu_img4_reddian);
        
        categoryItem1.setOnClickListener(this);	
        categoryItem2.setOnClickListener(this);	
        categoryItem3.setOnClickListener(this);	
        categoryItem4.setOnClickListener(this);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the screen reloads page 1 and replaces the list, keeping the current
		// category filter.
		pageIndex = 1;
		upAction = -1;
		sendDataReq();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops banner auto-scroll while hidden; the next successful load posts message 1002,
		// which starts a new timer.
		if(scheduledExecutorService!=null){
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 分类按钮切换显示/隐藏
	 */
	public void updateCategoryBut(boolean visible) {
		// false always collapses the grid; true toggles it, switching the arrow image to match.
		if(!visible){
			categoryGV.setVisibility(View.GONE);
			categoryBut.setImageResource(R.drawable.down_arrow1);
		}else{
			if(View.GONE == categoryGV.getVisibility()) {
				categoryGV.setVisibility(View.VISIBLE);
				categoryBut.setImageResource(R.drawable.up_allow1);
			}else{
				categoryGV.setVisibility(View.GONE);
				categoryBut.setImageResource(R.drawable.down_arrow1);
			}
		}
	}
	
	/**
	 * 发送请求
	 */
	public void sendDataReq(){
		// Shows the wait dialog only when none is open, so overlapping loads share one dialog;
		// initData or requestError dismisses it.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyDataUrl();
				
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("page", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		// An empty curCategoryId is sent when no category has been picked yet.
		params.put("cat_id", curCategoryId);
		TConstants.printTag("购物车首页url: "+url);
		// Token is masked in the log while the other parameters are printed as sent.
		TConstants.printTag("购物车首页参数: weidian_id："+weidianId + "token：***" + "page："+pageIndex + "pageSize："+pageSize + " cat_id: " + curCategoryId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					// A null body is handled like a network failure, so the load-failure panel
					// appears.
					if(t != null){
						String s = String.valueOf(t);
						initData(GroupBuyDataParseUtil.parseGroupBuyData(s));
					}else{
						requestError(true);
					}
					
				}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(true);
			}
		});
	}
	
	/**
	 * 错误处理
	 * @param notify	是否需要通知网络请求错误
	 */
	public void requestError(boolean notify) {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();		
		}
		TConstants.printError("团购首页返回: onFailure()");
		clearLoading();
		if(notify) {
			handler.sendEmptyMessage(1001);
		}
	}

	/**
	 * 清理加载提示
	 */
	public void clearLoading() {
		
	}

	/**
	 * 初始化
	 * @param result
	 */
	@SuppressWarnings("static-access")
	public void initData(JsonResult<GroupBuyItem> result) {
		// The dialog is closed first so it goes away whether or not the status is 200.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();		
		}
		retMap = result.getRetMap();
		if("200".equals(retMap.get("status_code"))) {		
			//upAction为0代表是上拉加载更多，否则为下拉刷新
			if(upAction == 0){
				items.addAll(result.getList());
			}else{
				items.clear();
				items.addAll(result.getList());
			}
			
			// Categories are filled once; initMenuData sizes the strip and selects item 0 only
			// then, so later reloads keep the user's category choice highlighted.
			if(!haveSetCategoryData){
				category.clear();
				category.addAll(result.getTypes());
				initMenuData();
				haveSetCategoryData = true;
			}
			
			//获取总页数
			if(!StringUtils.isEmpty(retMap.get("totalpage"))){		
				allPage = Integer.parseInt(retMap.get("totalpage"));
			}else{
				allPage = -1;
			}
			nums = retMap.get("totalnum");
			weidianStutus = retMap.get("weidian_status");
			TConstants.printTag("购物车商品数："+retMap.get("cart_goods_num"));
			// The cart count is trimmed before parsing; non-numeric text here or in total_order
			// makes parseInt throw.
			if(!StringUtils.isEmpty1(retMap.get("cart_goods_num"))){
				shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());
			}
			if(!StringUtils.isEmpty(retMap.get("total_order"))){		
				orderNum = Integer.parseInt(retMap.get("total_order"));
			}
			clearLoading();
			// Banner and menus are rebuilt from every successful response, then badges and
			// empty-state views, and finally the list adapter is notified.
			initBannerData(result);
			initMenuData(result);
			setVisible();
			setIdentity();
			adapter.notifyDataSetChanged();
			
		}else {
			TConstants.printResponseError("GroupBuyActivity: initData() : ", retMap);
			// On a non-200 status, the banner is still rebuilt from the response and the server's
			// show_msg is shown, while the list keeps its old content.
			initBannerData(result);
			clearLoading();
			DialogShow.showMessage(activity, retMap.get("show_msg"));
		}
	}
	
	/**
	 * Sums each row's measured height plus dividers so the list can be sized to show every row.
	 * With measure(0, 0) both specs are UNSPECIFIED; e.g. 3 rows of 200 px and a 2 px divider give
	 * 600 + 2 * 2 = 604 px.
	 */
	public void setListViewHeight(MyListView listView){
		GroupBuyAdapter adapter = (GroupBuyAdapter) listView.getAdapter();
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View view = adapter.getView(i, null, listView);
			if(view == null){
				TConstants.printTag("索引："+i+" 为空...");
			}
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setCurheight(params.height);
	}
	
	/**
	 * Shows the empty panel when no items are listed and hides a badge whose count is zero; the
	 * category bar is hidden when the server sent no categories.
	 */
	public void setVisible(){
		if(items.size() == 0){
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
		}
		if(shoppingCarNum == 0){
			menuText1.setVisibility(View.GONE);
		}else{
			menuText1.setVisibility(View.VISIBLE);
		}
		if(orderNum == 0){
			menuText2.setVisibility(View.GONE);
		}else{
			menuText2.setVisibility(View.VISIBLE);
		}
		if(category.size() == 0){
			categoryLayout.setVisibility(View.GONE);
		}else{
			categoryLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setIdentity(){
		if(!StringUtils.isEmpty(weidianStutus)){
			adapter.setWeidianIdentify(weidianStutus);
		}
		// Counts above 99 are shown as "99+": 120 becomes "99+", 7 stays "7".
		if(shoppingCarNum > 99){
			menuText1.setText("99+");
		}else{
			menuText1.setText(String.valueOf(shoppingCarNum));
		}
		if(orderNum > 99){
			menuText2.setText("99+");
		}else{
			menuText2.setText(String.valueOf(orderNum));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Items without a group id do not open a detail page; the detail screen gets both the
		// group id and the goods_sn.
		if(!StringUtils.isEmpty(items.get(pos).getId())){
			Intent intent = new Intent(activity, GroupBuyGoodsDetailActivity2.class);
			intent.putExtra("group_id", items.get(pos).getId());
			intent.putExtra("goods_sn", items.get(pos).getGoods_sn());
			TConstants.printTag("点击团购商品： group_id: " + items.get(pos).getId() + " goods_sn: " + items.get(pos).getGoods_sn());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
			case R.id.groupbuy_search_btn:
			case R.id.groupbuy_search_but:
				Intent intent = new Intent();
				intent.setClass(activity, GroupBuySearchActivity.class);
				startActivity(intent);
				break;
			case R.id.groupbuy_car_layout:
				Intent intent2 = new Intent();
				intent2.setClass(activity, GroupBuyShoppingCarActivity.class);
				startActivity(intent2);
				break;
			case R.id.groupbuy_all_menu_item:
				updateCategoryBut(true);
				break;
			case R.id.groupbuy_menu_item3_layout:
				Intent intent3 = new Intent();
				intent3.setClass(activity, SaleExplainActivity.class);
				startActivity(intent3);
				break;
			case R.id.groupbuy_itemmenu_item1_layout:
				// Each of the first three shortcuts opens the category screen for its menu entry;
				// a missing entry or empty key or name is sent as an empty string.
				if(menus.size() > 0 && menus.get(0) != null){
					String key = menus.get(0).getMenu_key();
					String menuName = menus.get(0).getMenu_name();

					if(StringUtils.isEmpty1(key)){
						key = "";
					}
					if(StringUtils.isEmpty1(menuName)){
						menuName = "";
					}
					
					jumptoCategory(key, menuName);
				}else{
					jumptoCategory("", "");
				}
				break;
			case R.id.groupbuy_itemmenu_item2_layout:
				if(menus.size() > 1 && menus.get(1) != null){
					String key = menus.get(1).getMenu_key();
					String menuName = menus.get(1).getMenu_name();
					if(StringUtils.isEmpty1(key)){
						key = "";
					}
					if(StringUtils.isEmpty1(menuName)){
						menuName = "";
					}
					jumptoCategory(key, menuName);
				}else{
					jumptoCategory("", "");
				}
				break;
			case R.id.groupbuy_itemmenu_item3_layout:
				if(menus.size() > 2 && menus.get(2) != null){
					String key = menus.get(2).getMenu_key();
					String menuName = menus.get(2).getMenu_name();
					if(StringUtils.isEmpty1(key)){
						key = "";
					}
					if(StringUtils.isEmpty1(menuName)){
						menuName = "";
					}
					jumptoCategory(key, menuName);
				}else{
					jumptoCategory("", "");
				}
				break;
			// The fourth shortcut always opens the order screen, whatever menu data arrived.
			case R.id.groupbuy_itemmenu_item4_layout:
				Intent intent4 = new Intent();
				intent4.setClass(activity, GroupBuyOrderActivity.class);
				startActivity(intent4);
				break;
			// Retry reuses the current pageIndex and upAction, so the failed page is requested
			// again with the same append or replace choice.
			case R.id.groupbuy_load_fail_lly:
				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				sendDataReq();
				break;
			default:
				break;
		}
	}

	public void jumptoCategory(String cate, String name){
		Intent intent = new Intent(activity, GroupBuyCategoryActivity.class);
		intent.putExtra("category_id", cate);
		intent.putExtra("menu_name", name);
		startActivity(intent);
	}
	
	@Override
	public void addShoppingCar(String goodsSn, String id) {
		Intent intent = new Intent(activity, GroupBuyGoodsDetailActivity2.class);
		intent.putExtra("group_id", id);
		intent.putExtra("goods_sn", goodsSn);
		startActivity(intent);
	}

	/**
	 * goodId is kept final so the callback can match it against items' goods_id when the response
	 * arrives.
	 */
	public void sendAddShoppingCarReq(final String goodId, final String id){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "加入中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("goods_id", goodId);
		params.put("group_id", id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object t) {
					if(t != null){
						String s = String.valueOf(t);
						addShoppingCarResp(goodId, id, GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
					}else{
						requestError(false);
					}
				}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError(false);
			}
		});
	}
	
	/**
	 * 添加到购物车响应
	 */
	public void addShoppingCarResp(String goodId, String id, HashMap<String, String> retMap) {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// On success, every listed item with the same goods id is marked as in the cart, then the
		// cart badge goes up by one locally without asking the server again.
		if("200".equals(retMap.get("status_code"))) {
			if(items != null){
				for(int i = 0; i < items.size(); i++){
					if(goodId.equals(items.get(i).getGoods_id())){
						items.get(i).setIs_incart("1");
					}
				}
			}
			updateShoppingCarNum();		//更新购物车数量
			DialogShow.showMessage(activity, retMap.get("msg"));
		}else {
			TConstants.printResponseError("GroupBuyActivity: addShoppingCarResp() : ", retMap);
			DialogShow.showMessage(activity, retMap.get("show_msg"));
		}
	}

	/**
	 * Adds one to the cart count and shows the raw number, without the "99+" cap used in
	 * setIdentity.
	 */
	public void updateShoppingCarNum() {
		shoppingCarNum++;
		menuText1.setText(String.valueOf(shoppingCarNum));
	}

	/**
	 * 判断是否补货
	 */
	public boolean isNoGoods(String minSaleNum, String inventory){
		// True when either value is blank or the text "null", when inventory is zero or less, or
		// when the minimum sale quantity exceeds inventory: min "5" with inventory "3" gives true,
		// min "2" with inventory "3" gives false.
		return StringUtils.isEmpty(minSaleNum) 
				|| "null".equals(minSaleNum) 
				|| StringUtils.isEmpty(inventory)
				|| "null".equals(inventory)
				|| Integer.parseInt(inventory) <= 0 
				|| Integer.parseInt(minSaleNum) > Integer.parseInt(inventory);
	}
	
	public void initMenuData(){
		// One column per category keeps the strip on a single row; setGridViewW then widens the
		// grid so each column gets its own width.
		categoryMenuGV.setNumColumns(category.size());
		categoryMenuGVAdapter.notifyDataSetChanged();
		categoryGVAdapter.notifyDataSetChanged();
		setGridViewW();
		setSelectItem(0);
	}
	
	public void setGridViewW(){
		// Item 0 is built and measured, so this needs at least one category.
		int size = categoryMenuGV.getAdapter().getCount();
		View v = categoryMenuGV.getAdapter().getView(0, null, categoryMenuGV);
		v.measure(0, 0);
		// Width is 80 dp per category plus 3 px per gap; if 80 dp converts to 160 px, 4 categories
		// give 160 * 4 + 3 * 3 = 649 px.
		int w = Util.dpToPx(getResources(), 80)*size + (size-1)*3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		categoryMenuGV.setLayoutParams(params);
	}
	
	public void setSelectItem(int num){
		// Exactly one category, the one at num, is marked selected; an index outside the list
		// clears every mark.
		for(int i = 0; i < category.size(); i++){
			if(i == num){
				category.get(i).setSelect(true);
			}else{
				category.get(i).setSelect(false);
			}
		}
		categoryMenuGVAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从服务器端获取banner数据
	 */
	public void sendBannerDataReq() {
		// Posts with no parameters and only logs the reply or the failure; it changes no fields or
		// views.
		String url = HttpClentLinkNet.getInstants().getProductNewBannerUrl();
		AjaxParams params = new AjaxParams();
		TConstants.printTag("61,banner Url : "+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>(){
			@SuppressWarnings("unused")
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
	        }
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(Object t) {
				if(t != null) {
					String s = String.valueOf(t);
					TConstants.printTag("新品banner返回: "+s);
				}else{
					TConstants.printTag("新品banner数据返回为空");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printTag("新品banner数据返回错误");
			}
		});
	}
	
	/**
	 * 从返回对象中获取数据
	 * @param result
	 */
	public void initBannerData(JsonResult<GroupBuyItem> result){
		bannerList.clear();
		// The "acts" entry is cast to a list of banner items; an empty list turns off remote
		// banner images and click-through.
		bannerList.addAll((ArrayList<GroupBannerItem>)result.getRetMap1().get("acts"));
		if(bannerList.size() == 0){
			haveAction = false;
		}
		// Building the pager is handed to the handler, which calls the no-argument initBannerData.
		handler.sendEmptyMessage(1002);
	}
	
	public void initMenuData(JsonResult<GroupBuyItem> result){
		menus.clear();
		// Only the first four entries have views; extra entries are kept in menus without being
		// shown, and null entries are skipped.
		menus.addAll((ArrayList<MenuItem>)result.getRetMap1().get("menus"));
		for(int i = 0; i < menus.size(); i++){
			MenuItem mi = menus.get(i);
			if(mi != null){
				if(i == 0){
					categoryItem1Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(), categoryItem1Img, options);
				}else if(i == 1){
					categoryItem2Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(), categoryItem2Img, options);
				}else if(i == 2){
					categoryItem3Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(), categoryItem3Img, options);
				}else if(i == 3){
					categoryItem4Text.setText(mi.getMenu_name());
					loader.displayImage(mi.getMenu_img(), categoryItem4Img, options);
				}
			}
		}
	}
	
	public void initBannerData(){
		// With no banners, a placeholder with empty id and URL is added so the pager and dots
		// always have at least one page.
		if(bannerList.size() < 1){
			GroupBannerItem bi = new GroupBannerItem();
			bi.setId("");
			bi.setImg_url("");
			bannerList.add(bi);
		}
		
		int num = bannerList.size();
		TConstants.printTag("banner个数："+num);
		// All view lists are recreated, and a new adapter and page listener are set, so each
		// rebuild starts from a clean state with dot 0 focused.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();
		initDots(bannerList.size());			//初始化点
		addDynamicView();						//添加图片
		adViewPager.setAdapter(new MyAdapter());
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		startAd();
	}
	
	public void initDots(int num){
		dotLayout.removeAllViews();
		for(int i = 0; i < num; i++){
			ImageView dotImg = new ImageView(activity);
			// Each dot is 5 dp square with 1.5 dp on each side; only the first starts focused,
			// which matches the page listener's starting oldPosition of 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(activity, 5), Util.dip2px(activity, 5));
			params.leftMargin = Util.dip2px(activity, (float) 1.5);
			params.rightMargin = Util.dip2px(activity, (float) 1.5);
			if(i == 0){
				dotImg.setBackgroundResource(R.drawable.dot_focused);
			}else{
				dotImg.setBackgroundResource(R.drawable.dot_normal);
			}
			dotImg.setLayoutParams(params);
			dots.add(dotImg);
			dotLayout.addView(dotImg);
		}
	}
	
	/**
	 * 动态加载图片
	 */
	private void addDynamicView() {  
		for(int i = 0; i < bannerList.size(); i++) {
	        ImageView imageView = new ImageView(activity);
	        TConstants.printTag("加载url："+bannerList.get(i).getImg_url());
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        
	        // With banner data the URL is loaded remotely; otherwise every page shows the bundled
	        // image.
	        if(haveAction){
	        	loader.displayImage(bannerList.get(i).getImg_url(), imageView, options);
	        }else{
	        	imageView.setImageResource(R.drawable.new_pro1);
	        }
	        imageViews.add(imageView);
	        
	        // initDots was just called with the same count, so each banner here gets its dot.
	        if(i < dots.size()){
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}
	    }
	}
	
	/**
	 * Pages are the ImageViews made in addDynamicView, one per banner, instead of views inflated
	 * on demand.
	 */
	private class MyAdapter extends PagerAdapter { 
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object; 
		}

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt view is attached as is; destroyItem removes it again, because a view
			// that still has a parent cannot be added to another one.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final GroupBannerItem adDomain2 = bannerList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks open the web page only for real banner data with a non-empty activity
					// URL; the placeholder and local images do nothing.
					if(haveAction && !StringUtils.isEmpty2(adDomain2.getAct_url())){
						Intent intent = new Intent(activity, HtmlPageActivity.class);
						intent.putExtra("pagetype", 6);
						intent.putExtra("title", adDomain2.getName());
						intent.putExtra("htmlurl", adDomain2.getAct_url());
						TConstants.printTag("活动参数： url : "+adDomain2.getAct_url());
						startActivity(intent);
					}
				}
			});
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override
		public Parcelable saveState() {return null;}
		@Override
		public void startUpdate(View container) {}		
	}
	
	/**
	 * Moves the focused dot from the previous page to the new one and stores the position in
	 * currentItem, so the timer continues from where the user swiped.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			final GroupBannerItem adDomain = bannerList.get(position);
			// 把当前点设置为focused
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}
	
	/**
	 * 开始自动加载下一页
	 */
	private void startAd() {
		// 每5秒钟切换一次图片显示
		if(scheduledExecutorService != null){
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First step after 5 seconds, then one every 5 seconds; the earlier executor is shut down
		// first so only one timer steps the pager.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
	}
	
	private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (adViewPager) {
                // Wraps around: with 3 images and currentItem 2 the next index is (2 + 1) % 3 = 0;
                // the page itself is changed in the handler, off this executor thread.
                currentItem = (currentItem + 1)%imageViews.size();
                handler.sendEmptyMessage(1003);
            }
        }
    }
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
					((InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case 1001:
					// Swaps the list for the retry panel; tapping the panel restores the list and
					// reloads.
					loadFail.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					break;
				case 1002:
					initBannerData();
					break;
				case 1003:
					adViewPager.setCurrentItem(currentItem);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onRefresh(int id) {
		// Pull-down steps back one page and replaces the list with it: on page 3 it loads page 2;
		// on page 1 nothing is requested.
		if(pageIndex > 1){
			pageIndex = pageIndex - 1;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Loads the next page and appends it only when the list is not empty and canLoadMore says
		// more pages exist.
		if((items == null || items.size() != 0) && canLoadMore()){
			pageIndex = pageIndex + 1;
			upAction = 0;
			sendDataReq();
		}
	}
	
	public boolean canLoadMore() {
		// Pages are derived from totalnum rounded up: 30 items at 12 per page give 30 / 12 = 2
		// plus 1 for the remainder, so 3 pages; on page 3 no more pages are loaded. A blank total
		// means no more.
		if(!StringUtils.isEmpty(nums)){
			int num = Integer.parseInt(nums);
			int allPage = (num / pageSize) + (num % pageSize == 0 ? 0 : 1);
			if(pageIndex < allPage){
				return true;
			}else{
				return false;		//已是最后一页，没有更多数据了
			}
		}else{
			return false;
		}
	}
}
