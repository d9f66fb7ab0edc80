/*
 * Shows a paged list of purchase-history goods for the stored user id. LoadFram builds the shared
 * items list and adapter, and InitView then binds them to the list and fires the first POST,
 * sending the user id, page and page size. Each successful response passes through
 * initData(String), which appends the page, or replaces the list after a refresh, and then uses
 * the server's total_num to decide whether pull-to-load stays enabled. A failed or empty response
 * posts message 1000 so the failure layout replaces the list, and tapping that layout retries.
 * Tapping a row opens StockHistoryActivity with its goods_id, and the search icon opens
 * BuyHistorySearchActivity.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.BuyHistoryAdapter;
import com.dorberix.cn.warehouse.bean.BuyHistoryItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *
 * 进货历史记录页面
 */

public class BuyHistoryActivity extends WActivity implements View.OnClickListener,
		XListView1.IXListViewListener,AdapterView.OnItemClickListener{
	
	@InjectView(id = R.id.buy_history_listview)
	private XListView1 listView;
	private BuyHistoryAdapter adapter;
	private ArrayList<BuyHistoryItem> items;
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noData;
	
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout loadFail;
	
	private String userId;
	
	/**
	 * Kept as a string because it is sent as a request parameter; canLoadMore parses it back to 12
	 * for the page count.
	 */
	private String pageSize = "12";
	/**
	 * Filled only from a 200 response, so until then it is null and canLoadMore returns false.
	 */
	private String totalNum;// 总条数
	/**
	 * One-based page number sent with each request; onLoadMore raises it and onRefresh resets it
	 * to 1.
	 */
	private int pageIndex;
	private byte upAction;

	private HashMap<String,String> retMap;
	private JsonResult<BuyHistoryItem> jr;
	
	/**
	 * When true, the next successful response clears items before adding its page, so a refresh
	 * replaces the list instead of appending to it.
	 */
	private boolean reLoad;
	private ImageView mSearchView;
	/**
	 * Message 1000 swaps the list for the load-fail layout; every other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void InitView() {
		noData.setVisibility(View.GONE);
		setTopViewTitle("0库存商品");
		showRightImage(0);
		mSearchView = (ImageView) findViewById(R.id.right_image);
		mSearchView.setImageResource(R.drawable.search_but);
		mSearchView.setVisibility(View.VISIBLE);
		mSearchView.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		
		listView.setNoreset(false);
		// Hands the list 14, which is the page size 12 plus 2.
		listView.setPageNum(Integer.parseInt(pageSize)+2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// InitView relies on adapter and items already built in LoadFram, and it issues the first
		// page request itself.
		sendDataReq();
	}


	@Override
	protected void setId() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.buy_history_layout);
		upAction = -1;
		pageIndex = 1;
		reLoad = false;
		// Read from shared preferences once; the same id goes with every page request.
		userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		items = new ArrayList<BuyHistoryItem>();
		adapter = new BuyHistoryAdapter(this, items);
	}

	@Override
	protected void initData() {

	}
	
	public void sendDataReq() {
		// The dialog is shown only if none is already up, so a retry or paging request does not
		// open a second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(BuyHistoryActivity.this,
					"加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getBuyHistoreReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		TConstants.printTag("0库存商品："+url);
		TConstants.printTag("0库存商品参数：" + "user_id : " + userId 
				+ " page : " + pageIndex + " pageSize:" + pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onSuccess(Object t) {
						// A null body counts as a failure and goes to the same error path as
						// onFailure.
						if (t != null) {
							String str = String.valueOf(t);
							initData(str);
						} else {
							reqError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqError();
					}
				});
	}
	public void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// Hides the dialog first, then posts 1000 so the failure layout shows and the list hides.
		handler.sendEmptyMessage(1000);
	}
	
	public void initData(String jsStr) {
		jr = WareHouseDataParseUtil.parseBuyHistoryData(jsStr);
		retMap = jr.getRetMap();
		// Any status other than "200" leaves items and reLoad untouched and only shows the
		// server's show_msg.
		if ("200".equals(retMap.get("status_code"))) {
			totalNum = retMap.get("total_num");
			if (null != items) {
				if (reLoad) {
					reLoad = false;
					// reLoad is reset only here, so after a refresh whose response is not 200 the
					// next successful page still clears the list.
					items.clear();
				}
				items.addAll(jr.getList());
			}
			// The no-data layout is shown only when the merged list is still empty.
			if (null != items && items.size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} 
			// Runs after totalNum and pageIndex are current, so the pull-load setting matches the
			// page just loaded.
			setCanLoadMore();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("StockHistoryActivity: initData() : ", retMap);
			DialogShow.showMessage(BuyHistoryActivity.this, retMap.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image:
			Intent intent = new Intent();
			intent.setClass(this, BuyHistorySearchActivity.class);
			startActivity(intent);
			break;
		case R.id.all_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Restores the list before retrying; the retry reuses the current pageIndex and reLoad
			// values.
			sendDataReq();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Does nothing while on page 1 or with an empty list; otherwise it returns to page 1 and
		// sets reLoad so the response replaces the list.
		if (items.size() > 0 && pageIndex > 1) {
			pageIndex = 1;
			upAction = 1;
			reLoad = true;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Advances the page only while canLoadMore reports pages left; the request then appends
		// the next page.
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(totalNum)) {
			int num = Integer.parseInt(totalNum);
			// Ceiling division: with total_num 25 and page size 12, 25 / 12 = 2 plus 1 for the
			// remainder gives 3 pages, and with 24 it gives exactly 2.
			int allPage = num / Integer.parseInt(pageSize)
					+ (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
			TConstants.printTag("totalNum: " + totalNum + " pageIndex : "
					+ pageIndex + " allPage : " + allPage);
			// Continuing the example of 3 pages, page 2 returns true and page 3 returns false; a
			// non-numeric total_num makes parseInt throw.
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(BuyHistoryActivity.this, StockHistoryActivity.class);
			// The position is shifted down by one before indexing items, so position 1 opens
			// items.get(0).
			intent.putExtra("goods_id", items.get(position-1).getGoods_id());
			startActivity(intent);
		}
	 
	 private void setCanLoadMore() {
		 // The two list flags are always set opposite to each other: pull-load is enabled with
		 // noreset false, or disabled with noreset true.
		 if(canLoadMore()) {
			 if(listView !=null) {
				 listView.setPullLoadEnable(true);
				 listView.setNoreset(false);
			 }
		 }
		 else {
			 if(listView !=null) {
				 listView.setPullLoadEnable(false);
				 listView.setNoreset(true);
			 }
		 }
	 }
}
