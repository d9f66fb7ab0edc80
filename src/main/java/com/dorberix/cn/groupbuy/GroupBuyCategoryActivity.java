/*
 * Shows one category of group-buy goods in a pull-to-refresh list, one page at a time. LoadFram
 * reads the weidian id and token from shared preferences and the category id and menu name from
 * the intent. It then binds a GroupBuyAdapter to the items list it shares with this class. Every
 * resume, retry tap, refresh or load-more calls sendDataReq, which posts the page request. The
 * callback either passes the parsed result to initData, which replaces the list contents and
 * updates paging and the header, or calls requestError, which swaps in the load-failure view
 * through the handler.
 */
package com.dorberix.cn.groupbuy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GroupBuyCategoryActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView1.IXListViewListener{

	@InjectView(id = R.id.groupbuy_category_title)
	private TextView title;
	@InjectView(id = R.id.groupbuy_category_no_data)
	private RelativeLayout noDataHint;
	@InjectView(click = "btnClick",id = R.id.groupbuy_category_search_btn)
	private ImageView search;
	@InjectView(id = R.id.groupbuy_category_num)
	private TextView goodsNum;
	@InjectView(click = "btnClick", id = R.id.groupbuy_category_load_fail_lly)
	private LinearLayout loadFail;
	@InjectView(click = "btnClick", id = R.id.groupbuy_category_back_img)
	private View backBut;
	
	private String nums;
	private String token,weidianId,weidianStutus;
	private String menuName;
	
	private ArrayList<GroupBuyItem> items;
	private GroupBuyAdapter adapter;
	private int pageIndex;
	/**
	 * Page size sent to the server and used by canLoadMore to compute the page count.
	 */
	private int pageSize = 12;
	private int allPage; 
	private byte upAction;
	private XListView1 listView;

	private String  curCategoryId;
	private int shoppingCarNum,orderNum;
	private HashMap<String, String> retMap;
	
	/**
	 * Message 1001 replaces the list with the load-failure layout; tapping that layout hides it
	 * again and resends the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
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
		if(!StringUtils.isEmpty1(menuName)){
			title.setText(menuName);
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupbuy_category_layout);
		items = new ArrayList<GroupBuyItem>();
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		curCategoryId = "";
		
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		curCategoryId = getIntent().getStringExtra("category_id");
		menuName = getIntent().getStringExtra("menu_name");
		// The adapter holds the same ArrayList object as items, so initData's clear and addAll
		// followed by notifyDataSetChanged is what updates the rows.
		adapter = new GroupBuyAdapter(this,items);
		listView = (XListView1) findViewById(R.id.groupbuy_category_listview);
		listView.setNoreset(false);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int pos,
			final long id) {
		// List positions run one ahead of the items index, so pos - 1 selects the tapped entry;
		// entries without an id open nothing.
		if (!StringUtils.isEmpty(items.get(pos - 1).getId())) {
			Intent intent = new Intent(this,GroupBuyGoodsDetailActivity2.class);
			intent.putExtra("group_id", items.get(pos - 1).getId());
			intent.putExtra("goods_sn", items.get(pos - 1).getGoods_sn());
			TConstants.printTag("点击团购商品： group_id: "+items.get(pos - 1).getId()+" goods_sn: "+items.get(pos - 1).getGoods_sn());
			startActivity(intent);
		}
	}
	
	public void btnClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.groupbuy_category_back_img:
			this.finish();
			break;
		case R.id.groupbuy_category_search_btn:
			i = new Intent();
			i.setClass(GroupBuyCategoryActivity.this, GroupBuySearchActivity.class);
			i.putExtra("category_id", curCategoryId);
			startActivity(i);
			break;
		case R.id.groupbuy_category_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The request is sent on every resume, so returning from the detail or search screen
		// reloads the current page.
		sendDataReq();
		super.onResume();
	}
	
	public void sendDataReq() {

		// The wait dialog is shown only if none is already up, which avoids stacked dialogs;
		// initData or requestError dismisses it.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(GroupBuyCategoryActivity.this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		params.put("cat_id", "");
		// menu_type is sent only for a non-empty category id, while cat_id is always sent empty.
		if(!StringUtils.isEmpty1(curCategoryId)){
			params.put("menu_type", curCategoryId);
		}
		
		TConstants.printTag("购物车首页url: "+url);
		TConstants.printTag("购物车首页参数: weidian_id："+weidianId+"page："+pageIndex+"pageSize："+pageSize+" cat_id: "+curCategoryId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null){
							String s = String.valueOf(t);
							initData(GroupBuyDataParseUtil.parseGroupBuyData(s));
						}else{
							requestError(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError(true);
					}
				});
	}

	public void requestError(boolean notify) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购首页返回: onFailure()");
		// With notify false, the dialog is still dismissed but the failure view stays hidden.
		if(notify)
			handler.sendEmptyMessage(1001);
		
	}

	public void initData(JsonResult<GroupBuyItem> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			// Each successful response replaces the list rather than appending to it, so the list
			// shows one page at a time.
			items.clear();
			items.addAll(result.getList());
			if(!StringUtils.isEmpty(retMap.get("totalpage"))){
				allPage = Integer.parseInt(retMap.get("totalpage"));
			}else{
				// -1 marks an unknown page count, which keeps pull-to-load enabled below.
				allPage = -1;
			}
			nums = retMap.get("totalnum");
			weidianStutus = retMap.get("weidian_status");
			if(!StringUtils.isEmpty1(retMap.get("cart_goods_num")))
				shoppingCarNum = Integer.parseInt(retMap.get("cart_goods_num").trim());
			if(!StringUtils.isEmpty(retMap.get("total_order")))
				orderNum = Integer.parseInt(retMap.get("total_order"));
			// Load-more is turned off on the last page: with totalpage "3" and pageIndex 3 it is
			// disabled, and with pageIndex 2 it stays on.
			if (pageIndex >= allPage && allPage != -1) {
				listView.setNoreset(true);
				listView.setPullLoadEnable(false);
				listView.invalidate();
			}else {
				listView.setNoreset(false);
				listView.setPullLoadEnable(true);
			}
			
			goodsNum.setText(getResources().getString(R.string.groupbuy_category_goods_num, nums));
			setVisible();
			// The shop status is handed to the adapter before notifyDataSetChanged so that rebound
			// rows use the new price mode.
			setIdentity();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("GroupBuyActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// The page log is written whether or not the status code was 200.
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}
	
	public void setVisible(){
		if(items.size() == 0){
			noDataHint.setVisibility(View.VISIBLE);
		}else{
			noDataHint.setVisibility(View.GONE);
		}
	}
	
	public void setIdentity(){
		if(!StringUtils.isEmpty(weidianStutus)){
			adapter.setWeidianIdentify(weidianStutus);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh(int id) {
		// Pulling down steps back one page and reloads that page; on page 1 nothing is sent.
		if (pageIndex > 1) {
			pageIndex --;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Nothing loads while the list is empty.
		if (items == null || items.size() != 0) {
			if (canLoadMore()) {
				pageIndex ++;
				upAction = 0;
				sendDataReq();
			}
		}
	}

	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			// The page count is the item total divided by pageSize, rounded up: totalnum "25"
			// gives 25/12 = 2 plus 1 for the remainder, so 3 pages. Load-more is allowed only
			// while pageIndex is below that count.
			int maxPage = (num / pageSize) + (num % pageSize == 0 ? 0 : 1);
			if (pageIndex < maxPage) {
				return true;
			}
		}
		return false;
	}
}
