/*
 * Runs a goods-name search against the same purchase-history endpoint, adding the base activity's
 * search word as goods_name to the user id, page and page size. setPram sets up the list, adapter,
 * search-history key and hint texts. Each successful response clears items and refills them with
 * that one page, so only one page shows at a time. Load more moves pageIndex forward, and refresh
 * moves it back by one. Tapping a row opens StockHistoryActivity with that row's goods_id.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.BuyHistoryAdapter;
import com.dorberix.cn.warehouse.bean.BuyHistoryItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/***
 * 搜索结果显示Activity
 */
public class BuyHistorySearchActivity extends SearchBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Passed to setSearchHistoryKey so this screen keeps its past search words under a key of its
	 * own.
	 */
	public final static String SEARCH_KEY_KISTORY = "bug_history_search_key";
	private BuyHistoryAdapter adapter;
	private ArrayList<BuyHistoryItem> items;

	private String userId;
	

	private JsonResult<BuyHistoryItem> jr;
	

	private HashMap<String,String> retMap;

	@Override
	protected void setPram() {
		super.setPram();
		// Resets to the first page each time setPram runs, after the base setup in super.setPram.
		pageIndex = 1;
		items = new ArrayList<BuyHistoryItem>();
		adapter = new BuyHistoryAdapter(this, items);
		// The adapter wraps the items list itself, so clearing and refilling items followed by
		// notifyDataSetChanged updates the rows.
		mXListView.setAdapter(adapter);
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		setSearchHistoryKey(SEARCH_KEY_KISTORY);
		if (mNoDataStr != null) {
			mNoDataStr.setText("暂无商品");
		}
		if (searchEditText != null) {
			searchEditText.setHint("请输入商品名");
		}
		if (mXListView != null) {
			mXListView.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void sendDataReq() {
		// Reuses a wait dialog that is already showing instead of opening another.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(BuyHistorySearchActivity.this,"加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getBuyHistoreReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id",userId);
		// searchWordStr is sent as is; this method does not check it for empty input.
		params.put("goods_name",searchWordStr);
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		TConstants.printTag("请求购买历史url: " + url);
		TConstants.printTag("请求参数: " + "user_id : " + userId + " goods_name ："
				+ searchWordStr + " page : " + pageIndex + " pageSize : " + pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						
					}
					@Override
					public void onSuccess(Object t) {
						// A null body is handled exactly like a network failure.
						if (t != null) {
							String str = String.valueOf(t);
							initData(str);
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

	@Override
	protected void clearData() {

	}
	
	@Override
	protected void gotoBack() {
		finish();
	}
	
	public void initData(String jsStr) {
		jr = WareHouseDataParseUtil.parseBuyHistoryData(jsStr);
		retMap = jr.getRetMap();
		// On a non-200 status the result, no-data and failure layouts keep their state, and only
		// show_msg is displayed.
		if ("200".equals(retMap.get("status_code"))) {
			mFailedLayout.setVisibility(View.GONE);
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			// nums changes only when total_num is non-empty, so otherwise the previous total stays
			// in place.
			if(!StringUtils.isEmpty1(retMap.get("total_num"))){
				nums = retMap.get("total_num");
			}
			if (items != null) {
				// The list is cleared before each page is added, so paging replaces the rows
				// instead of appending to them.
				items.clear();
				items.addAll(jr.getList());
			}
			// An empty page hides the results and shows the no-data layout, which carries the hint
			// text set in setPram.
			if (items.size() == 0) {
				mSearchResultDataLayout.setVisibility(View.GONE);
				if (mNoDataLayout != null) {
	                mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("BuyHistorySearchActivity: initData() : ", retMap);
			DialogShow.showMessage(BuyHistorySearchActivity.this, retMap.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(BuyHistorySearchActivity.this, StockHistoryActivity.class);
			// The position is shifted down by one, so position 1 maps to items.get(0).
			intent.putExtra("goods_id", items.get(position-1).getGoods_id());
			startActivity(intent);
		}

	@Override
	public void onRefresh(int id) {
		// Refresh steps back one page, for example from 3 to 2, and the reply replaces the list;
		// on page 1 it does nothing.
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
		
	}

	@Override
	public void onLoadMore(int id) {
		// Needs a non-empty list and the inherited canLoadMore to allow the next page.
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}
	@Override
	protected void initData() {
		
	}
}
