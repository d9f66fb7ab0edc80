/*
 * Shows the shop owner's goods as a paged, sortable list that can be filtered by category, and
 * lets the owner take a whole category on or off sale and share a single item. Page, sort and
 * filter state lives in fields. sendDataReq posts that state to the server, and initData replaces
 * the shown list with the returned page. Pull-down and load-more move pageIndex by one before the
 * request, and upAction records which way it moved so a failed response can undo it. The category
 * list is filled only from the first successful response. Each onResume reloads the current page
 * with the current filters.
 */
package com.dorberix.cn.mystore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Only some of the implemented callbacks do work: the spinner selection, list and view clicks,
 * XListView1 refresh and load-more, the adapter's share and material buttons, and the share
 * platform callbacks. The PullToRefreshView callbacks are empty.
 */
public class MyStoreGoodsManagerActivity extends WActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TypeSpinerAdapter.IOnItemSelectListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, MyStoreGoodsAdapter.ShareClickListener, PlatformActionListener, SharePopupWindow.SharePlatformListener, XListView1.IXListViewListener{

	private String weidianId;
	private String token;
	
	private CommonSettingTopView topView;
	private TextView myStoreNum;

	private ImageView mSearchView;
	
	private RelativeLayout contentLayout;
	private LinearLayout loadFail;
	private XListView1 listView;
	private MyStoreGoodsAdapter adapter;
	private ArrayList<MyStoreItem> items;
	private boolean userSelectSort;// 用户是否进行过分类的手动选择，没有选择进行，就每次进入页面刷新分类；进入了，就不再刷新分类
	private String nums;

	/** 分类选择 **/
	private View typeLayout;
	private TextView selectType;
	private TypePopWindow mSpinerPopWindow;
	private TypeSpinerAdapter mAdapter;
	private ArrayList<MyStoreCategoryItem> productCategory;

	/** 排序选择 **/
	private TextView myStoreSales;
	private TextView myStoreSort;
	/**
	 * orderType and clickType must agree: clickType 1 and 2 only go with orderType 1, and 3 and 4
	 * only with orderType 2. An odd clickType sends "desc" and an even one sends "asc".
	 */
	private int orderType; // 1销量 2库存
	private byte clickType; // 1销量降序 2销量升序 3库存降序 4库存升序
	/**
	 * Previous values saved by updateClickType, so that updateSortType can grey out the arrow of
	 * the column that was active before.
	 */
	private int oldOrderType;
	private byte oldClickType;

	/** 上、下架选择 **/
	private TextView myStoreDownUp;
	private String catId;
	private String isShangeJia;
	private int downUpState; // 0 隐藏 1 显示上架 2显示下架

	/** 网络请求 **/
	private byte upAction;
	/**
	 * One-based page number sent as "page"; each response replaces the list, so only one page is
	 * ever shown.
	 */
	private int pageIndex;
	/**
	 * Kept as a string because it is sent as a request parameter; it is parsed to an int where
	 * arithmetic needs it (12 here).
	 */
	private String pageSize = "12";
	/**
	 * Holds the status fields of the latest list response and is replaced on every response.
	 */
	private HashMap<String, String> retMap;

	private SharePopupWindow share;
	private String imageUrl;
	private String title;
	private String text;
	private String url;
	/**
	 * Set by clickPlatform and read by onError to decide whether the error message needs checking.
	 */
	private int platformIndex;
	private boolean isShareing;

