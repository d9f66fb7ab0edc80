/*
 * Builds an order-center menu screen. LoadFram inflates the layout, reads the stored weidian_id
 * and creates the item list and its adapter; InitView then wires the views and calls sendDataReq.
 * That request posts weidian_id to the order-center URL. A reply string goes to initData, which
 * refreshes the unpaid counts and replaces the rows. A null reply or a failure goes to reqError,
 * which swaps the list for the retry panel through the handler. Tapping a row opens the screen
 * picked by its pic_id, and returning from any screen started for a result reloads the data.
 */
package com.dorberix.cn.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.AftersaleOrderListActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.ordertrash.OrderTrashActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.activity.InvoiceListActivity;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderIndexActivity extends WActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	@InjectView(id = R.id.order_index_topview)
	private CommonSettingTopView topView;
	@InjectView(id = R.id.order_index_listview)
	private ListView listView;
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout loadFail;

	/**
	 * Shared with the adapter by reference, so changes made here show in the rows once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<OrderIndexItem> items;
	private OrderIndexAdapter adapter;
	private String weidianId;

	/**
	 * jr and retMap hold the last parsed reply; initData overwrites both on every response.
	 */
	private JsonResult<OrderIndexItem> jr;
	private HashMap<String,String> retMap;

	@Override
	protected void InitView() {
		topView.setTitleStr("订单中心");
		// Only the back callback acts, by closing the screen; refresh and menu do nothing.
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMenu(View menuView) {
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		// Uses the adapter created in LoadFram, so LoadFram must run before InitView or the list
		// gets a null adapter.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadFail.setOnClickListener(this);
		setRightTitleButtonVisiable(true, "回收站", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(OrderIndexActivity.this, OrderTrashActivity.class);
				startActivity(i);
			}
		});
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.order_index_layout);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		items = new ArrayList<OrderIndexItem>();
		adapter = new OrderIndexAdapter(this, items);
	}

	/**
	 * Appends four fixed rows with ids 1 to 4 and refreshes the list. It does not clear the list
	 * first, so each call adds another four rows.
	 */
	public void initTextData() {
		OrderIndexItem oii = new OrderIndexItem();
		oii.setPic_id("1");
		oii.setPic_name("零售订单");
		oii.setPic_url("2130839003");

		OrderIndexItem oii1 = new OrderIndexItem();
		oii1.setPic_id("2");
		oii1.setPic_name("小猫团购订单");
		oii1.setPic_url("2130839004");

		OrderIndexItem oii2 = new OrderIndexItem();
		oii2.setPic_id("3");
		oii2.setPic_name("我的团购订单");
		oii2.setPic_url("2130839005");

		OrderIndexItem oii3 = new OrderIndexItem();
		oii3.setPic_id("4");
		oii3.setPic_name("货栈发货订单");
		oii3.setPic_url("2130839006");

		items.add(oii);
		items.add(oii1);
		items.add(oii2);
		items.add(oii3);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void initData() {
	}

	public void sendDataReq() {
		// Shows the wait dialog only when none is up, so a retry does not open a second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getNewOrderCenterReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		TConstants.printTag("订单中心Url : " + url);
		TConstants.printTag("订单中心参数 : weidian_id : " + weidianId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body is handled like onFailure and shows the retry panel.
				if (t != null) {
					String s = String.valueOf(t);
					initData(s);
				} else {
					reqError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				reqError();
			}
		});
	}

	public void reqError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// 1000 is the only message the handler acts on; it hides the list and shows the load-fail
		// panel.
		handler.sendEmptyMessage(1000);
	}

	public void initData(String jsStr) {
		jr = OrderParseDataUtil.parseOrderIndexData(jsStr);
		retMap = jr.getRetMap();
		
		// Only status_code "200" updates the screen. Any other status logs the map and shows its
		// show_msg text, and the old rows stay in place.
		if ("200".equals(retMap.get("status_code"))) {
			String unpayNum= retMap.get("unpay_group_num");
			String crmUnpayNum = retMap.get("unpay_crm_order");
			// A missing or empty count becomes "0", which the adapter treats as no badge. For
			// example, unpay_group_num "2" puts a badge on the row with pic_id 3.
			if(!StringUtils.isEmpty(unpayNum)){
				adapter.setUnpayOrderNum(unpayNum);
			}else{
				adapter.setUnpayOrderNum("0");
			}
			
			if(!StringUtils.isEmpty(crmUnpayNum)){
				adapter.setUnpayCrmOrderNum(crmUnpayNum);
			}else{
				adapter.setUnpayCrmOrderNum("0");
			}
			
			if(items != null){
				items.clear();
				items.addAll(jr.getList());
			}
			
			// The adapter setters do not redraw, so this single call refreshes both the new rows
			// and the counts.
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("OrderIndexActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// Runs on both branches, so the wait dialog from sendDataReq closes whatever the status.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		int picId = 0;
		// An empty pic_id leaves picId at 0, which matches no case, so the tap opens nothing. Ids
		// must be integer strings for parseInt.
		if (!StringUtils.isEmpty1(items.get(position).getPic_id())) {
			picId = Integer.parseInt(items.get(position).getPic_id());
		}
		intent.putExtra("title", items.get(position).getPic_name());
		switch (picId) {
		// Ids 1 and 2 use startActivity, so returning from them does not reach onActivityResult.
		// Ids 3 to 5 use request codes 0 to 2 and do reach it.
		case 1:
			intent.setClass(this, OrderActivity.class);
			startActivity(intent);
			break;
		case 2:
			// 小猫团购订单
			intent.setClass(this, GroupBuyOrderActivity.class);
			intent.putExtra("is_xiao_mao", true);
			startActivity(intent);
			break;
		case 3:
			// 我的团购订单
			intent.setClass(this, GroupBuyOrderActivity.class);
			startActivityForResult(intent, 0);
			break;
		case 4:
			intent.setClass(this, InvoiceListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case 5:
			intent.setClass(this, AftersaleOrderListActivity.class);
			startActivityForResult(intent, 2);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_load_fail_lly:
			// Restores the list before retrying, so a failed retry can hide it again through
			// reqError.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Reloads for every request code and result code, including a cancelled return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从子页面返回后重新加载订单中心数据
		sendDataReq();
	}
}
