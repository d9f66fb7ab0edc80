/*
 * Shows the stock history of one item: a header with its picture, name and stock count, and a
 * paged list of history rows below. LoadFram reads the user id and goods_id and builds the row
 * list and its adapter, and InitView wires the title bar and list and sends the first request.
 * Each reply goes through initData, which fills the header from the response map, appends or
 * replaces rows, and sets load-more from total_num. Any failure sends what=1000 to handler, which
 * swaps the content for the failure layout; a click there brings the content back and retries.
 */
package com.dorberix.cn.warehouse.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.StockHistoryAdapter;
import com.dorberix.cn.warehouse.bean.StockHistoryItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class StockHistoryActivity extends WActivity implements View.OnClickListener,XListView1.IXListViewListener {

	@InjectView(id=R.id.stock_history_topview)
	private CommonSettingTopView topView;
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout loadFail;
	@InjectView(id=R.id.stock_history_content)
	private RelativeLayout content;
	@InjectView(id=R.id.stock_history_img)
	private SimpleDraweeView img;
	@InjectView(id=R.id.stock_history_name)
	private TextView goodsName;
	@InjectView(id=R.id.stock_history_num)
	private TextView stockNum;
	@InjectView(id=R.id.stock_history_listview)
	private XListView1 listView;
	
	private StockHistoryAdapter adapter;
	private String userId;
	private String goodsId;
	
	/**
	 * Current page: 1 at start, raised by onLoadMore and lowered by onRefresh.
	 */
	private int pageIndex;
	private String pageSize = "12";
	/**
	 * Last non-empty total_num from the server; it is null until the first success, which keeps
	 * canLoadMore false.
	 */
	private String totalNum;
	private byte upAction;
	/**
	 * When true, the next successful reply replaces items instead of appending to them; initData
	 * resets it.
	 */
	private boolean reLoad;
	
	private ArrayList<StockHistoryItem> items;
	private HashMap<String, String> retMap;
	private JsonResult<StockHistoryItem> jr;
	
	@Override
	protected void InitView() {
		topView.setTitleStr("库存历史");
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onMenu(View showPositionView) {
				
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});
		
		listView.setNoreset(false);
		listView.setPageNum(Integer.parseInt(pageSize)+2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);
		// adapter is created in LoadFram, so LoadFram must have run before this point or the list
		// gets a null adapter.
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.stock_history_layout);
		upAction = -1;
		pageIndex = 1;
		reLoad = false;
		
		userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		
		goodsId = getIntent().getStringExtra("goods_id");
		
		items = new ArrayList<StockHistoryItem>();
		adapter = new StockHistoryAdapter(this, items);
	}

	@Override
	protected void initData() {

	}
	
	/**
	 * 发送网络请求
	 */
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getStockHistoreReqUrl();
				
		AjaxParams params = new AjaxParams();
		params.put("goods_id", goodsId);
		params.put("user_id", userId);
		params.put("page", "" + pageIndex);
		params.put("page_size", "" + pageSize);
		TConstants.printTag("库存历史Url : " + url);
		TConstants.printTag("库存历史参数 : goods_id ： " + goodsId + " user_id : "
				+ userId + " page : " + pageIndex + " page_size : " + pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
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
		// 1000 is the only message code that handler acts on.
		handler.sendEmptyMessage(1000);
	}
	
	public void initData(String jsStr) {
		// Requires the parser to return a result with a non-null retMap.
		jr = WareHouseDataParseUtil.parseStockHistoryData(jsStr);
		retMap = jr.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			// An empty total_num leaves the earlier value in place, so paging keeps its last known
			// count.
			if(!StringUtils.isEmpty1(retMap.get("total_num"))){
				totalNum = retMap.get("total_num");
			}
			if (items != null) {
				// Clearing happens only after a success, so a failed refresh leaves the old rows
				// on screen.
				if(reLoad){
					reLoad = false;
					items.clear();
				}
				items.addAll(jr.getList());
			}
			// setCanLoadMore runs after total_num has been stored, so it uses the count from this
			// reply.
			setData();
			setCanLoadMore();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError(
					"StockHistoryActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}

		// Dismissed after both branches; the error branch shows show_msg but leaves the content
		// visible instead of calling reqError.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	public void setData(){
		// Header values come straight from the response map; stock_num is formatted into the
		// stock_history_num string resource.
		Uri uri = Uri.parse(retMap.get("img"));
		img.setImageURI(uri);
		goodsName.setText(retMap.get("name"));
		stockNum.setText(getResources().getString(R.string.stock_history_num, retMap.get("stock_num")));
	}
	
	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_load_fail_lly:
			// Retries the same page after hiding the failure layout.
			loadFail.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			sendDataReq();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh steps back one page: with pageIndex 3 it requests page 2, and reLoad
		// makes initData replace the rows with that page; on page 1 nothing is requested.
		if(pageIndex > 1){
			pageIndex --;
			upAction = 1;
			reLoad = true;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}

	public boolean canLoadMore() {

		// With total_num 25 and page size 12 there are 2 + 1 = 3 pages, so load-more is allowed
		// only on pages 1 and 2.
		if (!StringUtils.isEmpty(totalNum)) {
			int totalRow = Integer.parseInt(totalNum);
			int allPage = totalRow / Integer.parseInt(pageSize)
					+ ((totalRow % Integer.parseInt(pageSize)) == 0 ? 0 : 1);
			TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;

	}
	
	private void setCanLoadMore() {
		// At the last page it disables pull-up and calls setNoreset(true); the null check covers a
		// list view that is not set.
		if (canLoadMore()) {
			if (listView != null) {
				listView.setPullLoadEnable(true);
				listView.setNoreset(false);
			}
		} else {
			if (listView != null) {
				listView.setPullLoadEnable(false);
				listView.setNoreset(true);
			}

		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1000:
				loadFail.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
