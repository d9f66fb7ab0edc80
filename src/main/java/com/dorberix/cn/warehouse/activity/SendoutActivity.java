/*
 * Shows the user's warehouse goods in a paged pull-to-refresh list, lets the user tick rows and
 * set a quantity on each, and sends the ticked rows to SendoutDetailActivity. sendDataReq posts
 * the current page and page size, and its callback feeds initData, which appends rows to mAllItems
 * and turns load-more on or off from total_num. Adapter callbacks (select, noSelect,
 * updateItemNum, editItemNum) change flags on items in mAllItems and rebuild the static
 * mSelectedItem list, which is passed by intent to the search and detail screens. Results from the
 * quantity dialog, the search screen and the detail screen all come back through onActivityResult,
 * told apart by request code.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.SendoutAdapter;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.calretix.talk.chat.CommonGroupChatDeleteMemberActivity;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SendoutActivity extends WActivity01 implements XListView1.IXListViewListener, SendoutAdapter.SelectCallback {
	@InjectView(id = R.id.send_out_list)
	private XListView1 mXListView;
	private SendoutAdapter mSendoutAdapter;
	@InjectView(id = R.id.select_sure_but, click = "btnClick")
	private Button mSureSelectBut;
	/**
	 * Every row loaded so far across all pages, in page order; handed to the adapter at
	 * construction and again through setItems or updateListView after selection changes.
	 */
	private ArrayList<WareHouseItem> mAllItems;
	/**
	 * Rows of the most recent non-empty page only; onLoadMore asks for another page only while
	 * this is non-empty.
	 */
	private ArrayList<WareHouseItem> mSortItems;
	/**
	 * Static, so the selection outlives this instance and is reachable through getSelectedItems
	 * and setSelectedItems; select and noSelect swap in a new list rather than editing this one in
	 * place.
	 */
	private static ArrayList<WareHouseItem> mSelectedItem = new ArrayList<WareHouseItem>();
	/**
	 * Row index remembered by editItemNum so the quantity returned under request code 100 lands on
	 * the same row.
	 */
	private int mCurrentEditPosition;
	private static final String KEY_SENDOUT_SEARCH_GOODS_HISTORY = "search_sendout_goods_history";
	/**
	 * Request code for the detail screen; a RESULT_OK from it closes this screen with RESULT_OK
	 * too.
	 */
	public static final int REQUEST_CODE_SENDOUT = 1005;

	@Override
	protected void InitView() {
		setTitle("转赠");
		setRightImageResource(R.drawable.search_but);
		showRightImage(View.VISIBLE);
		setRightImgCallback(new WActivity01.RightImgCallback() {
			@Override
			public void onClick() {
				Intent intent = new Intent(SendoutActivity.this, WareHouseSearchGoodsActivity.class);
				if (mSelectedItem != null) {
					// Puts a separate ArrayList holding the same items into the extra, not the
					// static list itself.
					ArrayList<WareHouseItem> tmp = new ArrayList<WareHouseItem>();
					tmp.addAll(mSelectedItem);
					intent.putParcelableArrayListExtra("selected_items", tmp);
				}
				intent.putExtra("multi_select", true);
				intent.putExtra("search_type", WareHouseSearchGoodsActivity.TYPE_SENDOUT_SEARCH);
				intent.putExtra("search_key", KEY_SENDOUT_SEARCH_GOODS_HISTORY);
				// The result for request code 10000 is handled in onActivityResult by re-syncing
				// row ticks with mSelectedItem.
				startActivityForResult(intent, 10000);
			}
		});
		showRightImage01(View.GONE);

		mAllItems = new ArrayList<WareHouseItem>();
		mSortItems = new ArrayList<WareHouseItem>();

		mSendoutAdapter = new SendoutAdapter(this, mAllItems, this);
		mXListView.setAdapter(mSendoutAdapter);
		
		mXListView.setNoreset(false);
		mXListView.setPageNum(Integer.parseInt(pageSize)+2);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this, 5);
		mXListView.setClickable(true);
		mXListView.setFocusable(true);
		
		// Starts from page 1; later pages come from onLoadMore, which increments pageIndex before
		// each request.
		pageIndex = 1;
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.send_out_layout);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onFaildedLayoutOnClick() {
		if (mFailedLayout != null) {
			mFailedLayout.setVisibility(View.GONE);
		}
		sendDataReq();
	}

	public void btnClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.select_sure_but:
			if (mSelectedItem != null && mSelectedItem.size() != 0) {
				// Marked before leaving so that onResume clears every tick when this screen is
				// resumed again.
				isNeedClearSelect = true;
				Intent intent = new Intent(this, SendoutDetailActivity.class);
				// The ArrayList goes in as a Serializable extra.
				intent.putExtra("selected_items", mSelectedItem);
				startActivityForResult(intent, REQUEST_CODE_SENDOUT);
			} else {
				DialogShow.showMessage(this, "请选择转赠商品");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 发送请求仓库数据
	 */
	private void sendDataReq() {
		// Skips showing the wait dialog when one is already visible.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		AjaxParams params = new AjaxParams();
		// Uses whatever pageIndex the caller set: 1 for the first load and for refresh,
		// incremented for load-more.
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));

		String url = HttpClentLinkNet.getInstants().getWareHouseReqUrl();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String jsonStr = t.toString();
					if (!StringUtils.isEmpty(jsonStr)) {
						initData(WareHouseDataParseUtil.parseWareHouseIndexData(jsonStr));
					} else {
						requestError();
					}
				} else {
					requestError();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "sendDataReq() - onFailure()",
						"error = " + strMsg);
				requestError();
			}
		});

	}

	/**
	 * 解析数据
	 * 
	 * @param jr
	 */
	private void initData(JsonResult<WareHouseItem> jr) {

		// Runs for each non-empty response and closes the wait dialog before any branch is taken.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap = jr.getRetMap();
		if (retMap != null) {
			// Only status_code "200" counts as success; any other code shows show_msg, or a
			// fallback text when that is empty, and then goes through requestError like a network
			// failure.
			if ("200".equals(retMap.get("status_code"))) {
				mContentLayout.setVisibility(View.VISIBLE);
				mFailedLayout.setVisibility(View.GONE);

				mTotalNum = retMap.get("total_num");
				mStore = retMap.get("total_stock");

				TConstants.printLogD(SendoutActivity.class.getSimpleName(), "initData",
						"mTotalNum = " + mTotalNum);

				// An empty total_num gives -1 from getTotalPage. With 25 rows there are 3 pages, so
				// pull-to-load is turned off after page 3.
				allPage = getTotalPage();
				if (pageIndex >= allPage && allPage != -1) {
					mXListView.setNoreset(true);
					mXListView.setPullLoadEnable(false);
					mXListView.invalidate();
				} else {
					mXListView.setNoreset(false);
					mXListView.setPullLoadEnable(true);
				}

				// A non-empty page is appended to mAllItems and never replaces it; only onRefresh
				// clears the list. An empty page adds nothing and leaves mSortItems holding the
				// previous page's rows.
				if (jr.getList() != null && jr.getList().size() != 0) {
					mSortItems.clear();
					mSortItems.addAll(jr.getList());
					mAllItems.addAll(mSortItems);
					mSendoutAdapter.notifyDataSetChanged();
				}

				// The no-data layout appears only when no rows have been loaded on any page.
				if (mAllItems.size() == 0) {
					mContentLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				String errMsg = retMap.get("show_msg");
				if (errMsg == null || StringUtils.isEmpty(errMsg)) {
					errMsg = "请求数据失败";
				}
				DialogShow.showMessage(this, errMsg);
				requestError();

			}
		} else {
			requestError();
		}

	}

	/**
	 * Shared failure path for network errors, null or empty bodies, a missing retMap and non-200
	 * codes; closes the wait dialog, then sends what=100 to mFailedHandler.
	 */
	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		mFailedHandler.sendEmptyMessage(100);
	}

	private int pageIndex;
	/**
	 * Page size kept as a string and parsed to int wherever paging is computed, so it must stay
	 * numeric.
	 */
	private String pageSize = "12";
	
	private String mTotalNum;
	private byte upAction;
	private int allPage;
	
	private String mStore;
	/**
	 * Set by btnClick before the detail screen opens; onResume consumes it once and resets it.
	 */
	Boolean isNeedClearSelect = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedClearSelect) {
			isNeedClearSelect = false;
			// Replaces the static selection with an empty list and unticks every row, so the
			// screen comes back with nothing selected.
			mSelectedItem = new ArrayList<WareHouseItem>();
			for (int i = 0; i < mAllItems.size(); i++) {
				mAllItems.get(i).setIsSelected(false);
			}
			mSendoutAdapter.updateListView(mAllItems);
		}
	}

	@Override
	public void onRefresh(int id) {
		// Restarts at page 1 and empties the shown rows before the request, so the reply is not
		// appended after stale rows.
		pageIndex = 1;
		mAllItems.clear();
		mSendoutAdapter.notifyDataSetChanged();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// Both checks must pass: the last page returned rows, and pageIndex is below the page
		// count. With total_num 30 and page size 12 there are 3 pages, so load-more stops once
		// pageIndex reaches 3.
		if (mSortItems.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}

	/**
	 * Ceiling division of total_num by page size; returns false while total_num is empty, as
	 * before the first successful response, and throws NumberFormatException if total_num is not
	 * an integer.
	 */
	public boolean canLoadMore() {

		if (!StringUtils.isEmpty(mTotalNum)) {
			int totalRow = Integer.parseInt(mTotalNum);
			int allPage = totalRow / Integer.parseInt(pageSize)
					+ ((totalRow % Integer.parseInt(pageSize)) == 0 ? 0 : 1);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
		
	}
	@Override
	public void select(int position) {
		// Sets the flag, repaints only the visible row, then rebuilds mSelectedItem from all rows,
		// so its order follows list order rather than the order of taps.
		mAllItems.get(position).setIsSelected(true);
		// position + 1 is the index compared against the list's first and last visible positions.
		updateItemSelectStatus(position + 1, mAllItems.get(position).isSelected());
		mSelectedItem = new ArrayList<WareHouseItem>();
		for (int i = 0; i < mAllItems.size(); i++) {
			if (mAllItems.get(i).isSelected()) {
				mSelectedItem.add(mAllItems.get(i));
			}
		}
	}

	@Override
	public void noSelect(int position) {
		// Mirror of select: unticking also rebuilds the whole selection, so mSelectedItem is a new
		// object after each call.
		mAllItems.get(position).setIsSelected(false);
		updateItemSelectStatus(position + 1, mAllItems.get(position).isSelected());
		mSelectedItem = new ArrayList<WareHouseItem>();
		for (int i = 0; i < mAllItems.size(); i++) {
			if (mAllItems.get(i).isSelected()) {
				mSelectedItem.add(mAllItems.get(i));
			}
		}
	}

	@Override
	public void updateItemNum(int position, int newNum) {
		// Repaints the count if the row is on screen, then stores it on the item; mSelectedItem
		// holds the same item objects, so the new quantity shows there too.
		updateItemSelectNum(position + 1, newNum);
		mAllItems.get(position).setSelectedNum(newNum);
	}

	@Override
	public void editItemNum(int position) {
		mCurrentEditPosition = position;
		Intent intent = new Intent(this, WareHouseEditNumDialogActivity.class);
		intent.putExtra("num", mAllItems.get(position).getSelectedNum());
		intent.putExtra("minNum", 1);
		// Quantity bounds are 1 up to goods_number, which must parse as an integer.
		intent.putExtra("maxNum", Integer.parseInt(mAllItems.get(position).getGoods_number()));
		intent.putExtra("change_num_hint", "转赠");
		startActivityForResult(intent, 100);
	}

	/**
	 * 更新可见条目的选中状态
	 * 
	 * @param postion
	 * @param select
	 */
	private void updateItemSelectStatus(int postion,boolean select) {
		// Touches a row view only when that row is on screen. getChildAt takes an index relative
		// to the first visible position, so position 7 with first visible 5 is child 2.
		int firstVisiblePostion = mXListView.getFirstVisiblePosition();
		int lastVisiblePostion = mXListView.getLastVisiblePosition();
		TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemSelectStatus", "position = " + postion + ", firstVisiblePosition = " + firstVisiblePostion + ", lastVisiblePosition = " + lastVisiblePostion);
		if (postion >= firstVisiblePostion && postion <= lastVisiblePostion) {
			View view = mXListView.getChildAt(postion - firstVisiblePostion);
			// Only children whose tag is the adapter's ViewHolder are changed.
			if (view.getTag() instanceof SendoutAdapter.ViewHolder) {
				SendoutAdapter.ViewHolder holder = (SendoutAdapter.ViewHolder) view.getTag();
				TConstants.printLogD(SendoutActivity.class.getSimpleName(), "updateItemSelectStatus", "view.getTag() = " + view.getTag() +", select = " + select);
				if (select) {
					holder.select.setBackgroundResource(R.drawable.maoyou_select);
				} else {
					holder.select.setBackgroundResource(R.drawable.maoyou_no_select);
				}
				mSendoutAdapter.setItems(mAllItems);
				
			}
		}
	}
	/**
	 * Same visible-row lookup as updateItemSelectStatus, but writes the quantity into the holder's
	 * sendoutNum text.
	 */
	private void updateItemSelectNum(int postion,int selectNum) {
		int firstVisiblePostion = mXListView.getFirstVisiblePosition();
		int lastVisiblePostion = mXListView.getLastVisiblePosition();
		TConstants.printLogD(SendoutActivity.class.getSimpleName(), "updateItemSelectNum",
				"num = "+selectNum+"position = " + postion + ", firstVisiblePosition = " + 
		firstVisiblePostion + ", lastVisiblePosition = " + lastVisiblePostion);
		if (postion >= firstVisiblePostion && postion <= lastVisiblePostion) {
			View view = mXListView.getChildAt(postion - firstVisiblePostion);
			if (view.getTag() instanceof SendoutAdapter.ViewHolder) {
				SendoutAdapter.ViewHolder holder = (SendoutAdapter.ViewHolder) view.getTag();
				holder.sendoutNum.setText(String.valueOf(selectNum));
				mSendoutAdapter.setItems(mAllItems);
			}
		}
	}

	/**
	 * Returns the live static list, not a copy; callers see it only until the next select or
	 * noSelect swaps in a new list.
	 */
	public static ArrayList<WareHouseItem> getSelectedItems() {
		return mSelectedItem;
	}

	/**
	 * Fills the existing static list in place with the given items; selectedItems must not be
	 * null.
	 */
	public static void setSelectedItems(ArrayList<WareHouseItem> selectedItems) {
		mSelectedItem.clear();
		mSelectedItem.addAll(selectedItems);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (data != null) {
				// If sendNum is absent, the row keeps its current quantity; updateItemNum then
				// repaints the row and stores the value.
				mAllItems.get(mCurrentEditPosition).setSelectedNum(data.getIntExtra("sendNum", mAllItems.get(mCurrentEditPosition).getSelectedNum()));
				updateItemNum(mCurrentEditPosition, mAllItems.get(mCurrentEditPosition).getSelectedNum());
			}
		}else if (requestCode == 10000 && resultCode == RESULT_OK) {
			if (data != null) {
				// Every row is unticked, then re-ticked with the stored quantity when its id
				// equals an entry's id in mSelectedItem, so rows mirror the selection as it stands
				// on return; getId must not return null.
				for (int i = 0; i < mAllItems.size(); i++) {
					mAllItems.get(i).setIsSelected(false);
					for (int j = 0; j < mSelectedItem.size(); j++) {
						if (mAllItems.get(i).getId().equals(mSelectedItem.get(j).getId())) {
							mAllItems.get(i).setIsSelected(true);
							mAllItems.get(i).setSelectedNum(mSelectedItem.get(j).getSelectedNum());
						}
					}
				}
			} else {
				// A RESULT_OK with no data closes this screen with RESULT_OK as well; the adapter
				// update below still runs.
				setResult(RESULT_OK);
				finish();
			}
			mSendoutAdapter.setItems(mAllItems);
			mSendoutAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CODE_SENDOUT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Same ceiling division as canLoadMore; 24 rows give exactly 2 pages because the remainder is
	 * zero.
	 */
	private int getTotalPage(){
		if (StringUtils.isEmpty(mTotalNum)) {
			return -1;
		}
		int totalRow = Integer.parseInt(mTotalNum);
		int totalPage = totalRow / Integer.parseInt(pageSize)
				+ ((totalRow % Integer.parseInt(pageSize)) == 0 ? 0 : 1);

		return totalPage;
	}
}