	private final int NETWORK_REQ_ERROR = 100;
	private final int NO_INSTALL_SINA = 1002;
	/**
	 * Failure and share-error UI is posted through this handler, not changed directly in the
	 * callbacks; onDestroy drops any pending messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_REQ_ERROR:// 请求失败
				contentLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			case NO_INSTALL_SINA:
				DialogShow.showMessage(MyStoreGoodsManagerActivity.this, "请先安装微博客户端！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
	}

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		// Every state field is set here before updateDownUpState and updateSortType run, because
		// both read that state to draw the initial controls.
		setContentView(R.layout.my_store_manager_layout);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		userSelectSort = false;
		upAction = -1;
		pageIndex = 1;
		catId = "";
		isShangeJia = "";
		downUpState = 0;
		orderType = 1;
		oldOrderType = 1;
		clickType = 1;
		oldClickType = 1;

		productCategory = new ArrayList<MyStoreCategoryItem>();
		items = new ArrayList<MyStoreItem>();

		// 分类选择
		mAdapter = new TypeSpinerAdapter<MyStoreCategoryItem>(this);
		// The adapter starts with the empty category list; setCategory fills the same list object
		// later and notifies the adapter.
		mAdapter.refreshData(productCategory, 0);
		mSpinerPopWindow = new TypePopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);

		topView = (CommonSettingTopView) findViewById(R.id.my_store_manager_topview);
		topView.setTitleStr("商品推广");
		topView.setRefreshFlag(1006);
		showRightImage(View.VISIBLE);
		mSearchView = (ImageView) findViewById(R.id.right_image);
		 mSearchView.setImageResource(R.drawable.search_but);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnClickListener(this);
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onMenu(View pView) {
				Intent intent = new Intent(MyStoreGoodsManagerActivity.this, MyStoreGoodsSearchActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});

		// 分类选择
		selectType = (TextView) findViewById(R.id.my_store_manager_selecttype);
		selectType.setOnClickListener(this);
		typeLayout = (View) findViewById(R.id.my_store_manager_type_layout);
		// 排序部分
		myStoreSales = (TextView) findViewById(R.id.my_store_manager_sort);
		myStoreSort = (TextView) findViewById(R.id.my_store_manager_sort1);
		myStoreDownUp = (TextView) findViewById(R.id.my_store_manager_state_text);

		myStoreSales.setOnClickListener(this);
		myStoreSort.setOnClickListener(this);
		myStoreDownUp.setOnClickListener(this);

		myStoreNum = (TextView) findViewById(R.id.my_store_manager_goods_num);

		contentLayout = (RelativeLayout) findViewById(R.id.my_store_manager_content_layout);
		adapter = new MyStoreGoodsAdapter(this, items);
		adapter.setShareListener(this);
		listView = (XListView1) findViewById(R.id.my_store_manager_listview);
		listView.setNoreset(false);
		// With pageSize "12" this passes 14.
		listView.setPageNum(Integer.parseInt(pageSize) + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);

		loadFail = (LinearLayout) findViewById(R.id.my_store_manager_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		// With downUpState 0 the on/off-sale button is hidden, and with orderType 1 and clickType
		// 1 the sales column gets the red down arrow.
		updateDownUpState();
		updateSortType();
	}

	/**
	 * Builds the POST parameters from catId, orderType, clickType and pageIndex as they are at
	 * call time. For example, orderType 2 with clickType 4 sends order_type "stock" and desc_asc
	 * "asc". Callers must change state first and then call this. The wait dialog is shown only if
	 * none is showing, so overlapping calls do not stack dialogs.
	 */
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyStoreGoodsUrl();

		String orderTypeStr = "";
		String upOrDownStr = "";
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("cat_id", catId);
		if (orderType == 1) {
			orderTypeStr = "sale_num";
		} else if (orderType == 2) {
			orderTypeStr = "stock";
		}
		
		if (clickType == 1) {
			upOrDownStr = "desc";
		} else if (clickType == 2) {
			upOrDownStr = "asc";
		} else if (clickType == 3) {
			upOrDownStr = "desc";
		} else if (clickType == 4) {
			upOrDownStr = "asc";
		}
		
