/*
 * Shows four store sales figures and opens related screens when the figures are tapped. The
 * figures come from a POST carrying the weidian_id from shared preferences. LoadFram wires the
 * title bar, the item listeners and the retry panel, then calls sendSalesDataReq. The response is
 * parsed by MyStoreDataParseUtil.parseSalesData and handed to initSalesData. A non-200 status, a
 * null body or a request failure closes the wait dialog and posts message 100 to show the retry
 * panel; tapping the panel hides it and sends the request again.
 */
package com.dorberix.cn.mystore;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.OrderServiceActivity;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.order.OrderActivity;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreStatisticsActivity extends WActivity implements View.OnClickListener {

	private String weidianId;
	private LinearLayout loadFail;

	private LinearLayout salesStatistics;
	private RelativeLayout salesItem1;
	private RelativeLayout salesItem2;
	private RelativeLayout salesItem3;
	private RelativeLayout salesItem4;
	private TextView salesItem1Num;
	private TextView salesItem2Num;
	private TextView salesItem3Num;
	private TextView salesItem4Num;
	
	private String orderNum;
	private String orderAfterSaleNum;
	private String withdraw;
	private String wdgoodsSaleNum;

	private CommonSettingTopView topView;

	/**
	 * Bound to the looper of the thread that created the activity. Message 100 only shows the
	 * retry panel and leaves the figures as they were.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				break;
	
			default:
				break;
		}
	}
	};

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_store_statistics_layout);

		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");

		topView = (CommonSettingTopView) findViewById(R.id.my_store_statistics_topview);
		topView.setTitleStr("销售统计");
		// Only the back action is handled; refresh and menu do nothing on this screen.
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onMenu(View view) {
			}
		});
		
		salesStatistics = (LinearLayout) findViewById(R.id.my_store_statistics_layout);
		salesItem1 = (RelativeLayout) findViewById(R.id.my_store_statistics_item1);
		salesItem2 = (RelativeLayout) findViewById(R.id.my_store_statistics_item2);
		salesItem3 = (RelativeLayout) findViewById(R.id.my_store_statistics_item3);
		salesItem4 = (RelativeLayout) findViewById(R.id.my_store_statistics_item4);
		salesItem1.setOnClickListener(this);
		salesItem2.setOnClickListener(this);
		salesItem3.setOnClickListener(this);
		salesItem4.setOnClickListener(this);
		salesItem1Num = (TextView) findViewById(R.id.my_store_statistics_item1_num);
		salesItem2Num = (TextView) findViewById(R.id.my_store_statistics_item2_num);
		salesItem3Num = (TextView) findViewById(R.id.my_store_statistics_item3_num);
		salesItem4Num = (TextView) findViewById(R.id.my_store_statistics_item4_num);
		
		loadFail = (LinearLayout) findViewById(R.id.my_store_statistics_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		// The request runs after every view it writes to has been looked up.
		sendSalesDataReq();
	}

	@Override
	protected void initData() {
	}

	public void sendSalesDataReq() {
		// The dialog is shown only when none is showing, so repeated retries do not open extra
		// dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getMyStoreSalesUrl();

		// Parameters are built directly instead of through Util.getAjaxParams as on the share
		// screen, so they carry only weidian_id.
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		
		TConstants.printTag("34号接口,销售统计Url ："+url);
		TConstants.printTag("销售统计参数：weidian_id : "+weidianId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body goes down the same error path as onFailure.
				if (t != null) {
					String s = String.valueOf(t);
					HashMap<String, String> retMap = MyStoreDataParseUtil.parseSalesData(s);
					initSalesData(retMap);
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

	public void initSalesData(HashMap<String, String> retMap) {
		// Only status_code "200" is success. A missing key returns null and takes the error
		// branch.
		if("200".equals(retMap.get("status_code"))){
			withdraw = retMap.get("withdraw");
			orderNum = retMap.get("orderNum");
			orderAfterSaleNum = retMap.get("orderAfterSaleNum");
			wdgoodsSaleNum = retMap.get("wdgoodsSaleNum");
			
			// Views and keys are paired out of order: item1 shows orderNum, item2 withdraw, item3
			// wdgoodsSaleNum and item4 orderAfterSaleNum. A value that StringUtils.isEmpty accepts
			// is shown as "0"; for example, an empty orderNum puts "0" in item1.
			salesItem1Num.setText(StringUtils.isEmpty(orderNum)?"0":orderNum);
			salesItem2Num.setText(StringUtils.isEmpty(withdraw)?"0":withdraw);
			salesItem3Num.setText(StringUtils.isEmpty(wdgoodsSaleNum)?"0":wdgoodsSaleNum);
			salesItem4Num.setText(StringUtils.isEmpty(orderAfterSaleNum)?"0":orderAfterSaleNum);
		}else{
			TConstants.printResponseError("MyStoreStatisticsActivity: initSalesData() : ", retMap);
			handler.sendEmptyMessage(100);
		}
		
		// The dialog is closed after either branch, so a parsed response always ends the loading
		// state.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的店铺-销售统计返回: onFailure()");
		handler.sendEmptyMessage(100);		
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

        // Item1 opens the order list, item3 the turnover screen and item4 the after-sale service
        // list; item2 has no action.
        case R.id.my_store_statistics_item1:
        	Intent intent1 = new Intent();
			intent1.setClass(this, OrderActivity.class);
			startActivity(intent1);
        	break;
        case R.id.my_store_statistics_item2:
            break;
        case R.id.my_store_statistics_item3:
        	
        	Intent intent2 = new Intent();
			intent2.setClass(MyStoreStatisticsActivity.this, MyStoreTurnoverActivity.class);
			startActivity(intent2);
            break;
        case R.id.my_store_statistics_item4://售后服务单
        	Intent intent3 = new Intent();
        	intent3.setClass(MyStoreStatisticsActivity.this, OrderServiceActivity.class);
			startActivity(intent3);
            break;
        case R.id.my_store_statistics_load_fail_lly:
        	// The retry panel is hidden before resending, so a new failure can show it again.
        	loadFail.setVisibility(View.GONE);
        	sendSalesDataReq();
        	break;
        	
		default:
			break;
		}
	}

	public void jumpToHome(int pageIndex) {
	}
}
