/*
 * Group-buy search screen built on the shared search base activity. setPram creates the item list
 * and hands it to the adapter, then sendDataReq posts the keyword, page and optional category. On
 * success the parsed result goes to initData, which fills the same list in place and refreshes the
 * adapter. Pulling down goes back one page and pulling up goes forward one page, and each pull
 * issues a new request.
 */
package com.dorberix.cn.groupbuy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GroupBuySearchActivity extends SearchBaseActivity 
implements View.OnClickListener, AdapterView.OnItemClickListener,XListView1.IXListViewListener{
	
	public static final String SEARCH_KEY_KISTORY = "group_buy_search_key";
	
	private GroupBuyListAdapter adapter;
	private ArrayList<GroupBuyItem1> items;
	private String weidianId;
	private String token;
	private HashMap<String, String> retMap;
	private String weidianStutus;
	private String category_id;

	private int shoppingCarNum;
	private int orderNum;
	
	@Override
	protected void setPram() {
		super.setPram();
		// Starts the total count at "0" until the first response arrives.
		nums = "0";
		items = new ArrayList<GroupBuyItem1>();
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		token =  SharePreferenceDataUtil.getSharedStringData(this, "token");
		category_id = getIntent().getStringExtra("category_id");
		// The adapter keeps this list, so initData must clear and refill it instead of assigning a
		// new list.
		adapter = new GroupBuyListAdapter(this, items);
		mXListView.setAdapter(adapter);
		
		mXListView.setOnItemClickListener(this);
		
		setSearchHistoryKey(SEARCH_KEY_KISTORY);
		if(mNoDataStr != null) {
			mNoDataStr.setText("暂无此商品");
		}
		if(searchEditText != null) {
			searchEditText.setHint("搜索商品名称");
		}
	}
	@Override
	public void sendDataReq() {
		// Shows the wait dialog only when none is showing, so overlapping requests do not stack
		// dialogs.
		if (DialogUtils.isShowWaitDialog() != true) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyNewDataUrl();

		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);									//是	string	微店ID
		params.put("page", pageIndex + "");										//是	int		当前页码
		params.put("pageSize", pageSize + "");									//是	int		每页数量
		params.put("sku_name", searchWordStr);									//否	string	搜索关键字
		
		// The category filter is sent only when a category_id came with the launching intent.
		if(!StringUtils.isEmpty1(category_id)) {
			params.put("menu_type", category_id);
		}
		TConstants.printTag("购物车首页url: " + url);
		TConstants.printTag("购物车首页参数: weidian_id："+weidianId + "page："+pageIndex + "pageSize："+pageSize
				+ " keyword: " + searchWordStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A null response body is treated the same as a network failure.
				if (t != null) {
					
					String s = String.valueOf(t);
					initData(GroupBuyDataParseUtil.parseGroupBuyNewData(s));
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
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
	
	/**
	 * Handles a parsed response: the dialog is dismissed first, so it closes on both success and
	 * error.
	 */
	public void initData(JsonResult<GroupBuyItem1> result){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			
			mFailedLayout.setVisibility(View.GONE);
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			
			// The list is replaced, not appended, so it only ever holds the current page. For
			// example, loading page 3 shows only page 3's rows.
			items.clear();
			items.addAll(result.getList());
			int d = items.size();
			nums = retMap.get("totalnum");
			
			//获取平台用户身份
			weidianStutus = SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "user_identity");
			
			TConstants.printTag("购物车商品数："+retMap.get("cart_goods_num"));
			
			// cart_goods_num and total_order are parsed only when present, and they must be
			// numeric text or parseInt throws.
			if(!StringUtils.isEmpty1(retMap.get("cart_goods_num"))) {
				shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());//  购物车商品数量  
			}
			
			if(!StringUtils.isEmpty(retMap.get("total_order"))) {
				orderNum = Integer.parseInt(retMap.get("total_order"));//订单数量
			}

			// When the page is empty, the result layout is swapped for the no-data layout.
			if(items.size() == 0 && d == 0){
				mSearchResultDataLayout.setVisibility(View.GONE);
				if(mNoDataLayout != null) {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
			setCanLoadMore();
			// The identity is applied before notifyDataSetChanged, so the rebuilt rows use the
			// latest price mode.
			setIdentity();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("GroupBuyActivity: "+"initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		
		// A page log is written whether or not the status was "200".
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void setId() {
		
	}

	/**
	 * An empty stored identity leaves the adapter's current identity unchanged, which starts as
	 * "2".
	 */
	public void setIdentity(){
		if (!StringUtils.isEmpty(weidianStutus)) {
			adapter.setIdentity(weidianStutus);
		}
	}
	
	/**
	 *  IXListViewListener 监听上拉与下滑
	 */
	@Override
	public void onRefresh(int id) {
		// Pulling down on page 1 does nothing, and on a later page it requests the previous page.
		if(pageIndex > 1) {
			pageIndex --;
			upAction = 1;
			sendDataReq();
		}
	}
	@Override
	public void onLoadMore(int id) {
		// When the list is empty, pulling up sends no request.
		if(items != null && items.size()==0) {
			return;
		}
		if(canLoadMore()) {
			pageIndex ++;
			upAction = 0;
			sendDataReq();
		}
	}
	
	/**
	 *  点击item
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// The row position is shifted down by one before indexing, so position 1 opens items[0].
		pos -= 1;
		TConstants.printTag("pos: "+pos);
		// Rows without an id do not open the detail screen.
		if(!StringUtils.isEmpty(items.get(pos).getId())) {
			Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
			intent.putExtra("group_id", items.get(pos).getId());
			intent.putExtra("goods_sn", items.get(pos).getGoods_sn());
			intent.putExtra("spu_id", items.get(pos).getSpu_id());
			TConstants.printTag("点击团购商品： "+ " group_id: "+ items.get(pos).getId() + " goods_sn: "+ items.get(pos).getGoods_sn()+items.get(pos).getSpu_id());
			startActivity(intent);
		}
	}
	
	/**  根据是否可以加载更多设置列表上拉加载
	 */
	private void setCanLoadMore() {
		// Pull-up loading is enabled, with noreset cleared, only while canLoadMore holds.
		// Otherwise it is disabled and noreset is set.
		if(canLoadMore()) {
			if(mXListView != null) {
				mXListView.setPullLoadEnable(true);
				mXListView.setNoreset(false);
			}
		} else {
			if(mXListView != null) {
				mXListView.setPullLoadEnable(false);
				mXListView.setNoreset(true);
			}
		}
	}
}