		params.put("order_type", orderTypeStr);
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize);
		params.put("desc_asc", upOrDownStr);

		TConstants.printTag("31号，商品管理url: " + url);
		TConstants.printTag("商品管理参数: weidian_id：" + weidianId
				+ " cat_id：" + catId + " order_type：" + orderTypeStr
				+ " page：" + pageIndex + " pageSize：" + pageSize + " desc_asc: "
				+ upOrDownStr);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null body is handled like a network failure.
						if (t != null) {
							String s = String.valueOf(t);
							JsonResult<MyStoreItem> jr = MyStoreDataParseUtil
									.parseMyStoreData(s);
							initData(jr);
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError();
					}
				});

	}

	/**
	 * Shows the load-failure panel through the handler, then rolls pageIndex back by the pending
	 * step so the next pull or retry asks for the same page again.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		TConstants.printError("商品管理返回: onFailure()");

		handler.sendEmptyMessage(NETWORK_REQ_ERROR);
		// Undoes the page step made before the request: a failed pull-down (upAction 1) had moved
		// back one page, a failed load-more (upAction 0) had moved forward one. upAction is reset
		// to -1 once a response is handled, so a failure from onResume or a filter change leaves
		// pageIndex alone.
		if (upAction == 1) {
			pageIndex++;
		} else if (upAction == 0) {
			pageIndex--;
		} else if (upAction == -1) {

		}
		upAction = -1;
		clearLoadMore();
	}

	@SuppressWarnings("unchecked")
	public void initData(JsonResult<MyStoreItem> jr) {
		if (retMap != null) {
			retMap.clear();
		}

		// If getRetMap returned null, the next line would throw a NullPointerException.
		retMap = jr.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			upAction = -1;
			if (items != null) {
				items.clear();
			}

			// Categories come only from the first successful response. onItemClick also sets the
			// flag, so a manual choice is never overwritten by a reload.
			if (!userSelectSort) {
				setCategory((ArrayList<MyStoreCategoryItem>) jr.getRetMap1().get("category"));
				userSelectSort = true;
			}
			items.addAll(jr.getList());
			// total_num drives both the count label and the page limit in canLoadMore.
			nums = retMap.get("total_num");
			setProductMsg();
			adapter.notifyDataSetChanged();
			clearLoadMore();
		} else {
			TConstants.printResponseError("MyStoreGoodsManagerActivity: initData() : ", retMap);
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			}
			upAction = -1;
			clearLoadMore();
			handler.sendEmptyMessage(NETWORK_REQ_ERROR);
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		LogUtil.getInstants(MyStoreGoodsManagerActivity.this).writePageLog(this.getClass().toString(), 3);
	}
	
	public void clearLoadMore(){
	}

	/**
	 * An empty or missing total shows a count of 0.
	 */
	public void setProductMsg() {
		if (!StringUtils.isEmpty(nums)) {
			myStoreNum.setText("共" + nums + "件商品");
		} else {
			myStoreNum.setText("共0件商品");
		}
	}

	/**
	 * Rebuilds the category list with a synthetic "all goods" entry at index 0, which has an empty
	 * cat id and starts selected. The server's categories follow from index 1. A null or empty
	 * list leaves only that entry. The label and the selection are reset to index 0.
	 */
	public void setCategory(ArrayList<MyStoreCategoryItem> ci) {
		if (ci != null) {
			TConstants.printTag("分类个数："+ci.size());
		}
		productCategory.clear();
		MyStoreCategoryItem temp = new MyStoreCategoryItem();
		temp.setCat_id("");
		temp.setCat_name("全部商品");
		temp.setSelect(true);
		productCategory.add(temp);
		if (ci != null && ci.size() > 0) {
			productCategory.addAll(1, ci);
		}
		updateSelectType(0);
		selectType.setText(productCategory.get(0).getCat_name());
		
		mSpinerPopWindow.setAdatper(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新类别
	 * 
	 * @param pos
	 */
	public void updateSelectType(int pos) {
		for (int i = 0; i < productCategory.size(); i++) {
			if (pos == i) {
				productCategory.get(pos).setSelect(true);
			} else {
				productCategory.get(i).setSelect(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新排序类型
	 */
	public void updateSortType() {
		if (oldOrderType != orderType) {
			if (oldOrderType == 1) {
				Drawable drawable = getResources().getDrawable(R.drawable.two_state_arrow_gray);
				myStoreSales.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable, null);
			} else if (oldOrderType == 2) {
				Drawable drawable = getResources().getDrawable(R.drawable.two_state_arrow_gray);
				myStoreSort.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable, null);
			}
		} 

		if (orderType == 1) {
			if (clickType == 1) {
				Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_red);
				myStoreSales.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable, null);
			} else if (clickType == 2) {
				Drawable drawable = getResources().getDrawable(R.drawable.up_arrow_red);
				myStoreSales.setCompoundDrawablesWithIntrinsicBounds(null,
						null, drawable, null);
			}
			myStoreSales.setTextColor(getResources().getColor(R.color.c_68a3fb));
			myStoreSort.setTextColor(getResources().getColor(R.color.c_474747));
		} else if (orderType == 2) {
			if (clickType == 3) {
				Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_red);
				myStoreSort.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable, null);
			} else if (clickType == 4) {
				Drawable drawable = getResources().getDrawable(R.drawable.up_arrow_red);
				myStoreSort.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable, null);
			}
			myStoreSales.setTextColor(getResources().getColor(R.color.c_474747));
			myStoreSort.setTextColor(getResources().getColor(R.color.c_68a3fb));
		} 
	}

	/**
	 * 更新上、下架状态view
	 */
	public void updateDownUpState() {
		if (downUpState == 0) {
			myStoreDownUp.setVisibility(View.INVISIBLE);
		} else if (downUpState == 1) {
			myStoreDownUp.setVisibility(View.VISIBLE);
			myStoreDownUp.setText("上架");
		} else if (downUpState == 2) {
			myStoreDownUp.setVisibility(View.VISIBLE);
			myStoreDownUp.setText("下架");
		}
	}

	@Override
	protected void setId() {
	}

	@Override
	public void onItemClick(int pos) {
		TConstants.printTag("点击分类： index : " + pos + " 名称"+ productCategory.get(pos).toString());
		catId = productCategory.get(pos).getCat_id();
		isShangeJia = productCategory.get(pos).getIsShangjia();
		if ("1".equals(isShangeJia)) {	//1.上架   2.下架
			downUpState = 2;
		} else if ("2".equals(isShangeJia)) {
			downUpState = 1;
		} 
		updateDownUpState();
		pageIndex = 1;
		
		userSelectSort = true;
		updateSelectType(pos);
		selectType.setText(productCategory.get(pos).getCat_name());
		sendDataReq();
	}

	@Override
	protected void onResume() {
		sendDataReq();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops pending NETWORK_REQ_ERROR or NO_INSTALL_SINA messages so they are not handled
		// after the activity is gone.
		if(handler != null) handler.removeCallbacksAndMessages(null);
		
		if (mSpinerPopWindow != null) {
			mSpinerPopWindow = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HtmlPageActivity.class);
		intent.putExtra("htmlurl", items.get(position-1).getGood_url());
		intent.putExtra("pagetype", 2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.right_image:
			Intent intent = new Intent(MyStoreGoodsManagerActivity.this, MyStoreGoodsSearchActivity.class);
			startActivity(intent);
			break;
		
		// 分类选择
		case R.id.my_store_manager_selecttype:
			showSpinWindow(typeLayout);
			break;
		
		// updateClickType works out the new direction. Sorting always restarts at page 1 with no
		// pending step, so a failure leaves pageIndex at 1.
		case R.id.my_store_manager_sort://销量（降序 升序）
			updateClickType(1);
			pageIndex = 1;
			upAction = -1;
			sendDataReq();
			break;
			
		case R.id.my_store_manager_sort1://库存（降序 升序）
			updateClickType(2);
			pageIndex = 1;
			upAction = -1;
			sendDataReq();
			break;
			
		case R.id.my_store_manager_state_text:
			sendOffSaleReq();
			break;
			
		// Retry: shows the content again before reloading. A new failure hides it again.
		case R.id.my_store_manager_load_fail_lly:
			contentLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;
			
		default:
			break;
		}
	}
	
	private void showSpinWindow(View view) {
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.showAsDropDown(view);
	}

	/**
	 * 更新点击排序类型
	 * @param i 点击的排序类型
	 */
	public void updateClickType(int i) {
		oldOrderType = orderType;
		oldClickType = clickType;
		
		if (i == 1) {
			orderType = 1;
			
			if (oldOrderType != orderType) {
				clickType = 1;
			} else {
				if (clickType == 1) {
					clickType = 2;
				} else if (clickType == 2) {
					clickType = 1;
				}
			} 
		} else if (i == 2) {
			orderType = 2;
			if (oldOrderType!= orderType) {
				clickType = 3;
			} else {
				if (clickType == 3) {
					clickType = 4;
				} else if(clickType == 4) {
					clickType = 3;
				}
			} 
		}
		
		updateSortType();
	}
	
	/**
	 * Asks the server to change the sale state of every item in the selected category. With no
	 * category id it only logs and returns.
	 */
	public void sendOffSaleReq() {

		if (StringUtils.isEmpty(catId)) {
			TConstants.printTag("上、下架没有类别id...");
			return;
		}
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "提交中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyStoreGoodsDownUpUrl();

		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("cat_id", catId);
		// is_ground is downUpState, the action the button currently shows (1 or 2).
		params.put("is_ground", downUpState+"");

		TConstants.printTag("商品上、下架url: " + url);
		TConstants.printTag("商品上、下架参数: weidian_id：" + weidianId + "cat_id：" + catId + "is_ground："+ downUpState);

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
							HashMap<String, String> retMap = MyStoreDataParseUtil.parseDownOrUpData(s);
							commitReponse(retMap);
						} else {
							commitError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						commitError();
					}
				});
	}
	
	public void commitError(){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		DialogShow.showMessage(this, "提交失败");
		TConstants.printError("商品管理上、下架返回: onFailure()");
	}
	
	/**
	 * On status_code "200" it flips downUpState and the matching category's isShangjia. A later
	 * reselection of that category then shows the right button without reloading categories. Any
	 * value other than "1" becomes "1". Failures show the server's show_msg and change nothing.
	 */
	public void commitReponse(HashMap<String, String> retMap){
		if ("200".equals(retMap.get("status_code"))) {
			if (downUpState == 1) {
				downUpState = 2;
			} else if (downUpState == 2) {
				downUpState = 1;
			}
			updateDownUpState();
			
			for (int i = 0; i < productCategory.size(); i++) {
				if (catId.equals(productCategory.get(i).getCat_id())) {
					if ("1".equals(productCategory.get(i).getIsShangjia())) {
						productCategory.get(i).setIsShangjia("2");
					} else {
						productCategory.get(i).setIsShangjia("1");
					}
				}
			}
			
			DialogShow.showMessage(this, retMap.get("msg"));
		} else {
			TConstants.printResponseError("MyStoreGoodsManagerActivity: commitReponse() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}
	
	/**
	 * Total pages are the ceiling of total_num / pageSize. For example, 25 goods give 25 / 12 = 2
	 * plus 1 for the remainder, so 3 pages, and on page 3 this returns false. An empty total also
	 * returns false, and a non-numeric total throws NumberFormatException.
	 */
	public boolean canLoadMore(){
		boolean canLoad = true;
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = (num / Integer.parseInt(pageSize)) + (num % Integer.parseInt(pageSize) == 0 ? 0 : 1); 
			if (pageIndex >= allPage) {
				canLoad = false;
			}
		} else {
			canLoad = false;
		}
		return canLoad;
	}

	@Override
	public void share(String goodsId) {
		MyStoreItem item = null;
		for (int i = 0; i < items.size(); i++) {
			if (goodsId.equals(items.get(i).getGoods_id())) {
				item = items.get(i);
				break;
			}
		}
		
		if (item != null) {
			showShareUI(item);
		}
	}

	@Override
	public void toMaterial(String goodsId) {
		Intent intent = new Intent(MyStoreGoodsManagerActivity.this, MaterialDetailActivity1.class);
		intent.putExtra("goodid", goodsId);
		startActivity(intent);
	}
	
	/**
	 * The goods name is used both as the title and as the text.
	 */
	public void showShareUI(MyStoreItem item) {
		showPopWindow(item.getPic(), item.getGoods_name(), item.getGoods_name(), item.getGood_url());
	}
	
	/**
	 * The parameters are also kept in fields because shareMaoyou builds its share item from them
	 * after the window is shown.
	 */
	public void showPopWindow(String imageUrl, String title, String text, String url) {
		TConstants.printTag("商品管理分享参数：imageUrl : " + imageUrl + " title : " + title  + " text : " + text + " url : " + url);
		this.imageUrl = imageUrl;
		this.title = title;
		this.text = text;
		this.url = url;
		
		share = new SharePopupWindow(this, this);
		share.addMaoyouShareItem(true);
		share.showTitle(false);
		share.setPlatformActionListener(this);
		share.setShareType(4);
		ShareModel sharemodel = new ShareModel();
		sharemodel.setImageUrl(imageUrl);
		sharemodel.setText(text);
		sharemodel.setTitle(title);
		sharemodel.setUrl(url);
		share.initShareParams(sharemodel);
		share.showShareWindow();
		share.setPlatformListener(this);
		share.showAtLocation(findViewById(R.id.my_store_manager_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		TConstants.printTag("我的店铺分享：onCancel()");
		isShareing = false;
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		TConstants.printTag("我的店铺分享：onComplete()");
		isShareing = false;
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag("我的店铺分享：onError()");
		isShareing = false;
		if (platformIndex != 1) {
			if (platformIndex == 3) {
				boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
				if (b) {
					handler.sendEmptyMessage(NO_INSTALL_SINA);
				}
			}
		}
	}

	@Override
	public void clickPlatform(int index, String des) {
		TConstants.printTag("我的店铺分享：点击平台：" + index + "  字符串： "  + des);
		platformIndex = index;
		if (platformIndex == 6) {
			shareMaoyou();
		}
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}
	
	/**
	 * Overwrites the title field with " " before building the single RichShareItem, so later
	 * shares from the same window also use that title.
	 */
	private void shareMaoyou(){
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		
		title = " ";
		RichShareItem richItem = new RichShareItem(title, text, imageUrl, url);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", 2);
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) {
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			sendDataReq();
		} 
	}

	@Override
	public void onLoadMore(int id) {
		// Load-more only runs with a non-empty list and a page left. The step is undone if the
		// request fails.
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}
}
