/*
 * Shows a paged, category-filtered list of group-buy goods with a rotating banner, cart and order
 * badges, and links to search, cart, orders and detail screens. LoadFram builds the views and
 * shared lists, and every onResume calls sendDataReq. Each reply goes through initData into the
 * goods list, the category grids (filled from the first successful reply only), the badges and,
 * through a BANNER message to the handler, the banner pager. Paging replaces the list instead of
 * appending to it: pull-up moves pageIndex forward, pull-down moves it back, and picking a
 * category resets it to 1. Each parsed reply rebuilds the banner pager and restarts a five-second
 * background timer, and onStop shuts that timer down.
 */
package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderActivity;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.newproduct.BannerItem;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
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

/**
 * 团购首页
 */
@SuppressLint("NewApi")
public class GroupBuyActivity extends WActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView1.IXListViewListener, GroupBuyAdapter.ClickListener {
	private ImageView backImg;
	private ImageView searchImg;
	private XListView1 listView;
	private GroupBuyAdapter adapter;
	/**
	 * Backs the list adapter; initData replaces its contents, so it holds only the goods of the
	 * most recently loaded page.
	 */
	private ArrayList<GroupBuyItem> items;
	private String weidianId;
	private String token;
	/**
	 * Kept as the server's string; canLoadMore parses it, so when non-empty it must hold digits.
	 */
	private String nums; // 团购商品总数
	/**
	 * 1-based page sent as "page"; reset to 1 on creation and whenever a category is chosen.
	 */
	private int pageIndex;
	private int pageSize = 12; // 一页12条
	/**
	 * Status map of the latest goods reply; initData reads status_code, totals and counts from it.
	 */
	private HashMap<String, String> retMap;
	private ImageView categoryBut;
	private GridView categoryMenuGV; // 分类gv
	private GroupBuyCategoryMenuGridViewAdapter categoryMenuGVAdapter;
	/**
	 * One list shared by both category grid adapters, so a change here shows in either grid once
	 * its adapter is notified.
	 */
	private ArrayList<CategoryItem> category; // 分类数据
	/**
	 * Set before each request: -1 for a fresh load, 1 for pull-down, 0 for pull-up.
	 */
	private byte upAction; // 下啦刷新还是上拉加载
	private RelativeLayout noData; // 暂无数据
	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private RelativeLayout menuItem3;
	private TextView menuText1; // 购物车商品数
	private TextView menuText2; // 团购订单数
	private TextView menuText3;
	private LinearLayout loadFail; // 加载失败

	private DisplayImageOptions options;
	private ImageLoader loader;

	private List<ImageView> imageViews;// 滑动的图片集合
	private List<ImageView> dots; // 图片标题正文的那些点

	private String weidianStutus;

	private GridView categoryGV;
	private GroupBuyCategoryGridViewAdapter categoryGVAdapter;

	/**
	 * Sent as cat_id; starts empty and takes the id of the tapped category.
	 */
	private String curCategoryId; // 当前选中的分类id

	/**
	 * Makes sure the category lists are filled from the first successful reply only; later replies
	 * leave them unchanged.
	 */
	private boolean haveSetCategoryData;

	/**
	 * Written both by the page-change listener on the UI thread and by ScrollTask on the timer
	 * thread.
	 */
	private int currentItem = 0; // banner下面图的位置

	private LinearLayout categoryLayout; // 分类布局

	private LinearLayout dotLayout;

	/**
	 * True when the latest reply carried banner entries; decides whether banner images load from
	 * URLs and whether a tap opens a page.
	 */
	private boolean haveAction;

	private ArrayList<GroupBannerItem> bannerList;
	private ArrayList<ImageView> dotList;

	private JsonResult<BannerItem> bannerJr;

	private ViewPager adViewPager; 
	private ScheduledExecutorService scheduledExecutorService;

	private int itemCount;// 广告条目数量

	private int shoppingCarNum; // 购物车商品数量
	private int orderNum; // 团购订单数

	/**
	 * Total pages from totalpage, or -1 when that field is empty, which turns off the last-page
	 * check in initData.
	 */
	private int allPage;


