/*
 * Shows the list of incoming friend requests and lets the user accept or delete them; the list is
 * refetched on every onResume. Accepting comes through the adapter's add() callback: it posts the
 * request id and reloads the list on success. Deleting starts with a long press, which records the
 * row's request id and installs a one-item context menu. Choosing that item runs ReqTask, which
 * sends a DELETE through HttpUtil on a background thread. The reply is posted back to the main
 * thread, where the matching row is removed and handler message 102 refreshes the adapter. The
 * list load and the delete reply share retMap.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.http.HttpUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新的猫友
 */
public class NewMaoYouActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		NewMaoYouAdapter.IAddMaoYou, AdapterView.OnItemLongClickListener {

	/**
	 * Error handling swaps this panel with contentLayout: a failure shows the panel and hides the
	 * content, and a retry does the reverse.
	 */
	private LinearLayout loadFail;
	private ImageView backImg;
	private ImageView menuImg;
	private RelativeLayout contentLayout;
	private Button searchBut;
	private NewMaoYouAdapter adapter;
	private ListView listView;
	private ArrayList<MyStoreVipBean> items;

	/**
	 * Holds the last response: initData replaces it, deleteMaoYouResp overwrites its contents, and
	 * message 102 reads "show_msg" from it.
	 */
	private HashMap<String, String> retMap;

	private int deleteItemPos = 0;
	/**
	 * Set on long press; it is sent as the delete parameter and later matched to find the row to
	 * remove.
	 */
	private String deleteFriendRequestId;

