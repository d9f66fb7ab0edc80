/*
 * Shows an after-sale request's progress log in a pull-to-refresh list and fetches it again on
 * start, on pull-down, on a new intent, when a started activity returns, and on the adapter's
 * callback. Each fetch posts the stored user id and the after-sale and order ids taken from the
 * launching intent. A valid reply replaces the rows and passes goods_sn to the adapter. The
 * locateToBottom flag, set by onNewIntent and onActivityResult, makes the next non-empty reply
 * scroll to the end. Every reply or failure path posts STOP_REFRESH_MSG to the Handler, either
 * directly or through requestError, which also shows the failure layout.
 */
package com.dorberix.cn.aftersale.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.adapter.AftersaleProgressAdapter;
import com.dorberix.cn.aftersale.bean.AftersaleProgressData;
import com.dorberix.cn.aftersale.bean.AftersaleProgressDataItem;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AfterSaleProgressActivity extends WActivity implements XListView1.IXListViewListener, AdapterView.OnItemClickListener, AftersaleProgressAdapter.Callback {

	@InjectView(id = R.id.msg_listView)
	private XListView1 mListView;
	
	private ArrayList<AftersaleProgressDataItem> mItems;
	private AftersaleProgressAdapter mAdatper;
	
	private String mAftersaleId;
	private String mOrderId;
	private String mOrderSN;
	private String mGoodsSn;
	
	private static final int STOP_REFRESH_MSG = 1;
	
	private boolean locateToBottom;
	
	
	/**
	 * Callbacks post STOP_REFRESH_MSG here instead of calling stopRefresh themselves; any other
	 * message is ignored.
	 */
	private Handler mHandelr = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case STOP_REFRESH_MSG:
					mListView.stopRefresh();
					break;
			}
		}
		
	};
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.after_sale_progress_layout);
		TConstants.printLogD(TAG, "LoadFram", "");
	}

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void initData() {
		mAftersaleId = getIntent().getStringExtra("after_sale_id");
		mOrderId = getIntent().getStringExtra("order_id");
		mItems = new ArrayList<AftersaleProgressDataItem>();
		// mGoodsSn is still null at this point, so the adapter gets its real value later through
		// setGoodSn once a reply arrives.
		mAdatper = new AftersaleProgressAdapter(mItems, this, mOrderId, mOrderSN, mAftersaleId, mGoodsSn);
		mAdatper.setCallback(this);
		// The whole log comes back in one reply, so only pull-to-refresh is enabled and onLoadMore
		// has nothing to do.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this, 0);
		mListView.setAdapter(mAdatper);
		mListView.setOnItemClickListener(this);
		sendDataReq();
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TConstants.printLogD(TAG, "onNewIntent", "");
		// Set before the request so that the reply to this reload scrolls to the newest entry.
		locateToBottom = true;
		sendDataReq();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity, whatever its request and result codes, triggers a reload that
		// scrolls to the end.
		locateToBottom = true;
		sendDataReq();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(int id) {
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		
	}
	
	private void sendDataReq(){
		String url = HttpClentLinkNet.getAfterSaleProgressDetailUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		params.put("after_sale_id", mAftersaleId);
		params.put("order_id", mOrderId);
		TConstants.printLogD(TAG, "sendDataReq", "url = "+url+"params = "+params);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack(){

			@Override
			public void onSuccess(Object o) {
				String jsonStr = o.toString();
				if(!StringUtils.isEmpty(jsonStr)){
					MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);
					if(CommonUtilJson.ValidateResult(responseData)){
						try {
							AftersaleProgressData data = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(), AftersaleProgressData.class);
							// Rows are replaced only by a non-empty log; an empty or missing log
							// keeps the earlier rows, so the no-data layout below appears only if
							// nothing was ever loaded.
							if(data.getLog_data() != null && data.getLog_data().size() > 0){
								mItems.clear();
								mItems.addAll(data.getLog_data());
								mAdatper.notifyDataSetChanged();
								if(locateToBottom){
									// Selecting position getCount() moves the list to its end; the
									// flag is then cleared so later plain refreshes keep the
									// scroll position.
									mListView.setSelection(mAdatper.getCount());
									locateToBottom = false;
								}
							}
							// goods_sn is taken even when the log is empty, so the adapter's value
							// follows the latest reply.
							mGoodsSn = data.getGoods_sn();
							mAdatper.setGoodSn(mGoodsSn);
							
							if(mItems.size() == 0){
								mNoDataLayout.setVisibility(View.VISIBLE);
								mNoDataStr.setText("暂无数据");
							}else{
								mContentLayout.setVisibility(View.VISIBLE);
								mNoDataLayout.setVisibility(View.GONE);
							}
							
							// The refresh header is stopped here on success, and elsewhere on the other paths.
							mHandelr.sendEmptyMessage(STOP_REFRESH_MSG);
						} catch (Exception e) {
							e.printStackTrace();
							TConstants.printLogD(TAG, "sendDataReq", "exception = "+e.getMessage());
							requestError();
						}
					}else{
						requestError();
					}
				}else{
					// An empty body only stops the refresh header; unlike the other failure paths
					// it does not show the failure layout.
					mHandelr.sendEmptyMessage(STOP_REFRESH_MSG);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(TAG, "onFailure", "exception = "+strMsg);
				requestError();
			}
			
		});
	}
	
	
	/**
	 * Shared failure path: stops the refresh header, closes a wait dialog if one is showing, and
	 * swaps the content layout for the failure layout.
	 */
	private void requestError(){
		mHandelr.sendEmptyMessage(STOP_REFRESH_MSG);
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		mFailedLayout.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onFaildedLayoutOnClick() {
		// Content is made visible again before retrying, because requestError hid it.
		mContentLayout.setVisibility(View.VISIBLE);
		mFailedLayout.setVisibility(View.GONE);
		sendDataReq();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TConstants.printLogD(TAG, "onitemClick", "position = "+position);
	}

	
	@Override
	public void refreshData() {
		sendDataReq();
	}
	
}
