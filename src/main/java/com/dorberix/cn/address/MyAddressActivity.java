/*
 * Shows the signed-in user's address list, fetched from the backend, in a pull-to-refresh list. In
 * type 2 it returns a tapped address to the caller. In type 1 it manages addresses: tapping or the
 * context menu opens the add/modify screen, and a confirmed context-menu delete sends a delete
 * request. sendDataReq posts the user id, and a successful reply is parsed into items and shown
 * through the adapter. A failed reply goes through requestError to handler message 100, which
 * shows the load-fail layout. A long press must come before the context menu, because it records
 * the row's address id that the menu actions then use.
 */
package com.dorberix.cn.address;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyAddressActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView1.IXListViewListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * whether to reload or forward the child's result.
	 */
	public static final int ADD_ADDRESS_REQUEST_CODE = 1;
	public static final int MODIFY_ADDRESS_REQUEST_CODE = 2;

	/**
	 * Rows shown by the list; handed to MyAddressAdapter once in LoadFram and then only cleared or
	 * refilled, with notifyDataSetChanged called after each change.
	 */
	private ArrayList<MyAddressItem> items;
	private ArrayList<MyAddressItem> mSortItems;
	private XListView1 listView;
	private MyAddressAdapter adapter;
	private View backImg;
	private TextView addBut;
	private TextView editAddr;
	/** 是否处于编辑状态 */
	private boolean isEdit;

	/**
	 * Address id of the last long-pressed row; onCreateContextMenu and onContextItemSelected both
	 * read it, so it must be set by onItemLongClick first.
	 */
	private String addr_id;

	/** 保存中标识位 */
	private boolean saveing;

	@InjectView(id = R.id.my_addr_title)
	private TextView mTitleTV;

	/** 要删除的收货地址集合 */
	ArrayList<String> mDeletedAddresses;

	/** 订单id */
	private String mOrderId;
	/** 已选择的收货地址id */
	private String mSelectedAddressId;
	/**
	 * When this extra equals "1", choosing the "virtual" address is refused in onItemClick.
	 */
	private String mSupposition;

	/** 地址类型( 1:我的地址管理　2:选择地址) */
	private int mType;

	@InjectView(id = R.id.address_none_layout)
	private View mNoDataLayout;

	/** 加载失败界面 */
	private LinearLayout loadFail;

	/**
	 * Index into items of the last long-pressed row, after the one-position shift applied in
	 * onItemLongClick.
	 */
	private int editPos;

	/** 加收货地址按钮 */
	@InjectView(id = R.id.add_address_but, click = "onClick")
	private TextView mAddAddrBut;

	@Override
	protected void InitView() {

		// Any mType other than 1 or 2 leaves the title as the layout defines it.
		if (mType == 1) {
			mTitleTV.setText("地址管理");
		} else if (mType == 2) {
			mTitleTV.setText("选择地址");
		}

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_address_layout);
		items = new ArrayList<MyAddressItem>();
		mSortItems = new ArrayList<MyAddressItem>();
		isEdit = false;
		saveing = false;

		/** 前退按钮 */
		backImg = findViewById(R.id.my_addr_back_img);
		/** 编辑按钮 */
		editAddr = (TextView) findViewById(R.id.my_addr_expand_menu);
		/** 前退按钮响应事件 */
		backImg.setOnClickListener(this);
		/** 编辑按钮响应事件 */
		editAddr.setOnClickListener(this);
		/** 新加地址 */
		addBut = (TextView) findViewById(R.id.my_addr_expand_menu);
		addBut.setOnClickListener(this);

		/** 适配器 */
		adapter = new MyAddressAdapter(this, items);
		/** 收货地址列表 */
		listView = (XListView1) findViewById(R.id.my_addr_listview);

		// Pull-to-refresh is on and pull-to-load-more is off, so onRefresh drives reloads and
		// onLoadMore is never needed.
		listView.setNoreset(false);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);

		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// onItemLongClick returns false, so the long press is not consumed and this registration
		// lets the context menu open afterwards.
		registerForContextMenu(listView);

		loadFail = (LinearLayout) findViewById(R.id.my_addr_load_fail_lly);
		loadFail.setOnClickListener(this);

		mDeletedAddresses = new ArrayList<String>();

		// Extras from the caller; mOrderId being non-null later decides whether a modify result is
		// forwarded and the screen closed.
		mOrderId = getIntent().getStringExtra("order_id");
		mSelectedAddressId = getIntent().getStringExtra("selected_address_id");
		// Passing the preselected id lets the adapter mark that row before any tap.
		adapter.setSelectedAddressId(mSelectedAddressId);

		mSupposition = getIntent().getStringExtra("supposition");
		// Defaults to 1, the management mode, when the caller gives no type.
		mType = getIntent().getIntExtra("address_type", 1);
		adapter.setType(mType);

		// Initial load; the list stays empty until the request completes.
		sendDataReq();

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onBackPressed() {
		// 设置返回值
		Intent intent = new Intent();
		// May be null if the caller passed none, or "" if the selected address was deleted here.
		intent.putExtra("address_id", mSelectedAddressId);
		setResult(RESULT_OK, intent);
		finish();
	};

	/**
	 * @method: 向后台请求我的地址列表
	 */
	public void sendDataReq() {

		// Checking first keeps a second wait dialog from opening when a load follows a delete or
		// refresh.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = "";
		// Types 1 and 2 load the user's addresses; any other type loads the warehouse list, which
		// is parsed by the same parser.
		if (mType == 1 || mType == 2) {
			/** 发送我的地址的网络请求 */
			url = HttpClentLinkNet.getInstants().getMyAddressUrl();
		} else {
			/** 发送仓库列表网络请求 */
			url = HttpClentLinkNet.getInstants().getWareHouseAddressListReqUrl();
		}
		AjaxParams params = new AjaxParams();

		/**
		 * 取出SharedPreferences里面的用户id
		 */
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		// The backend identifies the user only by this id read from SharedPreferences.
		params.put("user_id", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			/** 这是加载过程 */
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			/** 返回成功后的结果进行 */
			@Override
			public void onSuccess(Object t) {
				// A null body is handled like a failed request and shows the load-fail view.
				if (t != null) {
					String s = String.valueOf(t);

					/** 解析json, 得到我的收货地址列表 */
					JsonResult<MyAddressItem> result = MyAddressDataParseUtil.parseMyAddressListData(
							MyAddressActivity.this, s);
					/** 初始化数据 */
					initData(result);
				} else {
					requestError();
				}
			}

			/** 加载失败会回调onFailure()方法 */
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// The load-fail view is shown first; the network message is added only when no
				// connection is detected.
				requestError();
				/** 判断网络是否已连接 */
				if (!Util.isNetworkConnected(MyAddressActivity.this)) {
					DialogShow.showMessage(MyAddressActivity.this, "网络已断开，请检查您的网络");
				}

			}

		});

	}

	/**
	 * @method: 处理请求错误
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的收货地址返回: onFailure()");
		// Message 100 makes the handler switch the screen to the load-fail layout.
		handler.sendEmptyMessage(100);
	}

	/**
	 * @method: 初始化数据
	 */
	public void initData(JsonResult<MyAddressItem> result) {
		// Cleared before refilling so rows from an earlier load never remain.
		items.clear();

		/** 更新收货地址列表集合 */
		ArrayList<MyAddressItem> addressList = result.getList();
		/** 判断返回的收货地址集合有无数据 */
		if (addressList != null && addressList.size() != 0) {
			/** 隐藏 没有地址的界面 */
			mNoDataLayout.setVisibility(View.GONE);
			// Restores the views that the load-fail path hid.
			listView.setVisibility(View.VISIBLE);
			addBut.setVisibility(View.VISIBLE);
			editAddr.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);

			items.addAll(addressList);

			/** 判断集合大小 如果集合大小为0 显示没有地址界面 */
			if (items.size() == 0) {
				listView.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
			}

		} else {
			/** 显示没有地址的界面 */
			listView.setVisibility(View.GONE);
			// A null or empty list shows the no-data layout, plus the server's error_msg when the
			// response map carries a non-empty one.
			loadFail.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			/** 错误提示信息 */
			if (result.getRetMap() != null
					&& !BaseComFunc.isNull(result.getRetMap().get("error_msg"))) {
				DialogShow.showMessage(MyAddressActivity.this, result.getRetMap()
						.get("error_msg"));
			}

		}
		/** 更新适配器 */
		adapter.notifyDataSetChanged();
		// The wait dialog is dismissed only after the adapter has been updated.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(MyAddressActivity.this).writePageLog(getClass().toString(), 3);
	}

	/**
	 * @method: 处理加载收货地址异常信息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the list and both header buttons and shows the layout whose click retries
			// sendDataReq.
			case 100:
				// 显示收货地址加载失败
				listView.setVisibility(View.GONE);
				addBut.setVisibility(View.GONE);
				editAddr.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void setId() {

	}

	/**
	 * @method: 向后台请求删除我的地址
	 * @param address_id 要删除的地址id
	 */
	public void sendDeleteAddressReq(final String address_id) {
		// Reuses an open wait dialog rather than stacking a new one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "保存中...");
		}

		/** 发送我的地址的删除网络请求 */
		String url = HttpClentLinkNet.getInstants().getMyAddressDeleteUrl();
		AjaxParams params = new AjaxParams();
		params.put("address_id", address_id);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			/** 这是加载过程 */
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			/** 返回成功后的结果进行 */
			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);

					/** 进行判断已选中的地址是否已删除 */
					if (mSelectedAddressId != null && mSelectedAddressId.equals(address_id)) {
						mSelectedAddressId = "";
					}

					/** 解析json */
					deleteAddrResp(MyAddressDataParseUtil.parseOperateAddressResponse(MyAddressActivity.this, s));
				} else {
					requestError1();
				}
			}

			/** 加载失败会回调onFailure()方法 */
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				requestError1();
				/** 判断网络是否已连接 */
				if (!Util.isNetworkConnected(MyAddressActivity.this)) {
					DialogShow.showMessage(MyAddressActivity.this, "网络已断开，请检查您的网络");
				}

			}

		});

	}

	/**
	 * @method: 删除我的地址请求返回成功
	 */
	public void deleteAddrResp(HashMap<String, String> repMap) {
		// Status "200" leaves edit mode and reloads the list; any other status shows the server's
		// error_msg. The wait dialog is dismissed in both cases.
		if ("200".equals(repMap.get("status_code"))) {
			isEdit = false;
			adapter.setEdit(isEdit);
			sendDataReq();
			DialogShow.showMessage(this, repMap.get("msg"));
		} else {
			DialogShow.showMessage(MyAddressActivity.this, repMap.get("error_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		saveing = false;
	}

	/**
	 * @method: 处理删除收货地址请求错误
	 */
	public void requestError1() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		TConstants.printError("我的收货地址删除返回: onFailure()");
		DialogShow.showMessage(MyAddressActivity.this, "保存失败");
		saveing = false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("onItemClick(), pos = " + pos);

		// Positions are shifted down by one before indexing items; for example, tapping position 3
		// reads items.get(2).
		pos -= 1;
		if (mType == 2) {/** 选择收货地址时需要返回数据 */

			MyAddressItem item = items.get(pos);
			this.adapter.setSelectedAddressId(item.getAddress_id());
			this.adapter.notifyDataSetChanged();

			// 喵货栈的地址,不能进入喵货栈商品
			if ("virtual".equals(item.getAddress_id()) && "1".equals(mSupposition)) {
				DialogShow.showMessage(this, "该订单包含不能进入喵货栈商品");
			} else {

				// 设置返回值
				Intent intent = new Intent();
				intent.putExtra("address_id", item.getAddress_id());
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (mType == 1) {

			// In management mode, real addresses open the modify screen (showtype 2), while the
			// "virtual" address only shows a message.
			if (!"virtual".equals(items.get(pos).getAddress_id())) {
				MyAddressItem item = items.get(pos);
				Intent intent = new Intent();
				intent.setClass(MyAddressActivity.this, MyAddressAddAndModifyActivity.class);

				intent.putExtra("showtype", 2);
				intent.putExtra("tuangou", true);
				intent.putExtra("address_id", item.getAddress_id());
				intent.putExtra("order_id", mOrderId);
				startActivityForResult(intent, MODIFY_ADDRESS_REQUEST_CODE);
			} else {
				DialogShow.showMessage(MyAddressActivity.this, "喵货栈不能编辑");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_addr_load_fail_lly:
			sendDataReq();
			break;

		case R.id.my_addr_back_img:
			verifyAbandonDeleteAddress();
			break;

		// Both ids open the add screen (showtype 1), but only after a connectivity check.
		case R.id.my_addr_expand_menu:
		case R.id.add_address_but:
			if (!Util.isNetworkConnected(this)) {
				DialogShow.showMessage(MyAddressActivity.this, "网络已断开，请检查您的网络");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(MyAddressActivity.this, MyAddressAddAndModifyActivity.class);

			intent.putExtra("showtype", 1);
			intent.putExtra("tuangou", true);
			startActivityForResult(intent, ADD_ADDRESS_REQUEST_CODE);
			break;

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		TConstants.printTag("onItemLongClick(), pos = " + position);

		// The same one-position shift as onItemClick, so addr_id and editPos refer to the row that
		// was pressed.
		position -= 1;
		addr_id = items.get(position).getAddress_id();
		editPos = position;
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The "virtual" address gets no menu items; item id 2 means edit and id 1 means delete in
		// onContextItemSelected.
		if (!"virtual".equals(addr_id)) {
			menu.add(0, 2, 0, "编辑");
			menu.add(0, 1, 1, "删除");
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		TConstants.printLogD(WarehouseAddressActivity.class.getSimpleName(), "onContextItemsSelected", "menuId = "
				+ menuId);
		// Deletion runs only after the user confirms the dialog; the callback checks again for
		// "virtual" and returns false in that case.
		if (menuId == 1 && !StringUtils.isEmpty1(addr_id)) {
			DialogShow.dialogShow(this, "", "确定删除收货地址吗？", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					boolean flag = true;
					if (!"virtual".equals(addr_id)) {// 非喵货栈地址操作
						sendDeleteAddressReq(addr_id);
					} else {
						DialogShow.showMessage(MyAddressActivity.this, "喵货栈不支持删除");
						flag = false;
					}
					return flag;
				}
			});
		}
		// Opens the modify screen for the long-pressed address, passing the order id so a result
		// can be forwarded back.
		if (menuId == 2) {
			Intent intent = new Intent();
			intent.setClass(MyAddressActivity.this, MyAddressAddAndModifyActivity.class);
			intent.putExtra("showtype", 2);
			intent.putExtra("tuangou", true);
			intent.putExtra("address_id", addr_id);
			intent.putExtra("order_id", mOrderId);
			startActivityForResult(intent, MODIFY_ADDRESS_REQUEST_CODE);
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * @method: 删除多条地址
	 */
	public void deleteAddresses() {
		// Sends one request per queued id, then empties the queue, so verifyAbandonDeleteAddress
		// no longer prompts.
		for (final String address_id : mDeletedAddresses) {
			sendDeleteAddressReq(address_id);
		}
		mDeletedAddresses.clear();
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * @method: 验证是否放弃删除地址
	 */
	private void verifyAbandonDeleteAddress() {
		// With queued deletions the user must confirm, and then the screen finishes without
		// setting a result; otherwise onBackPressed returns the selected id.
		if (mDeletedAddresses.size() != 0) {
			DialogShow.dialogShow(MyAddressActivity.this, "提示", "确定不保存编辑后的数据吗？", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return true;
				}
			});
		} else {
			onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so all back navigation goes through
		// verifyAbandonDeleteAddress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			verifyAbandonDeleteAddress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADD_ADDRESS_REQUEST_CODE:
			sendDataReq();
			break;
		case MODIFY_ADDRESS_REQUEST_CODE:
			// When an order id exists, the modify screen's result intent is passed straight up and
			// this screen closes; otherwise the list is reloaded.
			if (mOrderId != null && data != null) {
				setResult(RESULT_OK, data);
				Log.d("dev_tag", "MyAddressActivity->addressId = "
						+ data.getStringExtra("address_id"));
				finish();
			} else {
				sendDataReq();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Dismissing on pause keeps the wait dialog from outliving the screen while a request is
		// still pending.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}

	@Override
	public void onRefresh(int id) {
		// The list is emptied on screen before the reload, so the old rows disappear while the
		// request runs.
		items.clear();
		adapter.notifyDataSetChanged();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {

	}
}
