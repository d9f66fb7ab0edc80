/*
 * Shows the user's warehouse addresses in a pull-to-refresh list loaded page by page from the
 * server, and returns the chosen address_id to the caller as the activity result. sendDataReq
 * posts user_id, keywords, page and page_size; initData appends each returned page to items, keeps
 * that page alone in mSortItems and turns pull-to-load off once pageIndex reaches the page count
 * derived from total_num. Refresh, retry, and returns from add or edit reset pageIndex to 1 and
 * clear items before reloading. A long press records the row, and the context menu then edits or
 * deletes it; a successful delete reloads from the first page.
 */
package com.dorberix.cn.address;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WarehouseAddressActivity extends WActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView1.IXListViewListener {
	private String totalNum;
	/**
	 * Kept as a string because it is sent as a request parameter; it is parsed to an int for all
	 * page arithmetic.
	 */
	private String pageSize = "12";
	/**
	 * 1-based page number sent with each request; onLoadMore advances it and every reload resets
	 * it to 1.
	 */
	private int pageIndex;
	private XListView1 listView;
	private TextView addBut;
	private ImageView searchBut;
	private View backImg;
	@InjectView(id = R.id.my_addr_title)
	private TextView mTitleTV;
	@InjectView(id = R.id.address_none_layout)
	private View mNoDataLayout;
	
	@InjectView(id = R.id.add_address_but, click = "onClick")
	private TextView mAddAddrBut;

	private LinearLayout loadFail;
	/**
	 * items accumulates every loaded page and backs the adapter, while mSortItems holds only the
	 * most recent page, whose size gates onLoadMore.
	 */
	private ArrayList<WarehouseAddressItem> items;
	private ArrayList<WarehouseAddressItem> mSortItems;

	private boolean isEdit;
	private String searchKey;
	/**
	 * addr_id and editPos are captured by onItemLongClick and read later, when a context menu
	 * entry is chosen.
	 */
	private String addr_id;
	private int editPos;
	private WarehouseAddressAdapter adapter;
	private byte upAction;
	private boolean saveing;// 按键锁
	private String mOrderId;
	private String mOrderIdTest;
	private String test;
	private HashMap<String, String> retMap;
	private String mSelectedAddressId;

	@Override
	protected void InitView() {
		mTitleTV.setText("选择地址");
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_address_layout);
		items = new ArrayList<WarehouseAddressItem>();
		mSortItems = new ArrayList<WarehouseAddressItem>();
		isEdit = false;
		saveing = false;
		upAction = -1;
		pageIndex = 1;
		backImg = findViewById(R.id.my_addr_back_img);
		backImg.setOnClickListener(this);
		addBut = (TextView) this.findViewById(R.id.my_addr_expand_menu);
		addBut.setOnClickListener(this);

		adapter = new WarehouseAddressAdapter(this, items);
		listView = (XListView1) findViewById(R.id.my_addr_listview);
		listView.setNoreset(false);
		// Passes 14, the page size of 12 plus two.
		listView.setPageNum(Integer.parseInt(pageSize) + 2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this,6);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Registering the list lets a long press on a row open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(listView);
		
		searchBut = (ImageView) findViewById(R.id.my_addr_search);
		searchBut.setVisibility(View.VISIBLE);
		searchBut.setOnClickListener(this);

		loadFail = (LinearLayout) findViewById(R.id.my_addr_load_fail_lly);
		loadFail.setOnClickListener(this);

		mDeletedAddresses = new ArrayList<String>();

		mOrderId = getIntent().getStringExtra("order_id");

		// The incoming selected id is handed to the adapter before the first load.
		mSelectedAddressId = getIntent().getStringExtra("selected_address_id");
		adapter.setSelectedAddressId(mSelectedAddressId);
		
		sendDataReq();
	}

	@Override
	protected void initData() {

	}

	public void sendDataReq() {
		// The wait dialog is opened only when none is showing, so a reload triggered while one is
		// already up does not open a second.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getWareHouseAddressListReqUrl();
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		params.put("user_id", userId);
		params.put("keywords", searchKey);
		params.put("page", "" + pageIndex);
		params.put("page_size", pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null body takes the same path as a network failure.
						if (t != null) {
							String s = String.valueOf(t);
							initData(MyAddressDataParseUtil
									.parseWarehouseAddressListData(
											WarehouseAddressActivity.this, s));
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError();
						if (!Util.isNetworkConnected(WarehouseAddressActivity.this)) {
							DialogShow.showMessage(
									WarehouseAddressActivity.this,
									"网络已断开，请检查您的网络");
						}
					}
				});
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("货栈的收货地址返回: onFailure()");
		// Message 100 makes the handler hide the list and the add button and show the retry
		// layout.
		handler.sendEmptyMessage(100);
	}

	public void initData(JsonResult<WarehouseAddressItem> result) {
		// onDestroy sets both lists to null, so a response that arrives after the activity is
		// destroyed returns here without touching the views.
		if (items == null || mSortItems == null) {
			return;
		}
		retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			if (!StringUtils.isEmpty1(retMap.get("total_num"))) {
				totalNum = retMap.get("total_num");
			}
			mSortItems.clear();
			mSortItems.addAll(result.getList());
			// Pages are appended, so any path that restarts from page 1 must clear items first.
			items.addAll(mSortItems);

			// Example: total_num 30 with page size 12 gives 3 pages, so at pageIndex 3
			// pull-to-load is turned off; with no total_num, -1 keeps loading enabled.
			int allPage = getTotalPage();
			if (pageIndex >= allPage && allPage != -1) {
				listView.setNoreset(true);
				listView.setPullLoadEnable(false);
				listView.invalidate();
			} else {
				listView.setNoreset(false);
				listView.setPullLoadEnable(true);
			}
			// Both branches keep the list and add button visible; only the empty-state layout
			// differs.
			if (items != null && items.size() != 0) {
				listView.setVisibility(View.VISIBLE);
				addBut.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				addBut.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			TConstants.printResponseError(
					"WarehouseAddressActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}

		// Runs for both the success and the error status, after which the wait dialog is closed.
		adapter.notifyDataSetChanged();
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Ceiling division of total_num by the page size: 24 gives 2 and 25 gives 3. Returns -1 when
	 * totalNum is empty.
	 */
	private int getTotalPage() {
		if (StringUtils.isEmpty1(totalNum)) {
			return -1;
		}
		int num = Integer.parseInt(totalNum);
		int allPage = num / Integer.parseInt(pageSize)
				+ (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
		return allPage;
	}

	@Override
	protected void setId() {

	}

	public void sendDeleteAddressReq(String address_id) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "保存中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getWareHouseAddressDeleteReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("addr_id", address_id);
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
							deleteAddrResp(MyAddressDataParseUtil
									.parseWarehouseOperateAddressResponse(
											WarehouseAddressActivity.this, s));
						} else {
							requestError1();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError1();
						if (!Util.isNetworkConnected(WarehouseAddressActivity.this)) {
							DialogShow.showMessage(
									WarehouseAddressActivity.this,
									"网络已断开，请检查您的网络");
						}
					}
				});
	}

	public void deleteAddrResp(HashMap<String, String> repMap) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// On success the whole list is rebuilt from page 1 instead of removing one row, so page
		// numbers and total_num match the server again.
		if ("200".equals(repMap.get("status_code"))) {

			isEdit = false;
			pageIndex = 1;
			items.clear();
			adapter.setEdit(false);

			sendDataReq();

			DialogShow.showMessage(this, repMap.get("msg"));
		} else {
			DialogShow.showMessage(this, repMap.get("error_msg"));
		}

		saveing = false;
	}

	public void requestError1() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的收货地址删除返回: onFailure()");
		DialogShow.showMessage(this, "保存失败");
		saveing = false;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Failure state: the list and add button are hidden and only the retry layout,
				// whose click reloads page 1, is shown.
				listView.setVisibility(View.GONE);
				addBut.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("onItemClick(), pos = " + pos);
		// List positions run one ahead of items indices, so pos 1 maps to items[0].
		int i = pos - 1;
		WarehouseAddressItem item = items.get(i);
		this.adapter.setSelectedAddressId(item.getAddr_id());
		this.adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// The caller receives the chosen address_id with RESULT_OK and this screen closes.
		intent.putExtra("address_id", items.get(i).getAddr_id());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		int i = pos - 1;
		TConstants.printTag("onItemLongClick(), pos = " + i);
		addr_id = items.get(i).getAddr_id();
		editPos = i;
		// Returning false leaves the long press unconsumed, so the registered context menu still
		// opens after addr_id and editPos are stored.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_addr_back_img:
			verifyAbandonDeleteAddress();// 点击返回按钮, 需要判断是否删除了地址信息
			break;
		case R.id.my_addr_expand_menu:
		// The header button and the empty-state button open the same add screen, with showtype 1.
		case R.id.add_address_but:
			if (!Util.isNetworkConnected(this)) {
				DialogShow.showMessage(this, "网络已断开，请检查您的网络");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, MyAddressAddAndModifyActivity.class);
			intent.putExtra("showtype", 1);
			startActivityForResult(intent, WarehouseAddressConstants.ADD_ADDRESS_REQUEST_CODE);
			break;
		case R.id.my_addr_search:
			Intent intent2 = new Intent();
			intent2.setClass(this, WarehouseAddressSearchActivity.class);
			intent2.putExtra("selected_address_id", mSelectedAddressId);
			startActivityForResult(intent2, WarehouseAddressConstants.SEARCH_ADDRESS_REQUEST_CODE);
			break;
		case R.id.my_addr_load_fail_lly:
			// Retry from the failure layout starts over at page 1 with an empty list.
			pageIndex = 1;
			items.clear();
			adapter.notifyDataSetChanged();
			sendDataReq();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, WarehouseAddressConstants.MENU_EDIT_ITEM, 0, "编辑");
		menu.add(0, WarehouseAddressConstants.MENU_DELETE_ITEM, 1, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		TConstants.printLogD(WarehouseAddressActivity.class.getSimpleName(),
				"onContextItemsSelected", "menuId = " + menuId);
		if (menuId == WarehouseAddressConstants.MENU_DELETE_ITEM) {// 删除
			// The delete request is sent only after the user confirms in the dialog, and it uses
			// the addr_id stored by the most recent long press.
			if (!StringUtils.isEmpty1(addr_id)) {
				DialogShow.dialogShow(this, "", "确定删除收货地址吗？",
						new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean bSucceed,
									Object obj) {
								sendDeleteAddressReq(addr_id);
								return true;
							}
						});
			}
		} else if (menuId == WarehouseAddressConstants.MENU_EDIT_ITEM) {// 编辑
			// A "virtual" entry only shows a message; any other entry opens the edit screen with
			// showtype 2, its address id and the order id.
			if (!"virtual".equals(items.get(editPos).getAddr_id())) {
				WarehouseAddressItem item1 = items.get(editPos);
				Intent intent = new Intent();
				intent.setClass(this, MyAddressAddAndModifyActivity.class);
				intent.putExtra("showtype", 2);// 2表示编辑地址
				intent.putExtra("address_id", item1.getAddr_id());
				intent.putExtra("order_id", mOrderId);
				startActivityForResult(intent, WarehouseAddressConstants.MODIFY_ADDRESS_REQUEST_CODE);
			} else {
				DialogShow.showMessage(this, "喵货栈不能编辑");
			}
		}
		return super.onContextItemSelected(item);
	}

	ArrayList<String> mDeletedAddresses;

	private void verifyAbandonDeleteAddress() {
		// A non-empty list asks for confirmation before closing; otherwise the activity finishes
		// at once.
		if (mDeletedAddresses.size() != 0) {// 数据已发生改变, 需要用户确认是否放弃保存
			DialogShow.dialogShow(this, "提示", "确定不保存编辑后的数据吗？", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return true;
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			verifyAbandonDeleteAddress();
			// Back is consumed here, so the activity closes only through
			// verifyAbandonDeleteAddress.
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Returning from the add or edit screen reloads from page 1 whatever the result code.
		case WarehouseAddressConstants.ADD_ADDRESS_REQUEST_CODE:
			pageIndex = 1;
			items.clear();
			adapter.notifyDataSetChanged();
			sendDataReq();
			break;
		case WarehouseAddressConstants.MODIFY_ADDRESS_REQUEST_CODE:
			pageIndex = 1;
			items.clear();
			adapter.notifyDataSetChanged();
			sendDataReq();
			break;

		case WarehouseAddressConstants.SEARCH_ADDRESS_REQUEST_CODE:
			// A selection made on the search screen is passed straight through to this activity's
			// caller, and this screen then closes.
			if (resultCode == RESULT_OK) {
				String addrId = data.getStringExtra("address_id");
				Intent intent = new Intent();
				intent.putExtra("address_id", addrId);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Closes any wait dialog so it does not remain open while the activity is paused.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Nulling the lists is what makes initData ignore responses that arrive afterwards.
		if (items != null) {
			items.clear();
			items = null;
		}
		if (mSortItems != null) {
			mSortItems.clear();
			mSortItems = null;
		}
		super.onDestroy();

	}

	@Override
	public void onRefresh(int id) {
		pageIndex = 1;
		items.clear();
		adapter.notifyDataSetChanged();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// The mSortItems check stops further paging once a page comes back empty, even if
		// total_num says more exist.
		if (mSortItems.size() > 0 && canLoadMore()) {
			pageIndex = pageIndex + 1;
			upAction = 0;
			sendDataReq();
		}
	}
	
	/**
	 * Same ceiling division as getTotalPage: total 25 with page size 12 gives 3 pages, so
	 * pageIndex 1 and 2 return true and 3 returns false; an empty totalNum returns false.
	 */
	public boolean canLoadMore(){
		if(!StringUtils.isEmpty(totalNum)){
			int num = Integer.parseInt(totalNum);
			int allPage = num/Integer.parseInt(pageSize)+(num%Integer.parseInt(pageSize)==0?0:1);
			TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " +allPage);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}

}
