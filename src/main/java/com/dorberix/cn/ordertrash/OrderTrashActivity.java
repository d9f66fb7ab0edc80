/*
 * Shows the order recycle bin as a paged, pull-to-refresh list filtered by three tabs (all,
 * private and micro-shop orders). It also lets the user clear the bin or buy a binned order's
 * goods again. LoadFram sets the layout and starting state, InitView wires the list and title
 * button to that state, and initData starts the first request. Each list load goes through
 * sendDataReq, whose success path hands the body to initData(String), which appends rows and
 * updates paging, the count, the tab highlight and the empty or failed views. Tab clicks, refresh
 * and a successful clear reset pageIndex to 1 and empty orderList before requesting.
 */
package com.dorberix.cn.ordertrash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderDataParseUtil;
import com.dorberix.cn.groupbuyorder.OrderTrashListItem;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderDetailActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单回收站
 */
public class OrderTrashActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView1.IXListViewListener,
		OrderTrashAdapter.ContactButListener {
	private Activity activity;
	/**
	 * Accumulates the rows of every page loaded so far; callers clear it before any load that
	 * starts again from page 1.
	 */
	private ArrayList<OrderTrashListItem> orderList;
	private String weidianId;
	private XListView1 listView;

	private OrderTrashAdapter listAdapter;

	private TextView orderNum;
	/**
	 * 1-based page of the last request: load-more raises it first, and a failed load-more lowers
	 * it again.
	 */
	private int itemCount;
	private RelativeLayout noData;
	private LinearLayout loadFail;

	private int pageIndex;
	/**
	 * Used only by canLoadMore to count pages from the order total; perPageCount is the size
	 * actually sent to the server.
	 */
	private int pageSize = 12;
	/**
	 * Set from the server's "totalpage", or -1 when that field is empty, which leaves load-more
	 * enabled.
	 */
	private int allPage; // 总页数

	/**
	 * Set by onLoadMore so initData keeps the current scroll position instead of jumping back to
	 * mSelectedPosition.
	 */
	private boolean mLoadMore;

	private String mUserId;

	/**
	 * Total order count as a string from the server's "order_num", starting at "0"; it drives both
	 * the header text and canLoadMore.
	 */
	private String nums;
	private JsonResult<OrderTrashListItem> jr;
	private HashMap<String, String> retMap;
	// 上拉还是下拉
	private byte upAction;
	private int perPageCount = 12; // 每页显示的个数
	private int dataType = 0; // 订单状态：0为全部,1我的私有订单,2微商订单
	/**
	 * When true, sendDataReq asks for page 1 with perPageCount * pageIndex rows, so pageIndex 3
	 * requests 36 rows and reloads every loaded page in one call.
	 */
	private Boolean isFromResume = false;

	@InjectView(id = R.id.order_trash_list_item1_layout, click = "onClick")
	private RelativeLayout mAllOrderTabLayout;
	@InjectView(id = R.id.order_trash_all_icon)
	private ImageView mAllIcon;
	@InjectView(id = R.id.order_trash_list_menu1_name)
	private TextView mAllText;
	@InjectView(id = R.id.order_trash_list_item1_line)
	private View mSelectedLine1;

	@InjectView(id = R.id.order_trash_list_item2_layout, click = "onClick")
	private RelativeLayout mMyOrderTabLayout;
	@InjectView(id = R.id.order_trash_me_icon)
	private ImageView mMyIcon;
	@InjectView(id = R.id.order_trash_list_menu2_name)
	private TextView mMyText;
	@InjectView(id = R.id.order_trash_list_item2_line)
	private View mSelectedLine2;

	@InjectView(id = R.id.order_trash_list_item3_layout, click = "onClick")
	private RelativeLayout mRetailOrderTabLayout;
	@InjectView(id = R.id.order_trash_retail_icon)
	private ImageView mRetailIcon;
	@InjectView(id = R.id.order_trash_list_menu3_name)
	private TextView mRetailText;
	@InjectView(id = R.id.order_trash_list_item3_line)
	private View mSelectedLine3;

	@InjectView(id = R.id.tab_layout_divider)
	private View mTabLayoutDivider;

	/**
	 * Row index in orderList that initData scrolls to after a non-load-more reload; item clicks
	 * set it and resets bring it back to 0.
	 */
	private int mSelectedPosition;//选中的位置

	@Override
	protected void InitView() {
		// The "clear" title button asks for confirmation, and the dialog callback then starts the
		// clear request.
		this.setRightTitleButtonVisiable(true, "清空", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogShow.dialogShow9(activity, "", "确认清空回收站吗？",
						new ICallBack() {
							@Override
							public boolean OnCallBackDispath(boolean bSucceed,
									Object arg) {
								sendClearOrderTrash();
								return false;
							}
						});
			}
		});

		setRightTitleButtonTextColor(Color.parseColor("#7fffffff"));
		// Stays dimmed and disabled until initData finds at least one order, so an empty bin
		// cannot be cleared.
		setRightTitleButtonEnable(false);

		orderNum = (TextView) findViewById(R.id.group_buy_order_num);

		noData = (RelativeLayout) findViewById(R.id.order_no_data);
		loadFail = (LinearLayout) findViewById(R.id.group_buy_order_load_fail_lly);
		loadFail.setOnClickListener(this);

		// Needs activity and orderList already set by LoadFram; the adapter shares this same list,
		// so later addAll and clear calls show up after notifyDataSetChanged.
		listAdapter = new OrderTrashAdapter(activity, orderList);
		listAdapter.setButListener(this);

		listView = (XListView1) findViewById(R.id.order_trash_listview);
		listView.setNoreset(false);
		listView.setPageNum(perPageCount + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 4);
		listView.setAdapter(listAdapter);

		listView.setClickable(true);
		listView.setFocusable(true);

	}

	@Override
	protected void LoadFram() {
		// Sets the shared state that InitView and the first request depend on, starting at page 1
		// with a fresh-load action and a count of "0".
		activity = this;
		setContentView(R.layout.order_trash_layout);
		orderList = new ArrayList<OrderTrashListItem>();
		pageIndex = 1;
		upAction = -1;
		nums = "0";

		dataType = 0;

		// Both ids are read once here; sendDataReq sends the cached weidian_id.
		weidianId = SharePreferenceDataUtil.getSharedStringData(activity,
				"weidian_id");
		mUserId = SharePreferenceDataUtil.getSharedStringData(activity,
				"user_id");

	}

	@Override
	protected void initData() {
		sendDataReq(dataType, "");
	}

	/**
	 * The order_type sent comes from the dataType field, which every caller also passes as type. A
	 * non-empty seachStr is added as "order_sn".
	 */
	public void sendDataReq(int type, String seachStr) {
		// Only opens a wait dialog if none is showing, so repeated loads do not stack dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getOrderTrashDataUrl();
		TConstants.printTag("订单请求参数：" + url);
		AjaxParams params = new AjaxParams();
		params.put("order_type", String.valueOf(dataType));
		params.put("weidian_id", weidianId);
		if (isFromResume) {
			params.put("page", "" + 1);// (5)页数(默认1)
			// Example: with perPageCount 12 and pageIndex 2, the request asks for page 1 with 24
			// rows.
			params.put("page_size", "" + perPageCount * pageIndex);
		} else {
			params.put("page", "" + pageIndex);// (5)页数(默认1)
			params.put("page_size", "" + perPageCount);
		}
		if (!StringUtils.isEmpty(seachStr)) {
			params.put("order_sn", seachStr);
			TConstants.printTag("订单请求参数：type: " + dataType + " weidian_id : "
					+ weidianId + " page : " + pageIndex + " pageSize : "
					+ perPageCount + " keyword : " + seachStr);
		} else {
			TConstants.printTag("订单请求参数：type: " + dataType + " weidian_id : "
					+ weidianId + " page : " + pageIndex + " pageSize : "
					+ perPageCount);
		}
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
							initData(s);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							TConstants.printTag("订单返回数据为空...");
						}
						// Cleared after each response so the combined reload applies to one
						// request only.
						isFromResume = false;
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						isFromResume = false;
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}

						TConstants.printTag("订单返回数据错误...");
						// Message 1001 makes the handler hide the list and show the tap-to-retry
						// failure layout.
						handler.sendEmptyMessage(1001);
						if (!Util.isNetworkConnected(OrderTrashActivity.this)) {
							DialogShow.showMessage(OrderTrashActivity.this,
									"网络已断开，请检查您的网络");
						}
						// Undoes the page step taken before the request: onLoadMore moves 2 to 3,
						// so a failure returns it to 2 and the next pull asks for page 3 again.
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
	 * Appends the parsed page to orderList, so the list holds every page fetched since the last
	 * clear. It then reads the count and page total from the parser's retMap before refreshing the
	 * views.
	 */
	public void initData(String jsStr) {

		jr = GroupBuyOrderDataParseUtil.parseOrderTrashListData(this, jsStr);
		orderList.addAll(jr.getList());

		TConstants.printTag("订单返回回的个数：" + jr.getList().size());

		retMap = jr.getRetMap();
		nums = retMap.get("order_num");
		if (!StringUtils.isEmpty(retMap.get("totalpage"))) {
			allPage = Integer.parseInt(retMap.get("totalpage"));
		} else {
			allPage = -1;
		}
		setProductMsg();

		// Example: with totalpage 3 and pageIndex 3, pull-to-load is turned off; at pageIndex 2 it
		// stays on.
		if (pageIndex >= allPage && allPage != -1) {
			listView.setNoreset(true);
			listView.setPullLoadEnable(false);
			listView.invalidate();
		} else {
			listView.setNoreset(false);
			listView.setPullLoadEnable(true);
		}


		listAdapter.notifyDataSetChanged();

		// A reload returns to the last clicked row (0 after a refresh or clear), while a load-more
		// keeps the position and clears the flag for the next request.
		if (!mLoadMore) {
			listView.setSelection(mSelectedPosition);
		} else {
			mLoadMore = false;
		}


		if (orderList.size() > 0) {
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		updateSelectTab(dataType);

		// With no rows the empty view shows and the clear button is dimmed and disabled; any row
		// re-enables it in white.
		if (orderList.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			setRightTitleButtonTextColor(Color.parseColor("#7fffffff"));
			setRightTitleButtonEnable(false);
		} else {
			noData.setVisibility(View.GONE);
			setRightTitleButtonTextColor(getResources().getColor(R.color.white));
			setRightTitleButtonEnable(true);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		LogUtil.getInstants(this).writePageLog(
				OrderTrashActivity.this.getClass().toString(), 3);
	}

	public void setProductMsg() {
		if (!StringUtils.isEmpty(nums)) {
			// Shows the text "N orders in total", falling back to 0 when the count is empty.
			orderNum.setText("共" + nums + "个订单");
		} else {
			orderNum.setText("共0个订单");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the failure layout retries from page 1 with the current tab's type.
		case R.id.group_buy_order_load_fail_lly:
			pageIndex = 1;
			upAction = -1;
			if (orderList != null)
				orderList.clear();
			sendDataReq(dataType, "");
			break;

		// Each tab sets its dataType (0, 1 or 2), resets to page 1 and empties the list, so rows
		// from different types are never mixed.
		case R.id.order_trash_list_item1_layout:// 全部订单
		{
			dataType = 0;
			upAction = -1;
			pageIndex = 1;
			if (orderList != null)
				orderList.clear();
			sendDataReq(dataType, "");
		}
			break;

		case R.id.order_trash_list_item2_layout:// 我的私有订单
		{
			dataType = 1;
			upAction = -1;
			pageIndex = 1;
			if (orderList != null)
				orderList.clear();
			sendDataReq(dataType, "");
		}
			break;

		case R.id.order_trash_list_item3_layout:// 微商订单
		{
			dataType = 2;
			upAction = -1;
			pageIndex = 1;
			if (orderList != null)
				orderList.clear();
			sendDataReq(dataType, "");
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all three tabs to the normal look, then highlights the one matching index; any value
	 * other than 0, 1 or 2 leaves all three normal.
	 */
	public void updateSelectTab(int index) {
		mSelectedLine1.setVisibility(View.INVISIBLE);
		mSelectedLine2.setVisibility(View.INVISIBLE);
		mSelectedLine3.setVisibility(View.INVISIBLE);

		mAllText.setTextColor(getResources().getColor(R.color.c_666666));
		mMyText.setTextColor(getResources().getColor(R.color.c_666666));
		mRetailText.setTextColor(getResources().getColor(R.color.c_666666));

		mAllIcon.setImageResource(R.drawable.order_trash_all_normal);
		mMyIcon.setImageResource(R.drawable.order_trash_my_normal);
		mRetailIcon.setImageResource(R.drawable.order_trash_retail_normal);
		switch (index) {
		case 0:
			mSelectedLine1.setVisibility(View.VISIBLE);
			mAllIcon.setImageResource(R.drawable.order_trash_all_selected);
			mAllText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 1:
			mSelectedLine2.setVisibility(View.VISIBLE);
			mMyIcon.setImageResource(R.drawable.order_trash_my_selected);
			mMyText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		case 2:
			mSelectedLine3.setVisibility(View.VISIBLE);
			mRetailIcon.setImageResource(R.drawable.order_trash_retail_selected);
			mRetailText.setTextColor(getResources().getColor(R.color.title_bg_color));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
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
	 * Derives the page count from the order total by rounding up: 25 orders with pageSize 12 gives
	 * 2 + 1 = 3 pages, so pageIndex 2 can load more but 3 cannot.
	 */
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = (num / pageSize) + (num % pageSize == 0 ? 0 : 1);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoadMore(int id) {
		// Only loads more once at least one row is present and canLoadMore confirms pages remain.
		if ((orderList == null || orderList.size() != 0) && canLoadMore()) {// 已经加载了第一页
			pageIndex++;
			upAction = 0;
			mLoadMore = true;
			sendDataReq(dataType, "");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		// List positions are one ahead of orderList indexes, so position 1 opens orderList item 0.
		TConstants.printTag("订单列表点击,订单id : " + orderList.get(position-1).getOrder_id());
		mSelectedPosition = position - 1;
		Intent intent = new Intent();
		String orderType = orderList.get(position - 1).getOrder_type();
		intent
				.putExtra("order_id", orderList.get(position - 1).getOrder_id());
		intent
				.putExtra("order_sn", orderList.get(position - 1).getOrder_sn());
		// Order types "1" and "96" open the group-buy detail with pagetype "2" (request 1001), and
		// type "0" opens the plain order detail (request 1002). Any other type does nothing.
		if ("1".equals(orderType) || "96".equals(orderType)) {// 团购
			intent.setClass(activity, GroupBuyDetailActivity.class);
			intent.putExtra("pagetype", "2");
			activity.startActivityForResult(intent, 1001);
		} else if ("0".equals(orderType)) {
			intent.setClass(OrderTrashActivity.this, OrderDetailActivity.class);
			activity.startActivityForResult(intent, 1002);
		} else {

		}
	}

	/**
	 * Runs on the thread that created the activity. Message 1000 toggles the soft keyboard and
	 * 1001 swaps the list for the load-fail view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			case 1001:

				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// Dismisses any open wait dialog so it does not stay up once this screen is paused.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}
	@Override
	public void buyAgain(String orderId) {
		sendBuyTrashOrderGoodsAgain(orderId);
	}

	/**
	 * Posts the order id to the group-buy add-to-cart URL. If the server accepts it, the cart
	 * screen opens; otherwise the server's show_msg is shown. A null body or a network failure
	 * shows "purchase failed".
	 */
	public void sendBuyTrashOrderGoodsAgain(String orderId) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl();
		AjaxParams paraMaps = new AjaxParams();
		paraMaps.put("order_id", orderId);
		TConstants.printLogD(TAG, "sendBuyTrashOrderGoodsAgain", "url = "
				+ url + ", params = " + paraMaps);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, paraMaps,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}

						if (t != null) {
							String s = String.valueOf(t);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(s);
							if (CommonUtilJson.ValidateResult(mRes)) {
								Intent intent = new Intent();
								intent.setClass(activity, GroupBuyShoppingCarActivity1.class);
								startActivity(intent);
							} else {
								DialogShow.showMessage(
										activity,
										mRes.getStatus().getMerror()
												.getShow_msg());
							}
						} else {
							requestError1("购买失败");
						}

					}


					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						requestError1("购买失败");
					}
				});
	}

	/**
	 * Dismisses any open wait dialog, then shows one carrying msg.
	 */
	public void requestError1(String msg) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogUtils.showWaitDialog(this, msg);
	}
	/**
	 * Posts weidian_id, read again from preferences, to the clear-bin URL. When the server accepts
	 * it, its message is shown and the list resets and reloads from page 1, as onRefresh does.
	 */
	private void sendClearOrderTrash() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getClearrderTrashDataUrl();
		AjaxParams paraMaps = new AjaxParams();
		paraMaps.put("weidian_id", SharePreferenceDataUtil.getSharedStringData(this, "weidian_id"));
		TConstants.printLogD(TAG, "sendClearOrderTrash", "url = "
				+ url + ", params = " + paraMaps);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, paraMaps,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						if (t != null) {
							String s = String.valueOf(t);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(s);

							if (CommonUtilJson.ValidateResult(mRes)) {
								DialogShow.showMessage(OrderTrashActivity.this, mRes.getStatus().getMsg());

								pageIndex = 1;
								upAction = -1;
								mSelectedPosition = 0;
								if (orderList != null) {
									orderList.clear();
									listAdapter.notifyDataSetChanged();
								}
								sendDataReq(dataType, "");
							} else {
								DialogShow.showMessage(activity,
										mRes.getStatus().getMerror()
												.getShow_msg());
							}
						} else {
							requestError1("清空回收站失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						requestError1("清空回收站失败");
					}
				});
	}
}
