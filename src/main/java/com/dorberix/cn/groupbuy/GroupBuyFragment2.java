/*
 * Shows the group-buy home screen: a category strip with an expandable grid, an auto-rotating
 * banner pager, and a paged list that mixes home-page sections with goods. Goods loads go through
 * sendDataReq, which posts weidian id, token, page, page size and category id. initData1 parses
 * the reply and updates the cart badge, total count and categories, then setVisible and
 * setAllItemData append sections and goods to pItems, which the list adapter shows. Refresh, tab
 * changes and load-more only adjust pageIndex, curCategoryId and the refresh/changeTab flags
 * before calling sendDataReq, and those flags decide whether the adapter is rebuilt or just
 * notified. Banners are rebuilt by initBannerData, and a single-thread scheduler advances
 * currentItem every five seconds, posting to MyHandler so the pager is changed on the handler's
 * thread; resuming an already shown fragment only refreshes the cart count.
 */
package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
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
import com.dorberix.cn.view.PullToRefreshView.OnFooterRefreshListener;
import com.dorberix.cn.view.PullToRefreshView.OnHeaderRefreshListener;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.view.XListView1;
import com.calretix.talk.view.XListView1.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 团购首页
 */
@SuppressLint("NewApi")
public class GroupBuyFragment2 extends WFragment implements OnClickListener, OnItemClickListener, IXListViewListener,
		GroupBuyAdapter2.ClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	
	/**
	 * Root view inflated in onCreateView; initParam and initView look up every child from it, so
	 * it must be set before initParam runs.
	 */
	private View view;
	/**
	 * Host activity stored in onAttach; used as the context for preferences, adapters, dialogs and
	 * intents, so nothing here works before attach.
	 */
	private Activity activity;

	/**
	 * Created with the fragment; it holds only a SoftReference back, so a queued message does not
	 * keep the fragment strongly reachable.
	 */
	private MyHandler handler = new MyHandler(this);

	/**
	 * Runs UI work posted by the banner timer and by requestError on the thread the handler is
	 * bound to; a cleared reference drops the message silently.
	 */
	static class MyHandler extends Handler {
		SoftReference<GroupBuyFragment2> bFragemnt;

		public MyHandler(GroupBuyFragment2 f) {
			bFragemnt = new SoftReference<GroupBuyFragment2>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the soft reference is cleared; every case needs the fragment's views, so
			// nothing is done then.
			GroupBuyFragment2 bf = bFragemnt.get();
			if (bf != null) {
				switch (msg.what) {
				// Hides the soft keyboard through toggleSoftInput with HIDE_NOT_ALWAYS.
				case 1000:
					((InputMethodManager) bf.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				// Posted by requestError: swaps the list for the tap-to-retry panel.
				case SHOW_NO_NET:
					bf.loadFail.setVisibility(View.VISIBLE);
					bf.listView.setVisibility(View.GONE);
					break;
				case 1002:
					bf.initBannerData();
					break;
				// Posted every five seconds by ScrollTask after it advanced currentItem; setting
				// the page here keeps the ViewPager call on the handler's thread instead of the
				// timer thread.
				case 1003:
					bf.adViewPager.setCurrentItem(bf.currentItem);
					break;
				}
			}
		}

	}

	/**
	 * Message code for the load-failure panel; 1000, 1002 and 1003 are used as literal codes next
	 * to it.
	 */
	private static final int SHOW_NO_NET = 1001;
	private View backImg;
	private ImageView searchImg;

	private ImageView categoryBut;
	private GridView categoryMenuGV;
	private GridView categoryGV;
	private GroupBuyCategoryMenuGridViewAdapter categoryMenuGVAdapter;
	private GroupBuyCategoryGridViewAdapter categoryGVAdapter;
	private RelativeLayout carLayout, noData;
	private TextView carNum, numText;

	private XListView1 listView;

	private LinearLayout loadFail, categoryLayout;

	private ViewPager adViewPager;
	private LinearLayout dotLayout;
	private ScrollViewExtend scrollView;

	private GroupBuyAdapter2 adapter;

	private DisplayImageOptions options;

	private int currentItem = 0;

	private List<ImageView> imageViews;

	private List<ImageView> dots;
	private ArrayList<ImageView> dotList;

	private HashMap<String, String> retMap;
	private JsonResult<BannerItem> bannerJr;
	
	
	private ArrayList<CategoryItem> category;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * haveAction stays true unless initBannerData(JsonResult) found no banners; when false,
	 * addDynamicView shows a local drawable and banner taps do nothing. isPrepared is set after
	 * initView and cleared by loadDatas and onDestroyView, so loadDatas fires at most once per
	 * view creation.
	 */
	private boolean haveAction, isPrepared;

	/**
	 * Goods from the latest page reply only; setAllItemData appends them to pItems, which holds
	 * everything shown.
	 */
	private ArrayList<GroupBuyItem1> items;
	private ArrayList<GroupBannerItem> bannerList;
	private FourPicItems fourPic;
	private GroupBuyItemLogo itemLogo;
	
	/**
	 * Total goods count as text from the reply's totalnum; canLoadMore parses it, so it must be
	 * numeric, and showNum prints it.
	 */
	private String nums;

	/**
	 * refresh and changeTab make the next successful reply clear pItems and install a new adapter,
	 * and both are reset there; haveSetCategoryData keeps the categories from being replaced on
	 * every page.
	 */
	private boolean refresh, changeTab, haveSetCategoryData;

	private String url_regular;

	/**
	 * Page size sent to the server and used by canLoadMore to derive the page count.
	 */
	private int pageSize = 12;

	private int pageIndex;
	/**
	 * Set to -1 on initial load and tab change, 1 on pull-to-refresh and 0 on load-more.
	 */
	private byte upAction = -1;
	private BannerItems bis;
	private ThreePicItems pic;
	private HotSaleItems hot;
	/**
	 * Everything the list adapter shows: on the home tab's first page, section objects come first,
	 * followed by goods.
	 */
	private ArrayList<GroupBuyParentItem> pItems;
	private boolean initData;

	private boolean isRefresh;

	private ImageLoader loader = ImageLoader.getInstance();
	private String token, weidianId;

	/**
	 * Cart badge count parsed from cart_goods_num; setVisible caps the shown text at 99+.
	 */
	private int shoppingCarNum;

	/**
	 * onCreateView tells the first onResume that initParam already started a load;
	 * onlyUpdateCarNum makes initData1 update only the cart badge and leave the list untouched.
	 */
	private boolean onlyUpdateCarNum, onCreateView;
	private IGroupBugChangeTab iChangeTab;

	/**
	 * -1 marks a full reload and 0 the first category; both count as the home tab, whose first
	 * page carries the task sections.
	 */
	private int tabIndex;
	private TaskListItems taskItem;
	private HashMap<String, String> taskRetMap;
	private String identify;
	private String weidianStutus;
	
	
    /**
     * Category id sent as cat_id; empty after initParam and set from the tapped category.
     */
    private String curCategoryId;
    private  MyRecyclerView   recyclerView;
    private RelativeLayout bannerAndItemLayout;
    private PullToRefreshView pullRefresh;
	private MyRecyclerViewAdapter recyclerViewAdapter;


	@Override
	public void onAttach(Activity activity) {

		// Stores the class's toString in the inherited mCurrentFragment field.
		mCurrentFragment = this.getClass().toString();

		this.activity = activity;
		super.onAttach(activity);
		TConstants.printTag("###### : onAttach()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		TConstants.printTest("团购 onCreateView()...");

		// Inflated without a parent; identify and url_regular are read before initParam because
		// initView hands them to the adapter.
		view = inflater.inflate(R.layout.group_buy_fragment_layout, null);
		identify = SharePreferenceDataUtil.getSharedStringData(activity.getApplicationContext(), "user_identity");
		url_regular = SharePreferenceDataUtil.getSharedStringData(activity, "url_regular");

		initParam();

		// Lets the first onResume skip its request, since initParam has just called loadDatas.
		onCreateView = true;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Resets paging and selection state, recreates the section holders and lists, builds the image
	 * options and views, then triggers the first load; the order matters because initView needs
	 * the lists and loadDatas needs isPrepared.
	 */
	public void initParam() {

		pageIndex = 1;
		upAction = -1;
		nums = "0";
        curCategoryId="";
		haveSetCategoryData = false;
		isRefresh = false;
		shoppingCarNum = 0;

		items = new ArrayList<GroupBuyItem1>();
		category = new ArrayList<>();
		pItems = new ArrayList<GroupBuyParentItem>();

		items.clear();
		category.clear();
		pItems.clear();

		bis = new BannerItems();
		pic = new ThreePicItems();
		hot = new HotSaleItems();
		fourPic = new FourPicItems();
		itemLogo = new GroupBuyItemLogo();
		taskItem = new TaskListItems();

		bannerList = new ArrayList<GroupBannerItem>();
		haveAction = true;

		// Credentials sent with every request; loadDatas reads them again so a later change in
		// preferences is picked up.
		weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(activity, "token");

		// 加载图片时显示
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader is a process-wide singleton, so it is configured only the first time.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}

		initView(view);

		// Must be set before loadDatas, which loads only when this and the inherited isVisible are
		// both true.
		isPrepared = true;

		loadDatas();

	}

	public void initView(View view) {
		backImg = view.findViewById(R.id.groupbuy_back_img);
		searchImg = (ImageView) view.findViewById(R.id.groupbuy_search_btn);

		backImg.setOnClickListener(this);
		searchImg.setOnClickListener(this);

		// First adapter uses show type true, matching a home-tab first page; initData1 replaces it
		// on refresh or tab change.
		adapter = new GroupBuyAdapter2(activity, activity, pItems, identify);
		adapter.setUrl_regular(url_regular);
		adapter.setListener(this);
		adapter.setShowType(true);

		numText = (TextView) view.findViewById(R.id.groupbuy_index_goods_num);

		listView = (XListView1) view.findViewById(R.id.groupbuy_listview);
		listView.setNoreset(false);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		updateListVisible();

		noData = (RelativeLayout) view.findViewById(R.id.groupbuy_no_data);

		loadFail = (LinearLayout) view.findViewById(R.id.groupbuy_load_fail_lly);
		loadFail.setOnClickListener(this);

		categoryBut = (ImageView) view.findViewById(R.id.groupbuy_all_menu_item);
		categoryBut.setOnClickListener(this);
		categoryMenuGVAdapter = new GroupBuyCategoryMenuGridViewAdapter(activity, category);
		categoryGVAdapter = new GroupBuyCategoryGridViewAdapter(activity, category);

		categoryLayout = (LinearLayout) view.findViewById(R.id.groupbuy_category_layout);

		categoryGV = (GridView) view.findViewById(R.id.groupbuy_category_gridview);
		categoryGV.setAdapter(categoryGVAdapter);
		categoryGV.setVisibility(View.GONE);
		categoryGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

				// Marks the next reply as a new tab so initData1 clears pItems and installs a new
				// adapter.
				changeTab = true;
				setSelectItem(pos);
				tabIndex = pos;
				if (noData != null) {
					noData.setVisibility(View.GONE);
				}
				pageIndex = 1;
				upAction = -1;

                // category is the same list the adapters show, so pos indexes it directly; this id
                // is what sendDataReq sends.
                curCategoryId=category.get(pos).getCat_id();
				initData = true;
				
				// Keeps the horizontal strip in step with the selection made in the grid.
				recyclerView.smoothScrollToPosition(pos);

				if (iChangeTab != null) {
					iChangeTab.changeTab(pos);
				}
				showNum(0);

				// Empties the list at once so the old goods are not shown while the new tab loads.
				if (pItems != null && adapter != null) {
					pItems.clear();
					GroupBuyFragment2.this.adapter.notifyDataSetChanged();
				}

				sendDataReq();

				// Closes the expanded grid after a choice.
				updateCategoryBut(false);
			}
		});
		
		recyclerView=(MyRecyclerView) view.findViewById(R.id.groupbuy_recycleview);
		LinearLayoutManager llManager=new LinearLayoutManager(activity);
		llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(llManager);
		recyclerViewAdapter=new MyRecyclerViewAdapter(activity, category);
		recyclerView.setAdapter(recyclerViewAdapter);
		
		// Same flow as the grid click, except the strip is not scrolled, since the tap came from
		// the strip itself.
		recyclerViewAdapter.setOnItemClickLitener(new MyRecyclerViewAdapter.OnItemClickLitener() {
            
			@Override
			public void onItemClick(View view, int pos) {
				changeTab = true;
				setSelectItem(pos);
				tabIndex = pos;
				if (noData != null) {
					noData.setVisibility(View.GONE);
				}
				pageIndex = 1;
				upAction = -1;

                curCategoryId=category.get(pos).getCat_id();
                
                TConstants.printTag("菜单curCategoryId : " + curCategoryId);
                
				initData = true;
				if (iChangeTab != null) {
					iChangeTab.changeTab(pos);
				}
				showNum(0);

				if (pItems != null && adapter != null) {
					pItems.clear();
					adapter.notifyDataSetChanged();
				}

				sendDataReq();

				updateCategoryBut(false);	
			}
		});

		adViewPager = (ViewPager) view.findViewById(R.id.groupbuy_images_vp);
		dotLayout = (LinearLayout) view.findViewById(R.id.groupbuy_images_dot_layout);

		carLayout = (RelativeLayout) view.findViewById(R.id.groupbuy_car_layout);
		carLayout.setOnClickListener(this);
		carNum = (TextView) view.findViewById(R.id.groupbuy_car_text1);
		bannerAndItemLayout=(RelativeLayout) view.findViewById(R.id.groupbuy_banner_and_itemmenu);

	}

	/**
	 * Any non-zero argument shows the count, e.g. nums "37" gives 共37件商品; zero clears and hides
	 * it.
	 */
	public void showNum(int pos) {
		if (pos == 0) {
			numText.setText("");
			numText.setVisibility(View.GONE);
		} else {
			numText.setText("共" + nums + "件商品");
			numText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * -1 requests a full reload: initData is set and the listener moves to tab 0; any other index
	 * clears initData.
	 */
	public void setReLoadData(int index) {
		tabIndex = index;
		if (tabIndex == -1) {
			initData = true;
			if (iChangeTab != null) {
				iChangeTab.changeTab(0);
			}
		} else {
			initData = false;
		}
		TConstants.printTest("点击团购时设置数据重加载：" + index);
	}

	public void setIChangeTab(IGroupBugChangeTab ct) {
		iChangeTab = ct;
	}

	@Override
	public void onResume() {
		super.onResume();

		TConstants.printTest("进入团购 onResume()...");

		// The first resume after view creation only clears the flag; later resumes resend the
		// current page with onlyUpdateCarNum, so returning from another screen refreshes the badge
		// without rebuilding the list.
		if (onCreateView) {
			TConstants.printTest("进入团购 onResume()1111...");
			onlyUpdateCarNum = false;
			onCreateView = false;
		} else {
			TConstants.printTest("进入团购 onResume()2222...");
			onlyUpdateCarNum = true;
			TConstants.printTag("============》 onResume : sendDataReq()");
			sendDataReq();
		}
		TConstants.printTest("团购 onresume() : onlyUpdateCarNum " + onlyUpdateCarNum);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps loadDatas from loading into a destroyed view.
		isPrepared = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner timer so it no longer posts page changes.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	/**
	 * Hook from WFragment; forwards to loadDatas, which applies the prepared and visible checks.
	 */
	@Override
	protected void loadData() {
		super.loadData();

		loadDatas();

	}

	public void loadDatas() {

		if (isPrepared && isVisible) {
			TConstants.printTest("团购 loadDatas()...");

			weidianId = SharePreferenceDataUtil.getSharedStringData(activity, "weidian_id");
			token = SharePreferenceDataUtil.getSharedStringData(activity, "token");

			// Sets tabIndex to -1, so the next test always holds and the category list is taken
			// from the reply again.
			setReLoadData(-1);

			if (tabIndex == -1) {
				haveSetCategoryData = false;
			}

			sendDataReq();

			// Consumed here: later loadData calls do nothing until initParam runs again.
			isPrepared = false;
		}
	}

	@Override
	protected void disData() {
		super.disData();

		if (adapter != null) {
			// Lets the adapter stop its own thread when WFragment calls disData.
			adapter.shutDownThread();
		}
	}

	@Override
	public void onDetach() {

		try {

			// Clears the support library's private child fragment manager through reflection, so a
			// later reattach gets a new one instead of one tied to the old activity; any failure
			// is only printed and detach continues.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetach();
	}

	/**
	 * false always hides the grid; true toggles it, and the arrow icon is swapped to match.
	 */
	public void updateCategoryBut(boolean visible) {
		if (!visible) {
			categoryGV.setVisibility(View.GONE);
			categoryBut.setImageResource(R.drawable.down_arrow1);
		} else {
			if (View.GONE == categoryGV.getVisibility()) {
				categoryGV.setVisibility(View.VISIBLE);
				categoryBut.setImageResource(R.drawable.up_allow1);
			} else {
				categoryGV.setVisibility(View.GONE);
				categoryBut.setImageResource(R.drawable.down_arrow1);
			}
		}
	}

	/**
	 * Shows one wait dialog if none is up, posts the current page request and routes the reply to
	 * initData1 or requestError.
	 */
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getGroupBuyNewDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		// An empty curCategoryId is sent as it is on the initial load.
		params.put("cat_id", curCategoryId);

		TConstants.printTag("团购首页url: " + url);
		TConstants.printTag("团购首页参数: weidian_id：" + weidianId + " page：" + pageIndex + " pageSize："
				+ pageSize + " cat_id: " + curCategoryId);

		// The flag is captured and cleared before the async call, then restored just before
		// initData1, so that reply is handled as cart-only while other paths see it cleared in the
		// meantime.
		final boolean cartOnly = onlyUpdateCarNum;
		onlyUpdateCarNum = false;

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					onlyUpdateCarNum = cartOnly;
					initData1(GroupBuyDataParseUtil.parseGroupBuyNewData(s));
				} else {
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
	 * Always dismisses the wait dialog; notify shows the retry panel through the handler.
	 */
	public void requestError(boolean notify) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购首页返回: onFailure()");
		clearLoading();
		if (notify) {
			handler.sendEmptyMessage(SHOW_NO_NET);
		}
	}

	public void clearLoading() {
	}

	/**
	 * Handles a parsed page reply: status 200 either updates only the cart badge or merges the
	 * page into the list, and any other status shows show_msg. The wait dialog is dismissed in
	 * every case.
	 */
	public void initData1(JsonResult<GroupBuyItem1> result) {

		retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {

			if (onlyUpdateCarNum) {
				TConstants.printTag("只更新购物车数...");
				if (!StringUtils.isEmpty1(retMap.get("cart_goods_num"))) {
					// Parsed after trimming, e.g. " 12" gives 12; a non-numeric value throws
					// NumberFormatException.
					shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());
				}

				// With onlyUpdateCarNum still true, setVisible refreshes the badge and the
				// category bar but does not append to pItems.
				setVisible();

				onlyUpdateCarNum = false;
			} else {

				// A new tab or a refresh starts the list over; load-more leaves pItems so the page
				// is appended.
				if (refresh || changeTab) {
					if (pItems != null) pItems.clear();
					if (items != null) items.clear();
				}

				TConstants.printTag("购物车商品数：" + retMap.get("cart_goods_num"));
				if (!StringUtils.isEmpty1(retMap.get("cart_goods_num"))) {
					shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());
				}

				nums = retMap.get("totalnum");

				// Task sections arrive in retMap1 under task_list and are used only for the home
				// tab's first page.
				if (tabIndex == 0 || tabIndex == -1) {
					if (pageIndex == 1) {
						taskItem = (TaskListItems) result.getRetMap1().get("task_list");
						setTaskListData();
					}
				}

				// items holds just this page; earlier pages already live in pItems.
				if (items == null) items = new ArrayList<GroupBuyItem1>();
				else items.clear();
				items.addAll(result.getList());

				// Categories are set once per full reload, and initMenuData marks the first as
				// selected.
				if (!haveSetCategoryData) {
					category.clear();
					category.addAll(result.getTypes());
					initMenuData();
					haveSetCategoryData = true;
				}

				// The count is shown only for a specific category; an empty id or "0" means all
				// goods.
				if (!StringUtils.isEmpty(curCategoryId) && !"0".equals(curCategoryId)) {
					showNum(1);
				} else {
					showNum(0);
				}

				clearLoading();

				// Appends the sections and this page's goods to pItems.
				setVisible();

				// A new adapter resets the list; show type is true only for the home tab's first
				// page, which carries the section rows.
				if (refresh || changeTab) {
					adapter = new GroupBuyAdapter2(activity, activity, pItems, identify);
					adapter.setUrl_regular(url_regular);
					adapter.setListener(this);
					if (tabIndex == 0 || tabIndex == -1) {
						if (pageIndex == 1) adapter.setShowType(true);
						else adapter.setShowType(false);
					} else {
						adapter.setShowType(false);
					}
					listView.setAdapter(adapter);
					refresh = false;
					changeTab = false;
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			// Re-evaluates pull-to-load because nums or pageIndex may have changed.
			updateListVisible();
		} else {
			TConstants.printResponseError("GroupBuyActivity: initData() : ", retMap);
			clearLoading();
			onlyUpdateCarNum = false;

			DialogShow.showMessage(activity, retMap.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Enables load-more only while pages remain, as computed by canLoadMore.
	 */
	public void updateListVisible() {
		if (listView != null) {
			if (!canLoadMore()) {
				listView.setNoreset(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.setNoreset(false);
				listView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Fetches the task column apart from sendDataReq; success goes to initTaskData, and a failure
	 * or empty body goes to setAllItemData(false), which appends the current goods only.
	 */
	public void sendGroupTaskReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getGroupBuyTaskDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);

		TConstants.printTag("团购任务专栏url: " + url);
		TConstants.printTag("团购任务专栏参数: " + "weidian_id：" + weidianId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {

				if (t != null) {
					String s = String.valueOf(t);
					initTaskData(GroupBuyDataParseUtil.parseGroupBuyTaskData(s));
				} else {
					setAllItemData(false);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				setAllItemData(false);
			}

		});
	}

	/**
	 * Takes the first element of the reply list, so a 200 reply must hold at least one.
	 */
	public void initTaskData(JsonResult<TaskListItems> jr) {
		taskRetMap = jr.getRetMap();
		if ("200".equals(taskRetMap.get("status_code"))) {
			taskItem = jr.getList().get(0);
			// ----轮播图
			if (taskItem.getPics() != null) {
				if (bannerList == null) bannerList = new ArrayList<GroupBannerItem>();
				else bannerList.clear();
				bannerList.addAll(taskItem.getPics());
			}
			// Runs even when pics is null, so the banner is rebuilt from the previous list or from
			// a placeholder.
			bis.setBanners(bannerList);
			initBannerData();

			// ----3个连接
			if (taskItem.getExtend_info() != null) {
				if (pic == null) pic = new ThreePicItems();
				else pic.getThreePicItems().clear();
				pic.getThreePicItems().addAll(taskItem.getExtend_info());
			}

			// ----热门商品
			if (hot == null) {
				hot = new HotSaleItems();
			} else {
				hot.getHotItems().clear();
				hot.getTabItems().clear();
			}
			if (taskItem.getLink_info() != null) {
				// Here link_info fills the hot section's tabs; setTaskListData puts it into the
				// quick-entry section instead.
				hot.getTabItems().addAll(taskItem.getLink_info());
			}

			if (taskItem.getHot_goods() != null) {
				hot.getHotItems().addAll(taskItem.getHot_goods());
			}
		} else {
			TConstants.printResponseError("GroupBuyFragment2: initTaskData() : ", taskRetMap);
			DialogShow.showMessage(activity, taskRetMap.get("show_msg"));
			setAllItemData(false);
		}
	}

	/**
	 * Copies the task_list from the page reply into the banner, three-link, quick-entry and
	 * hot-goods holders; taskItem must be non-null. Each holder is cleared before refilling, so
	 * sections do not pile up across refreshes.
	 */
	public void setTaskListData() {
		// ----轮播图
		if (taskItem.getPics() != null) {
			if (bannerList == null) bannerList = new ArrayList<GroupBannerItem>();
			else bannerList.clear();
			bannerList.addAll(taskItem.getPics());
		}
		// The banner pager is rebuilt on every call, which also restarts the timer.
		bis.setBanners(bannerList);
		initBannerData();

		// ----3个连接
		if (taskItem.getExtend_info() != null) {
			if (pic == null) pic = new ThreePicItems();
			else pic.getThreePicItems().clear();
			pic.getThreePicItems().addAll(taskItem.getExtend_info());
		}
		// ----快捷入口
		if (fourPic == null) {
			fourPic = new FourPicItems();
		} else {
			fourPic.getTabItems().clear();
		}
		if (taskItem.getLink_info() != null) {
			fourPic.getTabItems().addAll(taskItem.getLink_info());
		}

		// ----热门商品
		if (hot == null) {
			hot = new HotSaleItems();
		} else {
			// Hot tab items are cleared here and not refilled.
			hot.getHotItems().clear();
			hot.getTabItems().clear();
		}

		if (taskItem.getHot_goods() != null) {
			hot.getHotItems().addAll(taskItem.getHot_goods());
		}
	}

	/**
	 * true puts the banner, three-link and quick-entry sections first, then hot goods, then the
	 * page's goods; false appends goods only and shows the empty view when page 1 has none.
	 */
	public void setAllItemData(boolean haveTask) {
		if (haveTask) {
			pItems.add(bis);
			pItems.add(pic);
			pItems.add(fourPic);
			pItems.addAll(hot.getHotItems());
			pItems.addAll(items);
		} else {
			pItems.addAll(items);
			// For example, a category with no goods: page 1 with empty items shows noData.
			if (items != null && items.size() == 0 && pageIndex == 1) {
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sizes a MyListView to fit all rows: each row is measured with unspecified specs and dividers
	 * are added, e.g. three 100 px rows with 2 px dividers give 304. The adapter must be a
	 * GroupBuyAdapter.
	 */
	public void setListViewHeight(MyListView listView) {
		GroupBuyAdapter adapter = (GroupBuyAdapter) listView.getAdapter();
		int totalHeight = 0;
		int len = adapter.getCount();

		for (int i = 0; i < len; i++) {
			View view = adapter.getView(i, null, listView);

			if (view == null) {
				TConstants.printTag("索引：" + i + " 为空...");
			} else {
				view.measure(0, 0);
				totalHeight += view.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setCurheight(params.height);
	}

	/**
	 * Shows the category bar only when categories exist and updates the cart badge, e.g. 120 shows
	 * 99+, 7 shows 7 and 0 hides it; unless in cart-only mode, it then appends the page to pItems.
	 */
	public void setVisible() {

		if (category.size() == 0)
			categoryLayout.setVisibility(View.GONE);
		else
			categoryLayout.setVisibility(View.VISIBLE);

		if (shoppingCarNum > 0) {
			carNum.setVisibility(View.VISIBLE);
			if (shoppingCarNum > 99)
				carNum.setText("99+");
			else {
				carNum.setText("" + shoppingCarNum);
			}
		} else {
			carNum.setVisibility(View.GONE);
		}

		if (!onlyUpdateCarNum) {
			if (tabIndex == 0 || tabIndex == -1) {
				if (pageIndex == 1) {
					setAllItemData(true);
				} else {
					setAllItemData(false);
				}
			} else {
				setAllItemData(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

		// The list reports positions one above the pItems index, so pos 3 reads pItems[2]; only
		// goods rows open the detail screen, and a goods row with an empty id is ignored.
		int i = pos - 1;
		if (pItems.get(i) instanceof GroupBuyItem1) {
			TConstants.printTag("团购商品点击：" + i);
			GroupBuyItem1 it = (GroupBuyItem1) pItems.get(i);
			if (StringUtils.isEmpty(it.getId())) {
				return;
			}
			Intent intent = new Intent(activity, GroupBuyGoodsDetailActivity3.class);
			intent.putExtra("group_id", it.getId());
			intent.putExtra("goods_sn", it.getGoods_sn());
			intent.putExtra("spu_id", it.getSpu_id());
			TConstants.printTag("点击团购商品： group_id: " + it.getId() + " goods_sn: " + it.getGoods_sn());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupbuy_search_btn:
			Intent intent5 = new Intent();
			intent5.setClass(activity, GroupBuySearchActivity.class);
			startActivity(intent5);
			break;
		case R.id.groupbuy_car_layout:
			Intent intent = new Intent();
			intent.setClass(activity, GroupBuyShoppingCarActivity1.class);
			// 从团购页面
			intent.putExtra("from_tuan", true);
			startActivity(intent);
			break;
		case R.id.groupbuy_search_but:
			Intent intent4 = new Intent();
			intent4.setClass(activity, GroupBuySearchActivity.class);
			startActivity(intent4);
			break;
		case R.id.groupbuy_all_menu_item:
			updateCategoryBut(true);
			break;
		// Retry from the failure panel resends the same page and category.
		case R.id.groupbuy_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	public void jumptoCategory(String cate, String name) {
		Intent intent3 = new Intent(activity, GroupBuyCategoryActivity.class);
		intent3.putExtra("category_id", cate);
		intent3.putExtra("menu_name", name);
		startActivity(intent3);
	}

	/**
	 * Builds HTML data from the link's url and title and hands it to BaseComFunc to open.
	 */
	@Override
	public void ThreePicClick(PicInfoItem pii) {
		CHtmlData cHtmlData = new CHtmlData();
		cHtmlData.setUrl(pii.getHref_url());
		cHtmlData.setTitle(pii.getTitle());
		BaseComFunc.goToMiaoMiHtml(activity, cHtmlData);
	}

	/**
	 * Same detail launch as a list click, for goods tapped inside the adapter's sections.
	 */
	@Override
	public void itemClick(GroupBuyItem1 gbi1) {
		TConstants.printTag("点击热卖商品： " + gbi1.getSpu_name());
		if (gbi1 instanceof GroupBuyItem1) {
			if (StringUtils.isEmpty(gbi1.getId())) {
				return;
			}
			Intent intent = new Intent(activity, GroupBuyGoodsDetailActivity3.class);
			intent.putExtra("group_id", gbi1.getId());
			intent.putExtra("goods_sn", gbi1.getGoods_sn());
			intent.putExtra("spu_id", gbi1.getSpu_id());
			TConstants.printTag("点击团购商品： group_id: " + gbi1.getId() + " goods_sn: " + gbi1.getGoods_sn());
			startActivity(intent);
		}
	}

	/**
	 * Opens the detail screen with only spu_id; an spuId that StringUtils.isEmpty1 treats as empty
	 * does nothing.
	 */
	@Override
		public void jumpToDetail(String spuId) {
			if (!StringUtils.isEmpty1(spuId)) {
				Intent intent3 = new Intent(activity, GroupBuyGoodsDetailActivity3.class);
				intent3.putExtra("spu_id", spuId);
				startActivity(intent3);
			}
		}

	/**
	 * True when either value is empty or the text "null", when inventory is zero or less, or when
	 * the minimum sale exceeds inventory, e.g. min 5 with inventory 3 gives true and min 2 with
	 * inventory 3 gives false. The checks short-circuit, so parseInt runs only on non-empty,
	 * non-"null" text.
	 */
	public boolean isNoGoods(String minSaleNum, String inventory) {
		return StringUtils.isEmpty(minSaleNum) || "null".equals(minSaleNum) || StringUtils.isEmpty(inventory) || "null".equals(inventory) ||
				Integer.parseInt(inventory) <= 0 ||
				Integer.parseInt(minSaleNum) > Integer.parseInt(inventory);
	}
	
	/**
	 * Selects the first category once the categories are loaded.
	 */
	public void initMenuData(){
		setSelectItem(0);
	}
	
	/**
	 * Sets the grid width to 80 converted by Util.dpToPx for each item plus 3 px between items,
	 * e.g. 4 items at 160 px each give 649.
	 */
	public void setGridViewW() {
		
		int size = categoryMenuGV.getAdapter().getCount();
		View v = categoryMenuGV.getAdapter().getView(0,null,categoryMenuGV);
		v.measure(0, 0);
		
		int w = Util.dpToPx(getResources(), 80)*size + (size-1)*3;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		categoryMenuGV.setLayoutParams(params);
	}
	
	/**
	 * Sets curCategoryId from the category at index num; an index outside the list leaves it
	 * unchanged.
	 */
	public void setCategoryId(int num){
		if(category!=null){
			for(int i=0;i<category.size();i++){
				if(i == num){
					curCategoryId = category.get(i).getCat_id();
				}
			}
		}
	}
	
	/**
	 * Marks only the category at num as selected and refreshes both views that show it; an index
	 * outside the list deselects all.
	 */
	public void setSelectItem(int num){
		for(int i=0;i<category.size();i++){
			if(i == num){
				category.get(i).setSelect(true);
			}else{
				category.get(i).setSelect(false);
			}
		}
		categoryMenuGVAdapter.notifyDataSetChanged();
		recyclerViewAdapter.notifyDataSetChanged();
	}

	 /*
    从轮播广告中取出外链 
  */
	public void initBannerData(JsonResult<GroupBuyItem> result) {
		// Replaces bannerList with the acts list from retMap1; an empty result clears haveAction,
		// so placeholders show.
		if (bannerList != null) {
			bannerList.clear();
		} else {
			bannerList = new ArrayList<GroupBannerItem>();
		}

		if(result != null && result.getRetMap1() != null){
			ArrayList<GroupBannerItem> gBanner = (ArrayList<GroupBannerItem>) result.getRetMap1().get("acts");
			if(gBanner != null){
				bannerList.addAll(gBanner);
			}
		}
		if (bannerList.size() == 0) {
			haveAction = false;
		}
	}

	/**
	 * Rebuilds the banner pager: it guarantees one entry, recreates the image views and dots,
	 * installs a new adapter and listener, then restarts the timer.
	 */
	public void initBannerData() {

		// A placeholder entry keeps the page count and ScrollTask's modulo above zero; with no
		// banners, one blank page shows with one dot.
		if (bannerList.size() < 1) {
			GroupBannerItem bi = new GroupBannerItem();
			bi.setId("");
			bi.setImg_url("");
			bannerList.add(bi);
		}

		int num = bannerList.size();
		TConstants.printTag("banner个数：" + num);

		// New lists on each rebuild, so the views of a previous banner set are dropped.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();

		initDots(bannerList.size());
		

		addDynamicView();

		adViewPager.setAdapter(new MyAdapter());
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());

		startAd();
	}

	public void initDots(int num) {

		// Clears the old dots; the first dot starts focused to match page 0.
		dotLayout.removeAllViews();

		for (int i = 0; i < num; i++) {

			ImageView dotImg = new ImageView(activity);
			// Each dot is 5 dp square with 1.5 dp of margin on either side.
			LayoutParams params = new LayoutParams(Util.dip2px(activity, 5.0f), Util.dip2px(activity, 5.0f));
			params.leftMargin = Util.dip2px(activity, 1.5f);
			params.rightMargin = Util.dip2px(activity, 1.5f);

			if (i == 0) {
				dotImg.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dotImg.setBackgroundResource(R.drawable.dot_normal);
			}

			dotImg.setLayoutParams(params);
			dots.add(dotImg);
			dotLayout.addView(dotImg);
		}

	}

	/**
	 * 添加动态视图
	 */
	private void addDynamicView() {
		// One ImageView per banner in the same order as bannerList, so MyAdapter positions map to
		// both.
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(activity);
			TConstants.printTag("加载url：" + bannerList.get(i).getImg_url());
			imageView.setScaleType(ScaleType.CENTER_CROP);
			if (haveAction) {
				loader.displayImage(bannerList.get(i).getImg_url(), imageView, options);
			} else {
				imageView.setImageResource(R.drawable.new_pro1);
			}
			imageViews.add(imageView);

			// dots was built with the same count, so every index matches.
			if (i < dots.size()) {
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}
		}
	}

	private void startAd() {
		// Only one timer may run, so a rebuild stops the previous one first.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每五秒计算下一张轮播图并发送一次消息
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (adViewPager) {
				// Advances and wraps, e.g. with 3 banners 2 becomes 0; the pager update itself is
				// posted to the handler.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.sendEmptyMessage(1003);
			}
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Index of the dot currently drawn as focused.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			// Syncing currentItem makes the timer continue from a page the user swiped to.
			currentItem = position;
			GroupBannerItem item = bannerList.get(position);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */

	private class MyAdapter extends PagerAdapter {

		/**
		 * Equals the bannerList size, which initBannerData keeps at one or more.
		 */
		public int getCount() {
			return bannerList.size();
		}

		/**
		 * Reuses the prebuilt ImageView for this position; destroyItem removes it, so it can be
		 * added again later.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);

			final GroupBannerItem adDomain = bannerList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// A tap opens the activity page only for real banners whose URL passes
					// StringUtils.isEmpty2.
					if (haveAction && !StringUtils.isEmpty2(adDomain.getAct_url())) {
						Intent intent = new Intent(activity, HtmlPageActivity.class);
						intent.putExtra("pagetype", 8);
						intent.putExtra("title", adDomain.getName());
						intent.putExtra("htmlurl", adDomain.getAct_url());
						TConstants.printTag("活动参数： url : " + adDomain.getAct_url());
						startActivity(intent);
					}
				}
			});
			return iv;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void finishUpdate(View container) {

		}

		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {

		}
	}

	/**
	 * Goes back to page 1 and marks refresh so initData1 builds a new adapter; the list is emptied
	 * before the request is sent.
	 */
	@Override
	public void onRefresh(int id) {

		if (tabIndex == 0 || tabIndex == -1) {
			pageIndex = 1;
			upAction = 1;
			initData = true;
			isRefresh = true;
		} else {
			pageIndex = 1;
			upAction = 1;
		}

		refresh = true;

		if (pItems != null && adapter != null) {
			pItems.clear();
			adapter.notifyDataSetChanged();
		}

		sendDataReq();

	}

	@Override
	public void onLoadMore(int id) {

		// A last page with no goods stops further paging.
		if (items != null && items.size() == 0) {
			return;
		}

		// The next page is appended: refresh and changeTab stay false, so initData1 only notifies
		// the adapter.
		if (canLoadMore()) {
			pageIndex = pageIndex + 1;
			upAction = 0;
			isRefresh = false;

			sendDataReq();
		}
	}

	/**
	 * allPage is nums divided by pageSize, rounded up: 25 goods give 3 pages and 24 give 2. More
	 * pages remain while pageIndex is below that, and an empty nums gives false.
	 */
	public boolean canLoadMore() {

		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = num / pageSize + (num % pageSize == 0 ? 0 : 1);

			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

}
