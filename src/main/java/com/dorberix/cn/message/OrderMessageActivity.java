/*
 * Screen listing order messages in a pull-to-refresh, load-more list, which loads page 1 as soon
 * as LoadFram has built the views. sendDataReq posts page and pageSize to the order-messages URL.
 * Pull refresh and load more move pageIndex by one and set upAction before calling it. On failure
 * the callback uses upAction to undo that move and posts 1001, so the handler swaps the list for
 * the retry panel.
 */
package com.dorberix.cn.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.OrderItem;
import com.dorberix.cn.util.DialogUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderMessageActivity extends WActivity implements AdapterView.OnItemClickListener,View.OnClickListener,XListView1.IXListViewListener{

	private CommonSettingTopView topView;
	private XListView1 listView;
	private LinearLayout loadFail;
	private ArrayList<OrderItem> items;
	private OrderMessageAdapter listAdapter;
	private int pageIndex;
	private int perPageCount = 12;
	private byte upAction;
	private JsonResult<OrderItem> jr;//订单集合
	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.order_message_layout);
		items = new ArrayList<OrderItem>();
		// upAction is -1 for a fresh load, 1 when refresh stepped back and 0 when load more
		// stepped forward; onFailure reads it to undo the step.
		upAction = -1;
		pageIndex = 1;
		topView = (CommonSettingTopView) findViewById(R.id.order_message_toptitle);
		topView.setTitleStr("订单消息");
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {

			}
			@Override
			public void onBackClick() {
				finish();
			}
			@Override
			public void onMenu(View v) {
				
			}
		});
		listAdapter = new OrderMessageAdapter(this, items);
		listView = (XListView1) findViewById(R.id.order_message_listview);
		listView.setOnItemClickListener(this);;
		listView.setNoreset(false);
		listView.setPageNum(perPageCount + 2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 3);
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		loadFail = (LinearLayout) findViewById(R.id.order_message_load_fail_lly);
		loadFail.setOnClickListener(this);
		// The first request comes only after the list and retry panel exist, since the failure
		// path changes their visibility.
		sendDataReq();
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void setId() {
		
	}
	/**
	 * Built on the main thread, so its messages run there and can change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取订单列表数据
	 */
	public void sendDataReq() {
		// Reuses a wait dialog that is already showing rather than opening a second one.
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "加载中...");
		jr = null;
		String url = HttpClentLinkNet.getInstants().getMsgOrders();
		AjaxParams params = new AjaxParams();
		// 分页
		params.put("page", pageIndex + "");
		params.put("pageSize", perPageCount + "");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack<Object>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A non-null response goes to initData; a null one only logs and dismisses the
				// dialog.
				if (t != null) {
					String s = String.valueOf(t);
					initData();
				} else {
					TConstants.printError("订单消息返回数据为空...");
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				handler.sendEmptyMessage(1001);
				// Example: refresh from page 3 sent page 2, and a failure restores 3. A fresh load
				// (-1) is left as it is.
				if (upAction == 1) {
					pageIndex += 1;
				} else if (upAction == 0) {
					pageIndex -= 1;
				} else if (upAction == -1) {
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	@Override
	public void onRefresh(int id) {
		// Only pages after the first can step back; on page 1 a pull refresh sends nothing.
		if (pageIndex > 1) {
			pageIndex -= 1;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// While the list is empty, load more sends nothing, so the page cannot advance before any
		// rows exist.
		if (items == null || items.size() != 0) {
			pageIndex += 1;
			upAction = 0;
			sendDataReq();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_message_load_fail_lly:
			// Brings the list back into view and requests the current page again, as a fresh load
			// (upAction -1), since the failed page step was already undone.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			upAction = -1;
			sendDataReq();
			break;

		default:
			break;
		}
	}


}
