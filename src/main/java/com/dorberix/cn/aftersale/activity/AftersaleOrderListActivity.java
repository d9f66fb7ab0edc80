/*
 * Lists the user's after-sale orders in a paged pull-to-refresh list and opens the progress screen
 * for a tapped row or an adapter button. sendDataReq shows a wait dialog and posts a page number
 * and page size, plus order_sn and goods_sn when both were passed in. initData(String) appends the
 * parsed rows to mAllItems, stores the total count and explanation URL, and turns pull-to-load on
 * or off from total_page. onResume, which also does the first load, clears the rows and sets
 * isFromResume, so page 1 is requested with a size covering every page loaded so far. pageIndex
 * and upAction are shared between onLoadMore and the failure path, which undoes a failed page
 * step.
 */
package com.dorberix.cn.aftersale.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.adapter.AftersaleOrderAdapter;
import com.dorberix.cn.aftersale.bean.AftersaleOrderListItem;
import com.dorberix.cn.aftersale.utils.AftersaleDataParseUtils;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AftersaleOrderListActivity extends WActivity 
		implements AdapterView.OnItemClickListener, XListView1.IXListViewListener, 
		AftersaleOrderAdapter.AftersaleOrderListener{
	
	@InjectView(id = R.id.aftersale_order_list)
	private XListView1 mListView;
	private ArrayList<AftersaleOrderListItem> mAllItems = new ArrayList<AftersaleOrderListItem>();
	/**
	 * Holds only the rows of the latest reply; onLoadMore uses it to stop paging once a page comes
	 * back empty.
	 */
	private ArrayList<AftersaleOrderListItem> mSortItems = new ArrayList<AftersaleOrderListItem>();
	
	private AftersaleOrderAdapter mAdapter;
	/**
	 * Used only to count total pages in canLoadMore, while perPageCount sets the request size;
	 * both are 12.
	 */
	private int pageSize = 12;
	private int pageIndex = 1;
	
	private String mOrderSn;
	private String mGoodsSn;
	private String mAftersaleOrderId;
	private boolean mLoadMore;
	/**
	 * 0 marks a pending load-more and -1 none; onFailure undoes the step recorded here and resets
	 * it to -1.
	 */
	private byte upAction = -1;
	
	private int perPageCount = 12;
	
	private int mSelectedPosition;
	private String mTotalNum;
	
	private boolean isFromResume;
	
	private String mAftersaleDesUrl;
	
	@Override
	protected void InitView() {
		mListView.setNoreset(false);
		mListView.setPageNum(perPageCount + 2);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 4);
		mListView.setClickable(true);
		mListView.setFocusable(true);
		setRightTitleButtonVisiable(true, "售后说明", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AftersaleOrderListActivity.this, HtmlPageActivity.class);
				intent.putExtra("pagetype", 7);
				// Filled from explain_url by initData, so it is null until the first successful
				// reply.
				intent.putExtra("htmlurl", mAftersaleDesUrl);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.aftersale_order_list_layout);
	}
	
	@Override
	protected void initData() {
		mAftersaleOrderId = getIntent().getStringExtra("aftersale_order_id");
		mOrderSn = getIntent().getStringExtra("order_sn");
		mGoodsSn = getIntent().getStringExtra("goods_sn");
		mAdapter = new AftersaleOrderAdapter(this, mAllItems);
		mAdapter.setButListener(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's positions run one ahead of mAllItems indexes here, so position 1 maps to item
		// 0.
		mSelectedPosition = position - 1;
		Intent intent = new Intent(this, AfterSaleProgressActivity.class);
		intent.putExtra("after_sale_id", mAllItems.get(mSelectedPosition).getAfter_sale_id());
		intent.putExtra("order_id", mAllItems.get(mSelectedPosition).getOrder_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) {
		// Paging restarts from page 1 and the old rows are dropped, because initData only appends.
		pageIndex = 1;
		mSelectedPosition = 0;
		mAllItems.clear();
		mAdapter.notifyDataSetChanged();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// An empty last page or no page left stops paging, and pageIndex is not advanced.
		if(mSortItems.size() > 0 && canLoadMore()){
			pageIndex++;
			upAction =0;
			mLoadMore = true;
			sendDataReq();
		}
	}
	
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(mTotalNum)) {
			int num = Integer.parseInt(mTotalNum);
			// Rounds up: after_count 25 with pageSize 12 gives 2 + 1 = 3 pages, so load-more is
			// allowed while pageIndex is 1 or 2. A non-numeric count makes parseInt throw.
			int allPage = num / pageSize + (num % pageSize == 0 ? 0 : 1);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the progress screen reloads every page seen so far in one request,
		// keeping the rows and scroll position the user left.
		isFromResume = true;
		mAllItems.clear();
		mAdapter.notifyDataSetChanged();
		sendDataReq();
	}
	
	public void sendDataReq(){
	    if (!DialogUtils.isShowWaitDialog()) {
	   	     DialogUtils.showWaitDialog(this, "");
	    }
		String url = HttpClentLinkNet.getAfterSaleOrderListUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		// After three pages (pageIndex 3), page 1 is requested with page_size 36, so one reply
		// rebuilds all loaded rows.
		if(isFromResume){
			params.put("page", "1");
			params.put("page_size", perPageCount*pageIndex+"");
		}else{
			params.put("page", pageIndex+"");
			params.put("page_size", perPageCount+"");
		}
		// The filter is sent only when both values came in the intent; a single one is ignored.
		if(!StringUtils.isEmpty(mOrderSn) && !StringUtils.isEmpty(mGoodsSn)){
			params.put("order_sn", mOrderSn);
			params.put("goods_sn", mGoodsSn);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					mContentLayout.setVisibility(View.VISIBLE);
					initData(s);
				} else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					TConstants.printTag("售后订单返回数据为空...");
				}
				// Both flags are reset after any success callback, so the next request uses normal
				// paging.
				isFromResume = false;
				upAction = -1;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isFromResume = false; 
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
				TConstants.printTag("售后订单返回数据错误...");

				// A failed load-more (upAction 0) rolls pageIndex back, so the same page is asked
				// for again next time.
				if (upAction == 1) {
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
				}
				upAction = -1;
			}
		});
	}
	
	public void initData(String jsStr){
		// Appends to mAllItems, so callers starting a fresh list clear it first, as onRefresh,
		// onResume and the retry do.
		JsonResult<AftersaleOrderListItem> jr = AftersaleDataParseUtils.parsAftersaleAllOrderData(this, jsStr);
		mSortItems.clear();
		mSortItems.addAll(jr.getList());
		mAllItems.addAll(mSortItems);
		TConstants.printTag("订单返回回的个数："+jr.getList().size());
		HashMap<String, String> retMap = jr.getRetMap();
		mTotalNum = retMap.get("after_count");
		mAftersaleDesUrl = retMap.get("explain_url");
		int allPage;
		if(!StringUtils.isEmpty(retMap.get("total_page"))){
			allPage = Integer.parseInt(retMap.get("total_page"));
		}else{
			allPage = -1;
		}
		// A missing total_page gives -1, which keeps load-more enabled. With total_page 3 and
		// pageIndex 3, load-more is turned off.
		if (pageIndex >= allPage && allPage != -1) {
			mListView.setNoreset(true);
			mListView.setPullLoadEnable(false);
			mListView.invalidate();
		} else {
			mListView.setNoreset(false);
			mListView.setPullLoadEnable(true);
		}
		mAdapter.notifyDataSetChanged();
		// After a load-more the scroll position is left alone and the flag is consumed; any other
		// reload returns to mSelectedPosition.
		if (!mLoadMore) {
			mListView.setSelection(mSelectedPosition);
		} else {
			mLoadMore = false;
		}

		if(mAllItems.size() > 0){
			mFailedLayout.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
		}
		
		if(mAllItems.size() == 0){
			mNoDataLayout.setVisibility(View.VISIBLE);
			mNoDataStr.setText("暂无售后订单");
		}else{
			mNoDataLayout.setVisibility(View.GONE);
		}
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}

	@Override
	protected void onFaildedLayoutOnClick() {
		mFailedLayout.setVisibility(View.GONE);
		// Retry works like onResume: it clears the rows and reloads every loaded page from page 1.
		isFromResume = true;
		mAllItems.clear();
		mAdapter.notifyDataSetChanged();
		sendDataReq();
	}

	@Override
	public void gotoAftersaleProgress(int position) {
		// The adapter passes an mAllItems index directly, so no offset is subtracted, unlike in
		// onItemClick.
		mSelectedPosition = position;
		Intent intent = new Intent(this, AfterSaleProgressActivity.class);
		intent.putExtra("after_sale_id", mAllItems.get(position).getAfter_sale_id());
		intent.putExtra("order_id", mAllItems.get(position).getOrder_id());
		startActivity(intent);
	}

	
	
}