	/**
	 * Created on the main thread, so handleMessage runs there. Code 100 shows the failure panel,
	 * 101 a delete-failure message, 102 refreshes the list and shows retMap's message, and 1001
	 * sends the delete request.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			case 101:
				DialogShow.showMessage(NewMaoYouActivity.this, "删除猫友失败");
				break;
			case 102:
				adapter.notifyDataSetChanged();
				DialogShow.showMessage(NewMaoYouActivity.this, retMap.get("show_msg"));
				break;
			case 1001:
				sendDeleteMaoYou();
				break;
			}
		}

	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.new_maoyou_layout);

		items = new ArrayList<MyStoreVipBean>();

		backImg = (ImageView) findViewById(R.id.new_maoyou_back_img);
		menuImg = (ImageView) findViewById(R.id.new_maoyou_menu_btn);

		backImg.setOnClickListener(this);
		menuImg.setOnClickListener(this);

		contentLayout = (RelativeLayout) findViewById(R.id.new_maoyou_content);

		searchBut = (Button) findViewById(R.id.new_maoyou_search);
		searchBut.setOnClickListener(this);

		adapter = new NewMaoYouAdapter(this, items);
		// setCallback(this) makes the adapter call add() with a request id when the user accepts a
		// row.
		adapter.setShowCheckMsg(true);
		adapter.setCallback(this);

		listView = (ListView) findViewById(R.id.new_maoyou_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		loadFail = (LinearLayout) findViewById(R.id.new_maoyou_load_fail_lly);
		loadFail.setOnClickListener(this);
	}

	// 请求数据
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getNewMaoYouListUrl();

		TConstants.printTag("买家Get：新的猫友url: " + url);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					JsonResult<MyStoreVipBean> data = VipDataParseUtil.parseNewMaoYouData(str);
					initData(data);
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}
		});
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("新的猫友返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	public void initData(JsonResult<MyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}

		retMap = result.getRetMap();

		String code = retMap.get("status_code");
		// This endpoint signals success with status "0"; on any other code items stay unchanged
		// and the server's show_msg is shown.
		if ("0".equals(code)) {
			if (items != null) {
				items.clear();
			}

			items.addAll(result.getList());

			TConstants.printTag("会员个数: " + items.size());

			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onResume() {
		// Reloading here also refreshes the list after returning from the search screen.
		super.onResume();

		sendDataReq();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.new_maoyou_back_img:
			finish();
			break;
		// The menu button and the search button both open the same search screen.
		case R.id.new_maoyou_menu_btn:
			intent = new Intent(this, NewMaoYouSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.new_maoyou_search:
			intent = new Intent(this, NewMaoYouSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.new_maoyou_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	@Override
	public void add(String friend_request_id) {
		TConstants.printTag("添加：" + friend_request_id);
		sendAddMaoYouReq(friend_request_id);
	}

	public void sendAddMaoYouReq(String friend_request_id) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "添加中...");
		}

		String url = HttpClentLinkNet.getInstants().getAddNewMaoYouUrl();

		AjaxParams params = new AjaxParams();
		params.put("friend_request_id", friend_request_id);

		TConstants.printTag("买家Get：添加新的猫友url: " + url);
		TConstants.printTag("买家Get：添加新的猫友参数: friend_request_id : " + friend_request_id);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					HashMap<String, String> result = VipDataParseUtil.parseYingDaMaoYouData(str);
					addMaoYouResp(result);
				} else {
					requestError1();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError1();
			}
		});
	}

	public void requestError1() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("新的猫友-添加返回 : onFailure()");
		DialogShow.showMessage(this, "添加失败");
	}

	public void addMaoYouResp(HashMap<String, String> result) {
		String code = result.get("status_code");
		if ("0".equals(code)) {
			DialogShow.showMessage(this, result.get("show_msg"));
			// The "添加中..." dialog is still up when sendDataReq runs, so it shows no new dialog;
			// the dismissal below closes the dialog while the reload goes on.
			sendDataReq();
		} else {
			DialogShow.showMessage(this, result.get("show_msg"));
			TConstants.printResponseError("NewMaoYouActivity: deleteMaoYouResp() : ", result);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed, so the ListView goes on to open the
		// context menu registered below.
		deleteItemPos = position;
		deleteFriendRequestId = items.get(position).getFriend_request_id();
		itemOnLongClick();
		return false;
	}

	private int mid;

	/**
	 * Each long press installs a fresh listener that replaces the previous one; the menu has a
	 * single item with id 0, "删除".
	 */
	private void itemOnLongClick() {
		// 设置listview的一个条目被长按的时候要显示的上下文菜单
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// 设置显示菜单的内容
				menu.add(0, 0, 0, "删除");
			}
		});
	}

	// 长按 item 操作

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// AdapterContextMenuInfo 此类封装有关上下文菜单项的额外信息。在框架调用的
		// ContextMenu.ContextMenuInfo onCreateContextMenu(View) 方法提供给适配器视图。
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// The row id of the selected entry; the delete itself uses deleteFriendRequestId captured
		// at long press.
		mid = (int) info.id;

		switch (item.getItemId()) {
		case 0:
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "删除中...");
			}
			// The wait dialog is shown on the main thread before the network work moves to
			// ReqTask's background thread.
			new ReqTask().execute();
			break;
		}
		return super.onContextItemSelected(item);
	}

	public class ReqTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// A pool thread is prepared only when it has no Looper, since Looper.prepare throws if
			// the thread already has one.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			sendDeleteMaoYou();
			return null;
		}
	}

	/**
	 * Sends a DELETE with the shared header and friend_request_id. A parsed reply is posted
	 * through the main-thread handler so deleteMaoYouResp updates views on the UI thread.
	 */
	public void sendDeleteMaoYou() {
		String url = HttpClentLinkNet.getInstants().getDeleteNewMaoYouUrl();
		HashMap<String, String> header = HttpClentLinkNet.getInstants().getHeader();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("friend_request_id", deleteFriendRequestId);

		TConstants.printTag("买家Get：删除猫友url: " + url);
		TConstants.printTag("买家Get：删除猫友参数: friend_request_id : " + deleteFriendRequestId);

		HttpUtil.sendHttpDeteteReq(url, header, param, new HttpUtil.HttpCallBack() {

			@Override
			public void response(String str) {
				TConstants.printTag("买家Get：删除猫友返回: " + str);
				if (str != null) {
					final HashMap<String, String> result = VipDataParseUtil.parseDeleteMaoYouData(str);
					handler.post(new Runnable() {
						@Override
						public void run() {
							deleteMaoYouResp(result);
						}
					});
				} else {
					requestError2();
				}
			}

			@Override
			public void error(int statusCode) {
				TConstants.printTag("买家Get：删除猫友返回错误: " + statusCode);
				requestError2();
			}
		});
	}

	/**
	 * Sends a delete through the afinal GET path with its own wait dialog; a parsed reply goes to
	 * the same deleteMaoYouResp.
	 */
	public void sendDeleteMaoYouReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "删除中...");
		}

		String url = HttpClentLinkNet.getInstants().getDeleteNewMaoYouUrl();

		TConstants.printTag("买家Get：添加新的猫友url: " + url);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					HashMap<String, String> result = VipDataParseUtil.parseDeleteMaoYouData(str);
					deleteMaoYouResp(result);
				} else {
					requestError2();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError2();
			}
		});
	}

	public void requestError2() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("新的猫友-删除返回 : onFailure()");
		DialogShow.showMessage(this, "删除失败");
	}

	/**
	 * Copies the reply into retMap so message 102 can show its show_msg after the row is removed.
	 */
	public void deleteMaoYouResp(HashMap<String, String> result) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap.putAll(result);
		TConstants.printTag("key : " + retMap.get("status_code") + " value : "
				+ retMap.get("show_msg"));

		String code = result.get("status_code");
		if ("0".equals(code)) {
			DialogShow.showMessage(this, result.get("show_msg"));

			// Removes only the first row whose request id matches: with ids [a, b, c], deleting b
			// removes index 1 and stops.
			for (int i = 0; i < items.size(); i++) {
				if (deleteFriendRequestId.equals(items.get(i).getFriend_request_id())) {
					items.remove(i);
					break;
				}
			}
			handler.sendEmptyMessage(102);
		} else {
			DialogShow.showMessage(this, result.get("show_msg"));
			TConstants.printResponseError("NewMaoYouActivity: deleteMaoYouResp() : ", result);
		}

		TConstants.printTag("dis...");
		if (DialogUtils.isShowWaitDialog()) {
			TConstants.printTag("dis111...");
			DialogUtils.dismissDialog();
		}
	}
}
