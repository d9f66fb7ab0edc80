/*
 * Shows the group-buy orders for the stored weidian_id as a paged, pull-to-refresh list split into
 * five status tabs, and lets the user view, cancel, delete or confirm receipt of an order.
 * LoadFram reads the stored ids and the intent extras, then builds the views through initView.
 * initData then calls sendDataReq, whose reply is parsed and appended in initData(String); that
 * method also updates the count, the paging limit, the tab styling and the empty view. Request
 * state lives in shared fields: dataType picks the tab, pageIndex and upAction track paging, and
 * mSelectedPosition is the row to scroll back to. When a started page returns, or a cancel, delete
 * or confirm succeeds, the list is cleared and isFromResume makes one request fetch every page
 * browsed so far.
 */
package com.dorberix.cn.groupbuyorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderExpressageActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.dorberix.cn.xiaomaoupdate.activity.UpgradeOrderDetailActivity;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 团购订单页面
 */
public class GroupBuyOrderActivity extends WActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView1.IXListViewListener,
		GroupBuyOrderAdapter.ContactButListener {
	// 加载失败界面
	private LinearLayout loadFail;

	private CommonSettingTopView topView;
	/**
	 * Orders shown by listAdapter; every clear or append below is followed by notifyDataSetChanged
	 * on the adapter.
	 */
	private ArrayList<GroupBuyOrderListItem> orderList;
	private XListView1 listView;
	private GroupBuyOrderAdapter listAdapter;
	private Activity activity;
	private String titleName;
	private RelativeLayout noData;
	private RelativeLayout menuItem1, menuItem2, menuItem3, menuItem4,
			menuItem5;
	/**
	 * pageIndex is the 1-based number of the last page loaded, and perPageCount is the page size
	 * sent with each request, while pageSize is read only by canLoadMore. dataType is the selected
	 * tab (1 to 5 from the menu), mapped to a type string in sendDataReq. allPage holds the
	 * server's totalpage, or -1 when that is empty.
	 */
	private int pageIndex, perPageCount = 12, dataType = 0, itemCount, allPage, pageSize = 12;
	/**
	 * Kind of the request in flight: -1 for a first-page or reload-all request and 0 for a
	 * load-more request, so a failed load-more can step pageIndex back; onFailure steps it forward
	 * for 1.
	 */
	private byte upAction;
	/**
	 * nums holds the server's order_num string, used for the count label and by canLoadMore;
	 * weidianId and mUserId come from shared preferences in LoadFram and are sent as request
	 * parameters.
	 */
	private String nums, weidianId, mUserId;
	// 订单个数
	private TextView orderNum;
	/**
	 * Read from the starting intent; it picks the alternate list URL in sendDataReq and is passed
	 * on to the adapter, the search page and the detail page.
	 */
	private boolean isXiaoMao;
	private JsonResult<GroupBuyOrderListItem> jr;
	private HashMap<String, String> retMap;
	/**
	 * Index into orderList that initData scrolls back to after a reload; it is set to the order
	 * acted on or opened, and reset to 0 by a tab switch or refresh.
	 */
	private int mSelectedPosition;
	/**
	 * Set by onLoadMore so the next initData leaves the scroll position alone; initData clears it
	 * again.
	 */
	private boolean mLoadMore;
	/**
	 * True while a request that reloads every browsed page is pending. Both sendDataReq callbacks
	 * reset it only after the response has been handled, so initData still sees it.
	 */
	Boolean isFromResume = false;
	
	/**
	 * Underlines, labels and icons of the five status tabs, bound through InjectView by id and
	 * restyled together by updateSelectTab.
	 */
	@InjectView(id = R.id.group_buy_order_menu_tab_img_1)
	private View mSelectedLine1;
	@InjectView(id = R.id.group_buy_order_menu_tab_img_2)
	private View mSelectedLine2;
	@InjectView(id = R.id.group_buy_order_menu_tab_img_3)
	private View mSelectedLine3;
	@InjectView(id = R.id.group_buy_order_menu_tab_img_4)
	private View mSelectedLine4;
	@InjectView(id = R.id.group_buy_order_menu_tab_img_5)
	private View mSelectedLine5;
	@InjectView(id = R.id.group_buy_order_menu_tab_txt_1)
	private TextView mAllText;
	@InjectView(id = R.id.group_buy_order_menu_tab_txt_2)
	private TextView mWaitPayText;
	@InjectView(id = R.id.group_buy_order_menu_tab_txt_3)
	private TextView mWaitShippingText;
	@InjectView(id = R.id.group_buy_order_menu_tab_txt_4)
	private TextView mWaitReceiptText;
	@InjectView(id = R.id.group_buy_order_menu_tab_txt_5)
	private TextView mCompletedText;
	@InjectView(id = R.id.group_order_all_icon)
	private ImageView mAllIcon;
	@InjectView(id = R.id.group_order_wait_to_pay_icon)
	private ImageView mWaitPayIcon;
	@InjectView(id = R.id.group_order_wait_shipping_icon)
	private ImageView mWaitShippingIcon;
	@InjectView(id = R.id.group_order_wait_receipt_icon)
	private ImageView mWaitReceiptIcon;
	@InjectView(id = R.id.group_order_completed_icon)
	private ImageView mCompletedIcon;
	
	@Override
	protected void InitView() {
		// The search button opens GroupBuyOrderSearchActivity, passing isXiaoMao along.
		setRightImage(true, R.drawable.search_but, new CommonBaseActivity.RightImgCallback() {
			
			@Override
			public void onClick() {
				Intent groupBuyOrderSearchIntent = new Intent(GroupBuyOrderActivity.this, GroupBuyOrderSearchActivity.class);
				groupBuyOrderSearchIntent.putExtra("is_xiao_mao", isXiaoMao);
				startActivity(groupBuyOrderSearchIntent);
				
			}
		});
	}

	@Override
	protected void LoadFram() {
		// Sets the starting state: first page, no pending action, a count of "0" and the all tab
		// (dataType 1). initView runs last because it reads titleName and isXiaoMao.
		activity = this;
		setContentView(R.layout.group_buy_order_layout);
		orderList = new ArrayList<GroupBuyOrderListItem>();
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		dataType = 1;
		weidianId = SharePreferenceDataUtil.getSharedStringData(activity,
				"weidian_id");
		mUserId = SharePreferenceDataUtil.getSharedStringData(activity, "user_id");
		isXiaoMao = getIntent().getBooleanExtra("is_xiao_mao", false);
		titleName = getIntent().getStringExtra("title");

		initView(this);
	}

	@Override
	protected void initData() {
		// Starts the first load for the current tab; the reply reaches initData(String), which
		// uses the list view, adapter and layouts that initView set up.
		sendDataReq(dataType, "");
	}

	@Override
	protected void setId() {

	}

	public void initView(Activity view) {
		topView = (CommonSettingTopView) view.findViewById(R.id.custom_topview);
		// A missing or empty title extra falls back to the default title.
		if (!StringUtils.isEmpty1(titleName)) {
			topView.setTitleStr(titleName);
		} else {
			topView.setTitleStr("我的订单");
		}
		orderNum = (TextView) view.findViewById(R.id.group_buy_order_num);
		menuItem1 = (RelativeLayout) view
				.findViewById(R.id.group_buy_order_menu_item1);
		menuItem2 = (RelativeLayout) view
				.findViewById(R.id.group_buy_order_menu_item2);
		menuItem3 = (RelativeLayout) view
				.findViewById(R.id.group_buy_order_menu_item3);
		menuItem4 = (RelativeLayout) view
				.findViewById(R.id.group_buy_order_menu_item4);
		menuItem5 = (RelativeLayout) view
				.findViewById(R.id.group_buy_order_menu_item5);

		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);
		menuItem4.setOnClickListener(this);
		menuItem5.setOnClickListener(this);

		noData = (RelativeLayout) findViewById(R.id.order_no_data);
		loadFail = (LinearLayout) view.findViewById(R.id.group_buy_order_load_fail_lly);
		loadFail.setOnClickListener(this);
		// Registers this activity as the adapter's ContactButListener, whose callbacks are the
		// payment, cancel, delete, view, logistics and confirm-receipt methods below.
		listAdapter = new GroupBuyOrderAdapter(activity, orderList);
		listAdapter.setButListener(this);
		listAdapter.setXiaoMao(isXiaoMao);
		listView = (XListView1) view
				.findViewById(R.id.group_buy_order_listview);
		listView.setNoreset(false);
		// With perPageCount 12 this passes 14.
		listView.setPageNum(perPageCount + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 4);
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
	}

	/**
	 * Posts the list request for the current tab and hands a non-null reply to initData(String). A
	 * wait dialog is shown only if none is already up, so a dialog opened by a cancel or confirm
	 * request is reused.
	 */
	public void sendDataReq(int type, String searchStr) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getGrouBuyOrderListDataUrl();
		if (isXiaoMao) {
			url = HttpClentLinkNet.getInstants().getXiaomaoGroupBuyOrderReqUrl();
		}

		String dType;
		// The type string is taken from the dataType field: 1 to 5 map to all, unpay, unshipped,
		// shipped and confirmed, 6 maps to cancel, and any other value falls back to all.
		switch (dataType) {
		case 1:
			dType = "all";
			break;
		case 2:
			dType = "unpay";
			break;
		case 3:
			dType = "unshipped";
			break;
		case 4:
			dType = "shipped";
			break;
		case 5:
			dType = "confirmed";
			break;
		case 6:
			dType = "cancel";
			break;
		default:
			dType = "all";
			break;

		}

		TConstants.printTag("团购订单请求参数：" + url);
		AjaxParams params = new AjaxParams();
		params.put("type", dType);
		params.put("weidian_id", weidianId);
		// 从详情页返回时一次性重新加载已浏览的所有页
		if (isFromResume) {
			// upAction is forced to -1 so a failed reload leaves pageIndex unchanged.
			upAction = -1;
			params.put("page", "1");
			// Example: after three pages have been browsed, pageIndex is 3, so this asks for page
			// 1 with page_size 36 and brings back every row that was on screen. pageIndex is kept,
			// so a later load-more continues from page 4.
			params.put("page_size", "" + perPageCount * pageIndex);
		} else {
			params.put("page", "" + pageIndex);
			params.put("page_size", "" + perPageCount);
		}

		TConstants.printTag("团购订单请求参数：" + "type: " + dType + " weidian_id : " + weidianId + " page : " + pageIndex + " pageSize : " + 
				perPageCount + ", isFromResume = " + isFromResume);

		TConstants.printLogD(TAG, "sendDataReq", "url = " + url + ", params = " + params);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body only dismisses the wait dialog and logs; the tabs, count and empty
				// view are not updated.
				if (t != null) {
					String s = String.valueOf(t);
					initData(s);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					TConstants.printTag("订单返回数据为空...");
				}

				// Reset after initData has run, because initData's last-page check reads
				// isFromResume.
				isFromResume = false;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isFromResume = false;
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("订单返回数据错误...");
				// Message 1001 swaps the list for the load-failure layout, and tapping that layout
				// runs onRefresh.
				handler.sendEmptyMessage(1001);
				if (!Util.isNetworkConnected(GroupBuyOrderActivity.this)) {
					DialogShow.showMessage(GroupBuyOrderActivity.this,
							"网络已断开，请检查您的网络");
				}
				// Undoes the page step of the failed request. onLoadMore increments pageIndex and
				// sets upAction to 0 before sending, so a failure takes it back, e.g. from 3 to 2,
				// and the next pull asks for page 3 again.
				if (upAction == 1) {
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
				} else if (upAction == -1) {

				}
			}
		});
	}

	/**
	 * Parses a list reply and appends its orders to orderList. Callers clear the list before a
	 * first-page or reload-all request, so rows only accumulate during load-more.
	 */
	public void initData(String jsStr) {
		jr = GroupBuyOrderDataParseUtil.parseGroupBuyAllOrderData(this, jsStr);
		orderList.addAll(jr.getList());

		TConstants.printTag("订单返回回的个数：" + jr.getList().size());

		retMap = jr.getRetMap();
		// order_num feeds the count label and canLoadMore; totalpage, when present, drives the
		// last-page check below. Integer.parseInt throws NumberFormatException on a non-numeric
		// totalpage.
		nums = retMap.get("order_num");
		if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
			allPage = Integer.parseInt(retMap.get("totalpage"));
		}else {
			allPage = -1;
		}

		setProductMsg();

		// pageIndex is 1-based, so reaching totalpage means the last page has been loaded and
		// pull-to-load is turned off. A reload of every browsed page counts totalpage in pages of
		// that larger size, so there only a totalpage of 1 means nothing is left.
		if ((isFromResume ? allPage <= 1 : pageIndex >= allPage) && allPage != -1) {
			listView.setNoreset(true);
			listView.setPullLoadEnable(false);
			listView.invalidate();
		} else {
			listView.setNoreset(false);
			listView.setPullLoadEnable(true);
		}

		listAdapter.notifyDataSetChanged();
		// After a refresh or reload the list jumps back to mSelectedPosition, e.g. the order just
		// cancelled or opened; a load-more keeps the position and only clears the flag.
		if (!mLoadMore) {
			listView.setSelection(mSelectedPosition);
		} else {
			mLoadMore = false;
		}
		

		// Only a non-empty result hides the failure layout; an empty one keeps the current
		// visibility and shows noData below.
		if (orderList.size() > 0) {
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// Tabs are restyled from dataType once data has arrived, so the highlight follows the type
		// that was loaded.
		updateSelectTab(dataType);

		if (orderList.size() == 0) {
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}

		// Closes whichever wait dialog is up, including one opened by a cancel or confirm request
		// that led to this reload.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		LogUtil.getInstants(this).writePageLog(getClass().toString(),
				3);
	}

	/**
	 * Writes the count label from nums, using 0 when order_num was empty.
	 */
	public void setProductMsg() {
		if (!StringUtils.isEmpty(nums)) {
			orderNum.setText("共" + nums + "个订单");
		} else {
			orderNum.setText("共" + 0 + "个订单");
		}

	}

	// handler 处理加载错误和软键盘
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求软键盘
			case 1000:
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				// 显示加载错误界面
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each status tab resets paging, the scroll target and the list, then requests page 1 of
		// its type. dataType must be set before sendDataReq because the type string is read from
		// that field.
		switch (v.getId()) {
		case R.id.group_buy_order_menu_item1:
			dataType = 1;
			upAction = -1;
			pageIndex = 1;
			mSelectedPosition = 0;
			if (orderList != null) {
				orderList.clear();
			}
			listAdapter.notifyDataSetChanged();
			sendDataReq(dataType, "");
			break;

		case R.id.group_buy_order_menu_item2:
			dataType = 2;
			upAction = -1;
			pageIndex = 1;
			mSelectedPosition = 0;
			if (orderList != null) {
				orderList.clear();
			}
			listAdapter.notifyDataSetChanged();
			sendDataReq(dataType, "");
			break;

		case R.id.group_buy_order_menu_item3:
			dataType = 3;
			upAction = -1;
			pageIndex = 1;
			mSelectedPosition = 0;
			if (orderList != null) {
				orderList.clear();
			}
			listAdapter.notifyDataSetChanged();
			sendDataReq(dataType, "");
			break;

		case R.id.group_buy_order_menu_item4:
			dataType = 4;
			upAction = -1;
			pageIndex = 1;
			mSelectedPosition = 0;
			if (orderList != null) {
				orderList.clear();
			}
			listAdapter.notifyDataSetChanged();
			sendDataReq(dataType, "");
			break;

		// The failure layout acts as a retry button: it brings the list view back and reloads page
		// 1 of the current tab.
		case R.id.group_buy_order_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			onRefresh(0);
			break;

		case R.id.group_buy_order_menu_item5:
			dataType = 5;
			upAction = -1;
			pageIndex = 1;
			mSelectedPosition = 0;
			if (orderList != null) {
				orderList.clear();
			}
			listAdapter.notifyDataSetChanged();
			sendDataReq(dataType, "");
			break;
	
		default:
			break;
		}

	}
	
	/**
	 * Puts all five tabs in their normal style, then highlights the one matching index, from 1
	 * (all) to 5 (completed); any other index, such as 6, leaves every tab unhighlighted.
	 */
	public void updateSelectTab(int index) {
		mSelectedLine1.setVisibility(View.INVISIBLE);
		mSelectedLine2.setVisibility(View.INVISIBLE);
		mSelectedLine3.setVisibility(View.INVISIBLE);
		mSelectedLine4.setVisibility(View.INVISIBLE);
		mSelectedLine5.setVisibility(View.INVISIBLE);
		
		mAllText.setTextColor(getResources().getColor(R.color.c_666666));
		mWaitPayText.setTextColor(getResources().getColor(R.color.c_666666));
		mWaitShippingText.setTextColor(getResources().getColor(R.color.c_666666));
		mWaitReceiptText.setTextColor(getResources().getColor(R.color.c_666666));
		mCompletedText.setTextColor(getResources().getColor(R.color.c_666666));
		
		mAllIcon.setImageResource(R.drawable.order_trash_all_normal);
		mWaitPayIcon.setImageResource(R.drawable.order_wait_to_pay_normal);
		mWaitShippingIcon.setImageResource(R.drawable.order_wait_shipping_normal);
		mWaitReceiptIcon.setImageResource(R.drawable.order_wait_receipt_normal);
		mCompletedIcon.setImageResource(R.drawable.order_comleted_normal);
		
		switch (index) {
		case 1:
			mSelectedLine1.setVisibility(View.VISIBLE);
			mAllIcon.setImageResource(R.drawable.order_trash_all_selected);
			mAllText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 2:
			mSelectedLine2.setVisibility(View.VISIBLE);
			mWaitPayIcon.setImageResource(R.drawable.order_wait_to_pay_selected);
			mWaitPayText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 3:
			mSelectedLine3.setVisibility(View.VISIBLE);
			mWaitShippingIcon.setImageResource(R.drawable.order_wait_shipping_selected);
			mWaitShippingText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 4:
			mSelectedLine4.setVisibility(View.VISIBLE);
			mWaitReceiptIcon.setImageResource(R.drawable.order_wait_receipt_selected);
			mWaitReceiptText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 5:
			mSelectedLine5.setVisibility(View.VISIBLE);
			mCompletedIcon.setImageResource(R.drawable.order_comleted_selected);
			mCompletedText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh returns to page 1 with a cleared list and the scroll target at the top,
		// keeping the current tab.
		pageIndex = 1;
		upAction = -1;
		mSelectedPosition = 0;
		if (orderList != null) {
			orderList.clear();
			listAdapter.notifyDataSetChanged();
		}
		sendDataReq(dataType, "");
	}

	/**
	 * Decides load-more from the order count rather than from totalpage, with pages =
	 * ceil(order_num / pageSize). Example: 25 orders give 25/12 = 2, plus 1 for the remainder, so
	 * 3 pages, and load-more is allowed while pageIndex is 1 or 2. An empty count returns false; a
	 * non-numeric one makes parseInt throw.
	 */
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = (num / pageSize)
					+ ((num % pageSize == 0) ? 0 : 1);
			if (pageIndex < allPage) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onLoadMore(int id) {
		// An empty list ignores the pull, so load-more cannot start before a first page has
		// arrived.
		if (orderList != null && orderList.size() == 0) {

		} else {
			// 是否能加载更多
			if (canLoadMore()) {
				// pageIndex is advanced before sending, upAction 0 lets onFailure take it back,
				// and mLoadMore keeps initData from scrolling.
				++pageIndex;
				upAction = 0;
				mLoadMore = true;
				sendDataReq(dataType, "");
			}
		}

	}

	@Override
	public void payment(final String orderId, final String orderSn, final int position) {
		lookupOrder(orderId, orderSn, position);
	}

	@Override
	public void cancelOrder(final String orderId, final int position) {
		TConstants.printTag("点击取消订单...  订单id : " + orderId);
		// The dialog callback records the row, which sets the scroll position after the reload,
		// then sends the cancel request.
		DialogShow.dialogShow9(this, "取消订单？", "确认取消订单吗?", new ICallBack() {

			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				mSelectedPosition = position;
				sendCancelOrderReq(orderId, position);
				return false;
			}
		});

	}

	@Override
	public void delOrder(final String orderid, final int position) {
		// The dialog callback records the row for the later scroll restore, then sends the delete
		// request.
		DialogShow.dialogShow9(this, "确认删除订单？", "删除订单后将不再显示，可在订单回收站中查看，确认删除", new ICallBack() {

			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				mSelectedPosition = position;
				sendDeleteOrderReq(orderid);
				return false;
			}
		});
	}

	@Override
	public void lookupOrder(String orderId, String orderSn, int position) {
		TConstants.printTag("点击查看...  订单id : " + orderId);
		Intent intent = new Intent();
		intent.setClass(this, GroupBuyDetailActivity.class);
		intent.putExtra("pagetype", "2");// 购物订单
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_sn", orderSn);
		intent.putExtra("is_xiao_mao", isXiaoMao);
		String orderType = orderList.get(position).getOrder_type();
		String finalStatus = orderList.get(position).getFinal_status();
		// 96--表示积分换贝壳 0-表示待确认
		if ("96".equals(orderType) && "0".equals(finalStatus)) {
			intent.putExtra("confirm_exchange_order", true);
		}
		startActivityForResult(intent, 1001);
	}

	@Override
	public void lookWuLiu(String orderSn) {
		TConstants.printTag("点击查看物流...  订单sn : " + orderSn);
		// 查看物流
		Intent intent = new Intent();
		intent.setClass(activity, OrderExpressageActivity.class);
		intent.putExtra("order_sn", orderSn);
		startActivity(intent);
	}

	@Override
	public void confirmReceiptOrder(final String orderId, final int position) {
		// The dialog callback records the row, then sends the confirm-receipt request.
		DialogShow.dialogShow9(this, "确认收货", "确定已收到全部商品？", new ICallBack() {

			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				mSelectedPosition = position;
				sendConfirmReceiptOrder(orderId);
				return false;
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		TConstants.printTag("订单列表点击,订单id : " + orderList.get(position - 1).getOrder_id());

		// 列表含头部，位置需减一
		mSelectedPosition = position - 1;
		String orderType = orderList.get(mSelectedPosition).getOrder_type();
		if (orderType.equals("97")){
			Intent intent = new Intent(GroupBuyOrderActivity.this, UpgradeOrderDetailActivity.class);
			intent.putExtra("order_id", orderList.get(mSelectedPosition).getOrder_id());
			activity.startActivityForResult(intent, 1001);
	    }else{
			Intent intent = new Intent();
			intent.setClass(activity, GroupBuyDetailActivity.class);
			intent.putExtra("pagetype", "2");// 购物订单
			intent.putExtra("order_id", orderList.get(position -1).getOrder_id());
			intent.putExtra("order_sn", orderList.get(position -1).getOrder_sn());
			intent.putExtra("is_xiao_mao", isXiaoMao);
			intent.putExtra("logistic_url", orderList.get(position -1).getLogistic_url());
			String finalStatus = orderList.get(position -1).getFinal_status();
			// 96--表示积分换贝壳 0-表示待确认
			if ("96".equals(orderType) && "0".equals(finalStatus)) {
				intent.putExtra("confirm_exchange_order", true);
			}
			activity.startActivityForResult(intent, 1001);	
		}

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isFromResume = true;
		if (orderList != null) {
			orderList.clear();
			listAdapter.notifyDataSetChanged();
		}
		sendDataReq(dataType, "");
	}

	/**
	 * Posts order_id and user_id to the cancel endpoint. A parsed reply goes to
	 * cancelOrderResponse; a null body or a request failure shows a cancel-failed message.
	 */
	public void sendCancelOrderReq(final String orderId, final int position) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "取消订单中...");
		}

		String url = HttpClentLinkNet.getInstants()
				.getOrderCancelDeliveryPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);
		params.put("user_id", mUserId);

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
					HashMap<String, String> hm = GroupBuyOrderDataParseUtil.parseCancelOrderResponse(GroupBuyOrderActivity.this, s);
					cancelOrderResponse(hm, orderId, position);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(GroupBuyOrderActivity.this, "取消订单失败");
					TConstants.printTag("取消订单错误...");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(GroupBuyOrderActivity.this, "取消订单失败");
				// A disconnected network adds a second message on top of the generic failure.
				if (!Util.isNetworkConnected(GroupBuyOrderActivity.this)) {
					DialogShow.showMessage(GroupBuyOrderActivity.this, "网络已断开，请检查您的网络");
				}
				TConstants.printTag("订单详情取消订单失败...");

			}
		});

	}

	/**
	 * Dismisses the cancel wait dialog first, so the reload below opens its own loading dialog.
	 * Only status_code "200" clears the list and reloads every browsed page; any other code ends
	 * here with the dialog closed.
	 */
	public void cancelOrderResponse(HashMap<String, String> result, String orderId, int position) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		if ("200".equals(result.get("status_code"))) {
			if (orderList != null) {
				orderList.clear();
				listAdapter.notifyDataSetChanged();
			}
			isFromResume = true;
			sendDataReq(dataType, "");

		}
	}

	@Override
	protected void onPause() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}

	/**
	 * 订单删除请求
	 * @param orderId
	 */
	private void sendDeleteOrderReq(String orderId){
		// Posts the order id with a user_id read fresh from shared preferences. On status "200" it
		// shows msg (or a default text) and reloads every browsed page; otherwise it shows
		// show_msg (or a default).
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getDeleteOrderPath();
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		params.put("user_id", userId);
		params.put("order_id", orderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (o != null) {
					String jsonStr = o.toString();
					HashMap<String, String> statusMap = new HashMap<String, String>();
					UtilJson.parseJsonStatus(jsonStr, statusMap);
					if ("200".equals(statusMap.get("status_code"))) {
						String msg = statusMap.get("msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "删除成功";
						}
						DialogShow.showMessage(GroupBuyOrderActivity.this, msg);
						
						if (orderList != null) {
							orderList.clear();
							listAdapter.notifyDataSetChanged();
						}
						// The delete wait dialog is still showing here, so sendDataReq opens none
						// of its own. The dismissal further down closes that dialog while the
						// reload is still running, and initData later finds no dialog to close.
						isFromResume = true;
						sendDataReq(dataType, "");
					} else {
						String msg = statusMap.get("show_msg");
						if (msg == null || StringUtils.isEmpty(msg)) {
							msg = "删除失败";
						}
						DialogShow.showMessage(GroupBuyOrderActivity.this, msg);
					}
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				} else {
					// A null body only closes the dialog and reports failure.
					requestError();
					DialogShow.showMessage(GroupBuyOrderActivity.this, "删除失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
				DialogShow.showMessage(GroupBuyOrderActivity.this, "删除失败");
			}
		});
	}

	/**
	 * Dismisses the wait dialog if one is showing; the delete and confirm-receipt failure paths
	 * share it.
	 */
	private void requestError() {
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
	
	/**
	 * 团购单确认收货
	 */
	private void sendConfirmReceiptOrder(String orderId){
		// Posts only order_id to the confirm-receipt URL, which comes from a static getter.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		
		String url = HttpClentLinkNet.getGroupOrderConfirmUrl();
		AjaxParams param = new AjaxParams();
		param.put("order_id", orderId);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {

			@Override
			public void onSuccess(Object o) {
				// A null reply becomes an empty string, so it takes the failure branch below.
				String jsonStr = o == null ? "" : o.toString();
				
				if (!StringUtils.isEmpty(jsonStr)) {
					MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);
					
					// On a valid response the wait dialog stays up: sendDataReq reuses it, and
					// initData closes it once the reloaded list arrives.
					if (CommonUtilJson.ValidateResult(responseData)) {
						if (orderList != null) {
							orderList.clear();
							listAdapter.notifyDataSetChanged();
						}
						isFromResume = true;
						sendDataReq(dataType, "");
					} 
					else {
						requestError();
						// A rejected response shows the show_msg carried in the parsed status.
						DialogShow.showMessage(GroupBuyOrderActivity.this, responseData.getStatus().getMerror().getShow_msg());
					}
				} else {
					requestError();
					DialogShow.showMessage(GroupBuyOrderActivity.this, "亲， 确认收货失败，请重试");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
				TConstants.printLogD(TAG, "onFailure", "strMsg = " + strMsg);
				DialogShow.showMessage(GroupBuyOrderActivity.this, "亲， 确认收货失败，请重试");
			}
		});
	}
}
