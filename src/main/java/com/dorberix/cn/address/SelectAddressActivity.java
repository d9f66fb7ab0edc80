/*
 * Lists the user's addresses and returns the tapped one's id to the calling screen. On each
 * onResume it posts the stored user id to the address-list URL, parses the reply, refills the item
 * list it shares with SelectAddressAdapter with the default address moved to the front, and
 * notifies the adapter. A failure hides the list and shows a retry panel through the handler, and
 * tapping that panel reloads. The optional extras "supposition" and selected address id control
 * whether the virtual address may be picked and which row is marked.
 */
package com.dorberix.cn.address;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dorberix.cn.util.Util;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 收货地址选择
 *
 */
public class SelectAddressActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private View backImg;
	private TextView manageAddr;
	private ArrayList<MyAddressItem> items;
	private ListView listView;
	private SelectAddressAdapter adapter;
	private String mSupposition;
	private LinearLayout loadFail;
	private String mSelectedAddressId;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.select_address_layout);
		
		// The adapter receives this same list object, so initData refills it in place and must
		// never replace it.
		items = new ArrayList<MyAddressItem>();
		mSupposition = getIntent().getStringExtra("supposition");
		
		backImg = findViewById(R.id.my_addr_back_img);
		manageAddr = (TextView) findViewById(R.id.my_addr_expand_menu);
		
		backImg.setOnClickListener(this);
		manageAddr.setOnClickListener(this);
		
		adapter = new SelectAddressAdapter(this, items);
		listView = (ListView) findViewById(R.id.my_addr_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		loadFail = (LinearLayout) findViewById(R.id.my_addr_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		// This may be null when the caller passes no selection; it is also forwarded to the
		// management screen.
		mSelectedAddressId = getIntent().getStringExtra(MyAddressConstants.KEY_SELECTED_ADDRESS_ID);
		adapter.setSelectedAddressId(mSelectedAddressId);
	}

	@Override
	protected void initData() {
		
	}
	
	/*
	 * 获取收货人地址
	 */
	public void sendDataReq() {

		// Skips opening another wait dialog if one is already showing, for example after quick
		// repeated resumes.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyAddressUrl();
		AjaxParams params = new AjaxParams();
		// The user id is read from shared preferences under the same key that names the request
		// field.
		String userId = SharePreferenceDataUtil.getSharedStringData(this,
				MyAddressConstants.KEY_USER_ID);
		params.put(MyAddressConstants.KEY_USER_ID, userId);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null response body is handled the same way as a network failure.
						if (t != null) {
							String s = String.valueOf(t);
							initData(MyAddressDataParseUtil.parseMyAddressListData(SelectAddressActivity.this, s));
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						requestError();
						// The retry panel always appears on failure; the disconnected message is
						// added only when there is no network.
						if (!Util.isNetworkConnected(SelectAddressActivity.this)) {
							DialogShow.showMessage(SelectAddressActivity.this,
									"网络已断开，请检查您的网络");
						}
					}

				});
	}
	
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的收货地址返回: onFailure()");
		// Message 100 switches to the retry panel inside the handler rather than touching the
		// views directly here.
		handler.sendEmptyMessage(100);
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				listView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	
	public void initData(JsonResult<MyAddressItem> result) {

		// Clearing first keeps repeated loads on each resume from duplicating rows.
		items.clear();
		ArrayList<MyAddressItem> addressList = result.getList();
		if(addressList != null && addressList.size() != 0) {
			//保证默认地址排在第一位
			for (int i = 0; i < addressList.size(); i++) {
				if(addressList.get(i).getDefault_use().equals("1")
						&& i != 0) {
					items.add(addressList.get(i));
					addressList.remove(i);
					break;
				}
			}
			items.addAll(addressList);
		}

		// The adapter is notified even when the list is empty, so rows from an earlier load
		// disappear.
		adapter.notifyDataSetChanged();

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(),
				3);
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		Log.d("devlog", "onItemClick(), pos = " + pos);
		MyAddressItem item = items.get(pos);
		
		//"1"时不能选择虚拟地址
		if(mSupposition != null && "1".equals(mSupposition) 
				&& MyAddressConstants.VIRTUAL_ADDRESS_NAME.equals(item.getAddress_id())) {
			DialogShow.showMessage(this, "该订单包含不能进入喵货栈商品");
		} else {
			Intent intent = new Intent();
			intent.putExtra(MyAddressConstants.KEY_ADDRESS_ID, item.getAddress_id());
			// Only the address id goes back; the caller reads it under KEY_ADDRESS_ID.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_addr_back_img:
			finish();
			break;
		case R.id.my_addr_expand_menu://点击管理按钮
			Intent intent = new Intent();
			// Returning from the management screen triggers onResume, which reloads the list and
			// picks up any edits.
			intent.putExtra(MyAddressConstants.KEY_SELECTED_ADDRESS_ID, mSelectedAddressId);
			intent.setClass(this, MyAddressActivity.class);
			startActivity(intent);
			
			break;
		case R.id.my_addr_load_fail_lly:
			// The list is shown again before reloading, because the handler hid it on failure.
			listView.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller receives the default RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onPause() {
		// The wait dialog is dismissed on pause so it is not left open after leaving this screen.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume covers both the first display and the return from the
		// management screen.
		sendDataReq();
		super.onResume();
	}
}