	/**
	 * The "what" codes that handler reacts to; BANNER and LOAD_FAIL carry work from initData and
	 * the request callbacks onto the handler's thread.
	 */
	private static final int CALL_PHONE = 1000;
	private static final int LOAD_FAIL = 1001;
	private static final int BANNER = 1002; // 加载Banner数据
	private static final int HANDLER_BANNER_INDEX = 1003;
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.group_buy_layout);
		// A zero total makes canLoadMore false until the first reply: 0 / 12 gives 0 pages, and
		// page 1 is not below 0.
		pageIndex = 1;
		upAction = -1;
		nums = "0";

		curCategoryId = "";
		haveSetCategoryData = false;
		shoppingCarNum = 0;
		orderNum = 0;

		items = new ArrayList<GroupBuyItem>();
		category = new ArrayList<CategoryItem>();
		// Read from shared preferences; both are sent with every goods request.
		weidianId = SharePreferenceDataUtil.getSharedStringData(this,
				"weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(this,
				"token");

		// Banner images share one placeholder for loading, an empty URI and failure; RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is set up here only if no earlier screen
		// already did.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(this));

		bannerList = new ArrayList<GroupBannerItem>();

		haveAction = true;
		backImg = (ImageView) findViewById(R.id.groupbuy_back_img);
		searchImg = (ImageView) findViewById(R.id.groupbuy_search_btn);
		backImg.setOnClickListener(this);
		searchImg.setOnClickListener(this);

		adapter = new GroupBuyAdapter(this, items);
		adapter.setListener(this);
		listView = (XListView1) findViewById(R.id.groupbuy_listview);
		listView.setNoreset(false);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);

		noData = (RelativeLayout) findViewById(R.id.groupbuy_no_data);

		menuItem1 = (RelativeLayout) findViewById(R.id.groupbuy_menu_item1_layout);
		menuItem2 = (RelativeLayout) findViewById(R.id.groupbuy_menu_item2_layout);
		menuItem3 = (RelativeLayout) findViewById(R.id.groupbuy_menu_item3_layout);
		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);

		menuText1 = (TextView) findViewById(R.id.groupbuy_menu_text1);
		menuText2 = (TextView) findViewById(R.id.groupbuy_menu_text2);
		menuText3 = (TextView) findViewById(R.id.groupbuy_menu_text3);

		loadFail = (LinearLayout) findViewById(R.id.groupbuy_load_fail_lly);
		loadFail.setOnClickListener(this);

		categoryBut = (ImageView) findViewById(R.id.groupbuy_all_menu_item);
		categoryBut.setOnClickListener(this);
		// Both grid adapters wrap the same category list; the menu grid is the one-row strip
		// (initMenuData gives it one column per category) and categoryGV is the drop-down toggled
		// by categoryBut.
		categoryMenuGVAdapter = new GroupBuyCategoryMenuGridViewAdapter(this,
				category);
		categoryGVAdapter = new GroupBuyCategoryGridViewAdapter(this, category);

		categoryLayout = (LinearLayout) findViewById(R.id.groupbuy_category_layout);
		categoryMenuGV = (GridView) findViewById(R.id.groupbuy_category_menu_gridview);
		categoryMenuGV.setAdapter(categoryMenuGVAdapter);
		categoryMenuGV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int pos, long id) {
						// Choosing a category restarts at page 1 for its cat_id and closes the
						// drop-down; a tap in categoryGV runs the same steps.
						setSelectItem(pos);
						pageIndex = 1;
						upAction = -1;
						curCategoryId = category.get(pos).getCat_id();
						sendDataReq();
						updateCategoryBut(false);
					}
				});

		categoryGV = (GridView) findViewById(R.id.groupbuy_category_gridview);
		categoryGV.setAdapter(categoryGVAdapter);
		// Stays hidden until categoryBut toggles it through updateCategoryBut(true).
		categoryGV.setVisibility(View.GONE);
		categoryGV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int pos, long id) {
						setSelectItem(pos);
						pageIndex = 1;
						upAction = -1;
						curCategoryId = category.get(pos).getCat_id();
						sendDataReq();
						updateCategoryBut(false);
					}
				});

		adViewPager = (ViewPager) findViewById(R.id.groupbuy_images_vp);
		dotLayout = (LinearLayout) findViewById(R.id.groupbuy_images_dot_layout);
	}

	/**
	 * 更新分类按钮状态
	 * 
	 * @param visible
	 *            false--隐藏底部弹出的gridview true--切换其可见性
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
	 * 请求团购首页数据
	 */
	public void sendDataReq() {
		// A wait dialog that is already showing is reused, so overlapping requests do not stack
		// dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize + "");
		params.put("cat_id", curCategoryId);
		TConstants.printTag("购物车首页url: " + url);
		TConstants.printTag("购物车首页参数: " + "weidian_id：" + weidianId + "token：***"
				+ "page：" + pageIndex + "pageSize：" + pageSize
				+ " cat_id: " + curCategoryId);
		// A parsed reply goes to initData; a null body or a network failure goes to
		// requestError(true), which swaps the list for the load-failed view.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							initData(GroupBuyDataParseUtil
									.parseGroupBuyData(s));
						} else {
							requestError(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError(true);
					}
				});
	}

	/**
	 * 请求出错执行流程
	 * 
	 * @param showLoadFail
	 *            true--显示加载失败 false--不显示
	 */
	public void requestError(boolean showLoadFail) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购首页返回: onFailure()");
		// Goods requests pass true to show the retry view; cart requests pass false and only close
		// the dialog.
		if (showLoadFail) {
			handler.sendEmptyMessage(LOAD_FAIL);
		}

	}

	public void initData(final JsonResult<GroupBuyItem> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		retMap = result.getRetMap();
		// Any status other than "200" skips every list, count and paging update, but still
		// refreshes the banner before the failure view is shown.
		if ("200".equals(retMap.get("status_code"))) {
			// Clearing first makes each page replace the previous one instead of being appended.
			items.clear();
			items.addAll(result.getList());

			if (!haveSetCategoryData) {
				category.clear();
				category.addAll(result.getTypes());
				initMenuData();
				haveSetCategoryData = true;
			}
			if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
				allPage = Integer.parseInt(retMap.get("totalpage"));
			} else {
				allPage = -1;
			}

			nums = retMap.get("totalnum");
			weidianStutus = retMap.get("weidian_status");
			TConstants.printTag("购物车商品数："
					+ (String) retMap.get("cart_goods_num"));
			// An empty count field keeps the value from the previous reply; the cart count is
			// trimmed before parsing.
			if (!StringUtils.isEmpty1(retMap.get("cart_goods_num"))) {
				shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num")
						.trim());
			}

			if (!StringUtils.isEmpty(retMap.get("total_order"))) {
				orderNum = Integer.parseInt(retMap.get("total_order"));
			}

			// 已到最后一页，禁止上拉加载
			if (pageIndex >= allPage && allPage != -1) {
				// Reached on the last page, e.g. totalpage "3" with pageIndex 3; a missing
				// totalpage sets allPage to -1, which keeps pull-up enabled on every page.
				listView.setNoreset(true);
				listView.setPullLoadEnable(false);
				listView.invalidate();
			} else {
				listView.setNoreset(false);
				listView.setPullLoadEnable(true);
			}

			// Counts and categories are set before setVisible and setIdentity read them, and the
			// adapter is notified last, after items has changed.
			initBannerData(result);
			setVisible();
			setIdentity();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("GroupBuyActivity: initData() : ",
					retMap);
			initBannerData(result);
			handler.sendEmptyMessage(LOAD_FAIL);
		}
	}

	/**
	 * 设置view的显示与隐藏
	 */
	public void setVisible() {
		// 暂无数据
		if (items.size() == 0) {
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}

		// 购物车商品数是否显示
		if (shoppingCarNum == 0) {
			// The badges hide at zero; setIdentity fills in their text.
			menuText1.setVisibility(View.GONE);
		} else {
			menuText1.setVisibility(View.VISIBLE);
		}

		// 订单数是否显示
		if (orderNum == 0) {
			menuText2.setVisibility(View.GONE);
		} else {
			menuText2.setVisibility(View.VISIBLE);
		}

		// 分类布局是否显示
		if (category.size() == 0) {
			categoryLayout.setVisibility(View.GONE);
		} else {
			categoryLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Reloads on each resume with the current page and category, so the list, badges and
		// banner pick up changes made on screens opened from here.
		sendDataReq();
		super.onResume();
	}

	@Override
	protected void setId() {

	}

	/**
	 * 设置微店身份，更新购物车和订单数
	 */
	public void setIdentity() {
		// An empty status is not passed on, so the adapter keeps whatever value it had before.
		if (!StringUtils.isEmpty(weidianStutus)) {
			adapter.setWeidianIdentify(weidianStutus);
		}

		// Counts above 99 show as "99+": 100 gives "99+", 99 gives "99".
		if (shoppingCarNum > 99) {
			menuText1.setText("99+");
		} else {
			menuText1.setText(shoppingCarNum + "");
		}

		if (orderNum > 99) {
			menuText2.setText("99+");
		} else {
			menuText2.setText(orderNum + "");
		}

	}

	@Override
	public void onRefresh(int id) {
		// Pull-down goes back one page instead of reloading the current one; on page 1 no request
		// is sent.
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// With no rows loaded, pull-up does nothing; otherwise it moves forward only while
		// canLoadMore finds pages left.
		if (null != items && items.size() == 0) {
			return;
		} else {
			// 上啦加载
			if (canLoadMore()) {
				pageIndex++;
				upAction = 0;
				sendDataReq();
			}
		}
	}

	/**
	 * 是否还可以上啦加载
	 */
	public boolean canLoadMore() {
		// Page count is the ceiling of nums / pageSize: 30 goods give 30 / 12 = 2, plus 1 for the
		// remainder 6, so 3 pages, and pageIndex 2 may still load. This local allPage comes from
		// totalnum and is separate from the field set from totalpage.
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = num / pageSize + ((num % pageSize) == 0 ? 0 : 1);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// List positions are one ahead of items (position 1 is items[0]); a row with an empty id
		// opens nothing.
		if (!StringUtils.isEmpty(items.get(pos - 1).getId())) {
			Intent intent = new Intent(GroupBuyActivity.this,
					GroupBuyGoodsDetailActivity2.class);
			intent.putExtra("group_id", items.get(pos - 1).getId());
			intent.putExtra("goods_sn", items.get(pos - 1).getGoods_sn());
			TConstants.printTag("点击团购商品： group_id: " + items.get(pos - 1).getId()
					+ " goods_sn: " + items.get(pos - 1).getGoods_sn());
			startActivity(intent);

		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; both search ids open the same search screen.
		switch (v.getId()) {
		case R.id.groupbuy_back_img:
			finish();
			break;

		case R.id.groupbuy_search_but:
			Intent intent4 = new Intent();
			intent4.setClass(this, GroupBuySearchActivity.class);
			startActivity(intent4);
			break;

		case R.id.groupbuy_search_btn:
			Intent intent5 = new Intent();
			intent5.setClass(this, GroupBuySearchActivity.class);
			startActivity(intent5);
			break;

		case R.id.groupbuy_all_menu_item:
			updateCategoryBut(true);
			break;

		case R.id.groupbuy_menu_item1_layout:
			Intent intent = new Intent();
			intent.setClass(GroupBuyActivity.this,
					GroupBuyShoppingCarActivity.class);
			startActivity(intent);
			break;

		case R.id.groupbuy_menu_item2_layout:
			Intent intent1 = new Intent();
			intent1.setClass(GroupBuyActivity.this,
					GroupBuyOrderActivity.class);
			startActivity(intent1);
			break;

		case R.id.groupbuy_menu_item3_layout:
			Intent intent2 = new Intent();
			intent2.setClass(GroupBuyActivity.this,
					SaleExplainActivity.class);
			startActivity(intent2);
			break;

		case R.id.groupbuy_load_fail_lly:
			// Retry restores the list before reloading; another failure hides it again through
			// LOAD_FAIL.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		default:
			break;
		}
	}

	/**
	 * 直接跳转商品详情
	 * 
	 * @param goodsSn
	 *            商品编码
	 * @param groupId
	 *            团购id
	 */
	@Override
	public void addShoppingCar(final String goodsSn, final String groupId) {
		// Opens the detail screen with the same group_id and goods_sn extras that a row tap uses;
		// no cart request is sent from here.
		Intent intent = new Intent(this, GroupBuyGoodsDetailActivity2.class);
		intent.putExtra("group_id", groupId);
		intent.putExtra("goods_sn", goodsSn);
		startActivity(intent);
	}

	/**
	 * Posts the store, goods and group ids; a parsed reply goes to addShoppingCarResp, while a
	 * null body or a failure only closes the dialog through requestError(false).
	 */
	public void sendAddShoppingCarReq(final String goodId, final String id) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加入中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getGroupBuyAddShoppingCarUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("goods_id", goodId);
		params.put("group_id", id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							addShoppingCarResp(goodId, id, GroupBuyDataParseUtil
									.parseAddShoppingCarResponse(s));
						} else {
							requestError(false);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError(false);
					}
				});
	}

	public void addShoppingCarResp(String goodId, String id,
			HashMap<String, String> retMap) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(retMap.get("status_code"))) {
			// 改变 列表填的商品是否已经在购物车状态
			if (items != null) {
				// Every row whose goods_id matches gets flagged as in the cart, so repeated rows
				// for one goods all change together.
				for (int i = 0; i < items.size(); i++) {
					if (goodId.equals(items.get(i).getGoods_id())) {
						items.get(i).setIs_incart("1");
					}
				}
			}

			// 购物车商品数 +1
			updateShoppingCarNum();

			// Success shows the server's msg field and failure its show_msg field.
			DialogShow.showMessage(this, retMap.get("msg"));
		} else {
			TConstants.printResponseError(
					"GroupBuyActivity: addShoppingCarResp() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}

	/**
	 * 购物车商品数 +1
	 */
	public void updateShoppingCarNum() {
		// Adds one locally instead of asking the server again; the text is the plain number,
		// without the "99+" form that setIdentity uses.
		shoppingCarNum++;
		menuText1.setText(shoppingCarNum + "");
	}

	/**
	 * 是否无库存
	 * 
	 * @param minSaleNum
	 *            最小起购数
	 * @param inventory
	 *            库存数
	 */
	public boolean isNoGoods(String minSaleNum, String inventory) {
		// Empty or literal "null" values count as out of stock, and the short-circuit order means
		// parseInt only ever sees non-empty, non-"null" text. Example: min "5" with inventory "3"
		// gives true, min "2" with inventory "10" gives false, and inventory "0" gives true.
		if (StringUtils.isEmpty(minSaleNum) || "null".equals(minSaleNum)
				|| StringUtils.isEmpty(inventory) || "null".equals(inventory)
				|| Integer.parseInt(inventory) <= 0
				|| Integer.parseInt(minSaleNum) > Integer.parseInt(inventory)) {
			return true;
		}
		return false;
	}

	/**
	 * 初始化分类数据
	 */
	public void initMenuData() {
		// One column per category keeps the menu grid on a single row; setGridViewW then sizes it,
		// and the first category starts selected.
		categoryMenuGV.setNumColumns(category.size());
		categoryMenuGVAdapter.notifyDataSetChanged();
		categoryGVAdapter.notifyDataSetChanged();
		setGridViewW();
		setSelectItem(0);
	}

	/**
	 * 设置gridview layout参数
	 */
	public void setGridViewW() {
		int size = categoryMenuGV.getAdapter().getCount();
		View v = categoryMenuGV.getAdapter().getView(0, null, categoryMenuGV);
		v.measure(0, 0);
		// 设置GridView布局参数，每列宽80dp
		int w = Util.dpToPx(getResources(), 80) * size + (size - 1) * 3;
		// Example: if 80 dp is 160 px, 4 categories give 4 * 160 + 3 * 3 = 649 px; the 3 px added
		// for each gap is not scaled by density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		categoryMenuGV.setLayoutParams(params);

	}

	public void setSelectItem(int num) {
		// Leaves exactly one category selected when num is in range and none otherwise; only the
		// menu grid adapter is notified.
		for (int i = 0; i < category.size(); i++) {
			if (i == num) {
				category.get(i).setSelect(true);
			} else {
				category.get(i).setSelect(false);
			}

		}
		categoryMenuGVAdapter.notifyDataSetChanged();
	}

	public void sendBannerDataReq() {
		// Posts with no parameters and only logs the reply; the banner actually shown is built by
		// initBannerData(result).
		String url = HttpClentLinkNet.getInstants().getProductNewBannerUrl();
		AjaxParams params = new AjaxParams();
		TConstants.printTag("61,banner Url : " + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							TConstants.printTag("新品banner返回: " + s);
						} else {
							TConstants.printTag("新品banner数据返回为空");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						TConstants.printTag("新品banner数据返回错误");
					}
				});
	}

	public void initBannerData(final JsonResult<GroupBuyItem> result1) {
		bannerList.clear();
		// The "acts" list from the response replaces the banner data. haveAction follows whether
		// that list is empty on each response.
		bannerList.addAll((ArrayList) result1.getRetMap1().get("acts"));
		haveAction = bannerList.size() != 0;
		// The pager rebuild runs later, as a BANNER message on the handler's thread.
		handler.sendEmptyMessage(BANNER);
	}

	/**
	 * 初始化banner
	 */
	public void initBannerData() {
		// An empty list gets one placeholder with a blank id and URL, so the pager always has a
		// page and ScrollTask's modulo never divides by zero. haveAction is false in that case, so
		// the placeholder shows the bundled image and ignores taps.
		if (bannerList.size() < 1) {
			GroupBannerItem bi = new GroupBannerItem();
			bi.setId("");
			bi.setImg_url("");
			bannerList.add(bi);
		}
		int num = bannerList.size();
		TConstants.printTag("banner个数：" + num);

		// New lists each time, so the views from an earlier banner are dropped together with the
		// old adapter.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();

		initDots(bannerList.size());
		addDynamicView();
		// The new listener's oldPosition starts at 0, which matches the dot that initDots focuses.
		adViewPager.setAdapter(new MyAdapter());
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Each call shuts down the previous scheduled executor and starts a new one. onStop shuts
		// down the one currently stored in scheduledExecutorService.
		startAd();

	}

	/**
	 * 初始化小白点
	 * 
	 * @param num
	 *            点的个数
	 */
	public void initDots(int num) {
		// 初始化点
		dotLayout.removeAllViews();
		// Each dot is a 5 dp square with 1.5 dp on each side, and only the first one starts
		// focused.
		for (int i = 0; i < num; i++) {
			ImageView dotImg = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.dip2px(this, 5f), Util.dip2px(this, 5f));
			params.leftMargin = Util.dip2px(this, 1.5f);
			params.rightMargin = Util.dip2px(this, 1.5f);
			if (0 == i) {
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
	 * 为每个banner创建图片
	 */
	private void addDynamicView() {
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView imageView = new ImageView(this);
			TConstants.printTag("加载url：" + bannerList.get(i).getImg_url());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only real banner entries load from their URL; otherwise the bundled drawable is
			// used.
			if (haveAction) {
				loader.displayImage(bannerList.get(i).getImg_url(), imageView,
						options);
			} else {
				imageView.setImageResource(R.drawable.new_pro1);
			}
			imageViews.add(imageView);

			// dots and imageViews come from the same bannerList size, so each page has its own
			// dot.
			if (i < dots.size()) {
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}

		}
	}

	/**
	 * Serves the prebuilt imageViews; each page object is the ImageView itself, which is why
	 * isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			// A tap opens the entry's act_url in HtmlPageActivity only when the banner data is
			// real and the URL is not blank.
			final GroupBannerItem adDomain = bannerList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 有活动且活动Url不为空，跳转活动
					if (haveAction && !StringUtils.isEmpty2(adDomain.getAct_url())) {
						Intent intent = new Intent(GroupBuyActivity.this,
								HtmlPageActivity.class);
						intent.putExtra("pagetype", 6);
						intent.putExtra("title", adDomain.getName());
						intent.putExtra("htmlurl", adDomain.getAct_url());
						TConstants.printTag("活动参数： url : " + adDomain.getAct_url());
						startActivity(intent);
					}

				}
			});

			return iv;
		}

		/**
		 * Removes the view from the pager but keeps it in imageViews, so the same view is added
		 * back when that page returns.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Moves the focused dot from the previous page to the new one and stores the page for
			// ScrollTask.
			currentItem = position;
			final GroupBannerItem adDomain = bannerList.get(position);

			ImageView ivOld = dots.get(oldPosition);
			ivOld.setBackgroundResource(R.drawable.dot_normal);
			ImageView ivNew = dots.get(position);
			ivNew.setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the carousel timer while the screen is not visible; after onResume, the next reply
		// starts a new one through startAd.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 开启轮播
	 */
	private void startAd() {
		// Only one timer is kept: the previous executor is shut down before a new one takes its
		// place. The first tick comes 5 s after start, then one every 5 s.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (adViewPager) {
				// Example with 3 banners: currentItem 2 becomes (2 + 1) % 3 = 0, wrapping back to
				// the first. This runs on the timer thread, so it only posts a message to the
				// handler.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.sendEmptyMessage(HANDLER_BANNER_INDEX);
			}
		}

	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * activity, so messages posted from the timer or from callbacks are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CALL_PHONE:
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case LOAD_FAIL:
				// The failure view takes the list's place; tapping it restores the list and
				// retries.
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case HANDLER_BANNER_INDEX:
				break;
			case BANNER:
				initBannerData();
				break;
			default:
				break;
			}
		}

	};
}
