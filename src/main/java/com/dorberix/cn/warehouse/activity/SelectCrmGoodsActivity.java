/*
 * Shows a paged list of warehouse goods and lets the user tick goods and set a quantity for each,
 * then passes the ticked goods to the order detail screen for committing. sendDataReq posts page,
 * pageSize and user_id, and the parsed reply goes to initData, which appends each page to
 * mAllItems, the list SendoutAdapter draws. The adapter calls back through select, noSelect,
 * updateItemNum and editItemNum, and these keep the static mSelectedItems and the total label in
 * step with mAllItems. The search screen, the quantity dialog and the order screen report back
 * through onActivityResult, which matches goods by id. InitView must create the lists before the
 * adapter and the first request use them, and a pull-to-refresh clears every selection.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class SelectCrmGoodsActivity extends WActivity01 implements
		XListView1.IXListViewListener, SendoutAdapter.SelectCallback {
	/**
	 * When the order detail screen returns RESULT_OK under this code, the result is passed on and
	 * this screen closes.
	 */
	public static final int REQUEST_CODE_COMMIT_CRM_ORDER = 1001;
	/**
	 * Sent to the search screen as "search_key".
	 */
	private static final String KEY_PICKOUT_SEARCH_GOODS_HISTORY = "search_pickout_goods_history";
	@InjectView(id = R.id.pickout_list)
	private XListView1 mXListView;
	@InjectView(click = "btnClick",id = R.id.pickout_sure)
	private Button mSureBut;
	@InjectView(id = R.id.selected_goods_num)
	private TextView mSelectedNumTV;
	
	private byte upAction;
	/**
	 * One-based page number sent as "page". It is reset to 1 by refresh and raised only after
	 * canLoadMore agrees.
	 */
	private int pageIndex;
	/**
	 * Every loaded page in order. It is the adapter's backing list, so it is changed in place and
	 * never replaced.
	 */
	private ArrayList<WareHouseItem> mAllItems;
	/**
	 * Holds only the most recent non-empty page. onLoadMore refuses to page while it is empty.
	 */
	private ArrayList<WareHouseItem> mSortItems;
	/**
	 * Raw "total_num" from the server. It is parsed as an int for page counts, so a non-numeric
	 * value would throw NumberFormatException.
	 */
	private String mTotalNum;
	private String mStore;
	/**
	 * Kept as a string and parsed wherever arithmetic needs it.
	 */
	private String pageSize = "12";
	/**
	 * Static so other screens can read or replace it through getSelectedItems and
	 * setSelectedItems. It is recreated empty in InitView.
	 */
	private static ArrayList<WareHouseItem> mSelectedItems;
	/**
	 * -1 when the server gave no total.
	 */
	private int allPage;
	private SendoutAdapter mSendoutAdapter;
	/**
	 * Sum of the chosen quantities, not a count of the ticked goods.
	 */
	private int mSelectedNum;
	/**
	 * Index into mAllItems kept across the quantity dialog round trip, for use when request 100
	 * returns.
	 */
	private int mCurrentEditPosition;

	@Override
	protected void InitView() {
		setTitle("提货");
		setRightImageResource(R.drawable.search_but);
		showRightImage(View.VISIBLE);
		// Opens search with the ids of the ticked goods so that screen can show them as chosen.
		// Its answer arrives under request code 10000.
		setRightImgCallback(new RightImgCallback() {

			@Override
			public void onClick() {
				Intent intent = new Intent(SelectCrmGoodsActivity.this,
						WareHouseSearchGoodsActivity.class);
				// With nothing ticked, the "selected_items" extra is left out entirely.
				if (mSelectedItems != null && mSelectedItems.size() > 0) {
					ArrayList<String> items = new ArrayList<String>();
					for (WareHouseItem item : mSelectedItems) {
						items.add(item.getId());
					}
					intent.putStringArrayListExtra("selected_items", items);
				}
				intent.putExtra("multi_select", true);
				intent.putExtra("search_type", WareHouseSearchGoodsActivity.TYPE_PICKOUT_SEARCH);
				intent.putExtra("search_key", KEY_PICKOUT_SEARCH_GOODS_HISTORY);
				startActivityForResult(intent, 10000);
			}
		});
			
		showRightImage01(View.GONE);
		mAllItems = new ArrayList<WareHouseItem>();
		mSortItems = new ArrayList<WareHouseItem>();
		mSelectedItems = new ArrayList<WareHouseItem>();
		mSendoutAdapter = new SendoutAdapter(this,mAllItems, this);
		mSendoutAdapter.setCanEditNum(true);
		mXListView.setAdapter(mSendoutAdapter);
		mXListView.setNoreset(false);
		// With pageSize "12" this passes 14.
		mXListView.setPageNum(Integer.parseInt(pageSize) + 2);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this, 5);
		mXListView.setClickable(true);
		mXListView.setFocusable(true);
		// Set before the first request so page 1 is fetched.
		pageIndex = 1;
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		this.setContentView(R.layout.pickout_goods_layout);
	}	
	
	@Override
	protected void initData() {
	}

	@Override
	protected void onFaildedLayoutOnClick() {
		if (mFailedLayout != null) {
			mFailedLayout.setVisibility(View.GONE);
		}
		// Retries the current pageIndex, not page 1.
		sendDataReq();
	}

	public void btnClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pickout_sure:
			// An empty selection only shows a message and stays on this screen.
			if(mSelectedItems.size() == 0){
				DialogShow.showMessage(this, "请选择提货商品");
				break;
			}
			Intent intent = new Intent(this, CrmOrderDetailActivity.class);
			// The ticked goods go over through a static setter, not as intent extras.
			CrmOrderDetailActivity.setCrmGoodsData(mSelectedItems);
			intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_COMMIT_ORDER);
			startActivityForResult(intent, REQUEST_CODE_COMMIT_CRM_ORDER);
			break;
		default:
			break;
		}
	}

	private void sendDataReq() {
		// The dialog is shown only if none is up, so repeated requests do not stack dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "");
		}
		AjaxParams params = new AjaxParams();
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		params.put("user_id",
				SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		String url = HttpClentLinkNet.getInstants().getWareHouseReqUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object o) {
						// A null or empty body is treated like a network failure.
						if (o != null) {
							String jsonStr = o.toString();
							if (!StringUtils.isEmpty(jsonStr)) {
								initData(WareHouseDataParseUtil
										.parseWareHouseIndexData(jsonStr));
							} else {
								requestError();
							}
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						TConstants.printLogD(
								WareHouseActivity.class.getSimpleName(),
								"sendDataReq() - onFailure()", "error = "
										+ strMsg);
						requestError();
					}
				});
	}

	/**
	 * Closes the wait dialog, then on status_code "200" records the totals, sets paging and
	 * appends the page. Any other status shows "show_msg", or a default message when that is
	 * empty, and then the failure layout.
	 */
	private void initData(JsonResult<WareHouseItem> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> statusMap = result.getRetMap();
		if (statusMap != null) {
			if ("200".equals(statusMap.get("status_code"))) {
				mContentLayout.setVisibility(View.VISIBLE);
				mFailedLayout.setVisibility(View.GONE);

				mTotalNum = statusMap.get("total_num");
				mStore = statusMap.get("total_stock");
				TConstants.printLogD(
						SelectCrmGoodsActivity.class.getSimpleName(),
						"initData", "mTotalNum = " + mTotalNum);
				allPage = getTotalPage();
				// For example, total_num 30 gives allPage 3, so at pageIndex 3 pull-to-load is
				// switched off. An allPage of -1 leaves it on.
				if (pageIndex >= allPage && allPage != -1) {
					mXListView.setNoreset(true);
					mXListView.setPullLoadEnable(false);
					mXListView.invalidate();
				} else {
					mXListView.setNoreset(false);
					mXListView.setPullLoadEnable(true);
				}
				// An empty page changes neither list, so mSortItems keeps the previous page.
				if (result.getList() == null || result.getList().size() == 0) {
				} else {
					mSortItems.clear();
					mSortItems.addAll(result.getList());
					mAllItems.addAll(mSortItems);
					mSendoutAdapter.notifyDataSetChanged();
				}
				// The no-data layout appears only when no page has brought any goods.
				if (mAllItems.size() == 0) {
					mContentLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
				} else {
					mContentLayout.setVisibility(View.VISIBLE);
					mNoDataLayout.setVisibility(View.GONE);
				}
			} else {
				String errMsg = statusMap.get("show_msg");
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
	
	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// Posts message 100 to mFailedHandler from the base activity.
		mFailedHandler.sendEmptyMessage(100);
	}

	@Override
	public void onRefresh(int id) {
		// Starts over from page 1 and drops both loaded and ticked goods, so the total label falls
		// to zero before the new request.
		pageIndex = 1;
		mAllItems.clear();
		mSelectedItems.clear();
		mSendoutAdapter.notifyDataSetInvalidated();
		updateTotalSelectedNum();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// Needs at least one non-empty page loaded and a further page available.
		if (mSortItems.size() > 0) {
			if (canLoadMore()) {
				pageIndex++;
				upAction = 0;
				sendDataReq();
			}
		}
	}

	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(mTotalNum)) {
			// Ceiling division. With total_num 25 and pageSize 12 this gives 2 + 1 = 3, so loading
			// stops once pageIndex reaches 3. An empty total returns false.
			int totalPage = Integer.parseInt(mTotalNum)
					/ Integer.parseInt(pageSize)
					+ (Integer.parseInt(mTotalNum) % Integer.parseInt(pageSize) == 0 ? 0
							: 1);
			if (pageIndex < totalPage) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void select(int position) {
		// Appends the item object itself to mSelectedItems.
		mAllItems.get(position).setIsSelected(true);
		mSelectedItems.add(mAllItems.get(position));
		// The +1 turns the adapter index into a list view position, because the list positions
		// here are offset by one.
		updateItemSelectStatus(position + 1, mAllItems.get(position).isSelected());
		updateTotalSelectedNum();
	}

	@Override
	public void noSelect(int position) {
		mAllItems.get(position).setIsSelected(false);
		// Removes every selected entry whose id matches this item.
		removeSelecetedItem(position);
		updateItemSelectStatus(position + 1, mAllItems.get(position).isSelected());
		updateTotalSelectedNum();
	}
	
	@Override
	public void updateItemNum(int position, int num) {
		/*
		 * Update the item's num in the visible list row
		 */
		int listViewPosition = position + 1;
		int firstVisiblePosition = mXListView.getFirstVisiblePosition();
		int lastVisiblePosition = mXListView.getLastVisiblePosition();	
		TConstants.printLogD(SendoutActivity.class.getSimpleName(), "updateItemSelectNum", 
				"num = " + num 
				+ "listViewPosition = " + listViewPosition 
				+ ", firstVisiblePosition = " + firstVisiblePosition
				+ ", lastVisiblePosition = " + lastVisiblePosition);
		// Only rows on screen have child views, and getChildAt counts from the first visible
		// position. A row off screen is only updated in the data and is redrawn later by the
		// adapter.
		if (listViewPosition >= firstVisiblePosition && listViewPosition <= lastVisiblePosition) {
			View view = mXListView.getChildAt(listViewPosition - firstVisiblePosition);
			if (view.getTag() instanceof SendoutAdapter.ViewHolder) {
				SendoutAdapter.ViewHolder viewHolder = (SendoutAdapter.ViewHolder) view.getTag();	
				viewHolder.sendoutNum.setText(String.valueOf(num));
				mSendoutAdapter.setItems(mAllItems);	
			}
		}
		/*
		 * If the item has been selected, keep the selected copy's num in sync
		 */
		mAllItems.get(position).setSelectedNum(num);
		// Quantities of unticked goods are stored but do not count towards the total.
		if (mAllItems.get(position).isSelected()) {			
			updateSelectedItemNum(position);
		}
		updateTotalSelectedNum();
	}

	@Override
	public void editItemNum(int position) {
		mCurrentEditPosition = position;
		Intent intent = new Intent(this, WareHouseEditNumDialogActivity.class);
		// The dialog allows 1 up to goods_number, which must parse as an int. Its answer comes
		// back under request code 100.
		intent.putExtra("num", mAllItems.get(position).getSelectedNum());
		intent.putExtra("minNum", 1);
		intent.putExtra("maxNum", Integer.parseInt(mAllItems.get(position).getGoods_number()));
		intent.putExtra("change_num_hint", "提货");
		startActivityForResult(intent, 100);
	}

	/**
	 * Takes a list view position that already includes the +1 offset, and swaps the tick drawable
	 * on the row if it is visible.
	 */
	private void updateItemSelectStatus(int position, final boolean select) {
		int firstVisiblePosition = mXListView.getFirstVisiblePosition();
		int lastVisiblePosition = mXListView.getLastVisiblePosition();	
		TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemselectStatus", 
				"position = " + position
				+ ", firstVisiblePosition = " + firstVisiblePosition
				+ ", lastVisiblePosition = " + lastVisiblePosition);		
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			View view = mXListView.getChildAt(position - firstVisiblePosition);
			if (view.getTag() instanceof SendoutAdapter.ViewHolder) {
				SendoutAdapter.ViewHolder viewHolder = (SendoutAdapter.ViewHolder) view.getTag();	
				TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemselectStatus", 
						"view.getTag() = " + view.getTag()
						+ ", select = " + select);
				if (select) {
					viewHolder.select.setBackgroundResource(R.drawable.maoyou_select);
				} else {
					viewHolder.select.setBackgroundResource(R.drawable.maoyou_no_select);
				}
				mSendoutAdapter.setItems(mAllItems);			
			}
		}
	}

	/**
	 * Copies the quantity to every selected entry with the same id. An exception on one entry is
	 * logged and the loop goes on.
	 */
	private void updateSelectedItemNum(int position) {
		if (mSelectedItems != null && mSelectedItems.size() > 0 && mAllItems != null && mAllItems.size() > 0) {
			for (int j = 0; j < mSelectedItems.size(); j++) {
				TConstants.printLogD(
						WareHouseActivity.class.getSimpleName(),
						"updateSelectedItemNum", "mSelectedItems[" + j + "] = "
								+ mSelectedItems.get(j).getId());
				try {
					if (mSelectedItems.get(j).getId()
							.equals(mAllItems.get(position).getId())) {
						TConstants.printLogD(
								WareHouseActivity.class.getSimpleName(),
								"updateSelectedItemNum", "equal");
						mSelectedItems.get(j).setSelectedNum(mAllItems.get(position).getSelectedNum());
					}
				} catch (Exception e) {
					TConstants.printLogD(WareHouseActivity.class.getSimpleName(),
							"updateSelectedItemNum",
							"exception = " + e.getMessage());
					e.printStackTrace();
				}
			}			
		}
	}

	public static ArrayList<WareHouseItem> getSelectedItems() {
		return mSelectedItems;
	}

	/**
	 * Replaces the contents while keeping the same list object, so InitView must already have
	 * created it.
	 */
	public static void setSelectedItems(ArrayList<WareHouseItem> items) {
		mSelectedItems.clear();
		mSelectedItems.addAll(items);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TConstants.printLogD(SelectCrmGoodsActivity.class.getSimpleName(), "onActivityResult", 
				"requestCode = " + requestCode
				+ ", resultCode = " + resultCode);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			// If "sendNum" is missing, the current quantity is kept.
			mAllItems.get(mCurrentEditPosition).setSelectedNum(data.getIntExtra("sendNum", mAllItems.get(mCurrentEditPosition).getSelectedNum()));
			updateItemNum(mCurrentEditPosition, mAllItems.get(mCurrentEditPosition).getSelectedNum());
		} else if (requestCode == 10000 && resultCode == RESULT_OK){
			if (data != null) {
				// A search screen that already committed an order closes this screen too.
				boolean commitedOrder = data.getBooleanExtra("commited", false);
				if (commitedOrder) {
					finish();
					return;
				}
			}
			
			// Rebuilds the tick and quantity of each loaded item by id from mSelectedItems, which
			// search may have replaced. A loaded item whose id is absent there ends up unticked.
			for (int i = 0; i < mAllItems.size(); i++) {
				mAllItems.get(i).setIsSelected(false);	
				for (int j = 0; j < mSelectedItems.size(); j++) {
					if (mAllItems.get(i).getId().equals(mSelectedItems.get(j).getId())) {
						mAllItems.get(i).setIsSelected(true);	
						mAllItems.get(i).setSelectedNum(mSelectedItems.get(j).getSelectedNum());
					}
				}
			}
			mSendoutAdapter.setItems(mAllItems);
			mSendoutAdapter.notifyDataSetChanged();
			updateTotalSelectedNum();
		} else if (requestCode == REQUEST_CODE_COMMIT_CRM_ORDER && resultCode == RESULT_OK) {
			// Passes the successful commit on to whoever opened this screen.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * For example, ticked goods with quantities 3 and 5 show a total of 8.
	 */
	private void updateTotalSelectedNum() {
		mSelectedNum = 0;
		for (WareHouseItem item : mSelectedItems) {
			mSelectedNum += item.getSelectedNum();
		}
		mSelectedNumTV.setText(getResources().getString(R.string.pickout_selected_num, mSelectedNum));
	}

	private void removeSelecetedItem(int position) {
		if (mSelectedItems != null && mSelectedItems.size() > 0 && mAllItems != null && mAllItems.size() > 0) {
			for (int j = 0; j < mSelectedItems.size(); j++) {
				TConstants.printLogD(
						WareHouseActivity.class.getSimpleName(),
						"removeSelecetedItem", "mSelectedItems[" + j + "] = "
								+ mSelectedItems.get(j).getId());
				try {
					if (mSelectedItems.get(j).getId()
							.equals(mAllItems.get(position).getId())) {
						TConstants.printLogD(
								WareHouseActivity.class.getSimpleName(),
								"removeSelecetedItem", "equal");
						// The j-- keeps the index on the entry that shifts into the removed slot,
						// so neighbouring duplicates are not skipped.
						mSelectedItems.remove(j--);
					}
				} catch (Exception e) {
					TConstants.printLogD(WareHouseActivity.class.getSimpleName(),
							"removeSelecetedItem",
							"exception = " + e.getMessage());
					e.printStackTrace();
				}
			}		
		}
	}
	
	/**
	 * Used by initData to stop paging. With total_num 24 it gives exactly 2 pages.
	 */
	private int getTotalPage() {
		// Same ceiling division as canLoadMore; an empty mTotalNum gives -1.
		if (StringUtils.isEmpty(mTotalNum)) {
			return -1;
		}
		int totalPage = Integer.parseInt(mTotalNum)
				/ Integer.parseInt(pageSize)
				+ (Integer.parseInt(mTotalNum) % Integer.parseInt(pageSize) == 0 ? 0
						: 1);
		return totalPage;
	}

}
